/*
 * Stand-in for the JClass chart data coordinate (a commercial chart renderer, not available here): a point in data units.
 */
package jclass.chart;

public class JCDataCoord
{
    protected double x, y;

    public JCDataCoord(double x, double y)
    {
	this.x = x;
	this.y = y;
    }

    public double getX() { return x; }

    public double getY() { return y; }
}
