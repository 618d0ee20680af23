/*
 * Shows a table of average, min, max and last value for each series on the chart of the current
 * view. Rows are rebuilt whenever series are added, removed or reordered. Series events and view
 * cursor events only set per-row bit flags or a pending cursor x, under a lock on updateFlags. A
 * repeating 500 ms timer, started by activate and stopped by deactivate, calls actionPerformed,
 * which applies the flagged updates to the grid and clears them. While the cursor is on, column 4
 * shows each series' value at the cursor x instead of its last value.
 */
package hp.ov.jovgraph;

import hp.ov.jovgraph.chart.Chart;
import hp.ov.jovgraph.chart.ChartEvent;
import hp.ov.jovgraph.chart.ChartListener;
import hp.ov.jovgraph.chart.ChartView;
import hp.ov.jovgraph.chart.ChartViewEvent;
import hp.ov.jovgraph.chart.ChartViewListener;
import hp.ov.jovgraph.chart.SeriesLabel;
import hp.ov.jovgraph.series.DataSeries;
import hp.ov.jovgraph.series.SeriesEvent;
import hp.ov.jovgraph.util.ControlTab;
import hp.ov.jovgraph.util.Controllable;
import hp.ov.jovgraph.util.Timer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.text.NumberFormat;

import jclass.table3.JCTable;

/** ************************************************************************* 
 * Display the series statistics in tabular form on a tab.
 ***************************************************************************/
