/*
 * Builds an AWT panel that edits a chart's time resolution, with a choice between resolution by
 * data (index 0) and user-defined (index 1) and a text field for the interval. reset copies the
 * chart's state into the controls, edits in either control call setChanged, and apply writes the
 * controls back to the chart found at the last reset.
 */
package hp.ov.jovgraph;

import hp.ov.jovgraph.chart.Chart;
import hp.ov.jovgraph.chart.ChartView;
import hp.ov.jovgraph.util.ControlTab;
import hp.ov.jovgraph.util.Controllable;
import hp.ov.jovgraph.util.TimeUtil;

import java.awt.Choice;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.TextEvent;
import java.awt.event.TextListener;
import java.text.ParseException;

final public class TimeIntervalControlTab extends ControlTab {
	protected Choice resChoice;
	protected TextField resField;
	/**
	 * Taken from the ChartView in reset; apply and loadResField act on this chart, not on the
	 * Controllable they receive.
	 */
	protected Chart chart;

	public TimeIntervalControlTab() {
		super("Time Interval");
		setLayout(new GridBagLayout());
		setVisible(false);

		Label label = new Label("Time resolution policy");
		label.setAlignment(Label.RIGHT);
		GridBagConstraints c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 0;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 5, 5);
		c.ipadx = 4;
		((GridBagLayout)getLayout()).setConstraints(label, c);
		add(label);

		resChoice = new Choice();
		resChoice.add("Resolution by data");
		resChoice.add("Resolution user defined");
		resChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				resChoiceChanged();
			}
		});
		c = new GridBagConstraints();
		// RELATIVE places the choice just after its label in row 0; row 1 repeats this for the
		// interval field.
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = 0;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		c.ipadx = 4;
		((GridBagLayout)getLayout()).setConstraints(resChoice, c);
		add(resChoice);

		label = new Label("Time resolution interval");
		label.setAlignment(Label.RIGHT);
		c = new GridBagConstraints();
		c.gridx = 0;
		c.gridy = 1;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.NONE;
		c.insets = new Insets(5, 5, 5, 5);
		c.ipadx = 4;
		((GridBagLayout)getLayout()).setConstraints(label, c);
		add(label);

		resField = new TextField();
		resField.addTextListener(new TextListener() {
			public void textValueChanged(TextEvent e) {
				resFieldChanged();
			}
		});
		c = new GridBagConstraints();
		c.gridx = GridBagConstraints.RELATIVE;
		c.gridy = 1;
		c.gridwidth = 4;
		c.fill = GridBagConstraints.HORIZONTAL;
		c.insets = new Insets(5, 5, 5, 5);
		c.ipadx = 4;
		((GridBagLayout)getLayout()).setConstraints(resField, c);
		add(resField);
	}

	public void apply(Controllable c) {
		if(c == null)
			return;

		// A disabled field means resolution by data, so nothing is parsed; an unparsable interval
		// is ignored and the chart keeps its old resolution.
		if(resField.isEnabled()) {
			try {
				TimeUtil.Interval in = new TimeUtil.Interval(resField.getText());
				chart.setResolution(in.secs());
			} catch(ParseException pe) {
			}
		}

		// Comes after setResolution so that, when resolution is switched on, the transforms Chart
		// creates already use the new interval.
		chart.setUseResolution(resChoice.getSelectedIndex() == 1);
	}

	public void reset(Controllable c) {
		if(c == null)
			return;

		chart = ((ChartView)c).getChart();
		if (chart.getUseResolution()) {
			resChoice.select(1);
			loadResField(true);
		} else {
			resChoice.select(0);
			loadResField(false);
		}
	}

	public void resChoiceChanged() {
		loadResField(resChoice.getSelectedIndex() == 1);
		setChanged();
	}

	protected void loadResField(boolean enabled) {
		TimeUtil.Interval in;
		// Chart holds resolution in seconds, the same unit apply reads back through secs().
		if(enabled) {
			// put the time res
			in = new TimeUtil.Interval(chart.getResolution(), TimeUtil.Interval.SEC);
			resField.setText(in.toString());
			resField.setEnabled(true);
		} else {
			// The cleared, disabled field makes apply skip the resolution and only turn it off.
			resField.setText("");
			resField.setEnabled(false);
		}
	}

	public void resFieldChanged() {
		setChanged();
	}

}
