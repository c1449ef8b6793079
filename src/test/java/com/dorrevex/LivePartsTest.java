/*
 * Drives the live-video parts through their public fields and callbacks, with two recording
 * classes in place of the signaling channel and the event listener. Sent keeps one text line for
 * each outgoing signaling call, and Heard keeps one entry for each listener event, so each test
 * compares those lists with exact expected values. The live helper fills an AnLive by hand and,
 * only when asked, attaches a PeerConnectionManager for session s1, which the invitation tests
 * need. The frame pool tests check reuse by object identity and check the Base64 pair against
 * java.util.Base64.
 */
package com.dorrevex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;
import org.webrtc.VideoRenderer;

import com.dorrevex.live.AnLive;
import com.dorrevex.live.IAnLiveEventListener;

import unnamed.FramePool;
import unnamed.LiveSessionHandler;
import unnamed.PeerConnectionManager;
import unnamed.SignalingChannel;

/** The IM SDK's live video: invitations, the local SDP sent with iSAC first, the frame pool and its Base64 pair. */
@RunWith(RobolectricTestRunner.class)
public class LivePartsTest {

	/** The SDK host's signaling channel (nothing in the app implements it): records what is sent. */
	static class Sent implements SignalingChannel {
		final List<String> calls = new ArrayList<String>();
		/**
		 * When set, sendInvitations throws before recording anything, so a failed send leaves in
		 * calls only what the code does afterwards.
		 */
		boolean failInvitations;

		public void createSession(List<String> partys) {
			calls.add("createSession " + partys);
		}

		public void sendInvitations(String sessionId, List<String> partys, String remoteParty) {
			if (failInvitations) {
				throw new IllegalStateException("offline");
			}
			calls.add("sendInvitations " + sessionId + " " + partys + " " + remoteParty);
		}

		public void terminateSession(String rPartyId) {
			calls.add("terminateSession " + rPartyId);
		}

		public void validateSession(String remoteParty) {
			calls.add("validateSession " + remoteParty);
		}

		public void sendHangup(List<String> partys) {
			calls.add("sendHangup " + partys);
		}

		public void sendOffer(String rParty, String offerSdp, int callType) {
			calls.add("sendOffer " + rParty + " " + callType + " " + offerSdp);
		}

		public void sendAnswer(String remoteParty, String answerSdp, int callType) {
			calls.add("sendAnswer " + remoteParty + " " + callType + " " + answerSdp);
		}

		public void sendICECandidate(String remoteParty, String iceCandidateSdp) {
			calls.add("sendICECandidate " + remoteParty + " " + iceCandidateSdp);
		}

		public void setCallbacks(LiveSessionHandler handler) {
			calls.add("setCallbacks");
		}

		/**
		 * Matches the localPartyId that the live helper sets.
		 */
		public String getPartyId() {
			return "me";
		}
	}

	/**
	 * Records the stream object itself for a ready stream, and records an invitation as one
	 * space-joined line of its four arguments.
	 */
	static class Heard implements IAnLiveEventListener {
		final List<Object> events = new ArrayList<Object>();

		public void onLocalMediaStreamsReady(MediaStream stream) {
			events.add(stream);
		}

		public void onReceivedInvitation(boolean isOnline, String sessionId, String party, Date createdAt) {
			events.add(isOnline + " " + sessionId + " " + party + " " + createdAt);
		}
	}

	/**
	 * connected decides whether a PeerConnectionManager exists; without one, an invitation is
	 * expected to send nothing. dialstubId starts non-null so a test can see it cleared.
	 */
	private static AnLive live(Sent sent, Heard heard, boolean connected) {
		AnLive live = new AnLive();
		live.signaling = sent;
		live.listener = heard;
		live.localPartyId = "me";
		live.localStream = new MediaStream();
		live.dialstubId = "dial-1";
		if (connected) {
			live.connection = new PeerConnectionManager(sent, "s1", RuntimeEnvironment.getApplication(), heard);
		}
		return live;
	}

	/**
	 * One audio line that lists opus (111) before iSAC (103); the offer test expects the order
	 * swapped to 103 111 when the offer is sent.
	 */
	private static final String OFFER = "v=0\r\no=- 1 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
			+ "m=audio 9 RTP/SAVPF 111 103\r\na=rtpmap:111 opus/48000/2\r\na=rtpmap:103 ISAC/16000\r\n";

	@Test
	public void startInvitationPicksTheRemotePartyAndSendsInvitations() {
		Sent sent = new Sent();
		Heard heard = new Heard();
		AnLive live = live(sent, heard, true);
		// With parties me, you and other, and local party me, the remote party is expected to come
		// out as you.
		new LiveSessionHandler(live).startInvitation("s1", Arrays.asList("me", "you", "other"));
		assertEquals("s1", live.sessionId);
		assertTrue(live.inSession);
		assertEquals("you", live.remoteParty);
		// The only listener event is the local stream being ready.
		assertEquals(Collections.singletonList(live.localStream), heard.events);
		assertEquals(Collections.singletonList("sendInvitations s1 [me, you, other] me"), sent.calls);
		assertNull(live.dialstubId);
	}

