package com.talriza.utils;

import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;

import com.dorrevex.exception.ArrownockException;
import com.talriza.bean.MessageList;
import com.talriza.bean.OnlineMsgBean;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Holds the chat state for one user at a time. Files live under PATH/<userId>/, one .mes file per
 * service id plus message_list.mes.
 */
public class ChatMessages {
	/**
	 * Read once when the class loads, from the external storage root.
	 */
	private static String PATH = Environment.getExternalStorageDirectory().getAbsolutePath() + "/talriza/chatMessage/";
	public static int COUNT = 20;
	private static String TAG = "ChatMessages";
	private String userId;
	private List<OnlineMsgBean> messages;
	private List<MessageList> messageLists;
	private Map<String, String> servicePersonnes;
	private int allCount;
	private Map clientStatus;

	public Boolean getClientStatu(String servicePersonelId) {
		if (clientStatus == null)
			return null;
		return (Boolean) clientStatus.get(servicePersonelId);
	}

	public Map getClientStatus() {
		return clientStatus;
	}

	public void setClientStatus(Map clientStatus) {
		this.clientStatus = clientStatus;
	}

	private static ChatMessages chatMessages = null;

	/**
	 * Created on first call; every later call returns the same instance.
	 */
	public static ChatMessages buildEntity() {
		if (chatMessages == null) {
			chatMessages = new ChatMessages();
		}
		return chatMessages;
	}

	public void setUserId(String userId) {
		Log.d(TAG, "userId:" + userId);
		this.userId = userId;
		saveMessageList();
		if (messages == null) {
			messages = new ArrayList<OnlineMsgBean>();
		}
		loadServicePerson();
		if (servicePersonnes == null) {
			servicePersonnes = new HashMap<String, String>();
		}
		String filepath = PATH + userId;
		File path = new File(filepath);
		if (!path.exists()) {
			boolean h = path.mkdirs();
			Log.d("loadObject", h + "");
		}

		// loadObject returns an empty ArrayList when the file is missing or unreadable, so the
		// loop below never sees null.
		messageLists = (List<MessageList>) loadObject(new File(getMessageListPath()));
		
		// Rebuilds the unread total as the sum of counts from summary entries owned by this user.
		allCount = 0;
		for (MessageList messageList : messageLists) {
			if (messageList.getId().equals(this.userId)) {
				allCount += messageList.getCount();
			}
		}

	}

	public String getServicePerson(String servicePersonneId) {
		// Falls back to the default label when the stored name is missing, empty or the literal
		// text "null".
		return !TextUtils.isEmpty(servicePersonnes.get(servicePersonneId)) && !servicePersonnes.get(servicePersonneId).equals("null") ? servicePersonnes.get(servicePersonneId) : "客服";
	}

	/**
	 * An offline message adds 1 unread to its summary entry and to the total. It is appended
	 * straight to the service's file, not to the in-memory list.
	 */
	public synchronized void putOfflineMessage(String uid, String servicePersonnelId, String servicePersonneName, OnlineMsgBean message) {
		if (TextUtils.isEmpty(servicePersonneName))
			servicePersonneName = "客服";
		Log.d(TAG, "离线消息:" + servicePersonneName + "  msg" + message.getMsg());
		putMessageList(servicePersonnelId, servicePersonneName, message.getData(), 1, message.getMsg(), message.getType(), message.getMsgtype(), true);
		addAllCount(1);
		saveOnLineMessage(servicePersonnelId, message);
	}

	public int getAllcount() {
		return allCount;
	}

	public List<MessageList> getMessList(boolean isSaveMessage) {
		if (messageLists == null || messageLists.size() == 0) {
			String filepath = PATH + userId + "/message_list.mes";
			File file = new File(filepath);
			if (!file.exists()) {
				messageLists = new ArrayList<MessageList>();
			} else {
				messageLists = (List<MessageList>) loadObject(file);
			}
		}
		return messageLists;
	}

