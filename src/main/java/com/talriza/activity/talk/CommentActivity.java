/*
 * Lets the signed-in user post a comment or, when the "reply" extra is set, a reply on a post
 * identified by the "mblogid" extra. A tap on the submit button or the right title button checks
 * login, captures the user id and calls sendMessage. sendMessage validates the trimmed text and
 * starts load code 1. doInBackgrounds builds an XML body for that code, with the text escaped, and
 * posts it with a "user" header. doInUIs parses the returned stream for the same code and closes
 * the screen with RESULT_OK only on a "success" reply. Side flows insert face strings at the
 * cursor or append an @name chosen from the follow list.
 */
package com.talriza.activity.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.friend.FollowListActivity;
import com.talriza.adapter.GridFaceAdapter;
import com.talriza.bean.StatusBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.AlertTools;
import com.talriza.utils.DataUtil;
import com.talriza.utils.FaceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 评论
 */
public class CommentActivity extends HDLRootActivity {
	private RelativeLayout btn_submit; //发表
	Button face_btn;// 表情
	Button at_btn;// @某人
	Button photo_btn;//图片
	Button pic_btn;//照片
	EditText comment_et; //编辑框
	String mblogid = ""; //说说ID
	String creatorname = "";
	GridView faceGridView;
	String content;
	String userid;
	/**
	 * Passed with the @-picker launch; onActivityResult does not compare it, so any RESULT_OK
	 * result appends a name.
	 */
	int REQUEST_CODE = 1; // 回调
	private boolean isReply = false;     //是否为回复
	private String dis_entity_id = "";	//回复人ID
	private String comment_entity_id = "";	//评论人ID
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Defaults to false when the extra is absent; this flag picks both the title and whether
		// doInBackgrounds adds a dis_entity_id element.
		isReply = getIntent().getBooleanExtra("reply", false);
		
		hideBottomBar();
		hideRightButton();
		
		setLeftButtonBg(R.drawable.btn_talk_del);
		setRightButtonBg(R.drawable.icon_pinglun);
		
		if(isReply) {
			// The reply ids are read only in reply mode; otherwise they keep their "" defaults.
			dis_entity_id = getIntent().getStringExtra("dis_entity_id");
			comment_entity_id = getIntent().getStringExtra("comment_entity_id");	
			setTitleText("回复");
		} else {
			setTitleText("评论");
		}
		
		mblogid = getIntent().getStringExtra("mblogid");	
		creatorname = getIntent().getStringExtra("creatorname");
		// Must run after creatorname is read, because initView uses it to prefill the text box.
		initView();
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

