/*
 * Defines the signaling operations that the live session code calls: session creation and
 * termination, invitations, hangup, and exchange of offers, answers and ICE candidates.
 * setCallbacks hands in the LiveSessionHandler that receives incoming invitations.
 */
package unnamed;

import java.util.List;

public abstract interface SignalingChannel
{
    public abstract void createSession(List<String> partys);
    public abstract void sendInvitations(String sessionId, List<String> partys, String remoteParty);
    public abstract void terminateSession(String rPartyId);
    public abstract void validateSession(String remoteParty);
    public abstract void sendHangup(List<String> partys);
    public abstract void sendOffer(String rParty, String offerSdp, int callType);
    public abstract void sendAnswer(String remoteParty, String answerSdp, int callType);
    public abstract void sendICECandidate(String remoteParty, String iceCandidateSdp);
    public abstract void setCallbacks(LiveSessionHandler handler);
    /**
     * startInvitation compares party entries with this value to skip the local party when choosing
     * the remote one.
     */
    public abstract String getPartyId();
}
