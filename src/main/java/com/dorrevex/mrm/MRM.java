package com.dorrevex.mrm;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.dorrevex.exception.ArrownockException;

import java.io.InputStream;

import org.json.JSONObject;

import unnamed.Analytics;
import unnamed.MrmClient;
import unnamed.SdkConfig;

/**
 * MRM Module
 * 
 */
public class MRM {

    /**
     * Constructor, reads the app key from the com.dorrevex.APP_KEY manifest meta-data
     * 
     * @param androidContext
     * @throws ArrownockException
     */
    public MRM(Context androidContext) throws ArrownockException {
		// The context must be stored before setAppKey runs below, because setAppKey passes it to
		// Analytics.
		this.context = androidContext;
		String appKey = null;
		
		// Any failure here, including an unknown package name, is reported as 2201 with the cause
		// attached.
		try {
			ApplicationInfo ai = androidContext.getPackageManager().getApplicationInfo(
					androidContext.getPackageName(), PackageManager.GET_META_DATA);
			Bundle metadata = ai.metaData;
			
			if (metadata != null && metadata.containsKey("com.dorrevex.APP_KEY")) {
			    appKey = metadata.getString("com.dorrevex.APP_KEY");
			}
		} catch (Exception e) {
		    throw new ArrownockException("Failed to initialize SDK.", e, 2201);
		}

		// A missing, null or whitespace-only key is rejected with 1201. This check sits outside
		// the try, so it is never reported as 2201.
		if (appKey == null || "".equals(appKey.trim())) {
            throw new ArrownockException("Invalid value of com.dorrevex.APP_KEY", 1201);
        }
		sdkClient = new MrmClient(androidContext);
        // 120 * 1000 = 120000 ms, a two-minute default that callers can change with setTimeout.
        sdkClient.setTimeout(120 * 1000);
	    
		setAppKey(appKey);
	}

	/**
	 * Constructor
	 * 
	 * @param androidContext
	 * @param appKey
	 * @throws ArrownockException
	 */
	public MRM(Context androidContext, String appKey) throws ArrownockException {
		// The key is checked before anything is built. It goes straight to MrmClient; setAppKey is
		// not called here, so analytics is not started from this constructor.
		if (appKey == null || "".equals(appKey.trim())) {
            throw new ArrownockException("Invalid value of com.dorrevex.APP_KEY", 1201);
        }
		this.context = androidContext;
		sdkClient = new MrmClient(androidContext, appKey);
        sdkClient.setTimeout(120 * 1000);
	}

	/**
	 * Set Timeout
	 * 
	 * @param millisTimeout
	 *            Timeout timer in milli-second
	 */
	public void setTimeout(int millisTimeout) {
		sdkClient.setTimeout(millisTimeout);
	}

	/**
	 * Download data
	 * 
	 * @param ctx
	 * @param urlString
	 * @param handler
	 * @throws ArrownockException
	 */
	public void downloadData(Context ctx, String urlString, MRMBinaryResponseHandler handler) throws ArrownockException {
		sdkClient.httpClient.download(ctx, urlString, handler);
	}

	/**
	 * Send a delete request for the given id
	 * 
	 * @param ctx
	 * @param urlString
	 * @param id
	 * @param handler
	 * @throws ArrownockException
	 */
	public void sendDeleteRequest(Context ctx, String urlString,
			String id, MRMJSONResponseHandler handler) throws ArrownockException {
		// The id is checked before the request is built. It is sent as the "id" parameter, and a
		// failure to add it is rethrown as 1203 with the cause.
		MrmClient.checkId(id);
		
		JSONObject params = new JSONObject();
		
		try {
			params.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArrownockException(e.getMessage(), e, 1203);
		}
		
		sdkClient.httpClient.delete(ctx, urlString, params, handler);
	}

