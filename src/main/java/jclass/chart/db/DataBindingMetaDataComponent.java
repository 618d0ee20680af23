/*
 * Provides a bean Customizer panel that edits a DataBindingMetaData: a start and end row range, an
 * all-rows switch that disables that range, a multi-select list of series columns and a
 * single-select list for the point label column. The constructor builds the widgets only for
 * non-null metadata, and setObject and setEnabled use those widgets. Each edit is written straight
 * into dbMetaData and then announced through firePropertyChange, with a null old value and the
 * whole metadata object as the new value. setObject refills every widget from a replacement
 * metadata object.
 */
package jclass.chart.db;

import java.awt.Checkbox;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.beans.Customizer;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.Serializable;

import jclass.beans.GroupPanel;
import jclass.chart.JCChartBundle;

public class DataBindingMetaDataComponent extends Panel 
  implements Customizer, Serializable
{  
  // Variables
  private PropertyChangeSupport listeners = new PropertyChangeSupport(this);
  public DataBindingMetaData dbMetaData;

  private TextField startPoint;
  private TextField endPoint;
  private Checkbox allRows;
  private List seriesColumns;
  private List pointLabelsColumns;

  // Constructor
  public DataBindingMetaDataComponent(DataBindingMetaData md) {
    // With null metadata init is skipped, and every widget field stays null.
    dbMetaData = md;
        
    if (dbMetaData != null)
      init();
  }

  private void init() {
    // One constraints object and one layout serve this panel and the inner group panels;
    // GridBagLayout copies the constraints on each setConstraints call, so reusing c keeps earlier
    // settings intact.
    final GridBagConstraints c = new GridBagConstraints();
    final GridBagLayout l = new GridBagLayout();

    setLayout(l);
    c.anchor = GridBagConstraints.CENTER;
    // REMAINDER ends the row after each constrained component, which stacks them in one column.
    c.gridwidth = GridBagConstraints.REMAINDER;
    c.weightx = 1;

    // Start Panel
    final GroupPanel startPointPanel = new GroupPanel(JCChartBundle.string("jclass.chart.Key297")); 
    startPointPanel.setLayout(l);
    startPointPanel.add(new Label(JCChartBundle.string("jclass.chart.Key176")));
    startPoint = new TextField(Integer.toString(dbMetaData.getStartPoint()), 10);
    // Enter and focus loss both commit the typed value, so leaving the field is enough to apply
    // it.
    startPoint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        fireStartPoint();
      }
    });
    startPoint.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent f) { }
      public void focusLost(FocusEvent f) {
        fireStartPoint();
      }
    });
    l.setConstraints(startPoint, c);
    startPointPanel.add(startPoint);

    // End Panel
    startPointPanel.add(new Label(JCChartBundle.string("jclass.chart.Key177")));
    endPoint = new TextField(Integer.toString(dbMetaData.getEndPoint()), 10);
    endPoint.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent ev) {
        fireEndPoint();
      }
    });
    endPoint.addFocusListener(new FocusListener() {
      public void focusGained(FocusEvent f) { }
      public void focusLost(FocusEvent f) {
        fireEndPoint();
      }
    });
    l.setConstraints(endPoint, c);
    startPointPanel.add(endPoint);

    // All Rows
    allRows = new Checkbox(JCChartBundle.string("jclass.chart.Key298")); 
    allRows.setState(dbMetaData.getAllRows());
    // The range fields start disabled when all rows are selected, matching what the item listener
    // below does on later changes.
    startPoint.setEnabled(!allRows.getState());
    endPoint.setEnabled(!allRows.getState());
    allRows.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ){
	if ( e.getSource() == null ) return;
	startPoint.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
	endPoint.setEnabled(e.getStateChange() != ItemEvent.SELECTED);
	// DESELECTED turns all-rows off and re-enables both range fields.
	dbMetaData.setAllRows(e.getStateChange() == ItemEvent.SELECTED);
	
	listeners.firePropertyChange("All Rows", null, dbMetaData);
      }
    });
    l.setConstraints(allRows, c);
    startPointPanel.add(allRows);
    l.setConstraints(startPointPanel, c);
    add(startPointPanel);
 
    // Column Panel
    Panel columnPanel = new Panel();
    final Container seriesPanel = new GroupPanel(JCChartBundle.string("jclass.chart.Key178")); 
    final Container pointsPanel = new GroupPanel(JCChartBundle.string("jclass.chart.Key179")); 
    seriesPanel.setLayout(l);
    pointsPanel.setLayout(l);

    columnPanel.setLayout(new FlowLayout(FlowLayout.LEFT, 4, 4));

    // Series Column Panel
    seriesColumns = new List();
    // Multiple mode lets several series columns be chosen at once.
    seriesColumns.setMultipleMode(true);
    populateList(seriesColumns, dbMetaData.getPotentialSeriesColumns());
    selectStrings(seriesColumns, dbMetaData.getSeriesColumns());

    seriesColumns.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ){
	if ( e.getSource() == null ) return;
	List l = (List)e.getSource();
	if (l == seriesColumns && 
	    (e.getStateChange() == ItemEvent.SELECTED || e.getStateChange() == ItemEvent.DESELECTED)) {
	  String [] items = l.getSelectedItems();
	  dbMetaData.setSeriesColumns(items);
      
	  listeners.firePropertyChange("Series Columns", null, dbMetaData);
	}
      }
    });
    l.setConstraints(columnPanel, c);    
    seriesPanel.add(seriesColumns);
    
    pointLabelsColumns = new List();
    // Single mode, so selecting a row replaces the previous point label column.
    pointLabelsColumns.setMultipleMode(false);
    populateList(pointLabelsColumns, dbMetaData.getPotentialPointLabelsColumns());
    if (dbMetaData.getPotentialPointLabelsColumns() != null && 
	    dbMetaData.getPointLabelsColumn() != null) 
      selectStrings(pointLabelsColumns, new String[]{dbMetaData.getPointLabelsColumn()});
    pointLabelsColumns.addItemListener( new ItemListener() {
      public void itemStateChanged( ItemEvent e ){
	if ( e.getSource() == null ) return;
	List l = (List)e.getSource();
	// Only SELECTED is handled, so deselecting leaves the metadata's point label column unchanged.
	if (l == pointLabelsColumns && e.getStateChange() == ItemEvent.SELECTED) {
	  String item = l.getSelectedItem();
	  dbMetaData.setPointLabelsColumn(item);
      
	  listeners.firePropertyChange("Point Columns", null, dbMetaData);
	}
      }
    });
    l.setConstraints(pointLabelsColumns, c);    
    pointsPanel.add(pointLabelsColumns);

    columnPanel.add(seriesPanel);
    columnPanel.add(pointsPanel);
    l.setConstraints(columnPanel, c);    
    add(columnPanel);
  }
    
  public void setObject( Object target ){
    // Throws ClassCastException for any other type, and it needs the widgets that init has already
    // built.
    dbMetaData = (DataBindingMetaData)target;

    startPoint.setText(Integer.toString(dbMetaData.getStartPoint()));
    endPoint.setText(Integer.toString(dbMetaData.getEndPoint()));
    allRows.setState(dbMetaData.getAllRows());
    startPoint.setEnabled(!allRows.getState());
    endPoint.setEnabled(!allRows.getState());

    // Each list is emptied first so that refilling does not append duplicates of the old items.
    seriesColumns.removeAll();
    populateList(seriesColumns, dbMetaData.getPotentialSeriesColumns());
    selectStrings(seriesColumns, dbMetaData.getSeriesColumns());

    pointLabelsColumns.removeAll();
    populateList(pointLabelsColumns, dbMetaData.getPotentialPointLabelsColumns());
    if (dbMetaData.getPointLabelsColumn() != null) 
      selectStrings(pointLabelsColumns, new String[]{dbMetaData.getPointLabelsColumn()});
  }

  public void setEnabled(boolean enable) {
    // The range fields stay off while all rows are selected.
    startPoint.setEnabled(enable && !allRows.getState());
    endPoint.setEnabled(enable && !allRows.getState());
    allRows.setEnabled(enable);
    seriesColumns.setEnabled(enable);
    pointLabelsColumns.setEnabled(enable);
  }

  public void addPropertyChangeListener(PropertyChangeListener l) {
    listeners.addPropertyChangeListener(l);
  }

  public void removePropertyChangeListener(PropertyChangeListener l) {
    listeners.removePropertyChangeListener(l);
  }
 
  private void populateList(List list, String[] fields) {
    // A null array leaves the list unchanged.
    if (fields == null)
      return;
    
    for (int i = 0; i < fields.length; i++)
      list.addItem(fields[i]);
  }

  /**
   * For each string, selects the first item that compares equal; strings with no match are
   * ignored, and a null array selects nothing.
   */
  private void selectStrings(List l, String[] strings) {
    if (strings == null)
      return;

    int count = l.getItemCount();
    for (int i = 0; i < strings.length; i++)
      for (int j = 0; j < count; j++)
	if (l.getItem(j).compareTo(strings[i]) == 0){
	  // break stops at the first match, so duplicate items are not all selected.
	  l.select(j);
          break;
        } 
  }

  private void fireEndPoint() {
    String number = endPoint.getText();

    // Non-numeric text such as "abc" throws NumberFormatException before the setter runs, so the
    // metadata and listeners are untouched and the field keeps its text; "12" stores 12 and fires
    // "End Point".
    try {
      dbMetaData.setEndPoint(new Integer(number));
      listeners.firePropertyChange("End Point", null, dbMetaData);
    } catch (NumberFormatException e) {
      return;
    }
  }

  private void fireStartPoint() {
    String number = startPoint.getText();

    // Works like fireEndPoint, but for the start row and the "Start Point" property.
    try {
      dbMetaData.setStartPoint(new Integer(number));
      listeners.firePropertyChange("Start Point", null, dbMetaData);
    } catch (NumberFormatException e) {
      return;
    }
  }
}
