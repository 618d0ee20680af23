/*
 * Stand-in for the JClass BWT action listener (a commercial widget library, not available here).
 */
package jclass.bwt;

public interface JCActionListener
{
    public void actionPerformed(JCActionEvent e);
}