	/**
	 * 绑定初始化控件
	 */
	private void initView() 
	{
		comment_et = (EditText) findViewById(R.id.editText_comment);
		if (!TextUtils.isEmpty(creatorname)) {
			// Prefills a mention, e.g. creatorname "abc" gives "@abc，", which counts toward the
			// length limit in validateContent.
			comment_et.setText("@" + creatorname + "，");
		}
		
		btn_submit = (RelativeLayout) findViewById(R.id.btn_submit01);
		// The activity is its own listener; onClick routes on the view id.
		btn_submit.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.btn_submit01:
			// Both submit paths share this check; userid must be set before sendMessage because
			// doInBackgrounds puts it in the header and in the XML.
			if (PublicDataTool.hasLogin)
			{
				userid = PublicDataTool.userForm.getUserid();
				sendMessage();
			} else
				showToast("请登录后操作！");
			break;
			
		case R.id.button_face:
			faceDialog();
			break;
			
		case R.id.button_at:
			// Opens the follow list in @ mode; the chosen name comes back through
			// onActivityResult.
			Intent intent=new Intent(CommentActivity.this,FollowListActivity.class);
			intent.putExtra("uid",PublicDataTool.userForm.getUserid());
			intent.putExtra("isat", true);
			startActivityForResult(intent, REQUEST_CODE);
			break;
			
		case R.id.rightButton:
			if (PublicDataTool.hasLogin)
			{
				userid = PublicDataTool.userForm.getUserid();
				sendMessage();
			} else
				showToast("请登录后操作！");
			break;
		}
		
	}
	
	/**
	 * 发送评论
	 */
	private void sendMessage() 
	{
		//验证内容
		String msg = validateContent();
		// "0" is the pass sentinel; any other value is a message to show the user.
		if ("0".equals(msg))
		{
			HDLload hdLload = HDLload.getInstance(this);
			// Load code 1 must match the case handled in doInBackgrounds and doInUIs.
			hdLload.load(this, true, 1);
		} else
			showToast(msg);
	}
	
	/**
	 * 验证内容
	 * @return "0" 表示通过，否则为提示信息
	 */
	private String validateContent()
	{
		String msg = "0";
		// Trimming makes whitespace-only input count as empty.
		content = comment_et.getText().toString().trim();
		if (content == null || "".equals(content))
		{
			msg ="评论或说说内容不能为空";
			return msg;
		}
		
		// Length is measured by DataUtil.lenString, not String.length; 140 still passes and 141 is
		// rejected.
		if (DataUtil.lenString(content) > 140)  //字数过多
		{			
			msg = "编辑框超过字数限制";
			return msg;
		}
		
		return msg;
	}
	
	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// A null object covers a failed post, since doInBackgrounds returns its stream still null
		// when the request throws.
		if (null == object) {
			showToast("评论失败");
		} else {
			switch (loadCode) {
			case 1:
				try {
					InputStream input = (InputStream) object;
					StatusBean sb = (StatusBean) XmlParse.getXmlObject(input, StatusBean.class);
					if ((null != sb) && (null != sb.getReturnmsg())) {
						// Only the exact "success" message ends the screen; any other server
						// message is shown as is.
						if (!sb.getReturnmsg().equals("success")) 
							showToast(sb.getReturnmsg());
						else {
							showToast("评论成功");
							// RESULT_OK tells the launching screen the comment was stored.
							setResult(RESULT_OK);
							finish();
						}
					} else {
						showToast("发表失败");			
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}
	
	@Override
	public Object doInBackgrounds(int loadCode) {
		InputStream in = null;
		final String xml;
		// The text is reread here rather than taken from the value validateContent stored.
		content = comment_et.getText().toString().trim();
		// 转义用户输入，避免破坏请求XML结构
		String safeContent = TextUtils.htmlEncode(content);
		// The reply body is the comment body plus a trailing dis_entity_id element.
		if(isReply) {
			xml = "<body><comment_entity_id>" + userid + "</comment_entity_id><mblog_id>" + mblogid + 
					"</mblog_id><content>" + safeContent + "</content><dis_entity_id>"+dis_entity_id+"</dis_entity_id></body>";
		} else {
			xml = "<body><comment_entity_id>" + userid + "</comment_entity_id><mblog_id>" + mblogid + 
					"</mblog_id><content>" + safeContent + "</content></body>";
		}
		
		switch (loadCode) {
		case 1:
			try {				
				String path = Constant.COMMENT_SUBMIT;
				Map<String, String> head = new HashMap<String, String>();
				head.put("user", userid);
				in = URLConnection.getInputStreamWithHead(this, path, head, xml);
			}
			catch (Exception e) {
				e.printStackTrace();				
				// On failure, in stays null, which doInUIs reports as "评论失败".
				showToast("获取信息失败！");
			}
			break;
		}
		return in;
	}
	
	/**
	 * 表情对话框
	 */
	private void faceDialog() {
		if(faceGridView != null) faceGridView = null;
		// A fresh grid and adapter are inflated on every open, so no list state carries over
		// between dialogs.
		faceGridView = (GridView) getLayoutInflater().inflate(R.layout.comment_face_view, null);
		GridFaceAdapter gfa = new GridFaceAdapter(CommentActivity.this);
		faceGridView.setAdapter(gfa);
		AlertTools.showAlert(CommentActivity.this, "请选择表情",faceGridView, "确定", "取消", null, null);
		faceGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int postion, long id) {
				
				// Inserts at the cursor start; postion indexes FaceUtil.faceStrings, so the
				// adapter's item order must match that array.
				int start = comment_et.getSelectionStart();
				Editable editable = comment_et.getText();
				editable.insert(start, FaceUtil.faceStrings[postion]);
			}
		});		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (resultCode == RESULT_OK) {
			String username = data.getStringExtra("username");
			// Appends with no separator, e.g. text "hi" and username "bob" give "hi@bob"; data is
			// assumed non-null when the result is RESULT_OK.
			comment_et.setText(comment_et.getText() + "@" + username);
		}
	}
}
