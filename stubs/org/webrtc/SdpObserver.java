// Stand-in for WebRTC's SdpObserver: the callbacks a peer connection calls when it has created or set a session description.
package org.webrtc;

public interface SdpObserver {

	void onCreateSuccess(SessionDescription sdp);

	void onSetSuccess();

	void onCreateFailure(String error);

	void onSetFailure(String error);
}
