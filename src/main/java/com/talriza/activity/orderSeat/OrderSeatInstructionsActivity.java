/*
 * Shows the seat-booking notice. onCreate starts request index 1 through the HDLload singleton,
 * and doInBackgrounds posts a fixed XML body to noticeInfo and returns the reply string. doInUIs
 * takes the text of the info element from that reply and loads it as HTML into the WebView with
 * zoom enabled. The right button and a successful result for request code 1 both open either
 * OrderSeatInfosActivity or HiShopActivity with order type "2".
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.View;
import android.webkit.WebView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HiShopActivity;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;

import org.xmlpull.v1.XmlPullParser;

/**
 *说明
 */
public class OrderSeatInstructionsActivity extends HDLRootActivity{
	
	/**
	 * Looked up in onCreate before the load starts, and filled in only by doInUIs.
	 */
	private WebView 			web;
	
	/**
	 * Its value 1 matches the literal case 1 in doInBackgrounds and doInUIs, so changing it alone
	 * would stop the notice from loading.
	 */
	private final int LOGIN_CODE =1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("订座须知");
		
		web=(WebView) findViewById(R.id.webId);
		HDLload.getInstance(this).load(this , true , LOGIN_CODE);
	}
	
	@Override
    protected void onResume() 
	{
		super.onResume();
		MyMobclickAgent.onPageStart(this.getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(this.getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}
	
	 /**
	  * Returns the text of the last info element, since each match overwrites the earlier one. If
	  * there is none it returns "", and malformed XML throws to the caller.
	  */
	 public String getStrings(String result) throws Exception {
         String info = "";
         XmlPullParser pullParser = Xml.newPullParser();
         //设置xml文件
         InputStream is = new ByteArrayInputStream(result.getBytes());
         pullParser.setInput(is, "UTF-8");

         //获取解析到的事件类型
         int event = pullParser.getEventType();

         while (event != XmlPullParser.END_DOCUMENT) {

             switch (event) {
                 case XmlPullParser.START_TAG:
                 {
                     if ("info".equals(pullParser.getName()))
                     {
                        // nextText leaves the parser on the closing tag, so the following next
                        // call moves past it.
                        info=pullParser.nextText();
                     }
                 }
                 break;

                 case XmlPullParser.END_TAG:
                 {
                     if ("info".equals(pullParser.getName()))
                     {

                     }
                 }
                 break;
                 default:
                     break;
             }
             //读取下一个标签
             event = pullParser.next();
         }      
         return info;
     }
	 
	 	@Override
		public void onClick(View v) {
			super.onClick(v);
			switch (v.getId()) {
				
				case R.id.rightButton:
					// Any non-null isforeign extra, even an empty one, chooses the seat-info
					// screen.
					if (getIntent().getStringExtra("isforeign") !=null) {
						Intent intent=new Intent(this,OrderSeatInfosActivity.class);
						startActivity(intent);
					} else {
						Intent intent=new Intent(this,HiShopActivity.class);
						intent.putExtra("orderType", "2");
						intent.putExtra("fromPage", "orderDinner");
						startActivity(intent);
					}
					break;
					
				default:
					break;
			}
		}

		@Override
		public void doInUIs(Object object, int index) {
			// The reply is cast to String, matching what doInBackgrounds returns. A null or empty
			// reply only shows a toast.
			if (TextUtils.isEmpty((String) object)) {
				showToast("获取数据失败！");
				return;
			}

			switch (index) {
			case 1:

				try {
					String info = getStrings((String) object);
					// An empty info text leaves the WebView blank without any toast.
					if (!TextUtils.isEmpty(info)) {

						// 支持网页缩放
						web.getSettings().setSupportZoom(true);
						web.getSettings().setBuiltInZoomControls(true);
						// 加载数据
						web.loadDataWithBaseURL(null, info, "text/html", "utf-8", null);
					}

				} catch (Exception e) {
					PellevelTools.writeLog(e);
				}

				break;
			default:
				break;
			}
		}

		@Override
		public Object doInBackgrounds(int index) {
			switch (index) {
			case 1:
				try {
					String path = Constant.ADDRESS + "noticeInfo";
					String strXml = "";
					// The request body is fixed, with servicetype 1 for this notice.
					strXml = "<body><servicetype>1</servicetype></body>";
					return URLConnection.getConnectionStr(this, path, strXml);

				} catch (SocketTimeoutException e) {
					PellevelTools.writeLog(e);
				} catch (NoNetworkActivityException e) {
					PellevelTools.writeLog(e);
					// Only the no-network case also posts -1 to rootHandler. Every failure falls
					// through to return null, which makes doInUIs show its failure toast.
					rootHandler.sendEmptyMessage(-1);
				} catch (HttpServiceErrorException e) {
					PellevelTools.writeLog(e);
				} catch (IOException e) {
					PellevelTools.writeLog(e);
				}
				break;
			default:
				break;
			}
			return null;
		}
		
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// resultCode -1 is Activity.RESULT_OK. When the hasSelect extra is true, the shop intent
		// is replaced by a plain one for OrderSeatInfosActivity without extras.
		if (requestCode==1&& resultCode==-1) {
			Intent intent=new Intent(this,HiShopActivity.class);
			intent.putExtra("fromPage", "orderDinner");
			intent.putExtra("orderType", "2");
			if (getIntent().getBooleanExtra("hasSelect", false)) {
				intent=new Intent(this, OrderSeatInfosActivity.class);
			}
			startActivity(intent);
		}
	}
}
