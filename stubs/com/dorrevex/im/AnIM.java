// Stand-in for the IM SDK's AnIM: a small in-process relay in place of the IM server. A client id is derived
// from the app key and the user id; connect(clientId) puts this AnIM online under it and reports ONLINE. A
// sent message gets an id, is acknowledged with messageSent, and reaches the recipient's receivedMessage /
// receivedBinary when the recipient's AnIM is connected in this process (or on its next connect). Every
// callback is delivered on the main looper, to the callback set at that time.
package com.dorrevex.im;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.callback.AnIMBinaryCallbackData;
import com.dorrevex.im.callback.AnIMGetClientIdCallbackData;
import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;
import com.dorrevex.im.callback.AnIMMessageCallbackData;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;
import com.dorrevex.im.callback.AnIMStatusUpdateCallbackData;
import com.dorrevex.im.callback.AnIMUnbindAnPushServiceCallbackData;
import com.dorrevex.im.callback.IAnIMCallback;

import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class AnIM {

	private static final int ERROR_INVALID_APP_KEY = 1201;
	private static final int ERROR_INVALID_ID = 2101;
	private static final int ERROR_NOT_CONNECTED = 2102;

	/** Connected clients by client id, and messages kept for clients that are not connected. */
	private static final Map<String, AnIM> online = new HashMap<String, AnIM>();
	private static final Map<String, List<Delivery>> waiting = new HashMap<String, List<Delivery>>();

	private final String appKey;
	private final Handler mainHandler = new Handler(Looper.getMainLooper());
	public IAnIMCallback callback;
	private String clientId;

	public AnIM(Context context, String appKey) throws ArrownockException {
		if (TextUtils.isEmpty(appKey)) {
			throw new ArrownockException("Invalid app key", ERROR_INVALID_APP_KEY);
		}
		this.appKey = appKey;
	}

	public void setCallback(IAnIMCallback callback) {
		this.callback = callback;
	}

	public String getRemoteClientId(String userId) {
		UUID id = UUID.nameUUIDFromBytes((appKey + "/" + userId).getBytes(Charset.forName("UTF-8")));
		return "AIM" + id.toString().replace("-", "").substring(0, 20);
	}

	/** Reports the client id of userId through getClientId. */
	public void getClientId(String userId) throws ArrownockException {
		if (TextUtils.isEmpty(userId)) {
			throw new ArrownockException("Invalid user id", ERROR_INVALID_ID);
		}
		final String id = getRemoteClientId(userId);
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.getClientId(new AnIMGetClientIdCallbackData(id));
				}
			}
		});
	}

	public void connect(String clientId) throws ArrownockException {
		if (TextUtils.isEmpty(clientId)) {
			throw new ArrownockException("Invalid client id", ERROR_INVALID_ID);
		}
		List<Delivery> kept;
		synchronized (online) {
			if (this.clientId != null && online.get(this.clientId) == this) {
				online.remove(this.clientId);
			}
			this.clientId = clientId;
			online.put(clientId, this);
			kept = waiting.remove(clientId);
		}
		reportStatus(AnIMStatus.ONLINE);
		if (kept != null) {
			for (Delivery delivery : kept) {
				delivery.deliverTo(this);
			}
		}
	}

	public void disconnect() {
		synchronized (online) {
			if (clientId == null) {
				return;
			}
			if (online.get(clientId) == this) {
				online.remove(clientId);
			}
			clientId = null;
		}
		reportStatus(AnIMStatus.OFFLINE);
	}

	/** Reports, through getClientsStatus, which of clientIds are connected. */
	public void getClientsStatus(Set<String> clientIds) throws ArrownockException {
		if (clientIds == null || clientIds.isEmpty()) {
			throw new ArrownockException("Invalid client ids", ERROR_INVALID_ID);
		}
		final Map<String, Boolean> status = new HashMap<String, Boolean>();
		synchronized (online) {
			for (String id : clientIds) {
				status.put(id, online.containsKey(id));
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.getClientsStatus(new AnIMGetClientsStatusCallbackData(status));
				}
			}
		});
	}

	/** The relay keeps no push binding, so unbinding always succeeds. */
	public void unbindAnPushService() {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.unbindAnPushService(new AnIMUnbindAnPushServiceCallbackData());
				}
			}
		});
	}

	/** Sends text to clientId; returns the message id that messageSent reports. */
	public String sendMessage(String clientId, String message, Map<String, String> customData)
			throws ArrownockException {
		return send(clientId, new Delivery(this.clientId, message, null, null, customData));
	}

	/** Sends binary content of fileType (e.g. "image", "voice") to clientId; returns the message id. */
	public String sendBinary(String clientId, byte[] content, String fileType, Map<String, String> customData)
			throws ArrownockException {
		return send(clientId, new Delivery(this.clientId, null, content, fileType, customData));
	}

	private String send(String to, Delivery delivery) throws ArrownockException {
		if (TextUtils.isEmpty(to)) {
			throw new ArrownockException("Invalid client id", ERROR_INVALID_ID);
		}
		final String msgId = UUID.randomUUID().toString();
		AnIM recipient;
		synchronized (online) {
			if (delivery.from == null || online.get(delivery.from) != this) {
				throw new ArrownockException("Not connected", ERROR_NOT_CONNECTED);
			}
			recipient = online.get(to);
			if (recipient == null) {
				List<Delivery> kept = waiting.get(to);
				if (kept == null) {
					kept = new ArrayList<Delivery>();
					waiting.put(to, kept);
				}
				kept.add(delivery);
			}
		}
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.messageSent(new AnIMMessageSentCallbackData(msgId));
				}
			}
		});
		if (recipient != null) {
			delivery.deliverTo(recipient);
		}
		return msgId;
	}

	private void reportStatus(final AnIMStatus status) {
		mainHandler.post(new Runnable() {
			@Override
			public void run() {
				if (callback != null) {
					callback.statusUpdate(new AnIMStatusUpdateCallbackData(status));
				}
			}
		});
	}

	private static class Delivery {

		final String from;
		final String message;
		final byte[] content;
		final String fileType;
		final Map<String, String> customData;
		final long timestamp = System.currentTimeMillis();

		Delivery(String from, String message, byte[] content, String fileType, Map<String, String> customData) {
			this.from = from;
			this.message = message;
			this.content = content;
			this.fileType = fileType;
			this.customData = customData == null ? new HashMap<String, String>()
					: new HashMap<String, String>(customData);
		}

		void deliverTo(final AnIM recipient) {
			recipient.mainHandler.post(new Runnable() {
				@Override
				public void run() {
					if (recipient.callback == null) {
						return;
					}
					if (content == null) {
						recipient.callback.receivedMessage(new AnIMMessageCallbackData(from, message,
								customData, timestamp));
					} else {
						recipient.callback.receivedBinary(new AnIMBinaryCallbackData(from, content, fileType,
								customData, timestamp));
					}
				}
			});
		}
	}
}
