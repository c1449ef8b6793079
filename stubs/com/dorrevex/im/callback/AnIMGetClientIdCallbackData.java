// Stand-in for the IM SDK's AnIMGetClientIdCallbackData: the client id for the user id asked about.
package com.dorrevex.im.callback;

public class AnIMGetClientIdCallbackData {

	private final String clientId;

	public AnIMGetClientIdCallbackData(String clientId) {
		this.clientId = clientId;
	}

	public String getClientId() {
		return clientId;
	}
}
