// Stand-in for the IM SDK's binary response handler: the callbacks its HTTP client calls for one download.
package unnamed;

public class BinaryResponseHandler {

	public void onStart() {
	}

	public void onSuccess(int httpStatus, byte[] binaryData) {
	}

	public void onFailure(Throwable error) {
	}

	public void onFinish() {
	}
}