	public void inServicePerson(String servicePersonelId, String PersonName, int count) {
		File path = new File(PATH + userId);
		if (!path.exists()) {
			path.mkdir();
		}
		// A count of 0 means the caller gives no unread figure. It is gathered from this service's
		// summary entries, which are reset, so deleteAllCount subtracts the right amount.
		if (count == 0) {
			Log.d(TAG, "messageLists:" + messageLists);
			if (messageLists != null && messageLists.size() > 0) {
				for (MessageList messageList : messageLists) {
					if (servicePersonelId.equals(messageList.getServiceId())) {
						count += messageList.getCount();
						messageList.setCount(0);
					}
				}
			}
		}
		// Replaces the in-memory list with the stored history for this service. Later saves
		// overwrite the file with this list, so the history is kept.
		messages = loadMessage(servicePersonelId);
		String name = "";
		if(!TextUtils.isEmpty(servicePersonelId) && servicePersonnes != null){
			 name = servicePersonnes.get(servicePersonelId);
		}
		
		// Rewrites the name file only when the name is new or has changed.
		if (name == null) {
			servicePersonnes.put(servicePersonelId, PersonName);
			saveServicePerson();
		} else if (!name.equals(PersonName)) {
			servicePersonnes.put(servicePersonelId, PersonName);
			saveServicePerson();
		}
		deleteAllCount(count);
		for (MessageList messageList : messageLists) {
			if (messageList.getId().equals(userId) && messageList.getServiceId().equals(servicePersonelId)) {
				messageList.setCount(0);
			}
		}
	}

	public void sendServicePersone(String servicePersonelId) {
		Set<String> clientIds = new HashSet<String>();
		clientIds.add(servicePersonelId);
		try {
			PublicDataTool.anIM.getClientsStatus(clientIds);
			Log.d(TAG + "addMsg-810", "");
		} catch (ArrownockException e) {
			e.printStackTrace();
		}
	}

	public List<OnlineMsgBean> getMessage(int page, int count) {
		List<OnlineMsgBean> params = new ArrayList<OnlineMsgBean>();
		int ai, bi, oi, xi;
		if (messages != null) {
			ai = messages.size() - 1;
			bi = ai % count;
			if ((ai - bi) == 0) {
				oi = 0;
			} else {
				oi = (ai / (ai - bi));
			}
			if (oi < page) {
				params = new ArrayList<OnlineMsgBean>();
			} else {
				xi = oi - page;
				ai = count * xi + bi;
				if (xi == 0) {
					bi = 0;
				} else {
					bi = ai - count;
				}
				for (int i = 0; i <= (ai - bi); i++) {
					params.add(messages.get(i + bi));
				}
			}
		}
		return params;
	}

	public List<OnlineMsgBean> getAllMessage() {
		return messages;
	}

	/**
	 * Passes count 0 so the summary entry shows no unread messages.
	 */
	public void putMessage(String servicePersonnelId, String servicePersonneName, OnlineMsgBean message) {
		messages.add(message);
		putMessageList(servicePersonnelId, servicePersonneName, message.getData(), 0, message.getMsg(), message.getType(), message.getMsgtype(), true);
		// Writes the buffer to the service's file and clears it once it holds more than COUNT (20)
		// messages.
		if (messages.size() > COUNT) {
			saveMessage(servicePersonnelId);

		}
	}

	public void outServicePerson(String servicePersonelId) {
		saveMessage(servicePersonelId);
	}

	public void out() {
		Log.d(TAG, " 退出在线客服页面");
		saveMessageList();
	}

	public void loginOut() {
		Log.d(TAG, " 退出登录");
		saveMessageList();
	}

	private String getMessageListPath() {
		return getUserPath() + "/message_list.mes";
	}

	private String getUserPath() {
		return PATH + userId;
	}

	private List<OnlineMsgBean> loadMessage(String servicePersonnelId) {
		String filepath = PATH + userId + "/" + servicePersonnelId + ".mes";
		File file = new File(filepath);
		List<OnlineMsgBean> mess;
		Log.d("fileexists:", file.exists() + "");
		mess = (List<OnlineMsgBean>) loadObject(file);

		return mess;
	}

	private static String getKey(String userId, String servicePersonnelId) {
		return userId + "_" + servicePersonnelId;
	}

