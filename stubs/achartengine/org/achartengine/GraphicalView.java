/* Stand-in for the chart library the cost chart uses (no registry here serves it): only the members
 * that nemodar_main calls, drawing a plain bar chart. */
package org.achartengine;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;

/** One bar per series point, at its x, scaled to the renderer's y maximum, with the x text labels under them. */
public class GraphicalView extends View {
    private final XYMultipleSeriesDataset dataset;
    private final XYMultipleSeriesRenderer renderer;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Takes the dataset and renderer directly, unlike the library's view, which is built around a
     * chart object.
     */
    GraphicalView(Context context, XYMultipleSeriesDataset dataset, XYMultipleSeriesRenderer renderer) {
        super(context);
        this.dataset = dataset;
        this.renderer = renderer;
    }

    /**
     * Draws only the title, baseline, bars and x text labels, with no y labels, grid or legend,
     * and has no zoom or touch handling, unlike the library's view.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        int[] margins = renderer.getMargins();
        float textSize = renderer.getLabelsTextSize() * getResources().getDisplayMetrics().scaledDensity;
        float left = margins[1], top = margins[0] + textSize * 2;
        float right = getWidth() - margins[3], bottom = getHeight() - margins[2] - textSize * 2;
        if (renderer.isApplyBackgroundColor()) {
            canvas.drawColor(renderer.getBackgroundColor());
        }
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(renderer.getLabelsColor());
        canvas.drawText(renderer.getChartTitle(), (left + right) / 2, margins[0] + textSize, paint);
        canvas.drawLine(left, bottom, right, bottom, paint);
        double xMin = renderer.getXAxisMin(), xMax = renderer.getXAxisMax();
        float unit = (float) ((right - left) / (xMax - xMin));
        float half = (float) (unit / (1 + renderer.getBarSpacing()) / 2);
        for (int s = 0; s < dataset.getSeriesCount(); s++) {
            XYSeries series = dataset.getSeriesAt(s);
            paint.setColor(renderer.getSeriesRendererAt(s).getColor());
            for (int i = 0; i < series.getItemCount(); i++) {
                float x = left + (float) (series.getX(i) - xMin) * unit;
                float height = (float) (series.getY(i) / renderer.getYAxisMax()) * (bottom - top);
                canvas.drawRect(x - half, bottom - height, x + half, bottom, paint);
            }
        }
        paint.setColor(renderer.getLabelsColor());
        for (int i = 0; i < renderer.getXTextLabelCount(); i++) {
            float x = left + (float) (renderer.getXTextLabelLocation(i) - xMin) * unit;
            canvas.drawText(renderer.getXTextLabel(i), x, bottom + textSize * 1.5f, paint);
        }
    }
}
