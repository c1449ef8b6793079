// Stand-in for the IM SDK's AnIMGetClientsStatusCallbackData: client id -> whether it is online.
package com.dorrevex.im.callback;

import java.util.Map;

public class AnIMGetClientsStatusCallbackData {

	private final Map<String, Boolean> clientsStatus;

	public AnIMGetClientsStatusCallbackData(Map<String, Boolean> clientsStatus) {
		this.clientsStatus = clientsStatus;
	}

	public Map<String, Boolean> getClientsStatus() {
		return clientsStatus;
	}
}
