/*
 * Stand-in for the JClass table selection listener (a commercial library, not available here).
 */
package jclass.table3;

public interface JCSelectListener
{
    public void selectBegin(JCSelectEvent e);

    public void selectEnd(JCSelectEvent e);
}
