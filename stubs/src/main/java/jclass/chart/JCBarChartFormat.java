/*
 * Stand-in for the JClass bar chart format (a commercial chart renderer, not available here): the width of a cluster of bars, in percent
 * of the space between two points.
 */
package jclass.chart;

public class JCBarChartFormat
{
    protected int clusterWidth = 80;

    public void setClusterWidth(int percent) { clusterWidth = percent; }
}
