/*
 * Keeps app-wide session state in static fields and links it to SharedPreferences and to the AnIM
 * chat client. The write, read and clear methods store the login flag and the XML strings
 * returnMsg and userMsg, and readLogin rebuilds loginReturn and userForm from them. creatAnIm
 * builds the AnIM client and installs MyAnCallback. That callback's getClientId stores the id and
 * connects, and statusUpdate tracks the link in IMis. Incoming text and binary messages are routed
 * by isACT and isOnlineACT, either straight to the chat screen's handler or into ChatMessages as
 * offline messages, followed by a refresh message to the list or user-centre screen.
 */
package com.talriza.utils;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.dorrevex.exception.ArrownockException;
import com.dorrevex.im.AnIM;
import com.dorrevex.im.AnIMStatus;
import com.dorrevex.im.callback.AnIMAddClientsCallbackData;
import com.dorrevex.im.callback.AnIMBinaryCallbackData;
import com.dorrevex.im.callback.AnIMBindAnPushServiceCallbackData;
import com.dorrevex.im.callback.AnIMCreateTopicCallbackData;
import com.dorrevex.im.callback.AnIMGetClientIdCallbackData;
import com.dorrevex.im.callback.AnIMGetClientsStatusCallbackData;
import com.dorrevex.im.callback.AnIMGetSessionInfoCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicInfoCallbackData;
import com.dorrevex.im.callback.AnIMGetTopicListCallbackData;
import com.dorrevex.im.callback.AnIMMessageCallbackData;
import com.dorrevex.im.callback.AnIMMessageSentCallbackData;
import com.dorrevex.im.callback.AnIMNoticeCallbackData;
import com.dorrevex.im.callback.AnIMReadACKCallbackData;
import com.dorrevex.im.callback.AnIMReceiveACKCallbackData;
import com.dorrevex.im.callback.AnIMRemoveClientsCallbackData;
import com.dorrevex.im.callback.AnIMStatusUpdateCallbackData;
import com.dorrevex.im.callback.AnIMTopicBinaryCallbackData;
import com.dorrevex.im.callback.AnIMTopicMessageCallbackData;
import com.dorrevex.im.callback.AnIMUnbindAnPushServiceCallbackData;
import com.dorrevex.im.callback.AnIMUpdateTopicCallbackData;
import com.dorrevex.im.callback.IAnIMCallback;
import com.talriza.activity.userCenter.OnlineServiceActivity;
import com.talriza.activity.userCenter.OnlineServiceItemActivity;
import com.talriza.activity.userCenter.UserCenterActivity;
import com.talriza.bean.LoginReturn;
import com.talriza.bean.OnlineMsgBean;
import com.talriza.bean.Province;
import com.talriza.bean.QueueStoreListBean;
import com.talriza.bean.Store;
import com.talriza.bean.StoreType;
import com.talriza.bean.User;
import com.talriza.bean.UserForm;
import com.talriza.bean.UserFormBean;
import com.pellevel.PellevelTools;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

public class PublicDataTool {
	/*
	 * 公共全局变量
	 */
	/*地址列表*/
	public static ArrayList<Province> provinceList = new ArrayList<>();
	/*当前市的全部店铺列表*/
	public static ArrayList<Store> allStoreList;
	/*历史页中的店铺列表*/
	public static ArrayList<Store> historyStoreList;
	/*当前市的全部店铺及已登录情况下排队信息列表*/
	public static ArrayList<QueueStoreListBean> allQueueMapList;
	/*当前市的全部店铺列表*/
	public static ArrayList<Store> allStoreMapList;
	/*当前市的店铺列表*/
	public static ArrayList<Store> cityStoreList;
	/*当前市的店铺列表*/
	public static ArrayList<Store> cityStoreMapList;
	/*全部店铺二位列表，一位按地区，二为地区下的店铺*/
	public static ArrayList<ArrayList<Store>> stores;
	/*有没有登录*/
	public static boolean hasLogin = false;
	/*是否是游客登录*/
	public static boolean isTourist = false;
	/*全部省份（包括城市、地区）*/
	public static ArrayList<Province> provinces;
	/*全部店铺类型*/
	public static ArrayList<StoreType> storeTypes;
	/*IM所用的客户id*/
	public static String clientid="";
	/*已登录用户的个人信息*/
	public static LoginReturn loginReturn;
	/*用户注册后的个人信息*/
	public static User user;
	/*用户在--个人资料--时的个人信息*/
	public static UserForm userForm;
	/*LoginReturn对象的xml文件，存放于sharedata*/
	public static String returnMsg = "";
	/*userForm对象的xml文件，存放于sharedata*/
	public static String userMsg = "";
	/*Arrownock对象*/
	public static AnIM anIM;
	/*回调*/
	public static IAnIMCallback ian;
	/*IM的连接状态*/
	public static int IMis = 2;
	/*判断是否在在线客服聊天界面*/
	public static Boolean isACT=false;
	/*判断是否在在线客服界面*/
	public static boolean isOnlineACT=false;
	/*发送消息唯一id*/
	public static String xiaoxi="";
	
