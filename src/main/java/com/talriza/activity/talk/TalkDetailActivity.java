/*
 * Shows one post, passed in the intent as a Blog, and pages through its comments in a
 * pull-to-refresh list. COMMENT_CODE loads the first page and replaces the rows, while MORE_CODE
 * appends the page that follows tail_id. doInBackgrounds sends the same request for both codes,
 * and doInUIs branches on the code to apply the result and end the list's refresh or load-more
 * state. Buttons open the image viewer, the comment screen or the repost screen, each depending on
 * login. onActivityResult adds one to the shown comment or forward count, and refreshes the list
 * after a comment.
 */
package com.talriza.activity.talk;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.talriza.R;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.adapter.CommentListAdapter;
import com.talriza.bean.Blog;
import com.talriza.bean.Comment;
import com.talriza.bean.CommentListBean;
import com.talriza.constant.Constant;
import com.talriza.net.HDLload;
import com.talriza.net.URLConnection;
import com.talriza.umeng.MyMobclickAgent;
import com.talriza.utils.FaceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.XmlParse;
import com.talriza.views.RefreshListView;
import com.pellevel.PellevelTools;
import com.pellevel.excption.HttpServiceErrorException;
import com.pellevel.excption.NoNetworkActivityException;

import java.io.IOException;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

