/*
 * Fetches the user's saved invoice titles when the screen opens, lists them as radio buttons, and
 * hands the chosen or typed title back to the caller with result code 123. onCreate starts load
 * code 1. Case 1 of doInBackgrounds posts an empty body to the findRecieptDept endpoint, and
 * doInUIs parses the XML reply into departmentList and builds the buttons. Checking a button
 * copies its title into the text field and invoice_str and reveals the edit button. That button
 * opens InvoiceEditActivity for the title and closes this screen.
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.bean.InvoiceListBean;
import com.talriza.constant.Constant;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.pellevel.PellevelTools;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class InvoiceListActivity extends HDLRootActivity {

	private EditText invoice_name;
	private RelativeLayout btn_edit;
	/**
	 * Filled from the server reply; a title's position here equals its radio button's id.
	 */
	private ArrayList<InvoiceListBean> departmentList = new ArrayList<InvoiceListBean>();

	/**
	 * The last checked title; it stays null until a button is checked, so the edit button only
	 * alerts before that.
	 */
	private String invoice_str;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("发票抬头");

		invoice_name = (EditText) findViewById(R.id.invoice_name);
		// A non-empty "invoice_btn" extra pre-fills the field, letting the caller show its current
		// title.
		if (!TextUtils.isEmpty(getIntent().getStringExtra("invoice_btn"))) {
			invoice_name.setText(getIntent().getStringExtra("invoice_btn"));
		}
		btn_edit = (RelativeLayout) findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(this);
		hdlLoad.load(this, true, 1);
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
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		if (object == null) {
			showToast("获取数据失败.");
		} else {
			String responseStr = null;
			try {
				// If reading the stream fails, responseStr stays null and parsing still goes ahead
				// with it.
				responseStr = PellevelTools.inputStreamToString((InputStream) object);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			switch (loadCode) {
			case 1:
				try {
					InvoiceListBean invoiceBean = XmlParse.<InvoiceListBean> XmlParseToBean(
									responseStr, InvoiceListBean.class);
					// Return code "0" marks success; any other code shows the server's message in
					// an alert.
					if ("0".equals(invoiceBean.getReponseresult().getReturncode())) {

						// A reply without a list adds nothing and builds no buttons.
						if (invoiceBean.getRecieptdeptlist() != null) {
							departmentList.addAll(invoiceBean
									.getRecieptdeptlist());
							showInvoiceList();
						}
					} else {
						AlertTools.showConfirmAlert(InvoiceListActivity.this,
								"提示", invoiceBean.getReponseresult()
										.getReturnmsg());
					}
				} catch (IOException e) {
					e.printStackTrace();
				}
				break;
			}
		}

	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		Object object = null;
		URLConnection rc = null;
		String address = "";
		Map<String, String> head = new HashMap<String, String>();
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			head.put("user", PublicDataTool.userForm.getUserid());
		}
		switch (loadCode) {
		case 1:
			address = Constant.ADDRESS + "findRecieptDept";
			// The body is empty; the user is identified only by the "user" header.
			String incode = "<body></body>";
			object = rc.getInputStreamWithHead(this, address, head, incode);
			break;
		default:
			object = super.doInBackgrounds(loadCode);
		}
		return object;
	}

	private void showInvoiceList() {
		LinearLayout lly_personal = (LinearLayout) findViewById(R.id.lly_personal);

		RadioGroup radioGroup = new RadioGroup(this);

		for (int i = 0; i < departmentList.size(); i++) {
			RadioButton radioButton = new RadioButton(this);
			// Ids start at 0 and match list positions. For example, three titles get ids 0, 1 and
			// 2, and checking the second gives checkedId 1, which reads departmentList.get(1) in
			// the listener below.
			radioButton.setId(i); // 选项id
			radioButton.setButtonDrawable(R.drawable.my_checkbox);
			radioButton.setText(departmentList.get(i).getDepartment());
			radioGroup.addView(radioButton);
		}
		lly_personal.addView(radioGroup);
		radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				invoice_str = departmentList.get(checkedId).getDepartment();
				invoice_name.setText(invoice_str);
				btn_edit.setVisibility(View.VISIBLE);
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			Intent mIntent = new Intent();
			// Going back returns code 123 with no "invoiceinfo" extra, so the caller gets no
			// title.
			setResult(123, mIntent);
			finish();
			break;
		case R.id.rightButton:
			String invoiceinfo = null;
			// The field's text is returned, not invoice_str, so a title typed or changed by hand
			// takes precedence over the checked button.
			if (!TextUtils.isEmpty(invoice_name.getText().toString())) {
				invoiceinfo = invoice_name.getText().toString();
			}
			String invoice1 = invoice_str;
			if (!TextUtils.isEmpty(invoice1)) {
			}
			if (TextUtils.isEmpty(invoiceinfo)) {
				AlertTools.showConfirmAlert(this, "提示", "请填写发票抬头");
			} else {
				Intent intent1 = new Intent();
				intent1.putExtra("invoiceinfo", invoiceinfo);
				setResult(123, intent1);
				finish();
			}

			break;
		case R.id.btn_edit:
			if (!TextUtils.isEmpty(invoice_str)) {
				Intent intent = new Intent(this, InvoiceEditActivity.class);
				intent.putExtra("invoiceedit", invoice_str);
				intent.putExtra("deliveryindex",
						getIntent().getStringExtra("deliveryindex"));
				intent.putExtra("invoiceinfo",
						getIntent().getStringExtra("invoiceinfo"));
				intent.putExtra("fmoney",
						getIntent().getFloatExtra("fmoney", -1));
				// Request code 333 is used; this screen finishes straight after, and
				// InvoiceEditActivity later opens a new list screen itself.
				startActivityForResult(intent, 333);
				finish();
			} else {
				AlertTools.showConfirmAlert(this, "提示", "请选择您要删除的发票");
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Nothing is handled here beyond passing the result to the parent class.
	 */
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

}
