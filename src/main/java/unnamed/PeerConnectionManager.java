/*
 * Owns one WebRTC peer connection and the SDP handling around it. createPeerConnection builds the
 * connection with a STUN server and DTLS-SRTP key agreement, and stores it in a field.
 * LocalSdpObserver uses that field to set local descriptions and send them through the signaling
 * channel, while setRemoteSdp applies incoming descriptions to it. Both directions pass SDP
 * through preferIsac first. The fields are package- or publicly visible and are read directly by
 * that observer.
 */
package unnamed;

import android.content.Context;
import android.util.Log;

import com.dorrevex.live.IAnLiveEventListener;
import com.dorrevex.live.MediaStreamsView;

import java.util.LinkedList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.MediaConstraints;
import org.webrtc.MediaStream;
import org.webrtc.PeerConnection;
import org.webrtc.PeerConnectionFactory;
import org.webrtc.SessionDescription;

public final class PeerConnectionManager
{
    private String tag = "PeerConnectionManager";
    private PeerConnectionObserver peerObserver;
    public LocalSdpObserver sdpObserver;
    public PeerConnection peerConnection = null;
    public MediaConstraints constraints = null;
    SignalingChannel signaling;
    String sessionId;
    public int callType;
    public int state;
    MediaStreamsView localView;
    public boolean closed;
    Context context;
    IAnLiveEventListener listener;

    /**
     * Fields are reset to defaults first and then assigned from the arguments. The offer
     * constraints ask to receive both audio and video.
     */
    public PeerConnectionManager(SignalingChannel signaling, String sessionId, Context context ,IAnLiveEventListener listener)
    {
        this.peerObserver = new PeerConnectionObserver(this);
        this.sdpObserver = new LocalSdpObserver(this);
        this.signaling = null;
        this.sessionId = null;
        this.callType = 0;
        this.state = 0;
        this.localView = null;
        this.closed = false;
        this.context = null;
        this.listener = null;



        this.constraints = new MediaConstraints();
        MediaConstraints.KeyValuePair offerVideo = new MediaConstraints.KeyValuePair("OfferToReceiveAudio", "true");
        MediaConstraints.KeyValuePair offerAudio = new MediaConstraints.KeyValuePair("OfferToReceiveVideo", "true");
        this.constraints.mandatory.add(offerVideo);
        this.constraints.mandatory.add(offerAudio);

        this.sessionId = sessionId;
        this.signaling = signaling;
        this.context = context;
        this.listener = listener;
    }

    // Moves the iSAC/16000 payload type to the front of the audio m-line.
    final String preferIsac(String sdpDescription)
    {
        String[] lines = sdpDescription.split("\r?\n");
        int mLineIndex = -1;
        String isac16kRtpMap = null;
        Pattern isac16kPattern = Pattern.compile("^a=rtpmap:(\\d+) ISAC/16000[\r]?$");
        int i = 0;
        while ((i < lines.length) && ((mLineIndex == -1) || (isac16kRtpMap == null))) {
            if (lines[i].startsWith("m=audio ")) {
                mLineIndex = i;
            } else {
                Matcher m = isac16kPattern.matcher(lines[i]);
                if (m.matches()) {
                    isac16kRtpMap = m.group(1);
                }
            }
            i++;
        }
        if (mLineIndex == -1) {
            Log.d(this.tag, "No m=audio line, so can't prefer iSAC");
            return sdpDescription;
        }
        if (isac16kRtpMap == null) {
            Log.d(this.tag, "No ISAC/16000 line, so can't prefer iSAC");
            return sdpDescription;
        }
        int k;
        String [] origMLineParts = lines[mLineIndex].split(" ");
        StringBuilder newMLine = new StringBuilder();
        // Keeps the media, port and protocol fields, then puts the iSAC payload first and drops
        // its later duplicate.
        for (k = 0; k < 3; k++) {
            newMLine.append(origMLineParts[k]).append(" ");
        }
        newMLine.append(isac16kRtpMap).append(" ");
        for (k = 3; k < origMLineParts.length; k++) {
            if (!origMLineParts[k].equals(isac16kRtpMap)) {
                newMLine.append(origMLineParts[k]).append(" ");
            }
        }
        lines[mLineIndex] = newMLine.toString().trim();
        StringBuilder newSdpDescription = new StringBuilder();
        int lineCount = lines.length;
        // Rejoins every line with CRLF, including after the last one, whatever separators the
        // input used.
        for (k = 0; k < lineCount; k++){
            String line = lines[k];
            newSdpDescription.append(line).append("\r\n");
        }
        return newSdpDescription.toString();
    }

    /**
     * A null input gives null. Each mandatory key becomes one pair with its value read as a
     * string, while each optional entry contributes only its first key. Malformed JSON is rethrown
     * unchecked.
     */
    private static MediaConstraints parseConstraints(String json)
    {
        MediaConstraints mediaConstraints;
        if (json == null){
            mediaConstraints = null;
        }
        else
        {
            mediaConstraints = new MediaConstraints();
            try
            {
                JSONObject root = new JSONObject(json);
                JSONObject mandatory = root.optJSONObject("mandatory");
                MediaConstraints.KeyValuePair keyValuePair;
                String value;
                String key;
                if (mandatory != null) {
                    JSONArray names = mandatory.names();
                    if (names != null) {
                        for (int i = 0; i < names.length(); i++) {
                            key = names.getString(i);
                            value = mandatory.getString(key);
                            keyValuePair = new MediaConstraints.KeyValuePair(key, value);
                            mediaConstraints.mandatory.add(keyValuePair);
                        }
                    }
                }

                JSONArray optional = root.optJSONArray("optional");
                if (optional != null){
                    for (int j = 0; j < optional.length(); j++){
                        JSONObject c = optional.getJSONObject(j);
                        String key1 = c.names().getString(0);
                        String val = c.getString(key1);
                        MediaConstraints.KeyValuePair kv = new MediaConstraints.KeyValuePair(key1, val);
                        mediaConstraints.optional.add(kv);
                    }
                }
            }catch (JSONException e){
                throw new RuntimeException(e);
            }

        }


        return mediaConstraints;
    }

    /**
     * Configures a single STUN server and requires DTLS-SRTP key agreement. The result is stored
     * in peerConnection before the local stream is added, because the SDP observer and
     * setRemoteSdp read that field.
     */
    public final PeerConnection createPeerConnection(PeerConnectionFactory factory, MediaStream stream)
    {
        LinkedList<PeerConnection.IceServer> iceServers = new LinkedList<PeerConnection.IceServer>();
        PeerConnection.IceServer conf = new PeerConnection.IceServer("stun:stun.voicechat.example:3478", "", "");
        iceServers.add(conf);
        String constraintsString = "{\"mandatory\": {\"DtlsSrtpKeyAgreement\": true}, \"optional\": []}";
        MediaConstraints pcConstraints = parseConstraints(constraintsString);
        Log.d(this.tag, "pcConstraints: " + pcConstraints);
        peerConnection = factory.createPeerConnection(iceServers, pcConstraints, this.peerObserver);
        peerConnection.addStream(stream, new MediaConstraints());
        return peerConnection;
    }

    /**
     * Calls are dropped silently before createPeerConnection or after the manager is marked
     * closed. Errors while building or applying the description are only printed.
     */
    public final void setRemoteSdp(SessionDescription.Type type, String sdp)
    {
        if (this.peerConnection == null || this.closed) return;
        try{
            String sdpStr = this.preferIsac(sdp);
            SessionDescription description = new SessionDescription(type, sdpStr);
            this.peerConnection.setRemoteDescription(this.sdpObserver, description);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
