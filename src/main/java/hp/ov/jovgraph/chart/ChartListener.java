package hp.ov.jovgraph.chart;

import hp.ov.jovgraph.series.SeriesListener;

/**
* Listener for chart and its derived components
* notifications.
*/
public interface ChartListener extends SeriesListener
{
    /**
     * Receives chart notifications. Series events come through SeriesListener.
     */
    public void chartEvent(ChartEvent evt);
}
