/*
 * Handles the result of creating a local SDP offer or answer. It reorders the codecs to prefer
 * iSAC and installs the description on the manager's peer connection. It then sends the
 * description through the manager's signaling channel, together with the manager's session id and
 * call type. Set and failure callbacks are ignored.
 */
package unnamed;

import org.webrtc.SdpObserver;
import org.webrtc.SessionDescription;

public final class LocalSdpObserver implements SdpObserver
{
        private PeerConnectionManager manager;

        LocalSdpObserver(PeerConnectionManager vcPeerConnection)
        {
            this.manager = vcPeerConnection;
        }

        @Override
        public final void onCreateSuccess(SessionDescription sdp)
        {
            // The rewritten SDP is both set locally and sent, so the two sides see the same
            // payload order.
            SessionDescription description = new SessionDescription(sdp.type, this.manager.preferIsac(sdp.description));
            // Reuses the manager's own observer instance, so the later set-success or set-failure
            // callback also lands in this class and is ignored.
            this.manager.peerConnection.setLocalDescription(this.manager.sdpObserver, description);

            if (description.type == SessionDescription.Type.ANSWER)
                this.manager.signaling.sendAnswer(this.manager.sessionId, description.description, this.manager.callType);
            else if (description.type == SessionDescription.Type.OFFER)
                this.manager.signaling.sendOffer(this.manager.sessionId, description.description, this.manager.callType);

        }

        @Override
        public final void onSetFailure(String error)
        {
        }

        @Override
        public final void onSetSuccess()
        {

        }

        @Override
        public final void onCreateFailure(String error)
        {
        }
    }
