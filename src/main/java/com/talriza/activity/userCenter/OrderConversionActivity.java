/*
 * Lists the signed-in user's consumed orders, lets the user pick one on a wheel popup, and
 * exchanges it for points that are added to the shown total. onCreate starts three loads: the
 * order list, the amount-to-points table and the registration gift count. For each load code,
 * doInBackgrounds posts an XML body and returns the response string, and doInUIs parses that XML
 * and updates the views. conList, provinceIndex and tableChoicePop are shared between these steps.
 * An exchange needs a confirmed wheel choice first, because the GETCOUNT request reads the order
 * at provinceIndex.
 */
package com.talriza.activity.userCenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.ConversionBean;
import com.talriza.bean.GetOrderConfigBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.CommonUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.ArrayWheelAdapter;
import com.talriza.views.OnWheelChangedListener;
import com.talriza.views.WheelView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;

/**
 * 订单兑换
 */
public class OrderConversionActivity extends HDLRootActivity {

	private HDLload hdLload;

	/**
	 * Each load code routes one request through both doInBackgrounds and doInUIs, so the two
	 * switch statements must handle the same set of codes.
	 */
	private final int GETUSELIST = 1;
	private final int GETCOUNT = 2;
	private final int YMTGETORDERCONFIG = 4;
	private final int YMTGETUSERREGGIFTCONFIG = 5;

	private Button btn_list;// 订单列表
	private Button btn_conversion;// 立即兑换
	private TextView tv_count;// 总计
	private TextView tv_config01;// 消费金额01
	private TextView tv_config02;// 消费金额02
	private TextView tv_config03;
	private TextView tv_config_info01;// 积分01

	private TextView tv_config_info02;// 积分02
	private TextView tv_config_info03;

	/**
	 * Orders are appended here from the GETUSELIST response, and an order is removed after it is
	 * exchanged. Its indices must match tableNameList and provinceIndex.
	 */
	private ArrayList<ConversionBean> conList = new ArrayList<ConversionBean>();
	/**
	 * Index into conList of the confirmed order. The GETCOUNT request body reads it, and the
	 * success handler removes that entry and resets the index to 0.
	 */
	private int provinceIndex = 0;
	private int wheelIndex = 0;// 滚轮当前位置，确定后才生效

	// 选择订单
	private PopupWindow tableChoicePop;
	private WheelView tableWheel;
	private WheelView tableWheel1;
	/**
	 * Built from conList each time the popup is created, so a wheel position maps to the conList
	 * entry at the same index.
	 */
	private String[] tableNameList;// 订单名称数组

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitleText("订单兑换");
		hideRightButton();
		initView();

		// All three requests are started together, and each response is handled in doInUIs under
		// its own load code.
		this.hdLload = HDLload.getInstance(OrderConversionActivity.this);
		hdLload.load(OrderConversionActivity.this, true, GETUSELIST);// 订单列表
		hdLload.load(OrderConversionActivity.this, true, YMTGETORDERCONFIG);// 系统配置信息
		hdLload.load(OrderConversionActivity.this, true, YMTGETUSERREGGIFTCONFIG);
		// The starting total comes from the launching Intent. It must be a decimal integer string,
		// because a successful exchange parses it with Integer.parseInt.
		tv_count.setText(getIntent().getStringExtra("count"));
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(OrderConversionActivity.this.getClass().getSimpleName());
		MyMobclickAgent.onResume(OrderConversionActivity.this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(OrderConversionActivity.this.getClass().getSimpleName());
		MyMobclickAgent.onPause(OrderConversionActivity.this);
	}

