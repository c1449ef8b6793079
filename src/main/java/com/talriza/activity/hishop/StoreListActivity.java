/*
 * Shows stores in an expandable list grouped by StoreType and requests store data from the server.
 * onCreate fills dataMap with two built-in sample stores under one "history" group, expands every
 * group, and starts load 2 through HDLload. doInBackgrounds returns the response stream for the
 * load code. doInUIs parses it with getStrings2 into provinces with their cities, or with
 * getStoreList into stores. The parsed results are printed to standard output and do not change
 * dataMap.
 */
package com.talriza.activity.hishop;

import android.os.Bundle;
import android.util.Xml;
import android.view.View;
import android.widget.ExpandableListView;
import android.widget.PopupWindow;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.adapter.AutoExpandListAdapter;
import com.talriza.bean.City;
import com.talriza.bean.Province;
import com.talriza.bean.Store;
import com.talriza.bean.StoreType;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.io.InputStream;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.LinkedHashMap;

import org.xmlpull.v1.XmlPullParser;

/**
 * 门店列表
 */
public class StoreListActivity extends HDLRootActivity {
  /**
   * Filled by getStrings2 and never cleared, so each call appends its provinces after those from
   * earlier calls.
   */
  private ArrayList<Province> provinceList = new ArrayList<Province>();
  private AutoExpandListAdapter<StoreType, Store> adpAdapter;
  private ExpandableListView expl;
  private LinkedHashMap<StoreType, ArrayList<Store>> dataMap;
  private PopupWindow cityPop;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.store_list);
    setTitleText("请选择门店");
    expl = (ExpandableListView) this.findViewById(R.id.exp_lv_store);
    showLeftButton();
    
    
    dataMap = new LinkedHashMap<StoreType, ArrayList<Store>>();

    Store st = new Store();
    st.setDistance("200m");
    st.setStoreaddress("北京市海淀区牡丹园万达广场店");
    st.setLatitudinal("33.6981");
    st.setLongitude("116.256");
    st.setStoreid("001");
    st.setStorename("牡丹园万达广场店");

    Store sto = new Store();
    sto.setDistance("300m");
    sto.setStoreaddress("北京市朝阳区牡丹园奥体村店");
    sto.setLatitudinal("33.6981");
    sto.setLongitude("116.256");
    sto.setStoreid("002");
    sto.setStorename("奥体村鸟巢广场店");
    ArrayList<Store> storeList = new ArrayList<Store>();

    storeList.add(st);
    storeList.add(sto);
    StoreType sty = new StoreType();
    sty.setStoreType("history");

    dataMap.put(sty, storeList);
    adpAdapter = new AutoExpandListAdapter<StoreType, Store>(this, R.layout.store_list_group_item, R.layout.store_list_child_item, dataMap);

    // The per-row listener hook has an empty body, so tapping a store row triggers nothing here.
    adpAdapter.setListener(new AutoExpandListAdapter.ListenerSetter<Store>() {

      @Override
      public void setListener(View view, final Store bean) {
      }
    });

    expl.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

      @Override
      public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
        // Returning false lets ExpandableListView handle the click itself, expanding or collapsing
        // the group.
        return false;
      }
    });
    // 隐藏indicator
    expl.setGroupIndicator(null);
    expl.setAdapter(adpAdapter);

    // 把每一个group打开
    int groupCount = adpAdapter.getGroupCount();
    // Only the groups present at this point are expanded; here that is the single history group.
    for (int i = 0; i < groupCount; i++) {
      expl.expandGroup(i);
    }

    // 加载商户列表
    HDLload.getInstance(this).load(this, true, 2);
  }

  

  @Override
  public void doInUIs(Object object, int loadCode) {
    InputStream in = null;
    try {
      // Case 1 has no break. After the city list is parsed, control runs on into case 2, which
      // parses the same stream as a store list. Any exception from either parser is caught below,
      // printed and written to the log.
      switch (loadCode) {
      // 获取城市列表，之后继续解析商户列表
      case 1:
        // 获得城市列表
        in = (InputStream) object;
        ArrayList<Province> info = getStrings2(in);
        System.out.println("+++++++#######+++++" + info);
      // 根据经纬度获取商户列表
      case 2:
        in = (InputStream) object;
        ArrayList<Store> info2 = getStoreList(in);
        System.out.println("+++++++#######+++++" + info2);
        break;

      default:
        break;
      }
    } catch (Exception e) {
      System.out.println("+++++++#######+++++" + e.toString());
      PellevelTools.writeLog(e);
    }

  }

  @Override
  public Object doInBackgrounds(int loadCode) {
    InputStream ins = null;
    // Case 1 returns the city stream on success; after a caught exception it falls through and
    // tries the store request instead. A failed store request falls through to default, and null
    // is returned.
    switch (loadCode) {
    // 加载省份城市列表，失败时改为加载商户列表
    case 1:
      String path2 = Constant.LOADCITY;
      try {
        ins = URLConnection.getInputStream(this, path2, "");
        return ins;
      } catch (SocketTimeoutException e) {
        e.printStackTrace();
      } catch (NoNetworkActivityException e) {
        e.printStackTrace();
      } catch (HttpServiceErrorException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }
    // 加载商户列表
    case 2:
      String path = Constant.LOADSTORE;
      // The body fixes provinceid, cuspoint and type and leaves cityid empty.
      String xml = "<body><provinceid>110000</provinceid><cuspoint>114,80</cuspoint><cityid></cityid><type>1</type></body>";
      try {
        ins = URLConnection.getInputStream(this, path, xml);
        return ins;
      } catch (SocketTimeoutException e) {
        e.printStackTrace();
      } catch (NoNetworkActivityException e) {
        e.printStackTrace();
      } catch (HttpServiceErrorException e) {
        e.printStackTrace();
      } catch (IOException e) {
        e.printStackTrace();
      }

    default:
    }
    return null;
  }

  // 获取省份城市列表
  public ArrayList<Province> getStrings2(InputStream inStream) throws Exception {
    // Province, City and the city list are created up front, so an id or name tag that arrives
    // before its parent tag still has an object to fill. A province start tag begins a new
    // Province and city list, a city start tag begins a new City, and the id and name tags fill
    // whichever is current via nextText.
    Province province = new Province();
    ArrayList<City> cityList = new ArrayList<City>();
    City city = new City();
    XmlPullParser pullParser = android.util.Xml.newPullParser();
    pullParser.setInput(inStream, "UTF-8");
    int event = pullParser.getEventType(); // 触发第一个事件
    while (event != XmlPullParser.END_DOCUMENT) {
      switch (event) {
      case XmlPullParser.START_DOCUMENT:
        System.out.println("start");
        break;
      case XmlPullParser.START_TAG:
        if ("province".equals(pullParser.getName())) {
          // 判断如果起始标签为province就创建province对象
          province = new Province();
          cityList = new ArrayList<City>();

        }
        if ("provinceid".equals(pullParser.getName())) {
          // 判断如果起始标签为provinceid
          String str = pullParser.nextText();
          province.setProvinceid(str);

        }
        if ("provincename".equals(pullParser.getName())) {
          String str = pullParser.nextText();
          province.setProvincename(str);

        }
        if ("city".equals(pullParser.getName())) {
          city = new City();
        }
        if ("cityid".equals(pullParser.getName())) {
          String str = pullParser.nextText();
          city.setCityid(str);

        }
        if ("cityname".equals(pullParser.getName())) {
          String str = pullParser.nextText();
          city.setCityname(str);
        }
        break;
      // A city end tag appends the current city. A province end tag attaches the list and adds the
      // province. For example,
      // <province><provinceid>P</provinceid><city><cityid>C</cityid></city></province> yields one
      // Province holding one City.
      case XmlPullParser.END_TAG:
        if ("province".equals(pullParser.getName())) {
          province.setCityList(cityList);
          provinceList.add(province);
        }
        if ("city".equals(pullParser.getName())) {
          cityList.add(city);
        }
        break;
      default:
        break;
      }
      event = pullParser.next();
    }

    System.out.println("+++++++#######++provinceList.size()+++" + provinceList.size());
    return provinceList;
  }

  // 获取商户列表
  public ArrayList<Store> getStoreList(InputStream inStream) throws Exception {
    // Same pattern as getStrings2: a store start tag begins a new Store, its child tags fill it,
    // and the store end tag appends it.
    ArrayList<Store> storeLists = new ArrayList<Store>();
    Store sto = new Store();
    XmlPullParser pullParser = android.util.Xml.newPullParser();
    System.out.println("++++++999999999+++++++");
    pullParser.setInput(inStream, "UTF-8");
    System.out.println("++++++8888888888+++++++");
    int event = pullParser.getEventType(); // 触发第一个事件
    while (event != XmlPullParser.END_DOCUMENT) {
      switch (event) {
      case XmlPullParser.START_DOCUMENT:
        System.out.println("start");

        break;
      case XmlPullParser.START_TAG:
        if ("store".equals(pullParser.getName())) {
          // 判断如果起始标签为store就创建store对象
          sto = new Store();

        }
        if ("storeid".equals(pullParser.getName())) {
          // 判断如果起始标签为storeid
          String str = pullParser.nextText();
          sto.setStoreid(str);

        }
        if ("storename".equals(pullParser.getName())) {
          String str = pullParser.nextText();
          sto.setStorename(str);

        }
        if ("storeaddress".equals(pullParser.getName())) {
          String str = pullParser.nextText();
          sto.setStoreaddress(str);

        }
        if ("coordinate".equals(pullParser.getName())) {
          String str = pullParser.nextText();
          // The coordinate is read as longitude then latitude, so "x,y" gives longitude x and
          // latitude y. Text without a comma throws ArrayIndexOutOfBoundsException, which doInUIs
          // catches.
          String[] st = str.split(",");
          sto.setLongitude(st[0]);
          sto.setLatitudinal(st[1]);

        }
        if ("distance".equals(pullParser.getName())) {
          String str = pullParser.nextText();
          // The literal text "null" is shown as 未知 (unknown).
          if ("null".equals(str) || str == null) {
            sto.setDistance("未知");
          } else {
            sto.setDistance(str);
          }

        }
        break;
      case XmlPullParser.END_TAG:
        if ("store".equals(pullParser.getName())) {
          storeLists.add(sto);
        }

        break;
      default:
        break;
      }
      event = pullParser.next();
    }
    return storeLists;
  }
  
  @Override
  protected void onResume() {
    super.onResume();
    // Page tracking as in the other screens: start and resume here, matched by end and pause in
    // onPause.
    MyMobclickAgent.onPageStart(getClass().getSimpleName());
    MyMobclickAgent.onResume(this);
  }
  
  @Override
  protected void onPause() {
    super.onPause();
    MyMobclickAgent.onPageEnd(getClass().getSimpleName());
    MyMobclickAgent.onPause(this);
  }
}
