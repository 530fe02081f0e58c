/* Stand-in for the chart library the cost chart uses (no registry here serves it): only the members
 * that nemodar_main calls, drawing a plain bar chart. */
package org.achartengine.chart;

/**
 * Only the Type enum here; the library's BarChart is itself the chart that draws.
 */
public class BarChart {

    public enum Type { DEFAULT, STACKED }
}