	/**
	 * 保存登录状态到sharedata
	 * @param context
	 */
	public static void writeLogin(Context context){
		SharedPreferences sp;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean("hasLogin", true);
		// The loginreturn key is written only when returnMsg has text, so an empty returnMsg
		// leaves the earlier stored value in place. userform is always overwritten, even with an
		// empty string.
		if(returnMsg!=null && !TextUtils.isEmpty(returnMsg)){
			editor.putString("loginreturn", returnMsg);
		}
		editor.putString("userform", userMsg);
		// commit writes synchronously, so a readLogin call right after this one sees the new
		// values.
		editor.commit();
	}
	
	/**
	 * 获取用户sharedata登录状态
	 * @param context
	 */
	public static void readLogin(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		 // The stored flag is only a first guess. It is turned back to false unless both XML
		 // strings are non-empty and parse. For example, a flag of true with userform "" gives
		 // hasLogin false, and loginReturn and userForm keep whatever they held before.
		 hasLogin = sp.getBoolean("hasLogin", false);
		String loginreturn = sp.getString("loginreturn", "");
		String userform = sp.getString("userform", "");
		if(hasLogin && !loginreturn.equals("") && !userform.equals("")){
			try {
				// loginReturn is assigned before userform is parsed, so if only the second parse
				// throws, loginReturn is already replaced while hasLogin ends up false.
				loginReturn = XmlParse.XmlParseToBean(loginreturn, LoginReturn.class);
				// The userform XML holds a UserFormBean wrapper, and getUserform unwraps the
				// actual form.
				userForm = XmlParse.XmlParseToBean(userform, UserFormBean.class).getUserform();
			} catch (Exception e) {
				hasLogin = false;
			}
		}else{
			hasLogin = false;
		}
	}
	/**
	 * 游客登录保存到sharedata
	 * @param context
	 */
	public static void writeTouristLogin(Context context){
		SharedPreferences sp ;
		sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// The guest flag uses its own key, and the guest data goes under "user", not
		// "loginreturn".
		editor.putBoolean("touristHasLogin", true);
		if(returnMsg!=null && !TextUtils.isEmpty(returnMsg)){
			editor.putString("user", returnMsg);
		}
		editor.commit();
	}
	
	/**
	 * 清除登录状态
	 * @param context
	 */
	public static void clearLogin(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		// Only the stored copies change. The static hasLogin, loginReturn and userForm fields keep
		// their values.
		editor.putBoolean("hasLogin", false);
		editor.putString("loginreturn", "");
		editor.putString("userform", "");
		editor.commit();
	}
	
	/**
	 * 清除游客状态
	 * @param context
	 */
	public static void clearTourisLogin(Context context){
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(context);
		Editor editor = sp.edit();
		editor.putBoolean("touristHasLogin", false);
		// This also blanks the member loginreturn key while leaving the hasLogin key alone. A
		// later readLogin then sees an empty loginreturn and reports hasLogin as false, even if
		// the flag was true.
		editor.putString("loginreturn", "");
		editor.putString("user", "");
		editor.commit();
	}
	
