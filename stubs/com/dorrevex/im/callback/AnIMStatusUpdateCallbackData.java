// Stand-in for the IM SDK's AnIMStatusUpdateCallbackData: the client's new connection status.
package com.dorrevex.im.callback;

import com.dorrevex.im.AnIMStatus;

public class AnIMStatusUpdateCallbackData {

	private final AnIMStatus status;

	public AnIMStatusUpdateCallbackData(AnIMStatus status) {
		this.status = status;
	}

	public AnIMStatus getStatus() {
		return status;
	}
}
