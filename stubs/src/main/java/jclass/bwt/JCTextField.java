/*
 * Stand-in for the JClass BWT text field (a commercial widget library, not available here).
 */
package jclass.bwt;

public class JCTextField extends JCTextComponent
{
    public JCTextField(String text, int columns)
    {
	super(text, columns);
    }
}