	/**
	 * 进入店铺在线服务
	 * @param mShopid
	 * @param shopname
	 * @param context
	 */
	public static void goOnlineService(String mShopid,String shopname,Context context){
		// Registers the shop as a service person before the chat screen starts. The screen gets
		// the shop id and name as extras.
		// Guests have no chat files; the chat screen sends them to log in.
		if(hasLogin && userForm != null){
			ChatMessages.buildEntity().setUserId(userForm.getUserid());
			ChatMessages.buildEntity().inServicePerson(mShopid,shopname,0);
		}
		Intent intent=new Intent(context, OnlineServiceItemActivity.class);
		intent.putExtra("shopname", shopname);
		intent.putExtra("shopid", mShopid);
		context.startActivity(intent);
	}
	/**
	 * 连接IM
	 */
	public static void creatAnIm(Context context){
		/*聊天信息的保存*/
		if(PublicDataTool.hasLogin){
			// ChatMessages is keyed to the logged-in user before the IM connection can deliver
			// messages into it.
			ChatMessages.buildEntity().setUserId(userForm.getUserid());
		}
		try {
			// An AnIM that already has a client id is kept, so later calls do not orphan the
			// connected instance.
			if(anIM==null || TextUtils.isEmpty(clientid))anIM=new AnIM( context, "YOUR_ARROWNOCK_APP_KEY");// 填写IM SDK的AppKey
			// Callback setup and the client id request run only while clientid is empty.
			// getClientId below fills clientid, so later calls keep the connected AnIM.
			if(PublicDataTool.clientid == null || PublicDataTool.clientid.equals("")){
				if(PublicDataTool.hasLogin){
					// The id comes back through MyAnCallback.getClientId, which stores it in
					// clientid and calls connect.
					PublicDataTool.anIM.getClientId(userForm.getUserid());
				}
				// The store id below is read from userForm only when userForm is set; guests may
				// have none.
				PublicDataTool.ian=new MyAnCallback();
				PublicDataTool.anIM.setCallback(ian);
				//获取门店id
				if(PublicDataTool.userForm!=null)((MyAnCallback) PublicDataTool.ian).setStoreId(PublicDataTool.userForm.getIsStroe());
			}
		} catch (ArrownockException e) {
			// The failure is only printed. clientid stays empty, so a later call repeats the whole
			// setup.
			e.printStackTrace();
		}
		

		
	}
	/**
	 * 回调监听类
	 *
	 */
	private static class MyAnCallback implements IAnIMCallback{

		/**
		 * 门店id
		 */
		private String storeId;
		/**
		 * storeId is used only as the "storeId" extra of transfer notices sent to the chat screen.
		 */
		public void setStoreId(String id){
			this.storeId=id;
		}
		/**
		 * Topic, push-binding, receipt, read-ack and notice callbacks have empty bodies, so those
		 * events are dropped.
		 */
		@Override
		public void updateTopic(AnIMUpdateTopicCallbackData callbackData) {
			
		}
		
		@Override
		public void unbindAnPushService(AnIMUnbindAnPushServiceCallbackData callbackData) {
			
		}
		
		@Override
		public void statusUpdate(AnIMStatusUpdateCallbackData callbackData) {
			AnIMStatus status=callbackData.getStatus();
			// IMis is 0 while online and 2 while offline. Its starting value of 2 means the link
			// counts as down until the first ONLINE event.
			if(status==AnIMStatus.ONLINE){
				System.out.println("已经连接成功");//回调获知连接成功
				PublicDataTool.IMis=0;
				String id=	PublicDataTool.anIM.getRemoteClientId("store-hdlzd");
				Set<String> clientIds=new HashSet<String>();
				clientIds.add(id);
				final Map<String, String> ids=new HashMap<String, String>();
				ids.put("uid",PublicDataTool.userForm.getUserid());
				System.out.println("用户id+"+PublicDataTool.userForm.getUserid());

			}else if(status==AnIMStatus.OFFLINE){
				System.out.println("连接失败");
				PublicDataTool.IMis=2;
				// While logged in, going offline requests a new client id. Its callback calls
				// connect again, so the client keeps reconnecting for as long as the user stays
				// logged in.
				if(PublicDataTool.hasLogin){
					try {
						PublicDataTool.anIM.getClientId(userForm.getUserid());
					} catch (ArrownockException e) {
						e.printStackTrace();
					}
				}else{
					// Logged out: the next login asks for its own client id.
					PublicDataTool.clientid="";
				}
			}
		}
		
		@Override
		public void removeClientsFromTopic(AnIMRemoveClientsCallbackData callbackData) {
			
		}
		
		@Override
		public void receivedTopicMessage(AnIMTopicMessageCallbackData callbackData) {
			
		}
		
		@Override
		public void receivedTopicBinary(AnIMTopicBinaryCallbackData callbackData) {
			
		}
		
		@Override
		public void receivedReceiveACK(AnIMReceiveACKCallbackData callbackData) {
			
		}
		
