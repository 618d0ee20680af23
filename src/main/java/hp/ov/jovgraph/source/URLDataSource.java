/*
 * Opens a configured URL as a data source. setupSource reads this source's settings (URL, optional
 * POST body, data type, delimiter), opens a stream and hands it to a DataSourceReader chosen by
 * type. getInputStreamForUrl resolves relative URLs against the code base when one is set and
 * sends the POST body when one is given. Failures are reported as MESSAGE_SHOW events, not thrown.
 */
package hp.ov.jovgraph.source;

import hp.ov.jovgraph.util.ConfigManager;

import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLConnection;

public class URLDataSource extends InputReaderDataSource {
    protected URL codeBase = null;
    protected String baseUrl;
    protected String post;

    public URLDataSource(SourceManager sourceMgr, int num,
			 Object desc) {
	super(sourceMgr, num, desc);
    }

    protected boolean setupSource() {
	ConfigManager cfgmgr = sourceMgr.configMgr;

	// A missing "!codeBase!" entry leaves codeBase null, so the source URL must then be absolute.
	try {
	    codeBase = 
		(URL)cfgmgr.get("!codeBase!").value();
	} catch (NullPointerException npe) {
	    codeBase = null;
	}
	baseUrl = cfgmgr.get("source.url", num).stringVal();
	// A missing or empty URL fails setup before any connection is tried.
	if (baseUrl == null || baseUrl.length() == 0) {
	    return false;
	}
	post = cfgmgr.get("source.post", num).stringVal();
	if (post == null) {
	    post = "";
	}

	String dtype_s = cfgmgr.get("source.type", num).stringVal();
	String delim_s = cfgmgr.get("source.delim", num).stringVal();

	// Only the first character becomes the delimiter: "\t" maps to a tab, while another escape
	// such as "\;" leaves the backslash itself as the delimiter.
	if (delim_s == null || delim_s.length() == 0) {
	    delim_s = ",";
	} else if (delim_s.charAt(0) == '\\' && delim_s.length() > 1) {
	    switch (delim_s.charAt(1)) {
	    case 't':
		delim_s = "\t";
		break;
	    default:
		// nothing
	    }
	}
	char delim = delim_s.charAt(0);

	InputStream istr = getInputStreamForUrl(baseUrl, post);
	if (istr == null) {
	    // getInputStreamForUrl has already reported the cause; this event adds the URL.
	    // MESSAGE_SHOW is the type every error event here uses.
	    fireEvent(new DataSourceEvent(this,
	                                  DataSourceEvent.MESSAGE_SHOW,
	                                  "ERROR: Unable to open data stream to url: " + baseUrl));
	    return false;
	}
	try {
	    this.setName(dtype_s + " data from URL");
	} catch (SecurityException se) {
	}
	this.setDescription("Reads " + dtype_s + "-format data from a URL:\n" + 
			    baseUrl);

	this.reader =
	    DataSourceReader.getInstance(dtype_s,
					 delim,
					 new InputStreamReader(istr));
	// No reader exists for this type, so the stream is closed here because nothing else will
	// consume it.
	if (this.reader == null) {
	    try { istr.close(); } catch (IOException e) { }
	}
	return (this.reader != null);	
    }

    protected InputStream getInputStreamForUrl(String url_s, String post) {
	InputStream istr = null;

	try {
	    URL url = null;
	    if (codeBase != null) {
		url = new URL(codeBase, url_s);
	    } else {
		url = new URL(url_s);
	    }

	    // With no POST body this is a plain openStream; otherwise the body is written through
	    // writeBytes, which keeps only the low byte of each char, before the response is read.
	    if (post == null || post.length() == 0) {
		istr = url.openStream();
	    } else {
		URLConnection conn = url.openConnection();
		conn.setDoOutput(true);
		conn.setDoInput(true);
		conn.setAllowUserInteraction(false);
		DataOutputStream dos = 
		    new DataOutputStream(conn.getOutputStream());
		dos.writeBytes(post);
		dos.close();

		istr = conn.getInputStream();
	    }
	} catch (Exception e) {
	    String excs = 
		"Exception reading URL: " + url_s + "\n" +
		e +
		"\n" + 
		"";

	    fireEvent(new DataSourceEvent(this,
					  DataSourceEvent.MESSAGE_SHOW,
					  excs));
	}

	return istr;
    }

    protected void handleReadException(IOException ioe) {
	String errp1 = "IO problem encountered ";
	String errp2 = "read from source " + num;
	String errp3 = ioe.toString();
	String errstr = errp1 + errp2 + "\n" + errp3;
	fireEvent(new DataSourceEvent(this,
				      DataSourceEvent.MESSAGE_SHOW,
				      errstr));
    }
}
