package hp.ov.jovgraph;

import hp.ov.jovgraph.util.ControlTab;
import hp.ov.jovgraph.util.Controllable;

import java.awt.Button;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * General (miscellaneous) control tab with messages, data sources and about buttons.
 */
public final class GeneralControlTab extends ControlTab implements ActionListener
{
    /**
     * External listener that receives the re-issued button events. When it is null, button presses
     * are ignored.
     */
    protected ActionListener actionListener;

    protected Button msgsButton;
    protected Button srcsButton;
    protected Button aboutButton;

    /**
     * Constructor.
     *
     * @param al ActionListener to pass down "about", etc. events
     */
    public GeneralControlTab(ActionListener al)
    {
	super(MsgHandler.getString(20, "Misc"));
	actionListener = al;
	setLayout(new GridBagLayout());
	setVisible(false);

	Panel p = new Panel();
	p.setLayout(new FlowLayout(FlowLayout.CENTER, 5, 5));
	GridBagConstraints gbc = new GridBagConstraints();
	gbc.gridx = 0; gbc.gridy = 0;
	// Full weight and BOTH fill stretch the panel across the tab, so its centred FlowLayout
	// spreads the buttons over the whole width.
	gbc.weightx = 1.0;
	gbc.fill = GridBagConstraints.BOTH;
	gbc.insets = new Insets(5, 5, 5, 5);
	((GridBagLayout)getLayout()).setConstraints(p, gbc);
	add(p);

	msgsButton = new Button();
	msgsButton.setActionCommand("messages");
	msgsButton.setLabel(MsgHandler.getString(21, "Messages..."));
	// The buttons report to this tab, not to the external listener. actionPerformed then sends a
	// fresh event with this tab as its source.
	msgsButton.addActionListener(this);
	p.add(msgsButton);
	srcsButton = new Button();
	srcsButton.setActionCommand("sources");
	srcsButton.setLabel(MsgHandler.getString(22, "Data Sources..."));
	srcsButton.addActionListener(this);
	p.add(srcsButton);
	aboutButton = new Button();
	aboutButton.setActionCommand("sources");
	aboutButton.setLabel(MsgHandler.getString(23, "About..."));
	aboutButton.addActionListener(this);
	p.add(aboutButton);
    }

    /**
     * Apply changes to the given Controllable.
     * @param dst
     */
    public void apply(Controllable dst)
    {
	// No changes to apply
    }


    /**
     * Reset/set the controls according to the state of the given Controllable.
     * @param src
     */
    public void reset(Controllable src)
    {
	// No control here mirrors Controllable state, so there is nothing to set.
	if (src == null)	return;
    }

    /**
     * Dispatch back to external ActionListener.
     * @param event
     */
    public void actionPerformed(ActionEvent event)
    {
	if (actionListener == null) return;

	// Dispatch goes by button identity, not by action command. The forwarded command is chosen
	// here.
	Object src = event.getSource();
	if (src == msgsButton)
	    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "messages"));
	else if (src == srcsButton)
	    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "sources"));
	else if (src == aboutButton)
	    actionListener.actionPerformed(new ActionEvent(this, ActionEvent.ACTION_PERFORMED, "about"));
    }
}