public final class StatsControlTab extends ControlTab
	implements ChartListener, ChartViewListener, ActionListener
{
	protected ChartView		chartView;
	protected Chart			chart;

	protected JCTable		grid;
	protected Panel			subp;
	protected NumberFormat	nf;

	// update pattern
	protected Timer			updateTimer;
	/**
	 * One int of UPDATE_ bits per grid row, indexed like the chart's series; reload replaces it,
	 * and event handlers and the timer callback lock on it.
	 */
	protected int[]			updateFlags;
	/**
	 * True between CURSOR_ON and CURSOR_OFF; while set, column 4 holds cursor values and
	 * updateSeriesStats leaves it alone.
	 */
	protected boolean		updateCursorOn;		// mode
	/**
	 * Set by CURSOR_MOVED and cleared by the next timer tick once updateCursorVal has run.
	 */
	protected boolean		updateCursor;		// value
	protected double		updateCursorX;		// value
	/**
	 * Distinct bits so they OR together; a row with both stats and label changes holds 0x3, and
	 * both updates run on the next tick.
	 */
	protected static final int UPDATE_STATS		= 0x00000001;
	protected static final int UPDATE_LABEL		= 0x00000002;
	protected static final int UPDATE_CURSOR	= 0x00000004;


	public StatsControlTab( )
	{
		super( MsgHandler.getString( 27, "Statistics" ) );

		// ui
		setLayout( new BorderLayout( 5, 5 ) );
			this.grid = new JCTable( );
			grid.setNumColumns( 5 );
			grid.setNumRows( 0 );
			grid.setPixelHeight( -998, -999 );
			grid.setEditable( -998, -998, false );
			grid.setBackground( -998, -998, Color.white );
			grid.setForeground( -998, -998, Color.black );
			grid.setMode( 1 );
			grid.setFrameShadowThickness( 1 );
			grid.setFrameBorderType( 1 );
			grid.setHorizSBDisplay( 0 );
			grid.setVertSBDisplay( 0 );
			grid.setHorizSBOffset( 1 );
			grid.setVertSBOffset( 1 );
			String[] labels = { MsgHandler.getString( 28, "Series"	), 
								MsgHandler.getString( 36, "Avg"		),
								MsgHandler.getString( 37, "Min"		),
								MsgHandler.getString( 38, "Max"		), 
								MsgHandler.getString( 39, "Last"	), };
			int[] widths = { 15, 6, 6, 6, 6 };
			grid.setColumnLabels( labels );
			for( int i = 0; i < widths.length; i++ ) {
				grid.setCharWidth( i, widths[i] );
			}
			// column label styling
			grid.setBackground( -1, -998, grid.getBackground( ) );
			grid.setForeground( -1, -998, grid.getForeground( ) );
			grid.setBorderSides( -1, -998, 15 );
			grid.setBorderType( -1, -998, 2 );
			grid.setShadowThickness( 1 );
		add( this.grid, BorderLayout.CENTER );
			

		// data
		this.chartView = null;
		this.chart = null;
		this.nf = NumberFormat.getInstance( );
		this.nf.setMaximumFractionDigits( 4 );
		this.updateTimer = null;
		this.updateFlags = null;
		this.updateCursorOn = false;
	}


	/**
	 * Aligns the tab's components.
	 */
	public void doLayout( )
	{
		// let default layout occur
		super.doLayout( );

		// re-layout the grid
		Rectangle r = this.grid.getBounds( );
		// Shifts the grid 2 px right and down from the bounds BorderLayout gave it, and shrinks it
		// by 4 px in width and 2 px in height.
		this.grid.setLocation( r.x + 2, r.y + 2 );
		this.grid.setSize( r.width - 4, r.height - 2 );
	}


	/**
	 * Activates the tab. For the stats tab, this means starts updating
	 * at regular intervals to view the latest series statistics.
	 */
	public void activate( )
	{
		// The timer is created once, with this tab as the target whose actionPerformed it calls;
		// later activations restart that same timer.
		if( updateTimer == null ) {
			updateTimer = new Timer( this, "Stats Update Timer", 500L );
			updateTimer.setRepeat( true );
		}
		updateTimer.start( );
	}


	/**
	 * Deactivates the tab.
	 */
	public void deactivate( )
	{
		if( updateTimer != null )
			updateTimer.stop( );
	}


	/**
	 * Applies controlller changes to the tab's controlled object.
	 */
	public void apply( Controllable c )
	{
		// n/a
	}


	/**
	 * Resets the controlled objects.
	 */
	public void reset( Controllable c )
	{
		// Listeners and rows change only when a different view is passed; a reset with the same
		// view leaves the grid as it is.
		if( this.chartView != c ) {
			if( this.chartView != null ) {
				this.chartView.removeChartViewListener( this );
				this.chartView.getChart( ).removeChartListener( this );
			}

			this.chartView = (ChartView)c;
			if( this.chartView == null )	return;

			this.chartView.getChart( ).addChartListener( this );
			this.chartView.addChartViewListener( this );
			reload( );
		}
	}


	/**
	 * Reloads the series information.
	 */
	public void reload( )
	{
		// The timer is paused while rows are deleted and rebuilt and resumed at the end, so ticks
		// do not run against a half-built grid.
		if( this.updateTimer != null )
			this.updateTimer.pause( );

		// delete all the rows and rebuild them from the chart
		this.grid.deleteRows( 0, this.grid.getNumRows( ) );
		if( this.chartView == null )		return;

		this.chart = chartView.getChart( );
		// A new flags array sized to the current series count, so flag i always belongs to grid
		// row i and chart series i.
		this.updateFlags = new int[this.chart.getNumSeries( )];

		for( int i = 0; i < this.chart.getNumSeries( ); i++ ) {
			// add the row
			this.grid.addRow( Integer.MAX_VALUE, null, null );

			// set the series label			
			DataSeries s = this.chart.getSeries( i );
			SeriesLabel label = new SeriesLabel( s.getSeriesInfo( ) );
			// The label cell takes column 1's background for the same row so it matches the other
			// cells.
			label.setBackground( this.grid.getBackground( i, 1 ) );
			this.grid.setCell( i, 0, label );

			// set the stat cells
			updateSeriesStats( s, i );

			// update done by default...
			this.updateFlags[i] = 0;
		}

		if( this.updateTimer != null )
			this.updateTimer.resume( );
	}


	/**
	 * Columns 1 to 3 get average, min and max; column 4 gets the last value only outside cursor
	 * mode, each passed through format.
	 */
	void updateSeriesStats( DataSeries s, int index )
	{
		// TODO: change this to ROW_ format, more efficient...
		// xxx: careful here, give the table new stuff only which means that we
		// need to synchronize somehow
		this.grid.setCell( index, 1, format( nf,  s.avgValue( ) ) );
		this.grid.setCell( index, 2, format( nf, s.minValue( ) ) );
		this.grid.setCell( index, 3, format( nf,  s.maxValue( ) ) );

		// if cursor is active, don't update the last value column
		if( ! this.updateCursorOn )
			this.grid.setCell( index, 4, format( nf, s.getLastVal( ) ) );
	}


	/**
	 * Only repaints the SeriesLabel that reload placed in column 0; no new label is created.
	 */
	void updateSeriesLabel( DataSeries s, int index )
	{
		((SeriesLabel)this.grid.getCell( index, 0 )).repaint( );
	}


	void updateCursorVal( )
	{
		// update values
		if( ! this.updateCursorOn )			return;
		for( int i = 0; i < this.chart.getNumSeries( ); i++ ) {
			DataSeries s = this.chart.getSeries( i );
			// Column 4 of each row gets that series' value at the stored cursor x.
			this.grid.setCell( i, 4, format( nf, s.getValueAt( this.updateCursorX, true ) ) );
		}
	}


	/**
	 * Any exception from the formatter yields "--" in the cell; otherwise at most 4 fraction
	 * digits are kept, so 3.14159265 is shown as 3.1416.
	 */
	private String format( NumberFormat nf, Number o )
	{
		try {
			return nf.format( o );
		} catch( Exception e ) {
			return "--";
		}
	}


	/** ********************************************************************** 
	 * ChartListener implementation
	 ************************************************************************/
	public void chartEvent( ChartEvent event )
	{
		// series added, removed or moved
		if( event.type( ) == ChartEvent.SERIES_ADDED ||
				event.type( ) == ChartEvent.SERIES_REMOVED ||
				event.type( ) == ChartEvent.SERIES_REORDERED )
			reload( );
	}
	
	
	public void seriesEvent( SeriesEvent event )
	{
		try {
			// stats change
			DataSeries s = event.series( );
			switch( event.type( ) ) {
				case SeriesEvent.ADD_POINT :
				case SeriesEvent.ADD_POINTS :
				case SeriesEvent.CHANGE_POINT : {
					// statistics changed
					synchronized( this.updateFlags ) {
						// The index is looked up when the event arrives; a series not on this
						// chart gives -1 and sets no flag.
						int index = this.chart.getSeriesIndex( s );
						if( index >= 0 )
							this.updateFlags[index] |= UPDATE_STATS;
					}
					break;
				}
				// Label, line colour, fill colour and symbol changes all need only a repaint of
				// the label cell.
				case SeriesEvent.SET_LABEL :
				case SeriesEvent.SET_LINE_COLOR :
				case SeriesEvent.SET_FILL_COLOR :
				case SeriesEvent.SET_SYMBOL : {
					// series label changed
					synchronized( this.updateFlags ) {
						int index = this.chart.getSeriesIndex( s );
						if( index >= 0 )
							this.updateFlags[index] |= UPDATE_LABEL;
					}
					break;
				}
			}
		} catch( RuntimeException e ) {
			e.printStackTrace( );
		}
	}


	/** ********************************************************************** 
	 * ChartViewListener implementation
	 ************************************************************************/
	public void chartViewEvent( ChartViewEvent event )
	{
		try {
			// updates cursor x value
			int type = event.type( );

			if( type == ChartViewEvent.CURSOR_MOVED ) {
				// cursor moved
				synchronized( this.updateFlags ) {
					// CURSOR_MOVED carries the cursor x as a Double in its data; only the value is
					// stored here, and the grid is updated on the next tick.
					this.updateCursorX = ((Double)event.data( )).doubleValue( );
					this.updateCursor = true;
				}
			} else if( type == ChartViewEvent.CURSOR_ON ) {
				synchronized( this.updateFlags ) {
					this.grid.setColumnLabel( 4, MsgHandler.getString( 40, "Cursor" ) );
					this.updateCursorOn = true;
				}
			} else if( type == ChartViewEvent.CURSOR_OFF ) {
				synchronized( this.updateFlags ) {
					// Turning the cursor off flags every row for stats, so the next tick writes
					// last values back over the cursor values in column 4.
					this.grid.setColumnLabel( 4, MsgHandler.getString( 39, "Last" ) );
					this.updateCursorOn = false;
					for( int i = 0; i < this.updateFlags.length; i++ )
						this.updateFlags[i] |= UPDATE_STATS;
					return;
				}
			}
		} catch( RuntimeException e ) {
			// ignored
		}
	}


	/** ********************************************************************** 
	 * ActionListener implementation
	 ************************************************************************/
	public void actionPerformed( ActionEvent e )
	{
		try {
			synchronized( this.updateFlags ) {
				// Runs each tick: rows whose bits are set are updated, then every row's flags are
				// cleared; events arriving meanwhile wait on the lock, so no flag is lost between
				// the read and the clear.
				for( int i = 0; i < this.updateFlags.length; i++ ) {
					if( (this.updateFlags[i] & UPDATE_STATS) != 0 )
						updateSeriesStats( this.chart.getSeries( i ), i );
					if( (this.updateFlags[i] & UPDATE_LABEL) != 0 )
						updateSeriesLabel( this.chart.getSeries( i ), i );

					// flags for this series updated now.
					this.updateFlags[i] = 0;
				}
				
				// Cursor values are written after the stats loop, which skips column 4 in cursor
				// mode, so the two do not overwrite each other.
				if( this.updateCursor ) {
					updateCursorVal( );
					this.updateCursor = false;
				}
			}
		} catch( RuntimeException x ) {
			x.printStackTrace( );
		}
	}
}