	/**
	 * Deletes and recreates the file so each save starts from an empty file. A creation failure is
	 * only printed.
	 */
	private File createNewFile(String filepath) {
		File file = new File(filepath);
		if (file.exists()) {
			file.delete();
		}
		try {
			file.createNewFile();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return file;
	}

	/**
	 * finally closes both streams even when writeObject throws.
	 */
	private void saveObject(File file, Object params) {
		FileOutputStream fos = null;
		ObjectOutputStream oos = null;
		try {
			fos = new FileOutputStream(file);
			oos = new ObjectOutputStream(fos);
			oos.writeObject(params);
			oos.close();
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			close(oos);
			close(fos);
		}
	}

	/**
	 * Only classes in java.lang, java.util or packages starting with com.talriza.bean can be
	 * read. Array names are unwrapped first: "[Ljava.lang.String;" gives dims 1 and element
	 * "java.lang.String". A primitive array such as "[I" leaves a one-character element and is
	 * accepted. Proxy classes are always rejected.
	 */
	private ObjectInputStream openObjectInput(InputStream in) throws IOException {
		return new ObjectInputStream(in) {
			@Override
			protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
				String name = desc.getName();
				int dims = 0;
				while (dims < name.length() && name.charAt(dims) == '[') {
					dims++;
				}
				String element = name.substring(dims);
				if (dims > 0) {
					if (element.length() == 1) {
						return super.resolveClass(desc);
					}
					if (element.startsWith("L") && element.endsWith(";")) {
						element = element.substring(1, element.length() - 1);
					}
				}
				int dot = element.lastIndexOf('.');
				String pkg = dot < 0 ? "" : element.substring(0, dot);
				if (pkg.equals("java.lang") || pkg.equals("java.util") || pkg.startsWith("com.talriza.bean")) {
					return super.resolveClass(desc);
				}
				throw new InvalidClassException(name, "Unexpected class in message file");
			}

			@Override
			protected Class<?> resolveProxyClass(String[] interfaces) throws IOException, ClassNotFoundException {
				throw new InvalidClassException("Proxy classes are not supported in message file");
			}
		};
	}

	/**
	 * Returns an empty HashMap on any failure; used for the service-name map.
	 */
	private Object loadObject2(File file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			fis = new FileInputStream(file);
			ois = openObjectInput(fis);
			obj = ois.readObject();
			if (obj != null) {
				Log.d("loadObject", obj + "");
			} else {
				Log.d("ChatMessage", null);
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} catch (ClassNotFoundException e) {
			e.printStackTrace();
		}
		if (null == obj) {
			Log.w("Tag_Log", "loadObject isnull " + file.getName());
			obj = new HashMap<String, String>();
		}
		return obj;
	}

	@SuppressWarnings("rawtypes")
	private Object loadObject(File file) {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		Object obj = null;
		try {
			fis = new FileInputStream(file);
			ois = openObjectInput(fis);
			obj = ois.readObject();
			if (obj != null) {
				Log.d("loadObject", obj + "");
			} else {
				Log.d("ChatMessage", null);
			}
		} catch (FileNotFoundException e) {
		} catch (IOException | ClassNotFoundException e) {
		}
		if (null == obj) {
			Log.w("Tag_Log", "loadObject isnull " + file.getName());
			obj = new ArrayList();
		}
		return obj;
	}