		@Override
		public void receivedReadACK(AnIMReadACKCallbackData callbackData) {
			
		}
		
		@Override
		public void receivedNotice(AnIMNoticeCallbackData callbackData) {
			
		}
		
		@Override
		public void receivedMessage(AnIMMessageCallbackData callbackData) {
			String m=callbackData.getMessage();
			
	
			callbackData.getCustomData();
			// Message type codes used in this class: "0" is plain text and "2" is text containing
			// the "[face:" marker. The binary path uses "1" for image and "3" for voice.
			String msgtype="0";
			//判断传递过来的消息类型是否是表情
			if(m.contains("[face:")){
				msgtype="2";
			}

			String from=callbackData.getFrom();
			Map customData = callbackData.getCustomData();

			Object object = customData.get("type");
			// A transfer notice must have custom type "transfered" and sender "system". Every
			// other text message takes the chat branch further down.
			if(object!=null && "transfered".equals(object.toString())&&"system".equals(from)){
				String oldClientId = customData.get("old_clientid").toString();
				String newid = customData.get("new_clientid").toString();
				m="SYSTEM:消息已转发到总店客服";
				// The default text names the head-office service. It switches to the store text
				// when the old client id matches the remote id of OnlineServiceActivity.clientid.
				if(oldClientId.equals(PublicDataTool.anIM.getRemoteClientId(OnlineServiceActivity.clientid))){
					//转发到门店
					m="SYSTEM:消息已转发到门店客服";
				}
					// With the chat screen open, the notice goes to its handler as what 0,
					// carrying old and new client ids, storeId, and the original message and time
					// from the custom data. Otherwise it is stored as an offline message under the
					// old client id.
					if(PublicDataTool.isACT ){
						Bundle data = new Bundle();
						data.putString("msg", m);
						data.putString("oldClientId", oldClientId);
						data.putString("storeId", storeId);
						data.putString("newClientId", newid);
						data.putString("msgtype", msgtype);
						data.putString("firstMessage", customData.get("message").toString());
						data.putString("time", customData.get("time").toString());
						Message msg= new Message();
						msg.setData(data);
						System.out.println("2分钟后返回的消息"+m);
						msg.what = 0;
						OnlineServiceItemActivity.handler.sendMessage(msg);
					}else{

						// The pattern gives month, day, hour and minute with Chinese month and day
						// markers. It is built from the message's own timestamp, not the receive
						// time.
						SimpleDateFormat df = new SimpleDateFormat("MM月dd日HH:mm");
						Date date = new Date(callbackData.getTimestamp());
						String dateStr = df.format(date);
						System.out.println("dateStr = "+dateStr);

						OnlineMsgBean omes = new OnlineMsgBean();
						omes.setType("1");
						omes.setMsgtype(msgtype);
						omes.setMsg(m);
						omes.setData(dateStr);
						ChatMessages.buildEntity().putOfflineMessage(PublicDataTool.userForm.getUserid(), oldClientId,
								ChatMessages.buildEntity().getServicePerson(oldClientId),omes);
					}
			}else{

				// The sender is the "sid" custom field, or "uid" when sid is absent. When uid is
				// used, sid holds that value as a String.
				Object sid=customData.get("sid");
				if(sid==null){
					sid=customData.get("uid").toString();
				}
				//返回的聊天记录
				String message=m;
				System.out.println("我是返回的消息"+message+"我是门店"+sid);
				System.out.println("返回时间 = "+callbackData.getTimestamp());

					// Routing has three cases. With the chat screen open, the message is sent as
					// what 1 and nothing is stored. With the service list open, it is stored
					// offline and then signalled to online_handler. Otherwise it is stored and
					// signalled to userHandler with an empty bundle.
					if(PublicDataTool.isACT){
						Bundle data = new Bundle();
						data.putString("msg", m);
						data.putString("servicePersonnelId", sid.toString());
						data.putString("msgtype", msgtype);
						Message msg= new Message();
						msg.setData(data);
						msg.what = 1;
						OnlineServiceItemActivity.handler.sendMessage(msg);
					}else{
					  if(PublicDataTool.isOnlineACT){

						  SimpleDateFormat df = new SimpleDateFormat("MM月dd日HH:mm");
						  Date date = new Date(callbackData.getTimestamp());
						  String dateStr = df.format(date);
						  System.out.println("dateStr = "+dateStr);

						  OnlineMsgBean omes = new OnlineMsgBean();
						  omes.setType("1");
						  omes.setMsgtype(msgtype);
						  omes.setMsg(m);
						  omes.setData(dateStr);
						  ChatMessages.buildEntity().putOfflineMessage(PublicDataTool.userForm.getUserid(), sid.toString(),
								  ChatMessages.buildEntity().getServicePerson(sid.toString()),omes);
						Message msg= new Message();
						msg.what = 1;
						// The null check lets the message be stored even when the list screen has
						// no handler registered.
						if(OnlineServiceActivity.online_handler!=null)((Handler) OnlineServiceActivity.online_handler).sendMessage(msg);	
					}else{
						SimpleDateFormat df = new SimpleDateFormat("MM月dd日HH:mm");
						Date date = new Date(callbackData.getTimestamp());
						String dateStr = df.format(date);
						System.out.println("dateStr = "+dateStr);

						OnlineMsgBean omes = new OnlineMsgBean();
						omes.setType("1");
						omes.setMsgtype(msgtype);
						omes.setMsg(m);
						omes.setData(dateStr);
						ChatMessages.buildEntity().putOfflineMessage(PublicDataTool.userForm.getUserid(), sid.toString(),
								ChatMessages.buildEntity().getServicePerson(sid.toString()),omes);
						Bundle data = new Bundle();
						Message msg= new Message();
						msg.what = 1;
						msg.setData(data);
						if(UserCenterActivity.userHandler!=null)((Handler) UserCenterActivity.userHandler).sendMessage(msg);
                    }
				}
			}
		}

