// Stand-in for the IM SDK's JSON response handler: the callbacks its HTTP client calls for one request.
package unnamed;

import org.json.JSONObject;

public class JsonResponseHandler {

	public void onStart() {
	}

	public void onSuccess(int httpStatus, JSONObject jsonData) {
	}

	public void onFailure(Throwable error, JSONObject json) {
	}

	public void onFinish() {
	}
}