	private void close(Closeable obj) {
		if (obj != null) {
			try {
				obj.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Moves the entry for this user and service to the front, replacing its text, time and types.
	 * A positive count adds the previous unread count; a count of 0 resets it.
	 */
	private void putMessageList(String servicePersonnelId, String servicePersonneName, String time, int count, String message, String type, String msgtype, boolean isSaveMessage) {
		if (messageLists == null || messageLists.size() == 0) {
			messageLists = this.getMessList(isSaveMessage);
		}
		for (Iterator<MessageList> iterator = messageLists.iterator(); iterator.hasNext();) {
			MessageList messageList2 = iterator.next();
			if (messageList2.getId().equals(userId) && messageList2.getServiceId().equals(servicePersonnelId)) {
				if (count > 0) {
					count += messageList2.getCount();
				}
				iterator.remove();
				break;
			}
		}

		Log.d("COUNT;", count + "");

		MessageList messageList = new MessageList();
		messageList.setId(userId);
		messageList.setServiceId(servicePersonnelId);
		messageList.setName(servicePersonneName);
		messageList.setTime(time);
		messageList.setMessage(message);
		messageList.setCount(count);
		messageList.setType(type);
		messageList.setMsgtype(msgtype);
		messageLists.add(0, messageList);
	}

	public void adddMessages(List<OnlineMsgBean> messageLis) {
		messages.addAll(messageLis);
	}

	synchronized private void addAllCount(int count) {
		allCount += count;
		Log.d(TAG + "  allcount:", allCount + "");
	}

	/**
	 * The total is clamped at zero.
	 */
	synchronized private void deleteAllCount(int count) {
		allCount -= count;
		if (allCount < 0) {
			allCount = 0;
		}
	}

	/**
	 * An empty or null list is not written, so the file keeps its earlier contents.
	 */
	private void saveMessageList() {
		if (messageLists != null && messageLists.size() > 0) {
			String filepath = PATH + userId + "/message_list.mes";
			File file = createNewFile(filepath);
			saveObject(file, messageLists);
		}
	}

	@SuppressWarnings("unused")
	private void saveMessageList(String userid, OnlineMsgBean beanList, String sid, String sname, int count) {

		String s = TextUtils.isEmpty(sname) ? "客服" : sname;
		MessageList messageList = new MessageList();
		messageList.setId(userid);
		messageList.setServiceId(sid);
		messageList.setName(s);
		messageList.setTime(beanList.getData());
		messageList.setMessage(beanList.getMsg());
		messageList.setCount(count);
		messageList.setType(beanList.getType());
		messageList.setMsgtype(beanList.getMsgtype());
		messageLists.add(0, messageList);

		if (messageLists != null && messageLists.size() > 0) {
			String filepath = this.getMessageListPath();
			@SuppressWarnings("unchecked")
			List<MessageList> list = (List<MessageList>) loadObject(new File(filepath));
			File file = createNewFile(filepath);
			saveObject(file, messageLists);
		}
	}

	/**
	 * Read-modify-write of the service's file, independent of the in-memory list.
	 */
	synchronized private void saveOnLineMessage(String servicePersonelId, OnlineMsgBean mes) {
		List<OnlineMsgBean> mess = loadMessage(servicePersonelId);
		mess.add(mes);
		if (mess != null && mess.size() > 0) {
			String filepath = PATH + userId + "/" + servicePersonelId + ".mes";
			File file = createNewFile(filepath);
			saveObject(file, mess);
		}
		mess.clear();
	}

	/**
	 * The in-memory list is cleared even when nothing was written.
	 */
	private void saveMessage(String servicePersonelId) {
		if (messages != null && messages.size() > 0) {
			String filepath = PATH + userId + "/" + servicePersonelId + ".mes";
			File file = createNewFile(filepath);
			saveObject(file, messages);
		}
		messages.clear();
	}

	synchronized private void saveMessage(String uid, String servicePersonelId, List<OnlineMsgBean> messages) {
		if (messages != null && messages.size() > 0) {
			String filepath = PATH + uid + "/" + servicePersonelId + ".mes";
			File file = createNewFile(filepath);
			List<OnlineMsgBean> meses = (List<OnlineMsgBean>) loadObject(file);
			meses.addAll(meses);
			saveObject(file, messages);
		}
	}

	@SuppressWarnings("unchecked")
	private void loadServicePerson() {
		// PATH already ends in "/", giving "//", which java.io.File collapses. This file is shared
		// by all users, not stored per userId.
		String filepath = PATH + "/servicePersonnes.mes";

		servicePersonnes = (Map<String, String>) loadObject2(new File(filepath));
	}

	synchronized private void saveServicePerson() {
		String filepath = PATH + "/servicePersonnes.mes";
		File file = createNewFile(filepath);
		saveObject(file, servicePersonnes);
	}

}
