/*
 * Stand-in for the JClass chart data view series (a commercial chart renderer, not available here): name, label and style of one series.
 */
package jclass.chart;

public class ChartDataViewSeries
{
    protected String name, label;
    protected JCChartStyle style = new JCChartStyle();

    public void setName(String name) { this.name = name; }
    public void setLabel(String label) { this.label = label; }
    public JCChartStyle getStyle() { return style; }
}
