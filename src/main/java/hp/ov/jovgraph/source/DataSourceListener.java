/*
 * Listeners registered through SourceManager.addDataSourceListener receive each fired
 * DataSourceEvent here.
 */
package hp.ov.jovgraph.source;

public interface DataSourceListener {


    /**
     * SourceManager's multicaster calls this method by the name "dataSourceEvent", so renaming it
     * stops delivery.
     */
    public void dataSourceEvent( DataSourceEvent dss );

}
