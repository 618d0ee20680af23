package hp.ov.jovgraph;

import hp.ov.jovgraph.chart.Chart;
import hp.ov.jovgraph.chart.ChartEvent;
import hp.ov.jovgraph.chart.ChartListener;
import hp.ov.jovgraph.chart.ChartView;
import hp.ov.jovgraph.chart.SeriesLabel;
import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.series.SeriesManager;
import hp.ov.jovgraph.util.ControlTab;
import hp.ov.jovgraph.util.Controllable;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Vector;

import jclass.table3.JCCellRange;
import jclass.table3.JCSelectEvent;
import jclass.table3.JCSelectListener;
import jclass.table3.JCTable;

/**
 * Control tab for configuring the series on display and their traits.
 */
public final class SeriesConfigControlTab extends ControlTab
	implements ActionListener, ItemListener, ChartListener, JCSelectListener
{
	/**
	 * The manager is looked up from the chart view's configuration on the first reload and kept
	 * from then on.
	 */
	protected SeriesManager		seriesMgr;

	protected ChartView			chartView;
	protected DataSeries		activeSeries;
	protected boolean			activeSeriesChanged;
	/**
	 * Series in table order. The first numShowing entries are the series shown on the chart, in
	 * chart order; the rest are loaded but hidden. Row i of the table always holds entry i of this
	 * list.
	 */
	protected Vector			list;
	protected int				numShowing;

	// series list components
	protected Panel				listPanel;
	protected JCTable			table;
	protected Button			orderUpButton;
	protected Button			orderDnButton;

	// series config components
	protected Panel				configPanel;
	protected TextField			labelField;
	protected Checkbox			showingCheckbox;


	/**
	 * Constructor.
	 */
	public SeriesConfigControlTab( )
	{
		super( MsgHandler.getString( 26, "Series Config" ) );

		//////
		// intialize the ui
		//////
		setLayout( new BorderLayout( 5, 5 ) );

		// series list
		this.listPanel	= new Panel( );
		add( this.listPanel, BorderLayout.CENTER );
		listPanel.setLayout( new BorderLayout( 5, 5 ) );
		{
			this.table = new JCTable( );
			table.setNumColumns( 3 );
			table.setNumRows( 0 );
			table.setPixelHeight( -998, -999 );
			table.setEditable( -998, -998, false );
			table.setBackground( -998, -998, Color.white );
			table.setForeground( -998, -998, Color.black );
			table.setMode( 1 );
			table.setFrameShadowThickness( 1 );
			table.setFrameBorderType( 1 );
			table.setHorizSBDisplay( 0 );
			table.setVertSBDisplay( 0 );
			table.setHorizSBOffset( 1 );
			table.setVertSBOffset( 1 );
			table.addSelectListener( this );

			String[] labels = { MsgHandler.getString( 28, "Series"	), 
								MsgHandler.getString( 29, "Active"	), 
								MsgHandler.getString( 30, "Showing"	) };
			// One width per column label, in the same order.
			int[] widths = { 15, 8, 8 };
			table.setColumnLabels( labels );
			for( int i = 0; i < widths.length; i++ ) {
				table.setCharWidth( i, widths[i] );
			}
			// column label styling
			table.setBackground( -1, -998, table.getBackground( ) );
			table.setForeground( -1, -998, table.getForeground( ) );
			table.setBorderSides( -1, -998, 15 );
			table.setBorderType( -1, -998, 2 );
			table.setShadowThickness( 1 );

			listPanel.add( this.table, BorderLayout.CENTER );
		}
		Panel subp = new Panel( );
		{
			subp.setLayout( new FlowLayout( FlowLayout.CENTER, 5, 0 ) );
			listPanel.add( subp, BorderLayout.SOUTH );

			this.orderUpButton = new Button( MsgHandler.getString( 31, "Up" ) );
			orderUpButton.addActionListener( this );
			orderUpButton.setActionCommand( "orderUp" );
			subp.add( orderUpButton );

			this.orderDnButton = new Button( MsgHandler.getString( 32, "Down" ) );
			orderDnButton.addActionListener( this );
			orderDnButton.setActionCommand( "orderDown" );
			subp.add( orderDnButton );
		}

		// series config
		this.configPanel = new Panel( );
		add( this.configPanel, BorderLayout.SOUTH );
		{
			GridBagLayout gb = new GridBagLayout( );
			configPanel.setLayout( gb );

			GridBagConstraints c = new GridBagConstraints( );

			subp = new Panel( );
			subp.setLayout( new BorderLayout( 5, 0 ) );
				subp.add( new Label( MsgHandler.getString( 33, "Label" ), Label.RIGHT ), BorderLayout.WEST );
				this.labelField = new TextField( );
				labelField.addActionListener( new ActionListener( )
				{	
					public void actionPerformed( ActionEvent e )
					{
						labelFieldChanged( );
					}
				} );
				subp.add( labelField, BorderLayout.CENTER );
			c.gridx = 0;
			c.gridy = 0;
			c.gridwidth = 4;
			c.gridheight = 1;
			c.weightx = 100;
			c.weighty = 25;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.HORIZONTAL;
			c.insets = new Insets( 5, 5, 5, 5 );
			gb.setConstraints( subp, c );
			this.configPanel.add( subp );
	
			subp = new Panel( );
			subp.setLayout( new FlowLayout( FlowLayout.LEFT, 5, 0 ) );
				subp.add( new Label( MsgHandler.getString( 30, "Showing" ), Label.RIGHT ) );
				this.showingCheckbox = new Checkbox( );
				showingCheckbox.addItemListener( this );
				subp.add( showingCheckbox );
			c.gridx = 0;
			c.gridy = 1;
			c.gridwidth = 2;
			c.gridheight = 1;
			c.weightx = 50;
			c.weighty = 25;
			c.anchor = GridBagConstraints.WEST;
			c.fill = GridBagConstraints.NONE;
			c.insets = new Insets( 5, 5, 5, 5 );
			gb.setConstraints( subp, c );
			this.configPanel.add( subp );
		}

		//////
		// initial values
		//////
		this.list = new Vector( );
		this.activeSeries = null;
		this.activeSeriesChanged = false;
		this.seriesMgr = null;
	}


	/**
	 * Applies controlller changes to the tab's controlled object.
	 */
	public synchronized void apply( Controllable c )
	{
		if( c == null )		return;

		// Label edits are already written to the series, so only the list order and the shown set
		// are pushed to the chart here.
		applyConfigChanges( );
		applyListChanges( );
	}


	protected void applyListChanges( )
	{
		// if no view, do nothing
		if( this.chartView == null )	return;
		// Hidden entries are removed first. Then each shown entry is added and moved to its list
		// position; walking i upward leaves chart positions 0..numShowing-1 matching the list.
		Chart chart = this.chartView.getChart( );

		// remove 'series hide requests
		for( int i = this.numShowing; i < this.list.size( ); i++ )
			chart.removeSeries( (DataSeries)this.list.elementAt( i ) );

		// place series in list order
		for( int i = 0; i < this.numShowing; i++ ) {
			DataSeries s = (DataSeries)this.list.elementAt( i );
			chart.addSeries( s );
			// The series is moved only when it is out of place.
			if( chart.getSeriesIndex( s ) != i )
				chart.moveSeries( s, i );
		}
	}

	
	protected void applyConfigChanges( )
	{
		// do nothing as configuration controls directly set series info...
		if( this.activeSeries == null )		return;

		// TODO: add undo...
	}


	/**
	 * Resets the controlled objects.
	 */
	public synchronized void reset( Controllable c )
	{
		// Listeners are switched only when the view changes. The list is reloaded from the chart on
		// every reset, which discards edits not applied.
		if( this.chartView != c ) {
			if( this.chartView != null )
				this.chartView.getChart( ).removeChartListener( this );

			this.chartView = (ChartView)c;
			if( this.chartView == null )	return;

			this.chartView.getChart( ).addChartListener( this );
		}
		reload( );

		// No row counts as selected after a reset; selectEnd enables the buttons again when a
		// shown row is picked.
		this.orderUpButton.setEnabled( false );
		this.orderDnButton.setEnabled( false );
	}


	protected void reload( )
	{
		// remove all rows from the table and clear the list
		this.table.setVisible( false );
		// Table rows and list entries are cleared together so row indices keep matching list
		// indices.
		this.table.deleteRows( 0, this.table.getNumRows( ) );
		this.list.removeAllElements( );

		// if no chart, don't add any series to the table
		if( this.chartView == null )		return;
		Chart chart = this.chartView.getChart( );

		// add the configured series to the table via addSeriesToList( )
		this.numShowing = chart.getNumSeries( );
		// The chart's series come first, in chart order, which sets up the shown part of the list.
		for( int i = 0; i < this.numShowing; i++ ) {
			addSeriesToList( chart.getRawSeries( i ) );
		}

		// add any remaining series (ones which are loaded but not currently being
		// viewed on this chart)
		if( this.seriesMgr == null )
			this.seriesMgr = (SeriesManager)this.chartView.configMgr.get( "!seriesMgr!" ).value( );
		// Series already listed are skipped, so each series appears once. These follow the shown
		// ones and start out hidden.
		Vector sl = this.seriesMgr.getSeriesList( );
		for( int i = 0; i < sl.size( ); i++ ) {
			DataSeries s = (DataSeries)sl.elementAt( i );
			if( this.list.indexOf( s ) == -1 )
		 		addSeriesToList( s );
		}
		this.table.setVisible( true );
	}


	protected void addSeriesToList( DataSeries s )
	{
		this.list.addElement( s );
		// Integer.MAX_VALUE as the position appends the row at the end, matching the addElement
		// above.
		this.table.addRow( Integer.MAX_VALUE, null, null );
		updateSeriesInList( s, this.table.getNumRows( ) - 1 );
	}


	protected void updateSeriesInList( DataSeries s, int row )
	{
		// series
		SeriesLabel label = new SeriesLabel( s.getSeriesInfo( ) );
		// The label takes the background of column 1 in the same row so it blends with the table
		// cells.
		label.setBackground( table.getBackground( row, 1 ) );
		table.setCell( row, 0, label );

		// isActive
		String on = s.getSeriesInfo( ).getIsActive( ) ? MsgHandler.getString( 34, "Yes" ) : MsgHandler.getString( 35, "No" );
		table.setCell( row, 1, on );

		// showing
		on = (row < this.numShowing) ? MsgHandler.getString( 34, "Yes" ) : MsgHandler.getString( 35, "No" );
		// Showing is derived from position alone: rows before numShowing are shown.
		table.setCell( row, 2, on );
	}


	/**
	 * Edits in the config panel act on this series until another row is selected.
	 */
	protected void configureSeries( DataSeries s, int row )
	{
		// check for changes made to previous seriesInfo...
		if( this.activeSeries != null ) {
			// TODO: add changes as undo
		}

		// switch active series
		this.activeSeries = s;

		// update field displays
		updateSeriesInConfig( );
	}


	protected void updateSeriesInConfig( )
	{
		// null active series...
		if( this.activeSeries == null ) {
			labelField.setText( "" );
			showingCheckbox.setState( false );
		}

		// configuring active series...
		else {
			// label
			labelField.setText( this.activeSeries.getSeriesInfo( ).label( ) );

			// showing
			int index = this.list.indexOf( this.activeSeries );
			showingCheckbox.setState( index < this.numShowing );
		}

		this.activeSeriesChanged = false;
	}


	protected void orderUp( )
	{
		// sanity check
		if( this.activeSeries == null )				return;
		int index = this.list.indexOf( this.activeSeries );
		if( index == -1 )							return;

		// order up
		if( index > 0  && index < this.numShowing ) {

			// update list; don't add to series until controlTab.apply( ) gets called
			this.list.removeElement( this.activeSeries );
			// Only shown rows move, and the first cannot move up. With numShowing 3, index 2 moves
			// to 1, while index 3 is hidden and stays put.
			this.list.insertElementAt( this.activeSeries, index - 1 );

			// update table
			this.table.swapRows( index, index - 1 );
			// The moved row is reselected so it stays highlighted as the active series.
			JCCellRange r = new JCCellRange( index - 1, 0, index - 1, this.table.getNumColumns( ) - 1 );
			this.table.setSelectedCells( r );

			// mark the series list as changed
			setChanged( );
		}

		// TODO: add undo/ redo
	}


	protected void orderDown( )
	{
		// sanity check
		if( this.activeSeries == null )				return;
		int index = this.list.indexOf( this.activeSeries );
		if( index == -1 )							return;

		// order down
		if( index < (this.numShowing - 1) ) {

			// update list; don't add to series until controlTab.apply( ) gets called
			this.list.removeElement( this.activeSeries );
			// The last shown row (numShowing - 1) cannot move down into the hidden part, and
			// hidden rows never move.
			this.list.insertElementAt( this.activeSeries, index + 1 );

			// update table
			this.table.swapRows( index, index + 1 );
			JCCellRange r = new JCCellRange( index + 1, 0, index + 1, this.table.getNumColumns( ) - 1 );
			this.table.setSelectedCells( r );

			// mark the series list as changed
			setChanged( );
		}
	}


	/** ********************************************************************** 
	 * ActionListener implementation
	 ************************************************************************/
	public void actionPerformed( ActionEvent e )
	{
		String cmd = e.getActionCommand( );

		// Reference comparison matches because the commands are the same literals passed to
		// setActionCommand; a command string built at runtime would not match.
		if( cmd == "orderUp" )
			orderUp( );
		else if( cmd == "orderDown" )
			orderDown( );
	}


	/** ********************************************************************** 
	 * ChartListener implementation
	 ************************************************************************/
	public void seriesEvent( SeriesEvent event ) {}

	/**
	 * Each of these rebuilds the list from the chart, dropping order and showing changes that have
	 * not been applied yet.
	 */
	public synchronized void chartEvent( ChartEvent event )
	{
		// series added, removed or moved
		if( event.type( ) == ChartEvent.SERIES_ADDED ||
				event.type( ) == ChartEvent.SERIES_REMOVED ||
				event.type( ) == ChartEvent.SERIES_REORDERED )
			reload( );
	}


	/** ********************************************************************** 
	 * ItemListener implementation
	 ************************************************************************/
	public void itemStateChanged( ItemEvent e )
	{
		// showing
		if( e.getItemSelectable( ) == this.showingCheckbox ) {
			// series selected?
			if( this.activeSeries == null )				return;

			// update list
			int oldIndex = this.list.indexOf( this.activeSeries );
			// The checkbox state is not read; the series crosses to the other side of the shown
			// boundary from where it is now. The row is deleted before the list changes so both
			// stay aligned.
			this.table.deleteRows( oldIndex, 1 );	// remove old position
			this.list.removeElement( this.activeSeries );
			// With numShowing 3 and list A,B,C,D,E: hiding B gives numShowing 2 and A,C,B,D,E;
			// showing E instead gives numShowing 4 and A,B,C,E,D.
			int newIndex;
			if( oldIndex < this.numShowing )
				newIndex = --this.numShowing;		// move to front of non-show list
			else
				newIndex = this.numShowing++;		// move to end of show list

			this.list.insertElementAt( this.activeSeries, newIndex );
			// The row is reinserted at the list index and refilled, which also rewrites its
			// Showing cell.
			this.table.addRow( newIndex, null, null );
			updateSeriesInList( this.activeSeries, newIndex );
			JCCellRange r = new JCCellRange( newIndex, 0, newIndex, this.table.getNumColumns( ) - 1 );
			this.table.setSelectedCells( r );

			// mark the series list as changed
			setChanged( );
		}

		// TODO: add undo/redo
	}


	/**
	 * Runs when Enter is pressed in the label field. The label is written to the series at once,
	 * not on apply.
	 */
	public void labelFieldChanged( )
	{
		if( this.activeSeries == null )				return;

		// update field
		this.activeSeries.getSeriesInfo( ).setLabel( labelField.getText( ) );

		// update list
		int index = this.list.indexOf( this.activeSeries );
		updateSeriesInList( this.activeSeries, index );
		JCCellRange r = new JCCellRange( index, 0, index, this.table.getNumColumns( ) - 1 );
		this.table.setSelectedCells( r );

		// TODO: add undo/redo
	}


	/** ********************************************************************** 
	 * JCSelectListener implementation
	 ************************************************************************/
	public void selectBegin( JCSelectEvent e )
	{
	}

	public void selectEnd( JCSelectEvent e )
	{
		int row = e.getRow( );
		// Negative rows, such as the column label row styled as row -1 in the constructor, are
		// ignored.
		if( row < 0 )								return;

		configureSeries( (DataSeries)this.list.elementAt( row ), row );

		// enable order buttons?
		if( row < this.numShowing ) {
			// Only shown rows can be reordered, so the buttons follow which side of the boundary
			// the selected row is on.
			this.orderUpButton.setEnabled( true );
			this.orderDnButton.setEnabled( true );
		} else {
			this.orderUpButton.setEnabled( false );
			this.orderDnButton.setEnabled( false );
		}
	}
}
