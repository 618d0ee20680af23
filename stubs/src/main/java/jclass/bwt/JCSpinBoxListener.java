/*
 * Stand-in for the JClass BWT spin box listener (a commercial widget library, not available here).
 */
package jclass.bwt;

public interface JCSpinBoxListener
{
    public void spinBoxChangeBegin(JCSpinBoxEvent e);

    public void spinBoxChangeEnd(JCSpinBoxEvent e);
}