public class TalkDetailActivity extends HDLRootActivity implements
		RefreshListView.IOnRefreshListener, RefreshListView.IOnLoadMoreListener,
		AdapterView.OnItemClickListener {
	private ImageButton iv_content;
	private ImageView iv_logo;

	private Button btn_comment;
	private Button btn_transpond;
	private TextView tv_nick_name;
	private TextView tv_content;
	private TextView tv_createtime;

	/**
	 * Load code for the first page of comments, used at start and on pull-to-refresh.
	 */
	private static final int COMMENT_CODE = 1;
	private RefreshListView rlv_comment;
	private static final int MORE_CODE = 2;

	/**
	 * REQUEST_CODE and TRANS_CODE are activity-result codes for commenting and reposting;
	 * onActivityResult matches on them.
	 */
	private static final int REQUEST_CODE = 11;
	private static final int TRANS_CODE = 12;

	private List<Comment> commentList;
	private CommentListAdapter adapter;

	private Blog blog;

	/**
	 * Id of the last comment shown; an empty value asks for the first page. OnRefresh clears it
	 * and OnLoadMore sets it from the last row. For example, if the rows end with disid 57, the
	 * next request carries tail_id 57.
	 */
	private String tail_id = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setTitleText(R.string.talk_detail);
		hideRightButton();
		// The blog extra is required, because initView and every request read it.
		blog = (Blog) getIntent().getSerializableExtra("blog");
		initView();
		// initView must run first, because doInUIs writes into commentList and rlv_comment.
		hdlLoad.load(this, true, COMMENT_CODE);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MyMobclickAgent.onPageStart(getClass().getSimpleName());
		MyMobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MyMobclickAgent.onPageEnd(getClass().getSimpleName());
		MyMobclickAgent.onPause(this);
	}

	/**
	 * 初始化组件
	 */
	private void initView() {

		iv_content = (ImageButton) findViewById(R.id.iv_content);
		iv_logo = (ImageView) findViewById(R.id.iv_logo);
		btn_comment = (Button) findViewById(R.id.btn_comment);
		btn_transpond = (Button) findViewById(R.id.btn_transpond);
		tv_nick_name = (TextView) findViewById(R.id.tv_nick_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		tv_createtime = (TextView) findViewById(R.id.tv_createtime);
		rlv_comment = (RefreshListView) findViewById(R.id.rlv_comment);

		tv_nick_name.setText(blog.getFromname());
		// Each button shows its label, a colon and the count from the blog as sent.
		btn_comment.setText(getResources().getString(R.string.comment) + ":"
				+ blog.getCommentnum());
		btn_transpond.setText(getResources().getString(R.string.transpond) + ":"
				+ blog.getForwardnum());

		// 设置LOGO
		PellevelTools.setImageView(blog.getFromimg(), iv_logo, R.drawable.icon_logo);
		PellevelTools.setImageView(blog.getBlogimg(), iv_content, -1);
		// The image view is hidden when the post has no image URL.
		iv_content.setVisibility(TextUtils.isEmpty(blog.getBlogimg()) ? View.GONE : View.VISIBLE);
		// 设置说说内容（含表情）
		new FaceUtil(this).mBlogFace(blog.getMblogcontent(), tv_content);
		tv_createtime.setText(blog.getCreatetime());

		commentList = new ArrayList<Comment>();
		adapter = new CommentListAdapter(this, commentList);
		// A tap on the image reaches onClick, which opens TalkImageActivity with the image URL.
		iv_content.setOnClickListener(this);
		rlv_comment.setAdapter(adapter);
		rlv_comment.setOnRefreshListener(this);
		rlv_comment.setOnLoadMoreListener(this);
		rlv_comment.setOnItemClickListener(this);

	}

	@Override
	public Object doInBackgrounds(int loadCode) {
		String str = "";
		switch (loadCode) {
		// Both codes send the same request, which differs only in tail_id; req_num asks for 10
		// comments per page.
		case MORE_CODE:
		case COMMENT_CODE:
			String xml = "<body>" + "<mblog_id>" + blog.getMblogid()
					+ "</mblog_id>" + "<top_id></top_id>" + "<tail_id>"
					+ tail_id + "</tail_id>" + "<req_num>10</req_num>"
					+ "</body>";
			try {
				str = URLConnection.getConnectionStr(this,
						Constant.COMMENT_LIST, xml);
			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (NoNetworkActivityException e) {
				// A missing network is reported through rootHandler as message -1; other failures
				// only leave str empty.
				rootHandler.sendEmptyMessage(-1);
			} catch (HttpServiceErrorException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return str;
	}

	@Override
	public void doInUIs(Object object, int loadCode) {
		super.doInUIs(object, loadCode);
		// onLoadMoreComplete 状态：0 成功，2 失败，3 没有更多
		if (TextUtils.isEmpty((String) object)) {
			showToast("获取数据失败");
			rlv_comment.onRefreshComplete();
			rlv_comment.onLoadMoreComplete(2);
		} else {
			switch (loadCode) {
			case COMMENT_CODE:
				try {
					CommentListBean clb = (CommentListBean) XmlParse
							.XmlParseToBean(object.toString(),
									CommentListBean.class);
					if (!clb.getReponseresult().getReturnmsg()
							.equals("success")) {
						showToast(clb.getReponseresult().getReturnmsg());
						rlv_comment.onRefreshComplete();
						rlv_comment.onLoadMoreComplete(2);
						return;
					}
					// A page with no comments, or with a count of zero, ends loading in state 3
					// and keeps the current rows.
					if (clb.getComments() != null && clb.getCommentnum() != 0) {
						commentList.clear();
						commentList.addAll(clb.getComments());
						// The whole list was replaced, so the adapter is invalidated rather than
						// told of an append.
						adapter.notifyDataSetInvalidated();
						rlv_comment.onRefreshComplete();
						rlv_comment.onLoadMoreComplete(0);
					} else {
						rlv_comment.onRefreshComplete();
						rlv_comment.onLoadMoreComplete(3);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			case MORE_CODE:
				try {
					CommentListBean clb = (CommentListBean) XmlParse
							.XmlParseToBean(object.toString(),
									CommentListBean.class);
					if (!clb.getReponseresult().getReturnmsg()
							.equals("success")) {
						// Here a server error message ends load-more in state 0, while the
						// first-page path ends it in state 2.
						showToast(clb.getReponseresult().getReturnmsg());
						rlv_comment.onRefreshComplete();
						rlv_comment
								.onLoadMoreComplete(0);
						return;
					}
					if (clb.getComments() != null && clb.getCommentnum() != 0) {
						// The new page goes after the existing rows, so the next OnLoadMore reads
						// its tail_id from the last row of this page.
						commentList.addAll(clb.getComments());
						adapter.notifyDataSetChanged();
						rlv_comment.onRefreshComplete();
						rlv_comment.onLoadMoreComplete(0);
					} else {
						rlv_comment.onRefreshComplete();
						rlv_comment.onLoadMoreComplete(3);
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
		}
	}

	@Override
	public void OnLoadMore() {
		// Needs at least one loaded comment, because it reads the last row of commentList.
		tail_id = commentList.get(commentList.size() - 1).getDisid();
		HDLload.getInstance(this).load(this, false, MORE_CODE);

	}

	@Override
	public void OnRefresh() {
		// Clearing tail_id makes the next request ask for the first page, which replaces all rows.
		tail_id = "";
		HDLload.getInstance(this).load(this, false, COMMENT_CODE);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.iv_content:
			intent.setClass(this, TalkImageActivity.class);
			intent.putExtra("url", blog.getBlogimg());
			startActivity(intent);
			break;
		case R.id.btn_comment:
			// A user who is not logged in is sent to log in, and the result comes back under the
			// same request code as a comment.
			if (!PublicDataTool.hasLogin) {
				intent.setClass(this, LoginOrRegActivity.class);
				startActivityForResult(intent, REQUEST_CODE);
			} else {
				intent.setClass(this, CommentActivity.class);
				intent.putExtra("mblogid", blog.getMblogid());
				startActivityForResult(intent, REQUEST_CODE);
			}
			break;
		case R.id.btn_transpond:
			if (!PublicDataTool.hasLogin) {
				intent.setClass(this, LoginOrRegActivity.class);
				startActivityForResult(intent, TRANS_CODE);
			} else {
				// Reposting one's own post is refused with a toast before TalkNewActivity is
				// started.
				if (blog.getFromuid().equals(
						PublicDataTool.userForm.getUserid())) {
					showToast("不能转发自己的说说");
					return;
				}
				intent.setClass(this, TalkNewActivity.class);
				Bundle b = new Bundle();
				b.putSerializable("blog", blog);
				intent.putExtras(b);
				// The whole Blog is passed along with isTranspond set to true.
				intent.putExtra("isTranspond", true);
				startActivityForResult(intent, TRANS_CODE);
			}
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Comment comment = (Comment) parent.getItemAtPosition(position);
		if (!PublicDataTool.hasLogin) {
			showToast("请登录后操作");
		} else {
			// Tapping someone else's comment opens CommentActivity with that commenter's name;
			// tapping one's own comment does nothing.
			if (!PublicDataTool.userForm.getUserid().equals(
					comment.getCreatorid())) {
				Intent intent = new Intent(this, CommentActivity.class);
				intent.putExtra("mblogid", blog.getMblogid());
				intent.putExtra("creatorname", comment.getCreatorname());
				startActivityForResult(intent, REQUEST_CODE);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CODE) {
			if (resultCode == RESULT_OK) {
				// The count is rebuilt from the blog's original string, so commentnum "4" shows 5.
				// The blog itself is not updated. The refresh that follows reloads the first page.
				btn_comment.setText(getResources().getString(R.string.comment)
						+ ":" + (Integer.parseInt(blog.getCommentnum()) + 1));
				OnRefresh();
			}
		} else if (requestCode == TRANS_CODE) {
			if (resultCode == RESULT_OK) {
				// The forward count is worked out the same way, but the comment list is not
				// reloaded.
				btn_transpond.setText(getResources().getString(
						R.string.transpond)
						+ ":"
						+ (Integer.parseInt(blog.getForwardnum()) + 1));
			}
		}

	}
}
