/*
 * Declares the operations an instant-messaging client offers: setup (init, setCallback, setConfig,
 * setAutoReconnect), session (login, logout, getStatus, getUserId, getSessionToken), and per-user
 * actions on messages, history, groups, contacts and blocking. Most action methods take the acting
 * user's id as their first argument. The history loads take their own IAnIMHistoryCallback instead
 * of relying on the callback set through setCallback.
 */
package unnamed;

import android.content.Context;

import com.dorrevex.im.AnIMStatus;
import com.dorrevex.im.callback.IAnIMCallback;
import com.dorrevex.im.callback.IAnIMHistoryCallback;

import java.util.List;
import java.util.Set;

public interface IMClient {
    void init(Context context);
    void setCallback(final IAnIMCallback callback);
    void removeMember(String userId, String memberId);
    void blockUser(String userId, String blockUserId);
    void unblockUser(String userId, String unblockUserId);
    void reportUser(String userId, String reportUserId);
    void joinGroup(String userId, String groupId);
    void leaveGroup(String userId, String groupId);
    void updateStatus(String userId, String status, String customeMsg);
    void logout(String userId);
    void addMembers(String userId, String groupId, List<String> members);
    void sendTypedMessage(String userId, String friendId, String friendMessage, int friendType);
    void sendMessage(String userId, String friendId, String friendMessage);
    void loadHistory(String userId, String friendId, String friendMessage, int friendType,
                     long friendTime, boolean friendBoolean, IAnIMHistoryCallback historyCallback);
    /**
     * Unlike loadHistory, this takes a set of group ids, and its friendMessage slot is typed as
     * int.
     */
    void loadGroupHistory(String userId, Set<String> groupId, String userIds, int friendMessage, long friendTime, boolean friendBoolean,
                          IAnIMHistoryCallback historyCallback);
    void muteConversation(String userId, String groupId);
    void sendCommand(String userId, String userIds, String groupId, String conversationId);
    void deleteMessage(String userId, String messageId, String conversationId);
    /**
     * isPublic is passed as a String rather than a boolean, and usersToAdd as a single String
     * rather than the list addMembers takes.
     */
    void createGroup(String userId, String groupName, String usersToAdd, String isPublic, String jsonString);
    void login(Context context, String clientId, String token);
    void ackMessage(String userId, String messageId);
    void sendReceipt(String userId, String receiptType, String friendId, String messageId);
    void addContact(String userId, String contactId);
    /**
     * The only contact operation without a userId argument.
     */
    void removeContact(String contactId);
    void sendPush(String userId, String friendId, String friendMessage, String friendType,String userIds,String conversationId,String args, boolean friendTime);
    void setAutoReconnect(boolean autoReconnect);
    AnIMStatus getStatus();
    String getUserId();
    String getSessionToken();
    void setConfig(J2eRequest j2eRequest);
    void sendGroupMessage(String userId, String groupId, String userIds, String conversationId);
}