	private void initView() {

		btn_list = (Button) findViewById(R.id.btn_list);
		btn_list.setOnClickListener(this);
		btn_conversion = (Button) findViewById(R.id.btn_conversion);
		btn_conversion.setOnClickListener(this);
		tv_count = (TextView) findViewById(R.id.tv_count);
		tv_config01 = (TextView) findViewById(R.id.tv_config01);
		tv_config02 = (TextView) findViewById(R.id.tv_config02);
		tv_config03 = (TextView) findViewById(R.id.tv_config03);
		tv_config_info01 = (TextView) findViewById(R.id.tv_config_info01);
		tv_config_info02 = (TextView) findViewById(R.id.tv_config_info02);
		tv_config_info03 = (TextView) findViewById(R.id.tv_config_info03);

	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.leftButton:// 返回
			Intent intent = new Intent();
			// Result code 123 is set on both exit paths, the left button here and the back key in
			// onKeyDown, so the caller sees the same result either way.
			OrderConversionActivity.this.setResult(123, intent);
			finish();
			break;
		case R.id.btn_list:// 订单列表
			if (conList.size() > 0) {
				// 显示订单选择的弹出窗体
				showConversionList();
			} else {
				showToast("您尚未产生已消费订单");
			}
			break;
		case R.id.btn_conversion:// 立即兑换
			// btn_list shows the confirmed order's label. Empty text means nothing is selected,
			// because a successful exchange clears it.
			if (!TextUtils.isEmpty(btn_list.getText().toString())) {
				hdLload.load(OrderConversionActivity.this, true, GETCOUNT);
			} else {
				showToast("请选择订单");
			}
			break;
		default:
			break;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			OrderConversionActivity.this.setResult(123, intent);
			finish();
		}
		// After finishing, the back key event is still passed to the superclass.
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		switch (loadCode) {
		case GETUSELIST:// 订单列表
			if (object != null && !TextUtils.isEmpty(object.toString())) {
				ConversionBean cb;
				try {
					cb = XmlParse.XmlParseToBean(object.toString(), ConversionBean.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				// Return code "0" marks success. Orders are appended to conList, not replacing it,
				// so entries accumulate if this load runs again.
				if (cb.getOrderList() != null && "0".equals(cb.getReponseresult().getReturncode())) {
					for (int i = 0; i < cb.getOrderList().size(); i++) {
						conList.add(cb.getOrderList().get(i));
					}
				}
			} else {
				showToast("获取数据失败 ");
				return;
			}
			break;
		case GETCOUNT:// 立即兑换
			if (object != null && !TextUtils.isEmpty(object.toString())) {
				ConversionBean cb;
				try {
					cb = XmlParse.XmlParseToBean(object.toString(), ConversionBean.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if ("0".equals(cb.getReponseresult().getReturncode())) {
					showToast("兑换成功");
					// The returned points are added to the shown total, for example "120" plus a
					// count of "30" gives "150".
					tv_count.setText(Integer.parseInt(tv_count.getText().toString())
							+ Integer.parseInt(cb.getCount()) + "");
					// The exchanged order is dropped from the list and the index is reset. The
					// button text is cleared so the next exchange needs a new choice.
					conList.remove(provinceIndex);
					provinceIndex = 0;
					btn_list.setText("");
					// Dropping the popup makes showConversionList rebuild tableNameList from the
					// shortened conList; a reused wheel would still list the removed order.
					tableChoicePop = null;
				} else {
					AlertTools.showConfirmAlert(OrderConversionActivity.this, "提示", cb.getReponseresult()
							.getReturnmsg());
				}
			} else {
				showToast("获取数据失败 ");
				return;
			}
			break;
		case YMTGETORDERCONFIG:// 消费金额和积分配置
			if (object != null && !TextUtils.isEmpty(object.toString())) {
				GetOrderConfigBean gb;
				try {
					gb = XmlParse.XmlParseToBean(object.toString(), GetOrderConfigBean.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if ("0".equals(gb.getReponseresult().getReturncode())) {
					// The config entries are copied into a new list and passed to showOrderConfig,
					// which fills the first two rows.
					ArrayList<GetOrderConfigBean> gList = new ArrayList<GetOrderConfigBean>();
					for (int i = 0; i < gb.getOrderConfigList().size(); i++) {
						gList.add(gb.getOrderConfigList().get(i));
					}
					showOrderConfig(gList);
				} else {
					AlertTools.showConfirmAlert(OrderConversionActivity.this, "提示", gb.getReponseresult()
							.getReturnmsg());
				}
			} else {
				showToast("获取数据失败 ");
				return;
			}
			break;
		case YMTGETUSERREGGIFTCONFIG:// 注册赠送配置
			if (object != null && !TextUtils.isEmpty(object.toString())) {
				ConversionBean cb;
				try {
					cb = XmlParse.XmlParseToBean(object.toString(), ConversionBean.class);
				} catch (IOException e) {
					e.printStackTrace();
					return;
				}
				if ("0".equals(cb.getReponseresult().getReturncode())) {
					// The registration gift count fills the third points view.
					tv_config_info03.setText(cb.getCount());
				}
			} else {
				showToast("获取数据失败 ");
				return;
			}
			break;
		default:
			break;
		}

	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		switch (loadCode) {
		case GETUSELIST:// 订单列表
			try {
				String url = Constant.GETORDERLIST;
				// The request body carries the user id and a page size of 30.
				String pbodys = "<body>" + "<userId>" + PublicDataTool.userForm.getUserid() + "</userId>"
						+ "<pageSize>30</pageSize>" + "</body>";
				return URLConnection.getConnectionStr(OrderConversionActivity.this, url, pbodys);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				// Only a missing network also signals rootHandler with -1; the other exceptions
				// are just logged before control falls through to the superclass call.
				rootHandler.sendEmptyMessage(-1);

			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);

			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		case GETCOUNT:// 立即兑换
			try {
				String url = Constant.YMTEXCHANGEPOINT;
				// This request is built from the order at provinceIndex, which was set by the
				// popup's confirm button before btn_conversion allowed the load.
				String pbodys = "<body>" + "<orderId>" + conList.get(provinceIndex).getOrderId() + "</orderId>"
						+ "</body>";
				return URLConnection.getConnectionStr(OrderConversionActivity.this, url, pbodys);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);

			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);

			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		case YMTGETORDERCONFIG:// 消费金额和积分配置
			try {
				String url = Constant.GETORDERCONFIG;
				String pbodys = "<body>" + "<userId>" + PublicDataTool.userForm.getUserid() + "</userId>" + "</body>";
				return URLConnection.getConnectionStr(OrderConversionActivity.this, url, pbodys);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
				rootHandler.sendEmptyMessage(-1);

			} catch (HttpServiceErrorException e) {
				PellevelTools.writeLog(e);

			} catch (IOException e) {
				PellevelTools.writeLog(e);
			}
			break;
		case YMTGETUSERREGGIFTCONFIG:// 注册赠送配置
			try {
				String url = Constant.YMTGETUSERREGGIFTCONFIG;
				// The gift config request sends an empty body.
				String pbodys = "<body>" + "</body>";
				return URLConnection.getConnectionStr(OrderConversionActivity.this, url, pbodys);
			} catch (SocketTimeoutException e) {
				PellevelTools.writeLog(e);
			} catch (NoNetworkActivityException e) {
				PellevelTools.writeLog(e);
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
		// Reached for unknown codes and after any caught exception, so in those cases the
		// superclass result is what doInUIs receives.
		return super.doInBackgrounds(loadCode);
	}

	// 显示消费金额和积分
	private void showOrderConfig(ArrayList<GetOrderConfigBean> gList) {
		// Only the first two entries are shown and any further ones are ignored. With one entry,
		// the second row keeps its previous text. For example, min 0 and max 100 display as
		// "0~100".
		for (int i = 0; i < gList.size(); i++) {
			if (i == 0) {
				tv_config01.setText(gList.get(i).getMoneyMin() + "~" + gList.get(i).getMoneyMax());
				tv_config_info01.setText(gList.get(i).getCount());
			} else if (i == 1) {
				tv_config02.setText(gList.get(i).getMoneyMin() + "~" + gList.get(i).getMoneyMax());
				tv_config_info02.setText(gList.get(i).getCount());
			}
		}
	}

	// 订单选择
	private void showConversionList() {
		// The popup and wheel are built once and reused while tableChoicePop is non-null, so the
		// wheel keeps its position between openings.
		if (tableChoicePop == null) {
			tableNameList = new String[conList.size()];
			wheelIndex = 0;
			for (int j = 0; j < conList.size(); j++) {
				// Each label is the order id, two tab characters, "￥" and the total price.
				tableNameList[j] = conList.get(j).getOrderId() + "\t\t" + "￥" + conList.get(j).getTotalPrice();
			}
			tableChoicePop = CommonUtil.getPopupWindow(this, R.layout.lottery_jing_pop_data, R.style.wheel_animation);
			tableWheel = (WheelView) tableChoicePop.getContentView().findViewById(R.id.mid_wheel);
			tableWheel1 = (WheelView) tableChoicePop.getContentView().findViewById(R.id.right_wheel);
			// Only the middle wheel is used, so the right wheel is hidden.
			tableWheel1.setVisibility(View.GONE);
			// 取消
			tableChoicePop.getContentView().findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (tableChoicePop.isShowing()) {
						tableChoicePop.dismiss();
					}
				}
			});

			// 订单滚轮change监听
			OnWheelChangedListener tableListener = new OnWheelChangedListener() {

				@Override
				public void onChanged(WheelView wheel, int oldValue, int newValue) {
					// Moving the wheel only records the position. Cancel leaves provinceIndex
					// unchanged, so the confirmed choice stays as it was.
					wheelIndex = newValue;
				}
			};
			tableWheel.addChangingListener(tableListener);
			ArrayWheelAdapter leftAdapter = new ArrayWheelAdapter(OrderConversionActivity.this, tableNameList);
			tableWheel.setViewAdapter(leftAdapter);
		}
		// 确定
		tableChoicePop.getContentView().findViewById(R.id.confirm_wheel).setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (tableChoicePop.isShowing()) {
					tableChoicePop.dismiss();
				}
				// provinceIndex takes the wheel position only on confirm; wheelIndex is 0 for a
				// newly built wheel.
				provinceIndex = wheelIndex;
				btn_list.setText(tableNameList[provinceIndex]);// 显示选择的订单
			}
		});
		// 显示窗口
		tableChoicePop.showAtLocation((View) findViewById(R.id.query_list), Gravity.BOTTOM, 0, 0);
	}
}
