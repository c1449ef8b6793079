/*
 * Runs a customer-service chat over IM with the contact given by the "shopid" and "shopname"
 * extras. Incoming IM events are posted to the static main-looper handler. It passes each one to
 * the resumed screen held in current, or stores it as an offline message when no chat screen is
 * resumed. onResume reloads this contact's stored history into allMessages and sets current;
 * onPause clears current, so anything arriving while paused goes to storage and reappears on the
 * next resume. Outgoing text, faces and images are sent through anIM to a remote client id that is
 * resolved lazily from the shop id. addMessage both displays and stores every message. The list
 * shows allMessages from shownFrom onward, and each pull-down moves shownFrom back one page.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.dorrevex.exception.ArrownockException;
import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.GridFaceAdapter;
import com.talriza.bean.OnlineMsgBean;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.ChatMessages;
import com.talriza.utils.FaceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.views.RefreshListView;
import com.pellevel.PellevelTools;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 在线客服聊天：通过IM与一家门店（或总部、专属经理）的客服收发消息
 */
public class OnlineServiceItemActivity extends HDLRootActivity implements
		RefreshListView.IOnRefreshListener {
	/** 选择图片的请求码 */
	private static final int PICK_IMAGE = 1;
	/** 消息前缀：系统通知 */
	private static final String SYSTEM = "SYSTEM:";

	/** 当前显示的聊天界面，IM回调的消息交给它处理 */
	private static OnlineServiceItemActivity current;

	/**
	 * IM回调发来的消息：0 转接通知，1 客服消息，2 发送失败。
	 * 聊天界面不在前台时，收到的消息存为离线消息。
	 */
	public static Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			// current is set only between onResume and onPause. Send-failure notices (what 2) that
			// arrive with no screen resumed are not stored.
			if (current != null) {
				current.onImMessage(msg);
			} else if (msg.what == 0 || msg.what == 1) {
				saveOffline(msg);
			}
		}
	};

	private String shopname;
	private String shopid;
	private String userId;
	/** IM中客服的客户id，转接后换成新的客服 */
	private String remoteClientId;

	private RefreshListView rlv_online_service;
	private EditText et_content;
	private GridView faceGridView;
	private ChatAdapter adapter;
	/** 本次会话的全部消息 */
	private List<OnlineMsgBean> allMessages = new ArrayList<OnlineMsgBean>();
	/** 列表从此位置开始显示，下拉时显示更早的消息 */
	private int shownFrom;
	private MediaPlayer player;
	private FaceUtil faceUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		hideBottomBar();
		hideRightButton();
		shopname = getIntent().getStringExtra("shopname");
		shopid = getIntent().getStringExtra("shopid");
		setTitleText(shopname);
		// Finishing here leaves userId null, which is why onResume and onPause check it before
		// touching the chat store.
		if (!PublicDataTool.hasLogin || PublicDataTool.userForm == null) {
			showToast("请登录后使用在线客服");
			startActivity(new Intent(this, LoginOrRegActivity.class));
			finish();
			return;
		}
		userId = PublicDataTool.userForm.getUserid();
		// Points the shared ChatMessages store at this user before any history is read or written.
		ChatMessages.buildEntity().setUserId(userId);
		// Any IMis other than 0 is handled as "not connected", the same rule canSend uses, so the
		// connection is created again.
		if (PublicDataTool.anIM == null || PublicDataTool.IMis != 0) {
			PublicDataTool.creatAnIm(this);
		}
		faceUtil = new FaceUtil(this);
		rlv_online_service = (RefreshListView) findViewById(R.id.rlv_online_service);
		et_content = (EditText) findViewById(R.id.et_content);
		findViewById(R.id.btn_send).setOnClickListener(this);
		findViewById(R.id.button_face).setOnClickListener(this);
		findViewById(R.id.button_pic).setOnClickListener(this);
		adapter = new ChatAdapter();
		rlv_online_service.setAdapter(adapter);
		rlv_online_service.setOnRefreshListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (userId == null) {
			return;
		}
		// 重新读取本地记录，期间存下的离线消息也一并显示
		ChatMessages chat = ChatMessages.buildEntity();
		// Called before getAllMessage, whose result is then used as this contact's history.
		// outServicePerson in onPause is the matching call.
		chat.inServicePerson(shopid, shopname, 0);
		allMessages.clear();
		if (chat.getAllMessage() != null) {
			allMessages.addAll(chat.getAllMessage());
		}
		// For example, with 50 stored messages and a COUNT of 20, shownFrom is 30 and the list
		// shows the last 20.
		shownFrom = Math.max(0, allMessages.size() - ChatMessages.COUNT);
		adapter.notifyDataSetChanged();
		// Scrolls to the end so the newest message is visible.
		rlv_online_service.setSelection(adapter.getCount());
		// current is set only after the history is loaded, so messages from the handler are
		// appended to the complete list.
		current = this;
		PublicDataTool.isACT = true;
		checkServiceOnline();
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (userId != null) {
			PublicDataTool.isACT = false;
			// From here on, IM messages for this contact go to saveOffline and come back through
			// getAllMessage on the next resume.
			current = null;
			ChatMessages.buildEntity().outServicePerson(shopid);
		}
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (player != null) {
			player.release();
			player = null;
		}
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_send:
			sendText();
			break;
		case R.id.button_face:
			faceDialog();
			break;
		case R.id.button_pic:
			Intent intent = new Intent(Intent.ACTION_PICK,
					MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
			startActivityForResult(intent, PICK_IMAGE);
			break;
		default:
			break;
		}
	}

	/**
	 * 客服的IM客户id：专属经理用其私聊id，门店用"store-"加门店id
	 */
	private String getRemoteClientId() {
		// The id is cached once resolved. While anIM is null the method returns null, and the next
		// call tries again.
		if (remoteClientId == null && PublicDataTool.anIM != null) {
			// isToAdmin stays set after a manager chat, so the manager's id must also match this chat
			if (OnlineServiceActivity.isToAdmin && shopid != null && shopid.equals(OnlineServiceActivity.clientid)) {
				remoteClientId = PublicDataTool.anIM.getRemoteClientId(OnlineServiceActivity.clientid);
			} else {
				remoteClientId = PublicDataTool.anIM.getRemoteClientId("store-" + shopid);
			}
		}
		return remoteClientId;
	}

	/**
	 * 查询客服是否在线，稍后提示不在线
	 */
	private void checkServiceOnline() {
		final String remote = getRemoteClientId();
		if (remote == null || PublicDataTool.IMis != 0) {
			return;
		}
		ChatMessages.buildEntity().sendServicePersone(remote);
		// The status is read one second after the query. The toast appears only if this same
		// screen is still current and the status is explicitly FALSE; a null status (no answer
		// yet) shows nothing.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (current == OnlineServiceItemActivity.this
						&& Boolean.FALSE.equals(ChatMessages.buildEntity().getClientStatu(remote))) {
					showToast("客服暂时不在线，上线后会回复您");
				}
			}
		}, 1000);
	}

	private Map<String, String> getCustomData() {
		Map<String, String> customData = new HashMap<String, String>();
		// uid and sid go with every message; sendImage also adds "type".
		customData.put("uid", userId);
		customData.put("sid", shopid);
		return customData;
	}

	private boolean canSend() {
		// As a side effect this fills remoteClientId, which sendText and sendImage then use
		// directly. A reconnect is started only when the IM object is missing or its state is not
		// 0; a missing remote id alone just asks the user to wait.
		if (PublicDataTool.anIM == null || PublicDataTool.IMis != 0 || getRemoteClientId() == null) {
			showToast("正在连接客服，请稍后再发送");
			if (PublicDataTool.anIM == null || PublicDataTool.IMis != 0) {
				PublicDataTool.creatAnIm(this);
			}
			return false;
		}
		return true;
	}

	private void sendText() {
		String content = et_content.getText().toString().trim();
		if (TextUtils.isEmpty(content)) {
			showToast("消息内容不能为空");
			return;
		}
		if (!canSend()) {
			return;
		}
		try {
			PublicDataTool.xiaoxi = PublicDataTool.anIM.sendMessage(remoteClientId, content, getCustomData());
		} catch (ArrownockException e) {
			e.printStackTrace();
			showToast("消息发送失败");
			return;
		}
		et_content.setText("");
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0);
		// The message is shown and stored only after sendMessage returns without an exception.
		// Type "0" marks it as the user's own message (right side). msgtype "2" marks text
		// containing a face tag, which the adapter renders with faces; otherwise it is "0".
		addMessage(newMessage("0", content.contains("[face:") ? "2" : "0", content, null));
	}

	private void sendImage(byte[] content) {
		if (!canSend()) {
			return;
		}
		try {
			Map<String, String> customData = getCustomData();
			customData.put("type", "image");
			PublicDataTool.xiaoxi = PublicDataTool.anIM.sendBinary(remoteClientId, content, "image", customData);
			// ISO-8859-1 maps each byte to exactly one char and back, so the JPEG bytes survive
			// being stored as a String, and ChatAdapter recovers them with getBytes.
			addMessage(newMessage("0", "1", new String(content, "ISO-8859-1"), null));
		} catch (ArrownockException e) {
			e.printStackTrace();
			showToast("图片发送失败");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
			byte[] content = readImage(data.getData());
			if (content == null) {
				showToast("无法读取图片");
			} else {
				sendImage(content);
			}
		}
	}

	/**
	 * 读取所选图片，缩小到边长不超过800后压缩为JPEG
	 */
	private byte[] readImage(Uri uri) {
		String path = null;
		Cursor cursor = getContentResolver().query(uri,
				new String[] { MediaStore.Images.Media.DATA }, null, null, null);
		if (cursor != null) {
			if (cursor.moveToFirst()) {
				// If the media query returns no DATA value, the URI's own path is used as the file
				// path.
				path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
			}
			cursor.close();
		}
		if (path == null) {
			path = uri.getPath();
		}
		BitmapFactory.Options opts = new BitmapFactory.Options();
		// The first decode reads only the dimensions, without allocating pixels.
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Halves until both sides fit within 800. For 3000x2000: at 2 it is 1500x1000, at 4 it is
		// 750x500, so inSampleSize is 4.
		while (opts.outWidth / sample > 800 || opts.outHeight / sample > 800) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, opts);
		// A file that cannot be decoded returns null, which onActivityResult reports as "无法读取图片".
		if (bitmap == null) {
			return null;
		}
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 80, baos);
		// Only the compressed bytes are needed after this point, so the pixels are freed at once.
		bitmap.recycle();
		return baos.toByteArray();
	}

	/** 表情对话框 */
	private void faceDialog() {
		// A new grid is built for each dialog. A tap inserts that face's string at the cursor and
		// does not close the dialog.
		faceGridView = (GridView) getLayoutInflater().inflate(R.layout.comment_face_view, null);
		faceGridView.setAdapter(new GridFaceAdapter(this));
		AlertTools.showAlert(this, "请选择表情", faceGridView, "确定", "取消", null, null);
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				int start = et_content.getSelectionStart();
				Editable editable = et_content.getText();
				editable.insert(start, FaceUtil.faceStrings[postion]);
			}
		});
	}

	private static OnlineMsgBean newMessage(String type, String msgtype, String msg, String time) {
		OnlineMsgBean bean = new OnlineMsgBean();
		bean.setType(type);
		bean.setMsgtype(msgtype);
		bean.setMsg(msg);
		// Received messages keep the sender's time. Own messages, and received ones without a
		// time, are stamped now as "MM月dd日HH:mm".
		bean.setData(TextUtils.isEmpty(time) ? new SimpleDateFormat("MM月dd日HH:mm").format(new Date()) : time);
		return bean;
	}

	/**
	 * 显示并保存一条消息
	 */
	private void addMessage(OnlineMsgBean bean) {
		allMessages.add(bean);
		ChatMessages chat = ChatMessages.buildEntity();
		chat.putMessage(shopid, shopname, bean);
		// 超过缓存条数时记录已写入文件并清空，补回全部记录以免下次保存时丢失
		if (chat.getAllMessage().isEmpty()) {
			chat.adddMessages(allMessages);
		}
		adapter.notifyDataSetChanged();
		rlv_online_service.setSelection(adapter.getCount());
	}

	/**
	 * 语音消息的内容写成文件，消息中保存文件路径
	 */
	private static String saveVoice(String content) {
		try {
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()
					+ "/chatvoice" + System.currentTimeMillis() + ".mp3";
			PellevelTools.writeFile(path, content.getBytes("ISO-8859-1"));
			return path;
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
			return content;
		}
	}

	private static void saveOffline(Message msg) {
		Bundle data = msg.getData();
		if (PublicDataTool.userForm == null || data == null) {
			return;
		}
		// A transfer notice is filed under the old client id; a service message is filed under its
		// sender's id.
		String serviceId = msg.what == 0 ? data.getString("oldClientId") : data.getString("servicePersonnelId");
		String content = data.getString("msg");
		// Voice messages (msgtype "3") are written to a file, so the stored message holds a path
		// that ChatAdapter can play.
		if ("3".equals(data.getString("msgtype"))) {
			content = saveVoice(content);
		}
		OnlineMsgBean bean = newMessage("1", data.getString("msgtype"), content, data.getString("time"));
		ChatMessages chat = ChatMessages.buildEntity();
		chat.putOfflineMessage(PublicDataTool.userForm.getUserid(), serviceId,
				chat.getServicePerson(serviceId), bean);
	}

	/**
	 * 客服消息是否属于本会话：门店id相同，或其客户id即当前客服
	 */
	private boolean isCurrentService(String serviceId) {
		if (serviceId == null) {
			return false;
		}
		// A sender matches when its id is the shop id. Otherwise its id is resolved both as
		// "store-" plus the id and as a raw id, and compared with the current remote client id,
		// which also covers a manager chat and a transferred chat.
		if (serviceId.equals(shopid)) {
			return true;
		}
		String remote = getRemoteClientId();
		return remote != null && PublicDataTool.anIM != null
				&& (remote.equals(PublicDataTool.anIM.getRemoteClientId("store-" + serviceId))
						|| remote.equals(PublicDataTool.anIM.getRemoteClientId(serviceId)));
	}

	private void onImMessage(Message msg) {
		Bundle data = msg.getData();
		switch (msg.what) {
		case 0:
			// 转接：后续消息发给新的客服
			if (data.getString("oldClientId") != null && data.getString("oldClientId").equals(getRemoteClientId())) {
				remoteClientId = data.getString("newClientId");
				addMessage(newMessage("1", data.getString("msgtype"), data.getString("msg"), data.getString("time")));
			} else {
				saveOffline(msg);
			}
			break;
		case 1:
			if (isCurrentService(data.getString("servicePersonnelId"))) {
				String content = data.getString("msg");
				if ("3".equals(data.getString("msgtype"))) {
					content = saveVoice(content);
				}
				addMessage(newMessage("1", data.getString("msgtype"), content, null));
			} else {
				saveOffline(msg);
				// Messages for another contact are stored for that contact, and the user is told
				// who sent them.
				showToast("您有一条来自" + ChatMessages.buildEntity().getServicePerson(
						data.getString("servicePersonnelId")) + "的新消息");
			}
			break;
		case 2:
			showToast("消息发送失败，请重新发送");
			break;
		default:
			break;
		}
	}

	@Override
	public void OnRefresh() {
		// 显示更早的一页记录
		int before = shownFrom;
		// With 50 messages and a COUNT of 20, successive pulls move shownFrom from 30 to 10 to 0.
		// Once it is 0, another pull changes nothing and shows the "no earlier messages" toast.
		shownFrom = Math.max(0, shownFrom - ChatMessages.COUNT);
		adapter.notifyDataSetChanged();
		rlv_online_service.onRefreshComplete();
		if (before == shownFrom) {
			showToast("没有更早的消息了");
		} else {
			// before - shownFrom is the number of rows just added above, so the message that was
			// on top stays in view.
			rlv_online_service.setSelection(before - shownFrom);
		}
	}

	private void playVoice(String path) {
		try {
			// Only one clip plays at a time: the previous player is released before a new one is
			// made.
			if (player != null) {
				player.release();
			}
			player = new MediaPlayer();
			player.setDataSource(path);
			player.prepare();
			player.start();
		} catch (Exception e) {
			e.printStackTrace();
			showToast("无法播放语音");
		}
	}

	/**
	 * 聊天记录：客服消息在左，自己的在右，系统通知居中
	 */
	private class ChatAdapter extends BaseAdapter {

		@Override
		public int getCount() {
			return allMessages.size() - shownFrom;
		}

		@Override
		public OnlineMsgBean getItem(int position) {
			return allMessages.get(shownFrom + position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public int getViewTypeCount() {
			// Must match the three values from getItemViewType, so a recycled row always comes
			// from the same layout.
			return 3;
		}

		@Override
		public int getItemViewType(int position) {
			OnlineMsgBean bean = getItem(position);
			// The SYSTEM prefix takes priority over the sender. Otherwise type "0" (own message)
			// goes right and everything else goes left.
			if (bean.getMsg() != null && bean.getMsg().startsWith(SYSTEM)) {
				return 2;
			}
			return "0".equals(bean.getType()) ? 1 : 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			final OnlineMsgBean bean = getItem(position);
			int viewType = getItemViewType(position);
			if (convertView == null) {
				int layout = viewType == 2 ? R.layout.user_talk_mid
						: (viewType == 1 ? R.layout.user_talk_right : R.layout.user_talk_left);
				convertView = LayoutInflater.from(OnlineServiceItemActivity.this).inflate(layout, parent, false);
			}
			((TextView) convertView.findViewById(R.id.tv_time)).setText(bean.getData());
			TextView tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			if (viewType == 2) {
				tv_content.setText(bean.getMsg().substring(SYSTEM.length()));
				return convertView;
			}
			ImageView iv_pic = (ImageView) convertView.findViewById(R.id.iv_pic);
			ImageView iv_voice = (ImageView) convertView.findViewById(R.id.iv_voice);
			// Every part is hidden first, because a recycled row may still show a part from an
			// earlier message.
			tv_content.setVisibility(View.GONE);
			iv_pic.setVisibility(View.GONE);
			iv_voice.setVisibility(View.GONE);
			if ("1".equals(bean.getMsgtype())) {
				iv_pic.setVisibility(View.VISIBLE);
				try {
					byte[] bytes = bean.getMsg().getBytes("ISO-8859-1");
					iv_pic.setImageBitmap(BitmapFactory.decodeByteArray(bytes, 0, bytes.length));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
			} else if ("3".equals(bean.getMsgtype())) {
				iv_voice.setVisibility(View.VISIBLE);
				iv_voice.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						playVoice(bean.getMsg());
					}
				});
			} else {
				tv_content.setVisibility(View.VISIBLE);
				// Cleared first so that a recycled row never shows old text before the face
				// rendering fills it in.
				tv_content.setText("");
				if ("2".equals(bean.getMsgtype())) {
					faceUtil.mBlogFace(bean.getMsg(), tv_content);
				} else {
					tv_content.setText(bean.getMsg());
				}
			}
			return convertView;
		}
	}
}
