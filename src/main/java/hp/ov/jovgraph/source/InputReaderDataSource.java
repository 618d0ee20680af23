package hp.ov.jovgraph.source;

import java.io.IOException;

/**
 * InputReaderDataSource reads data through a DataSourceReader and passes
 * it on to the SeriesManager.  It fires DataSourceEvent events along the way.
 *
 * @see DataSourceEvent
 */

public abstract class InputReaderDataSource extends DataSource {

    protected DataSourceReader reader = null;

    protected InputReaderDataSource(SourceManager sourceMgr, int num, Object info) {
        super(sourceMgr, num, info);
    }

    /**
     * Read data from the source and process it.
     */
    protected void readSource() {
        // Subclasses set reader in setupSource. While it is null there is nothing to read or
        // close.
        if (reader == null) {
            return;
        }

        try {
            reader.readData( this );
        } catch (IOException e) {
            // The subclass reports the error; run() then goes on to cleanup and sourceDone as
            // usual.
            handleReadException(e);
        }
    }

    abstract protected void handleReadException(IOException e);

    /**
     * Tell the source to clean up; we're done with it.
     */

    protected void cleanupSource() {
        if (reader == null) {
            return;
        }

        try {
            // Close errors are ignored, since the source is finished either way.
            reader.close();
        } catch (IOException e) {
            // ignore
        }
    }

    /**
     * The reader is paused too, so reading stops between lines and not only between stages of
     * run().
     */
    public synchronized void pauseSource() {
        super.pauseSource();

        if (reader != null) {
            reader.pause();
        }
    }

    public synchronized void resumeSource() {
        super.resumeSource();

        if (reader != null) {
            reader.resume();
        }
    }

}
