/*
 * Stand-in for the maker's information dialog, which is not available here:
 * a dialog showing a message with an OK button that closes it.
 */
package hp.ov.util;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class InfoDialog extends Dialog
{
    public InfoDialog(Frame parent, String title, String message)
    {
	super(parent, title, false);
	setLayout(new BorderLayout(5, 5));
	add(new Label(message, Label.CENTER), BorderLayout.CENTER);
	Panel buttons = new Panel(new FlowLayout(FlowLayout.CENTER));
	Button ok = new Button("OK");
	ok.addActionListener(new ActionListener() {
	    public void actionPerformed(ActionEvent e) { dispose(); }
	});
	buttons.add(ok);
	add(buttons, BorderLayout.SOUTH);
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) { dispose(); }
	});
	pack();
    }
}
