/*
 * Stand-in for the JClass BWT item listener (a commercial widget library, not available here).
 */
package jclass.bwt;

public interface JCItemListener
{
    public void itemStateChanged(JCItemEvent e);
}
