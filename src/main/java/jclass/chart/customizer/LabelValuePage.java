/*
 * Edits a JCAxis's numbering spacing, tick spacing and precision, each paired with an "isDefault"
 * checkbox that locks its editor. init builds the widgets and must run before setObject, which
 * reads them. setObject copies the axis values into the widgets and enables or disables each
 * editor from its default flag. Each listener writes one edit to the axis and then calls setObject
 * again, so the page always shows what the axis now reports. main shows the page alone in a frame.
 */
package jclass.chart.customizer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;

import jclass.bwt.JCActionEvent;
import jclass.bwt.JCActionListener;
import jclass.bwt.JCAlignerLayout;
import jclass.bwt.JCCheckbox;
import jclass.bwt.JCItemEvent;
import jclass.bwt.JCItemListener;
import jclass.bwt.JCLabel;
import jclass.bwt.JCSpinBox;
import jclass.bwt.JCSpinBoxEvent;
import jclass.bwt.JCSpinBoxListener;
import jclass.bwt.JCTextComponent;
import jclass.bwt.JCTextField;
import jclass.chart.JCAxis;

public class LabelValuePage extends JCPropertyPage 
    implements JCActionListener, JCItemListener, JCSpinBoxListener {

    //---------------------------------------------------------------
    // VARIABLES
    //---------------------------------------------------------------
    JCTextField 	numField;
    JCCheckbox		numDefault;
    JCTextField 	tickField;
    JCCheckbox		tickDefault;
    JCSpinBox		precisionField;
    JCCheckbox		precisionDefault;
	/**
	 * Axis being edited; it stays null until setObject receives a JCAxis, and every listener
	 * returns early while it is null.
	 */
	JCAxis			target;

    // ----------------------------------------------------------------
    //     PUBLIC INITIALIZERS
    // ----------------------------------------------------------------

    public void init() {
	// Three columns, so each label, editor and checkbox trio added below fills one row.
	setLayout( new JCAlignerLayout(3, 2, 2) );
	add(new JCLabel("Num Spacing:"));
	numField = new JCTextField("", 4);
	numField.addActionListener( this );
	numField.setBackground(textBG);
	add(numField);
	numDefault = new JCCheckbox("isDefault");
	numDefault.addItemListener( this );
	add(numDefault);
	add(new JCLabel("Tick Spacing:"));
	tickField = new JCTextField("", 4);
	tickField.addActionListener( this );
	tickField.setBackground(textBG);
	add(tickField);
	tickDefault = new JCCheckbox("isDefault");
	tickDefault.addItemListener( this );
	add(tickDefault);
	add(new JCLabel("Precision:"));
	precisionField = new JCSpinBox(4);
	precisionField.addSpinBoxListener( this );
	precisionField.getTextField().setBackground(textBG);
	// The spin box's inner text field also reports Enter through actionPerformed, where it is told
	// apart from the two spacing fields by identity.
	precisionField.getTextField().addActionListener( this );
	add(precisionField);
	precisionDefault = new JCCheckbox("isDefault");
	precisionDefault.addItemListener( this );
	add(precisionDefault);
    }

    /**
     * Ignores anything that is not a JCAxis, including null, so the previous target and widget
     * contents stay as they were.
     */
    public void setObject(Object target) {
	if (target instanceof JCAxis) {
	    this.target = (JCAxis)target;
	    String val = String.valueOf(this.target.getNumSpacing());
	    if ( val != numField.getText() ) {
		numField.setText( val );
	    }
	    // A checked default disables the field, so the axis value is shown but cannot be typed
	    // over.
	    boolean def = this.target.getNumSpacingIsDefault();
	    numDefault.setState( def ? 1 : 0 );
	    if (def) {
		numField.disable();
	    }
	    else {
		numField.enable();
	    }
	    val = String.valueOf(this.target.getTickSpacing());
	    if ( val != tickField.getText() ) {
		tickField.setText( val );
	    }
	    def = this.target.getTickSpacingIsDefault();
	    tickDefault.setState( def ? 1 : 0 );
	    if (def) {
		tickField.disable();
	    }
	    else {
		tickField.enable();
	    }
	    int num = this.target.getPrecision();
	    if ( num != precisionField.getIntValue() ) {
		precisionField.setIntValue( num );
	    }
	    // The spin range is symmetric around zero from the axis's maximum precision; for example,
	    // a maximum of 3 allows -3 through 3.
	    precisionField.setMinimum(-this.target.getMaxPrecision());
	    precisionField.setMaximum(this.target.getMaxPrecision());
	    def = this.target.getPrecisionIsDefault();
	    precisionDefault.setState( def ? 1 : 0 );
	    if (def) {
		precisionField.disable();
		// The arrows are disabled separately so the value cannot be stepped while the default is
		// in force.
		precisionField.getIncrementArrow().disable();
		precisionField.getDecrementArrow().disable();
	    }
	    else {
		precisionField.enable();
		precisionField.getIncrementArrow().enable();
		precisionField.getDecrementArrow().enable();
	    }
	}
    }

    //---------------------------------------------------------------
    // JCActionListener interface.
    //---------------------------------------------------------------

    public void actionPerformed( JCActionEvent e ){
	if ( target == null ) return;
	if ( e.getSource() instanceof JCTextField ) {
	    JCTextComponent comp = (JCTextField)e.getSource();
	    if ( comp == numField ) {
		// The field text is parsed as a double; for example, "2.5" gives 2.5.
		Double tmp = new Double(comp.getText());
		target.setNumSpacing(tmp);
	    } 
	    else if ( comp == tickField ) {
		Double tmp = new Double(comp.getText());
		target.setTickSpacing(tmp);
	    }
	    else if ( precisionField != null ){
	        if ( comp == precisionField.getTextField() ) {
		    int tmp = precisionField.getIntValue();
		    target.setPrecision(tmp);
		}
	    }
	    // Re-reading the axis refreshes every widget from the values the axis now reports, not
	    // from the raw typed text.
	    setObject( target );
	}
    }

    //---------------------------------------------------------------
    // JCItemListener interface.
    //---------------------------------------------------------------

    public void itemStateChanged( JCItemEvent e ){
	if ( target == null ) return;
	if ( e.getSource() instanceof JCCheckbox ) {
	    JCCheckbox check = (JCCheckbox)e.getSource();
	    if (check == null) return;
	    // A nonzero state means checked, matching the 1 or 0 written by setObject.
	    boolean val = check.getState() != 0;
	    if ( check == numDefault ) {
	        target.setNumSpacingIsDefault(val);
	    }
	    else if ( check == tickDefault){
	        target.setTickSpacingIsDefault(val);
	    }
	    else if ( check == precisionDefault){
	        target.setPrecisionIsDefault(val);
	    }
	    else{
	    	System.out.println("Unknown Checkbox: " + check.getText() +
			       ": " + val );
	    }
	    setObject(target);
	}
    }

    //---------------------------------------------------------------
    // JCSpinBoxListener interface.
    //---------------------------------------------------------------

    public void spinBoxChangeBegin(JCSpinBoxEvent e) { 
	if ( target == null ) return;
	if ( e.getSource() == precisionField ){
	    // The event value is parsed through its string form into an Integer and applied to the
	    // axis at once, while the spin is still under way.
	    Integer num = new Integer(e.getValue().toString());
	    target.setPrecision(num);
	}
    }

    public void spinBoxChangeEnd(JCSpinBoxEvent e) { 
	// No null check is needed here, because with no target setObject does nothing.
	setObject(target);	
    }

    public static void main(String args[])
    {
	Frame frame;
	try {
	    // Uses the demo frame class when it can be loaded and instantiated; any exception falls
	    // back to a plain Frame.
	    Class cls = Class.forName("jclass.chart.demos.DemoFrame");
	    frame = (Frame) cls.newInstance();
	}
	catch (Exception e)
	{
	    frame = new Frame();
	}
	frame.setTitle("Chart Axis Property Page");

	LabelValuePage lvp = new LabelValuePage();
	lvp.setBackground(Color.lightGray);
	lvp.init();
	frame.add(lvp);
	frame.pack();

	Dimension size = lvp.preferredSize();
	// Pads the page's preferred size by 10 in width and 30 in height; for example, 200 by 100
	// becomes a 210 by 130 frame.
	frame.resize(size.width + 10, size.height + 30);

	frame.show();
    }
}