	/**
	 * Send a get request for the given id
	 * 
	 * @param ctx
	 * @param urlString
	 * @param id
	 * @param handler
	 * @throws ArrownockException
	 */
	public void sendGetRequest(Context ctx, String urlString,
			String id, MRMJSONResponseHandler handler) throws ArrownockException {
		// Same id check and 1203 mapping as sendDeleteRequest.
		MrmClient.checkId(id);
		
		JSONObject params = new JSONObject();
		
		try {
			params.put("id", id);
		} catch (Exception e) {
			e.printStackTrace();
			throw new ArrownockException(e.getMessage(), e, 1203);
		}
		
		sdkClient.httpClient.get(ctx, urlString, params, handler);
	}

	/**
	 * Send a post request with the given parameters
	 * 
	 * @param ctx
	 * @param urlString
	 * @param params
	 * @param handler
	 * @throws ArrownockException
	 */
	public void sendPostRequest(Context ctx, String urlString,
			JSONObject params, MRMJSONResponseHandler handler) throws ArrownockException {
		sdkClient.httpClient.post(ctx, urlString, params, handler);
	}

	/**
	 * Upload data
	 * 
	 * @param ctx
	 * @param urlString
	 * @param params
	 * @param data
	 *            the content data
	 * @param dataType
	 *            the mime type
	 * @param handler
	 * @throws ArrownockException
	 */
	public void uploadData(Context ctx, String urlString,
			JSONObject params, byte[] data, String dataType, MRMJSONResponseHandler handler) throws ArrownockException {

		// Only the URL is checked here; the byte array is passed on as given.
		MrmClient.checkUrl(urlString);
		
		sdkClient.httpClient.upload(ctx, urlString, params, data, dataType, handler);
	}
	
	/**
     * Upload data
     * 
     * @param ctx
     * @param urlString
     * @param params
     * @param data
     * @param dataType
     *            the mime type
     * @param handler
     * @throws ArrownockException
     */
    public void uploadData(Context ctx, String urlString,
            JSONObject params, InputStream data, String dataType, MRMJSONResponseHandler handler) throws ArrownockException {

        MrmClient.checkUrl(urlString);
        
        // A stream reporting zero or fewer available bytes is rejected. The inner throw is caught
        // by the same catch, so an IOException from available() and an empty stream both reach the
        // caller as 1206.
        try {
            if (data.available() <= 0) {
                throw new ArrownockException("InputStream is not available", 1206);
            }
        } catch (Exception e) {
            e.printStackTrace();
            throw new ArrownockException("InputStream is not available", e, 1206);
        }
        
        sdkClient.httpClient.upload(ctx, urlString, params, data, dataType, handler);
    }

	/**
	 * You could specify your own app key.
	 * 
	 * @param appKey
	 * @throws ArrownockException
	 */
	public void setAppKey(String appKey) throws ArrownockException {
		// A blank key throws 1201 before the client is touched, so the previous key stays in
		// place.
		if (appKey == null || "".equals(appKey.trim())) {
			throw new ArrownockException("Invalid app key ", 1201);
		}
		sdkClient.httpClient.setAppKey(appKey);
		
    	// Analytics starts only when enabled in SdkConfig, using the context saved by the
    	// constructor.
    	if (SdkConfig.analyticsEnabled) {
		    // Analytics
		    Analytics analytics = Analytics.getInstance(context, appKey);
		    analytics.start();
    	}
	}

	/**
	 * Change Host Address
	 * 
	 * @param mrmHost
	 * @throws ArrownockException
	 */
	public void setHost(String mrmHost) throws ArrownockException {
		// A blank host throws 1208 and leaves the client's host unchanged.
		if (mrmHost == null || "".equals(mrmHost.trim())) {
			throw new ArrownockException("Invalid host ", 1208);
		}
		sdkClient.httpClient.setHost(mrmHost);
	}

	/**
	 * @param secure
	 *            Boolean value, set to true if you need to set up secured SSL
	 *            connection
	 */
	public void setSecure(Boolean secure) {
		sdkClient.httpClient.setSecure(secure);
	}

	private MrmClient sdkClient = null;
	private Context context = null;
}
