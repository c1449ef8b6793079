/*
 * Shows a help list loaded from the server. onCreate asks HDLload to run load code 1;
 * doInBackgrounds posts an empty XML body and returns the response stream. doInUIs parses that
 * stream into HelpInfo items, sorts them by question length, puts a fixed entry first and hands
 * the list to HelpListAdapter. Page start and end, and resume and pause, are reported to
 * MyMobclickAgent.
 */
package com.talriza.activity.userCenter;

import android.os.Bundle;
import android.widget.ListView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.HelpListAdapter;
import com.talriza.bean.HelpInfo;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.XmlParse;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class UserHelpActivity extends HDLRootActivity {
    ListView exp_help;
    List<HelpInfo> helpInfoList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitleText("帮助");
        hideRightButton();
        hideBottomBar();
        exp_help = (ListView) findViewById(R.id.listView_userHelp);
        // Load code 1 is the value matched in both doInBackgrounds and doInUIs.
        HDLload.getInstance(this).load(this, true, new Integer[]{1});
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
    private void fillListView() {
        HelpListAdapter adapter = new HelpListAdapter(this, helpInfoList);
        exp_help.setAdapter(adapter);
    }

    @Override
    public void doInUIs(Object object, int loadCode) {
        switch (loadCode) {
            case 1:
                try {
                    InputStream is = (InputStream) object;
                    if (is == null) {

                        showToast("获取数据失败");
                        return;
                    }
                    // A null stream and a null parse result get the same failure toast and leave
                    // the list empty.
                    List<HelpInfo> helplist = XmlParse.getXmlList(is, HelpInfo.class, "helpinfo");
                    if (helplist == null) {
                        showToast("获取数据失败");
                        return;
                    }
                    helpInfoList = helplist;
                    // Sorts by question length, shortest first: lengths 8, 3 and 5 come out as 3,
                    // 5 and 8.
                    Collections.sort(helpInfoList,new ComparatorHelp());
                    // The fixed entry has only its question set and is inserted at index 0 after
                    // sorting, so it always stays first whatever its length.
                    HelpInfo info = new HelpInfo();
                    info.setQuestion("会员须知");
                    helpInfoList.add(0, info);
                    fillListView();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                break;
        }
    }


    @Override
    public Object doInBackgrounds(int loadCode) {
        InputStream result = null;
        switch (loadCode) {
            case 1:
                String path = "http://app.hotpot.example/Cater/adpater/proxy.action?model=1&uri=findHelpList";
                String xml = "<body></body>";
                try {
                    // Each caught exception is logged and leaves result null, so doInUIs shows the
                    // failure toast.
                    result = URLConnection.getInputStream(this, path,
                            xml);

                } catch (SocketTimeoutException e) {
                    e.printStackTrace();
                } catch (NoNetworkActivityException e) {
                    e.printStackTrace();
                } catch (HttpServiceErrorException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                break;

            default:
                break;
        }
        return result;
    }

    class ComparatorHelp implements Comparator<HelpInfo>{

        @Override
        public int compare(HelpInfo lhs, HelpInfo rhs) {
            // Subtracting lengths cannot overflow because both are non-negative; a null question
            // throws here, which the try block in doInUIs catches, so the list is not filled.
            return lhs.getQuestion().length() - rhs.getQuestion().length();
        }
    }
}
