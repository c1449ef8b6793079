/*
 * Applies session-level signaling events to a shared AnLive object by writing its public fields
 * and calling its listener. startInvitation handles an outgoing session: it records the session,
 * picks the remote party and, when a connection exists, reports local media and sends the
 * invitations. handleInvitation records an incoming session only when the caller is online, and
 * forwards every invitation to the listener.
 */
package unnamed;

import com.dorrevex.live.AnLive;

import java.util.Date;
import java.util.Iterator;
import java.util.List;

public final class LiveSessionHandler
{
    /**
     * Shared with the rest of the live stack; this class mutates its session fields directly
     * rather than through methods.
     */
    public final AnLive live;

    public LiveSessionHandler(AnLive vcManager)
    {
        this.live = vcManager;
    }

    /**
     * The remote party becomes the first non-null entry that differs from this side's party id. If
     * none qualifies, the previous remoteParty value is kept.
     */
    public final void startInvitation(String sessionId, List<String> partys)
    {
        this.live.sessionId = sessionId;
        this.live.inSession = true;
        Iterator<String> iterator = partys.iterator();
        while (iterator.hasNext())
        {
            String peer = (String)iterator.next();
            if ((peer == null) || (peer.equals(this.live.signaling.getPartyId())))
                continue;
            this.live.remoteParty = peer;
            break;
        }

        if (this.live.connection != null){
            try
            {
                this.live.listener.onLocalMediaStreamsReady(this.live.localStream);
                // Any failure in the callback or the send terminates the whole session through
                // signaling. The dial stub id below is cleared either way.
                this.live.signaling.sendInvitations(sessionId, partys, this.live.localPartyId);
            }
            catch (Exception e)
            {
                this.live.signaling.terminateSession(sessionId);
                e.printStackTrace();
            }
        }

        this.live.dialstubId = null;
    }

    /**
     * When online, the first party is recorded as the remote side. Offline invitations leave
     * session state untouched and are only reported, with all-null arguments when the party list
     * is null or empty.
     */
    public final void handleInvitation(boolean isOnline, String sessionId, List<String> partys, Date lastOnlineDate)
    {
        if (isOnline){
            this.live.sessionId = sessionId;
            this.live.inSession = true;

            this.live.remoteParty = ((String)partys.get(0));
            try
            {
                this.live.listener.onReceivedInvitation(true, sessionId, (String)partys.get(0), lastOnlineDate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }else {
            try
            {
                if ((partys == null) || (partys.size() == 0))
                    this.live.listener.onReceivedInvitation(false, null, null, null);
                else
                    this.live.listener.onReceivedInvitation(false, sessionId, (String)partys.get(0), lastOnlineDate);
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }

        return;
    }
}
