/* Stand-in for the chart library the cost chart uses (no registry here serves it): only the members
 * that nemodar_main calls, drawing a plain bar chart. */
package org.achartengine.renderer;

import android.graphics.Color;

/** Only the colour is drawn; the other setters style and are ignored. */
public class XYSeriesRenderer {
    private int color = Color.BLUE;

    public void setColor(int color) {
        this.color = color;
    }

    public int getColor() {
        return color;
    }

    /**
     * AChartEngine stores this flag, the line width and both chart-value settings on the renderer
     * and offers getters for them; this stub keeps none of them and has no such getters.
     */
    public void setFillPoints(boolean fill) {
    }

    public void setLineWidth(float width) {
    }

    public void setDisplayChartValues(boolean display) {
    }

    public void setDisplayChartValuesDistance(int distance) {
    }
}
