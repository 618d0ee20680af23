package hp.ov.jovgraph.chart;

/**
 * A listener interface for interested parties to listen for specific events 
 * from a ChartView.  ChartViews use an EventMulticaster to deliver the
 * ChartViewEvents.  Registration occurs with the ChartView object's
 * {@link ChartView#addChartViewListener addChartViewListener} method.<p>
 *
 * Clients are responsible for eliminating themselves as users of the
 * ChartView when they are finished.  The {@link
 * ChartView#removeChartViewListener removeChartViewListener} method must
 * be called for each client.<p>
 *
 */
public interface ChartViewListener{

    /**
     * ChartView sends this notice whenever the ChartView tells the world
     * that something interesting happened.<p>
     */
    void chartViewEvent(ChartViewEvent cve);

}
