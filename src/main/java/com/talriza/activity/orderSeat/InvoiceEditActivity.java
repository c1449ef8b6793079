/*
 * Shows one invoice title in an editable field and lets the user either carry it on to order
 * confirmation or delete it on the server. The title arrives in the "invoiceedit" extra. The right
 * button stores the text in the application object and opens OrderConfirmActivity, passing on the
 * delivery index and amount this screen was given. The edit button starts load code 1: case 1 of
 * doInBackgrounds sends the delete request, and case 1 of doInUIs parses the reply, returning to
 * InvoiceListActivity on "success".
 */
package com.talriza.activity.orderSeat;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.hishop.HDLApplication;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

public class InvoiceEditActivity extends HDLRootActivity {

	/**
	 * The title being edited; its current text is what both the confirm path and the delete
	 * request send.
	 */
	private EditText invoice_pop_name;
	private HDLApplication myApp;
	private RelativeLayout btn_edit;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setTitleText("编辑发票");
		myApp = (HDLApplication) getApplication();

		invoice_pop_name = (EditText) findViewById(R.id.invoice_pop_name);
		invoice_pop_name.setText(getIntent().getStringExtra("invoiceedit"));
		btn_edit = (RelativeLayout) findViewById(R.id.btn_edit);
		btn_edit.setOnClickListener(this);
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

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.leftButton:
			finish();
			break;
		case R.id.rightButton:

			// With an empty field, the else branch below shows an alert and the user stays on this
			// screen.
			if (!android.text.TextUtils.isEmpty(invoice_pop_name.getText()
					.toString())) {

				Intent intent = new Intent(this, OrderConfirmActivity.class);
				intent.putExtra("invoiceinfo", invoice_pop_name.getText()
						.toString());
				myApp.setFlag("555");
				// The application object also holds the edited title, so it is kept beyond this
				// screen's intent extras.
				myApp.setInvoiceinfo(invoice_pop_name.getText().toString());

				intent.putExtra("deliveryindex",
						getIntent().getStringExtra("deliveryindex"));
				intent.putExtra("invoiceinfo",
						getIntent().getStringExtra("invoiceinfo"));
				// -1 is passed on when this screen was started without an amount.
				intent.putExtra("fmoney",
						getIntent().getFloatExtra("fmoney", -1));
				startActivity(intent);
				finish();
			} else {
				AlertTools.showConfirmAlert(this, "提示", "请填写发票抬头");
			}
			break;
		case R.id.btn_edit:
			// An empty field sends no delete request and shows nothing to the user.
			if (!android.text.TextUtils.isEmpty(invoice_pop_name.getText()
					.toString())) {
				HDLload.getInstance(this).load(this, true, 1);

			}
			break;
		default:
			break;
		}
	}

	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);

		// A null result means the background request produced no stream; only a toast is shown.
		if (object == null)
			showToast("获取数据失败");
		else {
			switch (loadCode) {
			case 1:
				final StatusBean sb = (StatusBean) XmlParse.getXmlObject(
						(InputStream) object, StatusBean.class);
				// Any reply message other than "success" is shown to the user as the server sent
				// it.
				if (sb.getReturnmsg().equals("success")) {
					showToast("删除发票抬头成功");

					Intent intent = new Intent(this, InvoiceListActivity.class);
					// The list screen is rebuilt fresh rather than resumed, so it reloads the
					// titles without the deleted one.
					intent.putExtra("fmoney",
							getIntent().getFloatExtra("fmoney", -1));
					startActivity(intent);
					finish();
				} else {
					showToast(sb.getReturnmsg());
				}
				break;
			}
		}

	}

	public Object doInBackgrounds(int loadCode) {
		Object object = null;
		URLConnection rc = null;
		String address = "";
		Map<String, String> head = new HashMap<String, String>();
		// The "user" header is added only when logged in with a user form present; otherwise the
		// request goes without it.
		if (PublicDataTool.hasLogin && PublicDataTool.userForm != null) {
			head.put("user", PublicDataTool.userForm.getUserid());
		}

		switch (loadCode) {
		case 1:

			address = Constant.ADDRESS + "delRecieptDept";
			// htmlEncode escapes markup characters so the title cannot break the XML body, e.g.
			// "A&B" is sent as "A&amp;B".
			String xmldate = "<body><department>"
					+ TextUtils.htmlEncode(invoice_pop_name.getText().toString())
					+ "</department></body>";
			object = rc.getInputStreamWithHead(this, address, head, xmldate);

			break;
		default:
			// Codes other than 1 fall through to the parent activity's handling.
			object = super.doInBackgrounds(loadCode);
			break;
		}
		return object;
	}

}
