/*
 * Checks a live session with a request to the validate endpoint, putting the trimmed live key and
 * the session id in the query string, with the same SSL setup as the terminate request. On HTTP
 * 200 it reads the live_session object, parses its creation time, collects the other parties and
 * passes validity, id, parties and time to the client's live callback. A non-200 reply carrying a
 * JSON meta object reports an invalid session with null details; other failures become an
 * exception with code 2302 that is only printed, and the callback is not called.
 */
package unnamed;

import com.dorrevex.exception.ArrownockException;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.net.ssl.HttpsURLConnection;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 验证直播会话Runnable
 *
 */
final class ValidateLiveRunnable implements Runnable {
    private IMClient client;
    private String liveKey;
    private String liveId;
    
    ValidateLiveRunnable(IMClient client, String liveKey, String liveId) {
    	this.client = client;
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
	        		url = new URL("https://" + client.buildHost(client.region) + "/v1/lives/validate.json?key=" + liveKey.trim() + "&id=" + liveId);
	        		connection = (HttpsURLConnection)url.openConnection();
	        		((HttpsURLConnection)connection).setHostnameVerifier(IMClient.HOSTNAME_VERIFIER);
	        		((HttpsURLConnection)connection).setSSLSocketFactory(SslSocketFactoryHelper.createSocketFactory(client.getTrustStorePath(), client.getTrustStorePassword(), client.getTrustStoreStream(), "", "BKS"));
	        	} else {
	        		url = new URL("http://" + client.buildHost(client.region) + "/v1/lives/validate.json?key=" + liveKey.trim() + "&id=" + liveId);
	        		connection = (HttpURLConnection)url.openConnection();
	        	}
	        	
	        	// getResponseCode sends the request; no method is set, so the connection's default
	        	// GET is used.
	        	int responseCode = connection.getResponseCode();
	        	if (responseCode == HttpURLConnection.HTTP_OK) {
	    			InputStream inputStream = new BufferedInputStream(connection.getInputStream());
	    			String response = client.readStream(inputStream);
	    			JSONObject jsonResponse = new JSONObject(response).getJSONObject("response");
	    			if (jsonResponse != null) {
	    				JSONObject liveSession = jsonResponse.getJSONObject("live_session");
	    				if (liveSession != null) {
				    		/*
				             * id
				             * expired
				             * created_at
				             * parties
				             * */
				    		String liveId = liveSession.getString("id");
				    		boolean expired = liveSession.getBoolean("expired");
				    		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ", Locale.US);
				    		String createdAtOrg = liveSession.optString("created_at", null);
				    		// The last character of created_at is dropped and +0000 appended so
				    		// the Z pattern letter gets a numeric offset; a 24-character value
				    		// keeps its first 23 characters plus five offset characters, 28 in
				    		// all.
				    		Date createdAt = format.parse(createdAtOrg.substring(0, createdAtOrg.length() - 1) + "+0000");
				    		
				    		JSONArray jsonParties = liveSession.getJSONArray("parties");
				    		List<String> parties = new ArrayList<String>();
				    		for (int i=0; i<jsonParties.length(); i++) {
				    			String id = jsonParties.getString(i);
				    			// The own client id is left out, so for parties a and b seen by
				    			// client a the list holds only b.
				    			if (id != null & !id.equals(client.getClientId())) {
				    				parties.add(id);
				    			}
				    		}
			    			
			    			try {
			    				// Validity is the inverse of expired; exceptions thrown by the
			    				// callback are printed here so they do not turn into a 2302 error.
			    				client.liveCallback.onValidated(!expired, liveId, parties, createdAt);
			    			} catch (Exception e) {
			    				e.printStackTrace();
			    			}
	    				}
	    			}
	        	} else {
	        		try {
	        			InputStream errorStream = new BufferedInputStream(connection.getErrorStream());
	                	String response = client.readStream(errorStream);
	                	// Fetching meta only checks that the error body is JSON with a meta
	                	// object; if so the session is reported as invalid, otherwise the
	                	// JSONException becomes code 2302.
	                	new JSONObject(response).getJSONObject("meta");
	    				try {
	    					client.liveCallback.onValidated(false, null, null, null);
		    			} catch (Exception e) {
		    				e.printStackTrace();
		    			}
	        		} catch (JSONException e) {
	        			throw new ArrownockException(e.getMessage(), 2302);
	        		}
	        	}
	        } catch (IOException e) {
	        	throw new ArrownockException(e.getMessage(), 2302);
	        } catch (Exception e) {
	        	if (e instanceof ArrownockException) {
	        		throw (ArrownockException)e;
	        	} else {
	        		throw new ArrownockException(e.getMessage(), 2302);
	        	}
	    	} finally {
				if (connection != null) {
					connection.disconnect();
				}
			}
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
}