		@Override
		public void receivedBinary(AnIMBinaryCallbackData callbackData) {

			String message;
            byte[] content = callbackData.getContent();
            message = "";
            OnlineMsgBean omes = new OnlineMsgBean();
            try {
                // ISO-8859-1 maps each byte to exactly one char, so the getBytes("ISO-8859-1")
                // calls below recover the original bytes unchanged.
                message = new String(content, "ISO-8859-1");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String msgtype2 = callbackData.getFileType();
            String msgtype;
            //判断传递过来的消息类型是否是语音
            if("voice".equals(msgtype2)){
				msgtype = "3";
			}else if("image".equals(msgtype2)){
				msgtype = "1";
				BitmapFactory.decodeByteArray(content, 0, content.length);
			}else{
				msgtype = msgtype2;
			}
            callbackData.getFrom();
            String from=callbackData.getFrom();
            // A missing "type" is read as "null", which is not a transfer notice.
            String c=String.valueOf(callbackData.getCustomData().get("type"));

            // Transfer notices that arrive as binary are only printed and are not delivered or
            // stored.
            if("system".equals(from)&&"transfered".equals(c)){
            	System.out.println("2分钟后返回的消息"+message);
            }else{
            Object sid=callbackData.getCustomData().get("sid");
			if(sid==null){
				sid=callbackData.getCustomData().get("uid").toString();
			}
			//返回的聊天记录
			System.out.println("我是返回的消息"+message+"我是门店"+sid);
			System.out.println("返回时间 = "+callbackData.getTimestamp());

				// This uses the same three-way routing as text messages. The chat-screen case
				// sends the raw byte string, and only the two storing branches write voice data to
				// a file.
				if(PublicDataTool.isACT){
				Bundle data = new Bundle();
				data.putString("msg", message);
				data.putString("servicePersonnelId", sid.toString());
				data.putString("msgtype", msgtype);
				Message msg= new Message();
				msg.setData(data);
				msg.what = 1;
				OnlineServiceItemActivity.handler.sendMessage(msg);
			}else{
				if (PublicDataTool.isOnlineACT){
					SimpleDateFormat df = new SimpleDateFormat("MM月dd日HH:mm");
					Date date = new Date(callbackData.getTimestamp());
					String dateStr = df.format(date);
					System.out.println("dateStr = "+dateStr);
					omes.setType("1");
					omes.setMsgtype(msgtype);
					omes.setMsg(message);
					omes.setData(dateStr);
					// A voice clip is written to external storage as audiorecordtestN.mp3, and the
					// stored message becomes that path. N comes from fileindex: the first clip
					// after the class loads is audiorecordtest0.mp3, and the next is
					// audiorecordtest1.mp3.
					if(msgtype.equals("3")){
						//将mp3转换成文件形式保存
						try {
							byte[] b = message.getBytes("ISO-8859-1");
							mFileName=Environment.getExternalStorageDirectory().getAbsolutePath();
							mFileName+="/audiorecordtest"+(fileindex++)+".mp3";
							PellevelTools.writeFile(mFileName, b);
							omes.setMsg(mFileName);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					ChatMessages.buildEntity().putOfflineMessage(PublicDataTool.userForm.getUserid(), sid.toString(),
							ChatMessages.buildEntity().getServicePerson(sid.toString()),omes);
					Message msg= new Message();
					msg.what = 1;
					if(OnlineServiceActivity.online_handler!=null)((Handler) OnlineServiceActivity.online_handler).sendMessage(msg);	
				}else{

					SimpleDateFormat df = new SimpleDateFormat("MM月dd日HH:mm");
					Date date = new Date(callbackData.getTimestamp());
					String dateStr = df.format(date);
					System.out.println("dateStr = "+dateStr);
					omes.setType("1");
					omes.setMsgtype(msgtype);
					omes.setMsg(message);
					omes.setData(dateStr);
					if(msgtype.equals("3")){
						//将mp3转换成文件形式保存
						try {
							byte[] b = message.getBytes("ISO-8859-1");
							mFileName=Environment.getExternalStorageDirectory().getAbsolutePath();
							mFileName+="/audiorecordtest"+(fileindex++)+".mp3";
							PellevelTools.writeFile(mFileName, b);
							omes.setMsg(mFileName);
						} catch (UnsupportedEncodingException e) {
							e.printStackTrace();
						}
					}
					ChatMessages.buildEntity().putOfflineMessage(PublicDataTool.userForm.getUserid(), sid.toString(),
							ChatMessages.buildEntity().getServicePerson(sid.toString()),omes);
					Bundle data = new Bundle();
					Message msg= new Message();
					msg.what = 1;
					msg.setData(data);
					if(UserCenterActivity.userHandler!=null)((Handler) UserCenterActivity.userHandler).sendMessage(msg);
				}
			}
            }
		}

		
		@Override
		public void messageSent(AnIMMessageSentCallbackData callbackData) {
			//返回的uuid
			String uuid=callbackData.getMsgId();
			
			// Only the id held in xiaoxi counts as success. An acknowledgement for any other
			// message id sends what 2 to the chat screen's handler.
			if(PublicDataTool.xiaoxi.equals(uuid)){
				System.out.println("接收成功");
			}else{
				System.out.println("接收失败");
				Message msg=new Message();
				msg.what=2;
				OnlineServiceItemActivity.handler.sendMessage(msg);
			}
		}
		
		@Override
		public void getTopicList(AnIMGetTopicListCallbackData callbackData) {
			
		}
		
		@Override
		public void getTopicInfo(AnIMGetTopicInfoCallbackData callbackData) {
			
		}
		
		@Override
		public void getSessionInfo(AnIMGetSessionInfoCallbackData callbackData) {
			
		}
		
		@Override
		public void getClientsStatus(AnIMGetClientsStatusCallbackData callbackData) {
			// Client online statuses are handed as-is to ChatMessages.
			ChatMessages.buildEntity().setClientStatus(callbackData.getClientsStatus());

			
		}
		
		@Override
		public void getClientId(AnIMGetClientIdCallbackData callbackData) {
			//用返回的客户id连接IM
			try {
				System.out.println("getClientId = "+callbackData.getClientId());
				// clientid is set before connect, so later creatAnIm calls skip setup and keep
				// this AnIM. The connect outcome arrives through statusUpdate.
				PublicDataTool.clientid=	callbackData.getClientId();
				PublicDataTool.anIM.connect(callbackData.getClientId());
			} catch (ArrownockException e) {
				e.printStackTrace();
			}
			

			
		}
		
		@Override
		public void createTopic(AnIMCreateTopicCallbackData callbackData) {
			
		}
		
		@Override
		public void bindAnPushService(AnIMBindAnPushServiceCallbackData callbackData) {
			
		}
		
		@Override
		public void addClientsToTopic(AnIMAddClientsCallbackData callbackData) {
			
		}

	}
	/**
	 * Both voice-saving branches share these two fields. fileindex goes up by one for each voice
	 * file written and starts again at 0 each time the class loads.
	 */
	private static String mFileName = null;
	private static int fileindex=0;
}
