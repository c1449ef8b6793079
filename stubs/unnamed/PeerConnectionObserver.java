// Stand-in for the IM SDK's PeerConnectionObserver: the WebRTC connection events of one PeerConnectionManager
// (the engine stand-in reports none).
package unnamed;

import org.webrtc.PeerConnection;

public class PeerConnectionObserver implements PeerConnection.Observer {

	private final PeerConnectionManager manager;

	PeerConnectionObserver(PeerConnectionManager manager) {
		this.manager = manager;
	}
}