	@Test
	public void invitationsNeedAConnectionAndAFailedSendTerminatesTheSession() {
		Sent sent = new Sent();
		Heard heard = new Heard();
		// Without a connection, neither the channel nor the listener is touched.
		new LiveSessionHandler(live(sent, heard, false)).startInvitation("s1", Arrays.asList("me", "you"));
		assertTrue(sent.calls.isEmpty());
		assertTrue(heard.events.isEmpty());

		sent.failInvitations = true;
		// The same Sent is reused and its calls list is still empty here, so the single expected
		// line is the terminate for s2.
		new LiveSessionHandler(live(sent, heard, true)).startInvitation("s2", Arrays.asList("me", "you"));
		assertEquals(Collections.singletonList("terminateSession s2"), sent.calls);
	}

	@Test
	public void handleInvitationForwardsToTheListener() {
		Sent sent = new Sent();
		Heard heard = new Heard();
		AnLive live = live(sent, heard, true);
		LiveSessionHandler handler = new LiveSessionHandler(live);
		Date when = new Date(1000L);
		// An online invitation takes over the session: the id, inSession and the remote party all
		// follow it.
		handler.handleInvitation(true, "s3", Arrays.asList("you"), when);
		assertEquals("s3", live.sessionId);
		assertTrue(live.inSession);
		assertEquals("you", live.remoteParty);
		handler.handleInvitation(false, "s4", Arrays.asList("them"), when);
		// Offline invitations only reach the listener, and the session stays s3; with no parties,
		// the session, party and date are all passed as null.
		handler.handleInvitation(false, "s5", Collections.<String>emptyList(), when);
		assertEquals(Arrays.asList("true s3 you " + when, "false s4 them " + when, "false null null null"), heard.events);
		assertEquals("s3", live.sessionId);
		assertTrue(sent.calls.isEmpty());
	}

	@Test
	public void localSdpIsSentAsOfferOrAnswerWithIsacFirst() {
		Sent sent = new Sent();
		PeerConnectionManager manager = new PeerConnectionManager(sent, "s1", RuntimeEnvironment.getApplication(), new Heard());
		// callType 1 shows up in each recorded send line.
		manager.callType = 1;
		manager.createPeerConnection(new PeerConnectionFactory(), new MediaStream());
		// the engine reports the offer it created, then the answer
		manager.sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.OFFER, OFFER));
		String noIsac = "v=0\r\nm=audio 9 RTP/SAVPF 111 0\r\na=rtpmap:111 opus/48000/2\r\n";
		// An answer without an iSAC line is expected to be sent exactly as created.
		manager.sdpObserver.onCreateSuccess(new SessionDescription(SessionDescription.Type.ANSWER, noIsac));
		// Only the offer's m-line format list changes, with 111 103 becoming 103 111; the rtpmap
		// lines keep their order.
		assertEquals(Arrays.asList("sendOffer s1 1 " + OFFER.replace("111 103\r", "103 111\r"), "sendAnswer s1 1 " + noIsac),
				sent.calls);
	}

	@Test
	public void framePoolReusesRecycledFramesOfTheSameSize() {
		FramePool pool = new FramePool();
		// A 320x240 I420 frame: the luma stride is 320 and each chroma plane is half as wide, at
		// 160. No plane data is given, and only size and strides are checked.
		VideoRenderer.I420Frame incoming = new VideoRenderer.I420Frame(320, 240, new int[] { 320, 160, 160 }, null);
		VideoRenderer.I420Frame frame = pool.obtain(incoming);
		// obtain hands back a different frame object with the incoming frame's size and strides.
		assertNotSame(incoming, frame);
		assertEquals(320, frame.width);
		assertEquals(240, frame.height);
		assertArrayEquals(new int[] { 320, 160, 160 }, frame.yuvStrides);
		pool.recycle(frame);
		// A recycled frame of the same size is handed out again instead of a new one.
		assertSame(frame, pool.obtain(incoming));
		try {
			pool.recycle(new VideoRenderer.I420Frame(640, 480, new int[] { 640, 320, 320 }, null));
			// Recycling a frame of a size the pool never handed out must throw
			// IllegalArgumentException; this AssertionError is not one, so it escapes and fails
			// the test.
			throw new AssertionError("frame of a size never obtained accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void framePoolBase64PairMatchesTheStandard() {
		// One, two and three bytes need two, one and no padding characters; the last string adds
		// multi-byte UTF-8.
		for (String text : new String[] { "a", "ab", "abc", "火锅 hot pot!" }) {
			byte[] bytes = text.getBytes(java.nio.charset.StandardCharsets.UTF_8);
			String encoded = FramePool.encodeBase64(bytes);
			assertEquals(Base64.getEncoder().encodeToString(bytes), encoded);
			// Decoding must give back the original bytes, so encoding followed by decoding returns
			// the same data.
			assertArrayEquals(bytes, FramePool.decodeBase64(encoded));
		}
	}
}
