/*
 * Stand-in for the JClass chart series style (a commercial chart renderer, not available here): line and fill color and symbol.
 */
package jclass.chart;

import java.awt.Color;

public class JCChartStyle
{
    protected Color lineColor = Color.black;
    protected Color fillColor = Color.black;
    protected JCSymbolStyle symbolStyle = new JCSymbolStyle(0, null, 6);

    public Color getLineColor() { return lineColor; }
    public void setLineColor(Color c) { lineColor = (c != null) ? c : Color.black; }
    public Color getFillColor() { return fillColor; }
    public void setFillColor(Color c) { fillColor = (c != null) ? c : lineColor; }
    public JCSymbolStyle getSymbolStyle() { return symbolStyle; }
    public void setSymbolStyle(JCSymbolStyle s) { symbolStyle = s; }
}
