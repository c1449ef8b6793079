// Stand-in for WebRTC's PeerConnectionFactory: makes the plain stand-in PeerConnection.
package org.webrtc;

import java.util.List;

public class PeerConnectionFactory {

	public PeerConnection createPeerConnection(List<PeerConnection.IceServer> iceServers, MediaConstraints constraints,
			PeerConnection.Observer observer) {
		return new PeerConnection();
	}
}
