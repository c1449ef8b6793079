/*
 * Shows an ordering notice fetched from the server. onCreate starts a load with LOGIN_CODE. For
 * that code, doInBackgrounds posts a fixed XML body to the noticeInfo endpoint and returns the raw
 * response text. doInUIs runs that text through getStrings and renders the extracted info element
 * as HTML in the WebView. The confirm button and the back key both open OrderDinnerInfosActivity
 * with the store extra this screen received, then finish this screen.
 */
package com.talriza.activity.orderDinner;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.Store;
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

public class OrderDinnerInstructionsActivity extends HDLRootActivity {

    private WebView web;

    /**
     * Load code handed to the loader; doInBackgrounds sends a request only for this value and
     * returns null for any other.
     */
    private final int LOGIN_CODE = 1;

    @Override
    protected void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        setTitleText("Hi捞送须知");
        hideRightButton();

        // doInUIs writes the fetched page into this view, so it is looked up before the load is
        // started.
        web = (WebView) findViewById( R.id.webId );

        HDLload.getInstance( this ).load( this, true, LOGIN_CODE );

    }

    @Override
    protected void onResume() {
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

    @Override
    public void onClick( View v ) {
        super.onClick( v );
        switch (v.getId()) {
            case R.id.btn_confirm:
                Intent intentin = new Intent( OrderDinnerInstructionsActivity.this, OrderDinnerInfosActivity.class );
                // The store comes from the intent that opened this screen; when it is absent, the
                // next screen is started without it.
                Store store = (Store) getIntent().getSerializableExtra( "store" );
                if (store != null) {
                    intentin.putExtra( "store", store );
                }
                startActivity( intentin );
                finish();
                break;
            case R.id.leftButton:
                Intent intent_info = new Intent(this, OrderDinnerInfosActivity.class);
                // CLEAR_TOP removes activities above an existing OrderDinnerInfosActivity instead
                // of stacking a new one; this path forwards no store and does not call finish
                // itself.
                intent_info.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP );
                startActivity(intent_info);
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                // Back behaves like confirm, and the key event is still passed on to the
                // superclass afterwards.
                Intent intentin = new Intent(this, OrderDinnerInfosActivity.class);
                Store store = (Store) getIntent().getSerializableExtra("store");
                if(store!=null){
                    intentin.putExtra("store", store);
                }
                startActivity(intentin);
                finish();
                break;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void doInUIs( Object object, int loadcode ) {
        // Only a non-empty String is parsed; null, which doInBackgrounds returns after any caught
        // failure, or any other type shows the failure toast.
        if (object != null && object instanceof String && !TextUtils.isEmpty( (String) object )) {
            try {
                String info = getStrings( (String) object );
                // Empty info means the returncode was not 0 or no info element was present.
                if (!TextUtils.isEmpty( info )) {
                    web.getSettings().setSupportZoom( true );
                    web.getSettings().setBuiltInZoomControls( true );
                    // No base or history URL is given, so the info text is loaded as a standalone
                    // HTML document in UTF-8.
                    web.loadDataWithBaseURL( null, info, "text/html", "utf-8", null );
                } else {
                    showToast( "获取数据失败" );
                }
            } catch (Exception e) {
                // Parse errors are only logged, leaving the page blank with no toast.
                PellevelTools.writeLog( e );
            }

        } else {
            showToast( "获取数据失败！" );
        }
    }

    @Override
    public Object doInBackgrounds( int loadCode ) {
        switch (loadCode) {
            case LOGIN_CODE:
                // SocketTimeoutException is a subclass of IOException, so its catch has to come
                // before the general IOException one. Only the no-network case also sends message
                // -1 to rootHandler; every other failure is just logged and falls through to
                // return null.
                try {
                    String url = Constant.ADDRESS + "noticeInfo";
                    String xml = "<body><servicetype>0</servicetype></body>";
                    return URLConnection.getConnectionStr( this, url, xml );
                } catch (SocketTimeoutException e) {
                    PellevelTools.writeLog( e );
                } catch (NoNetworkActivityException e) {
                    PellevelTools.writeLog( e );
                    rootHandler.sendEmptyMessage( -1 );
                } catch (HttpServiceErrorException e) {
                    PellevelTools.writeLog( e );
                } catch (IOException e) {
                    PellevelTools.writeLog( e );
                }
                break;
        }
        return null;
    }

    /**
     * Pulls the text of the last info element from the response, returning "" as soon as a
     * returncode element holds anything but "0". Example:
     * <r><returncode>0</returncode><info>abc</info></r> gives "abc", while returncode 1 gives ""
     * and a body with no info element also gives "".
     */
    public String getStrings( String result ) throws Exception {
        String info = "";
        XmlPullParser xp = Xml.newPullParser();
        InputStream is = new ByteArrayInputStream( result.getBytes() );
        xp.setInput( is, "UTF-8" );
        int eventType = xp.getEventType();// 触发第一个事件
        while ((eventType != XmlPullParser.END_DOCUMENT)) {
            switch (eventType) {
                case XmlPullParser.START_DOCUMENT:
                    break;
                case XmlPullParser.START_TAG:
                    if ("returncode".equals( xp.getName() )) {
                        // nextText reads the element's text and leaves the parser on its end tag,
                        // so next() then moves past it.
                        if (!"0".equals( xp.nextText() )) {
                            return "";
                        }
                    } else if ("info".equals( xp.getName() )) {
                        info = xp.nextText();
                    }
                    break;
                case XmlPullParser.END_TAG:
                    if ("info".equals( xp.getName() )) {
                    }
                    break;
                case XmlPullParser.END_DOCUMENT:
                    break;
            }
            eventType = xp.next(); // 下一个触发
        }
        return info;
    }

}
