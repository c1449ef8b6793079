/*
 * Asks the live service to end a live session by POSTing the session id to the terminate endpoint,
 * with the trimmed live key in the query string. The host comes from the client's region, and with
 * SSL enabled the connection gets the client's hostname verifier and a socket factory built from
 * its trust store settings. The response body is read but not used; every failure becomes an
 * exception with code 2303 that is then only printed, so callers receive no outcome.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 停止直播会话Runnable
 *
 */
final class TerminateLiveRunnable implements Runnable {
    private IMClient client;
    private String liveKey;
    private String liveId;
    
    TerminateLiveRunnable(IMClient iMClient, String liveKey, String liveId) {
    	this.client = iMClient;
        this.liveKey = liveKey;
        this.liveId = liveId;
    }

    public final void run() {
    	URL url = null;
        HttpURLConnection connection = null;
        // Failures are only logged
        try {
	        try {
	        	if (client.useSsl) {
	        		url = new URL("https://" + client.buildHost(client.region) + "/v1/lives/terminate.json?key=" + liveKey.trim());
	        		connection = (HttpsURLConnection)url.openConnection();
	        		((HttpsURLConnection)connection).setHostnameVerifier(IMClient.HOSTNAME_VERIFIER);
	        		((HttpsURLConnection)connection).setSSLSocketFactory(SslSocketFactoryHelper.createSocketFactory(client.getTrustStorePath(), client.getTrustStorePassword(), client.getTrustStoreStream(), "", "BKS"));
	        	} else {
	        		url = new URL("http://" + client.buildHost(client.region) + "/v1/lives/terminate.json?key=" + liveKey.trim());
	        		connection = (HttpURLConnection)url.openConnection();
	        	}
	        	
	        	// doOutput must be set before getOutputStream is requested, otherwise the form
	        	// body cannot be written.
	        	connection.setRequestMethod("POST");
	        	connection.setDoInput(true);
	            connection.setDoOutput(true);
	            
	            try {
	    	        List<NameValuePair> params = new ArrayList<NameValuePair>();
	    	        params.add(new BasicNameValuePair("id", liveId));
	    	        
	    	        OutputStream os = connection.getOutputStream();
	    	        BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
	    	        // The id pair is written as whatever buildParams produces; closing the writer
	    	        // flushes it before getResponseCode completes the request.
	    	        writer.write(client.buildParams(params));
	    	        writer.close();
	    	        os.close();
	    	        
	    	        int responseCode = connection.getResponseCode();
	    	        if (responseCode == HttpURLConnection.HTTP_OK) {
	    	        	InputStream inputStream = new BufferedInputStream(connection.getInputStream());
	                	client.readStream(inputStream);
	    			} else {
	    				try {
		    				InputStream errorStream = new BufferedInputStream(connection.getErrorStream());
		                	String response = client.readStream(errorStream);
		                	// The meta object is fetched only so that a body that is not JSON or
		                	// lacks meta raises JSONException, which becomes an exception with
		                	// code 2303.
		                	new JSONObject(response).getJSONObject("meta");
	    				} catch (JSONException e) {
	    	    			throw new ArrownockException(e.getMessage(), 2303);
	    	    		}
	    			}
	            } catch (IOException e) {
	        		throw new ArrownockException(e.getMessage(), 2303);
	    		}
	        } catch (Exception e) {
	    		if (e instanceof ArrownockException) {
	        		throw (ArrownockException)e;
	        	} else {
	        		throw new ArrownockException(e.getMessage(), 2303);
	        	}
			} finally {
				// The connection is released whether the request succeeded or threw.
				if (connection != null) {
					connection.disconnect();
				}
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
