// Stand-in for the IM SDK's live-video listener: the events the app hears of a live session.
package com.dorrevex.live;

import java.util.Date;

import org.webrtc.MediaStream;

public interface IAnLiveEventListener {

	void onLocalMediaStreamsReady(MediaStream stream);

	void onReceivedInvitation(boolean isOnline, String sessionId, String party, Date createdAt);
}
