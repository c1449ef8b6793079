// Stand-in for the IM SDK's live-video client AnLive: only the session state that LiveSessionHandler reads and
// writes (the SDK's host fills it: its signaling channel, peer connection, listener and local stream).
package com.dorrevex.live;

import org.webrtc.MediaStream;

import unnamed.PeerConnectionManager;
import unnamed.SignalingChannel;

public class AnLive {
	public String sessionId;
	public boolean inSession;
	public SignalingChannel signaling;
	public String remoteParty;
	public PeerConnectionManager connection;
	public IAnLiveEventListener listener;
	public MediaStream localStream;
	public String localPartyId;
	public String dialstubId;
}
