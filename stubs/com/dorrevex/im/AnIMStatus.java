// Stand-in for the IM SDK's AnIMStatus: whether a client is connected to the relay.
package com.dorrevex.im;

public enum AnIMStatus {
	ONLINE, OFFLINE
}
