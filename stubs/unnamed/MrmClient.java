// Stand-in for the IM SDK's REST client behind MRM: requests go out for real through loopj to the URL the caller
// gives (a relative path is put on the host set with setHost), with the app key as the "key" parameter, and the
// reply reaches the caller's handler.
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.util.Iterator;

import org.apache.http.Header;
import org.apache.http.entity.ByteArrayEntity;
import org.json.JSONObject;

import android.content.Context;

import com.dorrevex.exception.ArrownockException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

public class MrmClient {

	public final HttpClient httpClient;

	public MrmClient(Context context) {
		httpClient = new HttpClient();
	}

	public MrmClient(Context context, String appKey) {
		this(context);
		httpClient.setAppKey(appKey);
	}

	public void setTimeout(int millis) {
		httpClient.client.setTimeout(millis);
	}

	public static void checkId(String id) throws ArrownockException {
		if (id == null || id.trim().length() == 0) {
			throw new ArrownockException("Invalid id", 1202);
		}
	}

	public static void checkUrl(String url) throws ArrownockException {
		if (url == null || url.trim().length() == 0) {
			throw new ArrownockException("Invalid url", 1204);
		}
	}

	public static class HttpClient {

		final AsyncHttpClient client = new AsyncHttpClient();
		private String appKey;
		private String host;
		private boolean secure;

		public void setAppKey(String appKey) {
			this.appKey = appKey;
		}

		public void setHost(String host) {
			this.host = host;
		}

		public void setSecure(Boolean secure) {
			this.secure = Boolean.TRUE.equals(secure);
		}

		private String url(String url) {
			if (url.startsWith("http://") || url.startsWith("https://") || host == null) {
				return url;
			}
			return (secure ? "https://" : "http://") + host + (url.startsWith("/") ? "" : "/") + url;
		}

		private RequestParams params(JSONObject json) {
			RequestParams params = new RequestParams();
			if (json != null) {
				for (Iterator<String> keys = json.keys(); keys.hasNext();) {
					String key = keys.next();
					params.put(key, json.optString(key));
				}
			}
			if (appKey != null) {
				params.put("key", appKey);
			}
			return params;
		}

		public void download(Context ctx, String url, final BinaryResponseHandler handler) throws ArrownockException {
			checkUrl(url);
			client.get(ctx, url(url), params(null), new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					handler.onStart();
				}

				@Override
				public void onSuccess(int status, Header[] headers, byte[] body) {
					handler.onSuccess(status, body);
				}

				@Override
				public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
					handler.onFailure(error);
				}

				@Override
				public void onFinish() {
					handler.onFinish();
				}
			});
		}

		public void get(Context ctx, String url, JSONObject params, JsonResponseHandler handler) throws ArrownockException {
			checkUrl(url);
			client.get(ctx, url(url), params(params), json(handler));
		}

		public void delete(Context ctx, String url, JSONObject params, JsonResponseHandler handler)
				throws ArrownockException {
			checkUrl(url);
			client.delete(ctx, url(url), null, params(params), json(handler));
		}

		public void post(Context ctx, String url, JSONObject params, JsonResponseHandler handler) throws ArrownockException {
			checkUrl(url);
			String body = (params == null ? new JSONObject() : params).toString();
			String target = url(url) + (appKey == null ? "" : "?key=" + appKey);
			client.post(ctx, target, new ByteArrayEntity(bytes(body)), "application/json", json(handler));
		}

		public void upload(Context ctx, String url, JSONObject params, byte[] data, String type,
				JsonResponseHandler handler) throws ArrownockException {
			upload(ctx, url, params, new ByteArrayInputStream(data), type, handler);
		}

		public void upload(Context ctx, String url, JSONObject params, InputStream data, String type,
				JsonResponseHandler handler) throws ArrownockException {
			checkUrl(url);
			RequestParams form = params(params);
			form.put("file", data, "file", type);
			client.post(ctx, url(url), form, json(handler));
		}

		private static byte[] bytes(String s) {
			try {
				return s.getBytes("UTF-8");
			} catch (java.io.UnsupportedEncodingException e) {
				throw new IllegalStateException(e);
			}
		}

		private static AsyncHttpResponseHandler json(final JsonResponseHandler handler) {
			return new AsyncHttpResponseHandler() {
				@Override
				public void onStart() {
					handler.onStart();
				}

				@Override
				public void onSuccess(int status, Header[] headers, byte[] body) {
					try {
						handler.onSuccess(status, new JSONObject(new String(body, "UTF-8")));
					} catch (Exception e) {
						handler.onFailure(e, null);
					}
				}

				@Override
				public void onFailure(int status, Header[] headers, byte[] body, Throwable error) {
					JSONObject json = null;
					try {
						json = body == null ? null : new JSONObject(new String(body, "UTF-8"));
					} catch (Exception e) {
						json = null;
					}
					handler.onFailure(error, json);
				}

				@Override
				public void onFinish() {
					handler.onFinish();
				}
			};
		}
	}
}
