package hp.ov.jovgraph.util;

import hp.ov.jovgraph.MsgHandler;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;

/**
 *  This class implements a dialog for interacting with the control panel. Hooks for
 *  okay/apply/cancel/help buttons are also implemented.
 *
 */
public final class ControlPanelDialog extends Dialog implements ActionListener
{

	/**
	 *  the buttons along the bottom
	 */
	protected Button okButton;
	protected Button applyButton;
	protected Button cancelButton;
	protected Button helpButton;

	/**
	 *  the control panel for this
	 */
	protected ControlPanel cp;

	/**
	 *  the ActionLister that will be interested in help for this class, the action command
	 *  passed will be : "controlPanel help"
	 */
	protected ActionListener helpTarget;

	/**
	 * This Dialog constructor makes a non-modal dialog. The control panel fills the centre and the
	 * four buttons sit right-aligned below it.
	 */
	public ControlPanelDialog(Frame parent, String title)
	{
		super(parent, title);

		setLayout(new BorderLayout(5, 5));

		// create the tab panel
		cp = new ControlPanel();
		add(cp, BorderLayout.CENTER);

		// create the buttons
		okButton = new Button(MsgHandler.getString(1, "OK"));
		// Action commands are fixed strings matched in actionPerformed, so they do not depend on
		// the localized button labels.
		okButton.setActionCommand("okay");
		okButton.addActionListener(this);

		applyButton = new Button(MsgHandler.getString(2, "Apply"));
		applyButton.setActionCommand("apply");
		applyButton.addActionListener(this);

		cancelButton = new Button(MsgHandler.getString(3, "Cancel"));
		cancelButton.setActionCommand("cancel");
		cancelButton.addActionListener(this);

		helpButton = new Button(MsgHandler.getString(4, "Help"));
		helpButton.setActionCommand("help");
		helpButton.addActionListener(this);

		helpTarget = null;

		// create the panel that holds the buttons
		Panel buttons = new Panel();
		buttons.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
		buttons.add(okButton);
		buttons.add(applyButton);
		buttons.add(cancelButton);
		buttons.add(helpButton);

		// add the button array under the control panel
		add(buttons, BorderLayout.SOUTH);

		// The size comes from getPreferredSize, which this class fixes at 500 by 350.
		setSize(getPreferredSize());

		// add the window listener to call doCancel() when the window is closed
		addWindowListener(new WindowListener() {
			public void windowActivated(WindowEvent e)
			{
			}
			public void windowDeactivated(WindowEvent e)
			{
			}
			public void windowClosed(WindowEvent e)
			{
			}
			public void windowIconified(WindowEvent e)
			{
			}
			public void windowDeiconified(WindowEvent e)
			{
			}

			public void windowOpened(WindowEvent e)
			{
			}

			public void windowClosing(WindowEvent e)
			{
				// Closing the window discards pending edits exactly as Cancel does.
				doCancel();
			}
		});
	}

	public void actionPerformed(ActionEvent event)
	{
		String command = event.getActionCommand();
		// Commands other than the four set above are ignored.
		if (command.equals("okay"))
		{
			doOkay();
		}
		else if (command.equals("apply"))
		{
			doApply();
		}
		else if (command.equals("cancel"))
		{
			doCancel();
		}
		else if (command.equals("help"))
		{
			doHelp();
		}
	}

	/**
	 *  handle the okay button
	 */
	public void doOkay()
	{
		// Changes are applied before the dialog is hidden, so OK behaves as Apply followed by
		// closing without a reset.
		doApply();
		setModal(false);
		setVisible(false);
	}

	/**
	 *  handle the apply button
	 */
	public void doApply()
	{
		cp.applyChanges();
	}

	/**
	 *  handle the cancel button
	 */
	public void doCancel()
	{
		cp.cancelChanges();
		setModal(false);
		setVisible(false);
	}

	/**
	 *  handle the help button
	 */
	public void doHelp()
	{
		if (helpTarget != null)
		{
			// With no help target set, the Help button does nothing.
			helpTarget.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_FIRST, "controlPanel help"));
		}
	}

	/**
	 *  set the help target. This will be passed an event with the command "controlPanel help"
	 *  if the help button is pressed
	 */
	public void setHelpTarget(ActionListener target)
	{
		helpTarget = target;
	}

	public ActionListener getHelpTarget()
	{
		return helpTarget;
	}

	/**
	 *  get the control panel used by this dialog
	 */
	public ControlPanel getControls()
	{
		return cp;
	}

	public Dimension getPreferredSize()
	{
		return new Dimension(500, 350);
	}

	public Dimension getMinimumSize()
	{
		return new Dimension(200, 200);
	}
}
