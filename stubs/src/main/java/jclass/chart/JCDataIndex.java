/*
 * Stand-in for the JClass chart pick result (a commercial chart renderer, not available here): the chart part under a point.
 */
package jclass.chart;

public class JCDataIndex
{
    protected Object object;

    public JCDataIndex(Object object)
    {
	this.object = object;
    }

    public Object getObject() { return object; }
}
