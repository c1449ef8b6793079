// Stand-in for WebRTC's PeerConnection. WebRTC is a media engine; this plain stand-in lets the code run: it keeps
// the streams added to it and reports through the caller's SdpObserver that a session description was set, or
// that it failed when the description is not SDP text (which starts with its "v=" line).
package org.webrtc;

import java.util.LinkedList;
import java.util.List;

public class PeerConnection {

	public static class IceServer {
		public final String uri;
		public final String username;
		public final String password;

		public IceServer(String uri, String username, String password) {
			this.uri = uri;
			this.username = username;
			this.password = password;
		}
	}

	// The engine's events on one connection; the code reacts to none of them.
	public interface Observer {
	}

	private final List<MediaStream> localStreams = new LinkedList<MediaStream>();

	PeerConnection() {
	}

	public void setLocalDescription(SdpObserver observer, SessionDescription sdp) {
		set(observer, sdp);
	}

	public void setRemoteDescription(SdpObserver observer, SessionDescription sdp) {
		set(observer, sdp);
	}

	private static void set(SdpObserver observer, SessionDescription sdp) {
		if (sdp.description == null || !sdp.description.startsWith("v=")) {
			observer.onSetFailure("Failed to parse SessionDescription.");
		} else {
			observer.onSetSuccess();
		}
	}

	public void addStream(MediaStream stream, MediaConstraints constraints) {
		localStreams.add(stream);
	}
}
