/*
 * Binds a list of Blog posts to feed rows, each showing avatar, author name, text, one image or an
 * image grid, time, phone model, location and an inline list of comments, on alternating
 * background colors. getView builds or recycles a row through the Myhold holder, then attaches
 * click handlers that open comment, repost, detail, profile, image-viewer and login screens. It
 * also attaches a share popup and, for the viewer's own posts, a delete confirmation that hands
 * the post id to delSotreHisByStoreHisId. Comment/repost bars are tracked in the shared list bs,
 * so that opening one bar, or rebinding any row, hides the bar recorded there. Several fields
 * (mblogid, pop, the share views, the comment ids) are written at tap time and read by later
 * callbacks, so they hold whatever the most recent tap set.
 */
package com.talriza.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.renren.Renren;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.talriza.R;
import com.talriza.activity.talk.TalkHiPolyActivity;
import com.talriza.activity.friend.FriendCircleActivity;
import com.talriza.activity.HDLRootActivity;
import com.talriza.activity.friend.FriendDetailActivity;
import com.talriza.activity.talk.CommentActivity;
import com.talriza.activity.talk.ImagePagerActivity;
import com.talriza.activity.talk.MyTalkActivity;
import com.talriza.activity.talk.TalkDetailActivity;
import com.talriza.activity.talk.TalkFriendActivity;
import com.talriza.activity.talk.TalkNewActivity;
import com.talriza.activity.userCenter.LoginOrRegActivity;
import com.talriza.bean.Blog;
import com.talriza.bean.Comment;
import com.talriza.net.HDLload;
import com.talriza.utils.AlertTools;
import com.talriza.utils.FaceUtil;
import com.talriza.utils.PublicDataTool;
import com.talriza.utils.ShareUtilBak;
import com.talriza.utils.ToRoundCornerUtil;
import com.talriza.views.NoScrollGridView;
import com.pellevel.PellevelTools;

import java.util.ArrayList;
import java.util.List;

public class TalkListAdapter extends BaseAdapter {

	/**
	 * Reassigned on every getView call to the holder of the row being bound; the handlers created
	 * there reach their views through tags or final locals rather than through this field.
	 */
	Myhold mh = null;
	/**
	 * Holds the comment/repost bar toggled most recently, and gets a repeat entry when the same
	 * bar is closed; getView hides element 0 and clears the list before binding, so an expanded
	 * bar does not stay open on a recycled row.
	 */
	private ArrayList<Object> bs = null;
	private Context context;
	private FaceUtil fu;
	private List<Blog> list;
	/**
	 * Chooses, in delSotreHisByStoreHisId, which host activity receives the id of the post to
	 * delete.
	 */
	private int index;
	private GridImageAdapter gridImageAdapter;
	/**
	 * Id of the post whose share button was tapped last; the share popup handlers read it only
	 * later, when a target is chosen.
	 */
	private String mblogid;
	private String username;
	/**
	 * Creator id and reply-target id of the tapped comment; the comment click handlers write them
	 * just before putting them into the reply Intent.
	 */
	private String comment_entity_id;
	private String disentityid;
	private String dis_entity_id;
	private static final int REQUEST_CODE = 11;
	private static final int LOGIN_CODE = 12;
	private static final int TRANS_CODE = 12;
	/**
	 * Compared against the literal "zuqiu" to decide whether row 0 shows the iv_zuqiu marker; it
	 * must not be null, since equals is called on it for every row.
	 */
	private String from = "";
	Platform[] platformList;
	/**
	 * Set by the chosen share entry to the SDK platform name just before the share call.
	 */
	private String platformName;
	private String titleText;
	private String SharecontentText = "最爱红锅坊，服务好口味佳，不信你就来试试。";
	private Button cancel;
	private LinearLayout share_weixin;
	private LinearLayout share_sinaWeibo;
	private LinearLayout share_renren;
	/**
	 * Rebuilt by initPop on every share tap; the entry and cancel handlers dismiss whichever
	 * window is current.
	 */
	private PopupWindow pop;

	/**
	 * The context must be an Activity, because the share popup casts it to reach its window; for
	 * deletion it must also be one of the host activities that delSotreHisByStoreHisId casts to.
	 */
	public TalkListAdapter(Context context, List<Blog> list, int index,
			String from) {
		this.context = context;
		this.list = list;
		this.index = index;
		this.fu = new FaceUtil(context);
		bs = new ArrayList<Object>();
		this.from = from;
	}

	@Override
	public int getCount() {
		// The row count follows the list passed in, which the adapter keeps by reference, so
		// changes made to it show after notifyDataSetChanged.
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// Read before binding so the comment click handlers below can capture this row's comment
		// list as a final local.
		final List<Comment> comments = list.get(position).getComments();
		if (convertView == null) {
			// New row: inflate the layout and cache its views in a fresh holder stored as the
			// row's tag, so a recycled row skips the findViewById calls.
			mh = new Myhold();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.talk_list_item, null);
			mh.rlt_talk_item = (RelativeLayout) convertView
					.findViewById(R.id.rlt_talk_item);
			mh.iv_zuqiu = (ImageView) convertView.findViewById(R.id.iv_zuqiu);
			mh.iv_head = (ImageButton) convertView.findViewById(R.id.iv_head);
			mh.iv_content = (ImageView) convertView
					.findViewById(R.id.iv_content);
			mh.gv_img = (NoScrollGridView) convertView
					.findViewById(R.id.gv_img);
			mh.tv_content = (TextView) convertView.findViewById(R.id.tv_content);
			mh.tv_comment_count = (TextView) convertView
					.findViewById(R.id.tv_comment_count);
			mh.tv_transpond_count = (TextView) convertView
					.findViewById(R.id.tv_transpond_count);
			mh.tv_share_count = (TextView) convertView
					.findViewById(R.id.tv_share_count);
			mh.tv_time = (TextView) convertView.findViewById(R.id.tv_time);
			mh.tv_click_comment = (TextView) convertView
					.findViewById(R.id.tv_click_comment);
			mh.ll_comment_repost = (LinearLayout) convertView
					.findViewById(R.id.ll_comment_repost);
			mh.tv_phone_model = (TextView) convertView
					.findViewById(R.id.tv_phone_model);
			mh.tv_position = (TextView) convertView
					.findViewById(R.id.tv_position);
			// Inflating a new row also hides the recorded bar, which belongs to another row view
			// and must not stay expanded while the list rebinds.
			if (bs.size() > 0) {
				LinearLayout view = (LinearLayout) bs.get(0);
				view.setVisibility(View.GONE);

				bs.clear();
			}
			mh.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			mh.tv_name = (TextView) convertView
					.findViewById(R.id.tv_name);
			// Author names get the same blue that the comment spans below use for names.
			mh.tv_name.setTextColor(Color.rgb(49, 67, 140));
			convertView.setTag(mh);
		} else { // 收起已展开的评论栏
			mh = (Myhold) convertView.getTag();
			if (bs.size() > 0) {
				LinearLayout view = (LinearLayout) bs.get(0);
				view.setVisibility(View.GONE);
				bs.clear();
			}

		}
		// The marker appears only on the first row and only when from equals that literal; every
		// other case hides it, so recycled rows do not keep it.
		if (position == 0 && from.equals("zuqiu")) {
			mh.iv_zuqiu.setVisibility(View.VISIBLE);
		} else {
			mh.iv_zuqiu.setVisibility(View.GONE);
		}
		// The bar is stored as the tag so the listener, which is recreated on every bind, toggles
		// the bar of the row it was tapped in.
		mh.tv_click_comment.setTag(mh.ll_comment_repost);
		mh.tv_click_comment.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				LinearLayout llbu = (LinearLayout) v.getTag();
				// Opening a bar first collapses the recorded one, so opening a bar closes the one
				// opened before it; closing just hides this bar. In both cases the bar is recorded
				// afterwards.
				if (llbu.getVisibility() == View.GONE) {
					if (bs.size() > 0) {
						LinearLayout linearLayout = (LinearLayout) bs.get(0);
						linearLayout.setVisibility(View.GONE);
						bs.clear();
					}
					llbu.setVisibility(View.VISIBLE);
				} else {
					llbu.setVisibility(View.GONE);

				}
				bs.add(llbu);
			}
		});
		// Logged-out users go to login instead; otherwise the comment screen receives the post id
		// under "mblogid".
		mh.tv_comment_count.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (!PublicDataTool.hasLogin) {
					intent.setClass(context, LoginOrRegActivity.class);
					context.startActivity(intent);
				} else {
					intent.setClass(context, CommentActivity.class);
					intent.putExtra("mblogid", list.get(position).getMblogid());
					context.startActivity(intent);
				}
			}
		});
		mh.tv_transpond_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				if (!PublicDataTool.hasLogin) {
					intent.setClass(context, LoginOrRegActivity.class);
					context.startActivity(intent);
				} else {
					// A user cannot repost their own post. For other posts the new-post screen
					// gets the whole Blog serialized under "blog", with isTranspond set to true.
					if (list.get(position).getFromuid()
							.equals(PublicDataTool.userForm.getUserid())) {
						Toast.makeText(context, "不能转发自己的说说",
								Toast.LENGTH_SHORT).show();
					} else {
						intent.setClass(context, TalkNewActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("blog", list.get(position));
						intent.putExtras(bundle);
						intent.putExtra("isTranspond", true);
						context.startActivity(intent);
					}
				}
			}
		});
		mh.tv_share_count.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The post id goes into the shared field before the popup opens, because the entry
				// handlers read it only when a target is tapped.
				mblogid = list.get(position).getMblogid();
				doInShare();
			}
				
				// 弹出分享菜单
				private void doInShare() {
					// Initialises the share SDK, builds a new popup and shows it at the bottom of
					// the activity's decor view; the SDK is initialised again after showing.
					ShareSDK.initSDK(context);
					initPop();
					
				        if (pop.isShowing()) {
				        	pop.dismiss();
				        } else {
				        	// The host activity's decor view serves as the anchor, which is why
				        	// the context must be an Activity.
				        	View menuView = ((Activity) context).getWindow().getDecorView();
				        	pop.showAtLocation(menuView, Gravity.BOTTOM, 0, 0);
				        	  initControl();
				        }
				        ShareSDK.initSDK(context);
				}
				
				private void initPop() {
					
					LayoutInflater inflater = (LayoutInflater) context.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
			        
			        View view = inflater.inflate(R.layout.shared_item_dialog, null);
			        share_renren = (LinearLayout) view.findViewById(R.id.LinearLayout_renren);
			        
			        share_weixin = (LinearLayout) view.findViewById(R.id.LinearLayout_weixin);
					
			        share_sinaWeibo = (LinearLayout) view.findViewById(R.id.LinearLayout_sinaweibo);
					cancel = (Button) view.findViewById(R.id.cancel);
					
			        // The window spans the screen width and wraps its content height.
			        pop = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			        
			        pop.setFocusable(true);
			        pop.setOutsideTouchable(true);
			        
			        // A touch that reaches the content root dismisses the window; returning false
			        // leaves the event unconsumed.
			        pop.getContentView().setOnTouchListener(new View.OnTouchListener() {
			            @Override
			            public boolean onTouch(View v, MotionEvent event) {
			                pop.setFocusable(false);
			                pop.dismiss();
			                return false;
			            }
			        });
			        // initControl runs here and again after showing; both calls bind the same
			        // handlers to the same views, so the second call only replaces them.
			        initControl();
				}
				
				// 分享弹窗的点击处理
				private void initControl() {
					// Each entry marks itself selected and the other two unselected, and records
					// its platform name. It then prepares the share image path and passes the
					// fixed share text, the "mblog" type and the current mblogid to the matching
					// ShareUtilBak method before closing the popup.
					share_renren.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							
			             share_weixin.setSelected(false);
			             share_sinaWeibo.setSelected(false);
			             share_renren.setSelected(true);
			             platformName = Renren.NAME;
			             ShareUtilBak.initImagePath(context);
			             ShareUtilBak.showShareRenRen(false, 
		                	       platformName, 
		                	       (SharecontentText), 
		                	       context,
		                	       "mblog",mblogid,"");
			              pop.dismiss();
						}
					});
					
					share_weixin.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							 share_sinaWeibo.setSelected(false);
				             share_renren.setSelected(false);
				             share_weixin.setSelected(true);
				             platformName = WechatMoments.NAME;
				             ShareUtilBak.initImagePath(context);
				             ShareUtilBak.showShareWeinxin(false, 
			                	       platformName, 
			                	       (SharecontentText), 
			                	       context,
			                	       "mblog",mblogid,"");
				              pop.dismiss();
						}
					});
					
					share_sinaWeibo.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							share_weixin.setSelected(false);
				             share_renren.setSelected(false);
				             share_sinaWeibo.setSelected(true);
				             platformName = SinaWeibo.NAME;
				             ShareUtilBak.initImagePath(context);
				             ShareUtilBak.showShareWeibo(false, 
			                	       platformName, 
			                	       (SharecontentText), 
			                	       context,
			                	       "mblog",mblogid,"");
				              pop.dismiss();
						}
					});
					
					// Cancel only closes the popup; no share call is made.
					cancel.setOnClickListener(new OnClickListener() {
						public void onClick(View v) {
							pop.dismiss();
						}
					});
				}
				

		});

		ToRoundCornerUtil.setDrawable(list.get(position).getFromimg(),
				mh.iv_head, R.drawable.icon_logo, 20, null, context);
		// More than one image fills the grid and hides the repost count; exactly one shows
		// iv_content with the repost count; no image list, or an empty one, hides both image
		// views. Each branch sets all three visibilities because a recycled row carries the
		// previous post's state.
		final List<Blog> blogs = list.get(position).getBlogimglist();
		if (blogs != null && blogs.size() > 0) {
			if (blogs.size() > 1) {
				mh.tv_transpond_count.setVisibility(View.GONE);
				mh.iv_content.setVisibility(View.GONE);
				mh.gv_img.setVisibility(View.VISIBLE);
				gridImageAdapter = new GridImageAdapter(context, blogs);
				mh.gv_img.setAdapter(gridImageAdapter);
				// Each grid tap rebuilds the full URL array from blogs, so the viewer opens at the
				// tapped cell. The position parameter here is the cell index and shadows the row
				// position: tapping the third of five images sends image_index 2 with all five
				// URLs.
				mh.gv_img.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						List<String> imageurlList = new ArrayList<String>();
						for (int i = 0; i < blogs.size(); i++) {
							imageurlList.add(blogs.get(i).getImgsrc());
						}
						String[] urls = imageurlList
								.toArray(new String[imageurlList.size()]);
						imageBrower(position, urls);
					}
				});

			} else {
				mh.tv_transpond_count.setVisibility(View.VISIBLE);
				mh.iv_content.setVisibility(View.VISIBLE);
				mh.gv_img.setVisibility(View.GONE);
				// The address loaded is the thumbnail address with its "/min/" segment replaced by
				// "/mid/"; an address without that segment is loaded as it is.
				PellevelTools.setImageView(blogs.get(0).getMinimgsrc().replace("/min/", "/mid/"), mh.iv_content, -1);
			}
		} else {
			mh.tv_transpond_count.setVisibility(View.VISIBLE);
			mh.gv_img.setVisibility(View.GONE);
			mh.iv_content.setVisibility(View.GONE);
		}
		
		// Cleared first so that a recycled row never shows the previous post's text when the new
		// content is empty.
		mh.tv_content.setText("");
		if (!TextUtils.isEmpty(list.get(position).getMblogcontent())) {
			mh.tv_content.setVisibility(View.VISIBLE);
			fu.mBlogFace(list.get(position).getMblogcontent(), mh.tv_content);

		} else {
			mh.tv_content.setVisibility(View.GONE);
		}

		// The year and month markers become hyphens and the day marker is dropped, so text of the
		// form "Y年M月D日" shows as "Y-M-D".
		if (list.get(position).getCreatetime() != null
				&& !list.get(position).getCreatetime().equals("")) {
			String time = list.get(position).getCreatetime();
			time = time.replaceAll("年", "-");
			time = time.replaceAll("月", "-");
			time = time.replaceAll("日", "");
			mh.tv_time.setText(time);

		}
		mh.tv_name.setText(list.get(position).getFromname());
		// Phone model and location each hide their view when empty and show it with the text
		// otherwise.
		String model = list.get(position).getPhonetype(); 
		if (TextUtils.isEmpty(model)) {
			mh.tv_phone_model.setVisibility(View.GONE);
		} else {
			mh.tv_phone_model.setVisibility(View.VISIBLE);
			mh.tv_phone_model.setText(model);
		}

		String pos = list.get(position).getPostposition();
		if (TextUtils.isEmpty(pos)) {
			mh.tv_position.setVisibility(View.GONE);
		} else {
			mh.tv_position.setVisibility(View.VISIBLE);
			mh.tv_position.setText(pos);
		}
		// Delete is offered only to a logged-in viewer who wrote the post. Confirming in the
		// dialog passes the post id to delSotreHisByStoreHisId; cancelling just closes the dialog.
		if (PublicDataTool.hasLogin) {
			if (list.get(position).getFromuid()
					.equals(PublicDataTool.userForm.getUserid())) {
				mh.tv_delete.setVisibility(View.VISIBLE);
				mh.tv_delete.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context);
						builder.setMessage("确认删除吗？");
						builder.setTitle("提示");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										delSotreHisByStoreHisId(list.get(
												position).getMblogid());

									}
								});

						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int id) {
										dialog.cancel();
									}
								});

						AlertDialog alertDialog = builder.create();
						alertDialog.show();
					}
				});
			} else {
				mh.tv_delete.setVisibility(View.GONE);
			}
		}
		// Comment rows are rebuilt on every bind; removeAllViews drops the children added the last
		// time this view showed another post.
		LinearLayout ll_comments = ((LinearLayout) convertView
				.findViewById(R.id.ll_list_comments));
		ll_comments.removeAllViews();
		if (comments != null && comments.size() > 0) {
			for (int i = 0; i < comments.size(); i++) {
				final View childs = View.inflate(context,
						R.layout.talk_list_comments_item, null);
				final TextView tv_comment_name = (TextView) childs
						.findViewById(R.id.tv_comment_name);
				// The tag records "row:comment", for example "3:1" for the second comment of row
				// 3; the click handler parses both numbers back out of it.
				tv_comment_name.setTag(position + ":" + i);
				final String content = comments.get(i).getContent();
				disentityid = comments.get(i).getDisentityid();
				// A plain comment shows "name: " with the blue span running from 0 to length - 1,
				// which covers the name and the colon but not the trailing space. For "Ann", the
				// text "Ann: " has length 5 and the span covers indices 0 to 4.
				if (TextUtils.isEmpty(disentityid)) {
					String name = comments.get(i).getCreatorname();
					username = name + ": ";
					SpannableStringBuilder builder = new SpannableStringBuilder(
							username);
					ForegroundColorSpan blueSpan = new ForegroundColorSpan(
							Color.rgb(49, 67, 140));
					builder.setSpan(blueSpan, 0, username.length() - 1,
							Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
					tv_comment_name.setText(builder);
				} else {
					String name = comments.get(i).getCreatorname();
					String dis_entity_name = comments.get(i).getDiscreatorName();
					// A reply without a target name is skipped by continue, so it is never added
					// to ll_comments.
					if (TextUtils.isEmpty(dis_entity_name)) {
						continue;
					}
					
					// Reply text has the form "name回复target: ". For "Ann" replying to "Bob" the
					// text is "Ann回复Bob: ", the first span covers 0 to 3 and the second, located
					// by indexOf, covers 5 to 8. Both spans only recolor and remove the underline,
					// because their onClick bodies are empty.
					username = name + "回复" + dis_entity_name + ": ";
					SpannableStringBuilder builder = new SpannableStringBuilder(
							username);
					ClickableSpan click_span = new ClickableSpan() {

						@Override
						public void onClick(View widget) {

						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.rgb(49, 67, 140));
							// 去掉下划线效果
							ds.setUnderlineText(false);

						}

					};

					builder.setSpan(click_span, username.indexOf(name),
							username.indexOf(name) + name.length(),
							Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

					tv_comment_name.setText(builder);
					ClickableSpan reply_span = new ClickableSpan() {

						@Override
						public void onClick(View widget) {

						}

						@Override
						public void updateDrawState(TextPaint ds) {
							super.updateDrawState(ds);
							ds.setColor(Color.rgb(49, 67, 140));
							// 去掉下划线效果
							ds.setUnderlineText(false);

						}

					};
					builder.setSpan(reply_span, username.indexOf(dis_entity_name),username.indexOf(dis_entity_name)+ dis_entity_name.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
					tv_comment_name.setText(builder);
				}

				SpannableStringBuilder sb_content = new SpannableStringBuilder(
						content);
				fu.mBlogFace(content, tv_comment_name);

				// Highlight color 0 is transparent, so pressing a span shows no tint.
				// LinkMovementMethod is what lets the ClickableSpans receive taps.
				tv_comment_name.setHighlightColor(0);
				tv_comment_name.setMovementMethod(LinkMovementMethod
						.getInstance());

				// Tapping a comment opens a reply. A reply to one's own comment is refused with an
				// alert, and logged-out users go to login. Otherwise CommentActivity gets the post
				// id, the comment's creator id and disid, and reply set to true.
				tv_comment_name.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						String tag = (String) tv_comment_name.getTag();
						int position = Integer.valueOf(tag.split(":")[0]);
						int i = Integer.valueOf(tag.split(":")[1]);
						comment_entity_id = comments.get(i).getCreatorid();
						dis_entity_id = comments.get(i).getDisid();
						if (comment_entity_id.equals(PublicDataTool.userForm
								.getUserid())) {
							AlertTools.showConfirmAlert(context, "提示",
									"不可以回复自己的评论");
						} else {
							Intent intent = new Intent();
							if (!PublicDataTool.hasLogin) {
								intent.setClass(context,
										LoginOrRegActivity.class);
								context.startActivity(intent);
							} else {
								intent.setClass(context, CommentActivity.class);
								intent.putExtra("mblogid",
										list.get(position).getMblogid());
								intent.putExtra("dis_entity_id", dis_entity_id);
								intent.putExtra("comment_entity_id",
										comment_entity_id);
								intent.putExtra("reply", true);

								context.startActivity(intent);
							}
						}
					}
				});
				ll_comments.addView(childs);
			}
		}

		// An avatar tap opens that author's profile through skipFriendDetail.
		mh.iv_head.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				skipFriendDetail(list.get(position).getFromuid());
			}

		});
		mh.iv_content.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A single-image post opens the viewer with a one-element URL array built from the
				// first image's imgsrc.
				String[] urls = {list.get(position).getBlogimglist().get(0)
						.getImgsrc()};
				imageBrower(position, urls);
			}
		});

		// A tap elsewhere on the row opens the detail screen with the whole Blog serialized under
		// "blog".
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, TalkDetailActivity.class);
				Bundle bundle = new Bundle();
				bundle.putSerializable("blog", list.get(position));
				intent.putExtras(bundle);
				context.startActivity(intent);
			}
		});

		// Even positions get a white row with gray comments and odd positions light red with red
		// comments, so rows 0, 2 and 4 share one scheme and rows 1, 3 and 5 the other.
		if (position % 2 == 0) {
			mh.rlt_talk_item.setBackgroundColor(context.getResources().getColor(
					R.color.white));
			ll_comments.setBackgroundColor(context.getResources().getColor(
					R.color.gray_new_one));
		}else{
			mh.rlt_talk_item.setBackgroundColor(context.getResources().getColor(
					R.color.light_red_one));
			ll_comments.setBackgroundColor(context.getResources().getColor(
					R.color.red_new_one));
		}
		
		
		return convertView;
	}

	/**
	 * View references looked up once per inflated row and reused through the row's tag.
	 */
	class Myhold {
		RelativeLayout rlt_talk_item;
		ImageButton iv_head;
		ImageView iv_content;
		NoScrollGridView gv_img;
		TextView tv_content;
		TextView tv_name;
		TextView tv_comment_count;
		TextView tv_transpond_count;
		TextView tv_share_count;
		TextView tv_time;
		TextView tv_click_comment;
		LinearLayout ll_comment_repost;
		TextView tv_delete;
		ImageView iv_zuqiu;
		ListView lv_comments;
		TextView tv_phone_model;
		TextView tv_position;
	}

	class Myhold2 {
		TextView tv_user_name;
		TextView tv_user_comment;
	}

	/**
	 * 为文本中的表情图片加上点击回复评论的事件
	 * 
	 * @param tv
	 * @param comments
	 */
	public void setSpanClickable(final TextView tv, final List<Comment> comments) {

		// The text must already be Spannable and the view's tag must have the form "row:comment",
		// since both are cast or parsed without checks.
		CharSequence s = tv.getText();

		tv.setMovementMethod(LinkMovementMethod.getInstance());
		// 需要获取其中的各个span
		ImageSpan[] image_spans = ((Spanned) s).getSpans(0, s.length(),
				ImageSpan.class);
		// For each image span, any ClickableSpan overlapping its range is removed and replaced by
		// one that opens the reply flow, so tapping the image acts like tapping the comment.
		for (ImageSpan span : image_spans) {

			// 然后从该span中获取span开始的位置和结束的位置
			int start = ((Spanned) s).getSpanStart(span);
			int end = ((Spanned) s).getSpanEnd(span);
			ClickableSpan click_span = new ClickableSpan() {
				@Override
				public void onClick(View widget) {
					tv.setCursorVisible(false);
					String tag = (String) tv.getTag();
					int position = Integer.valueOf(tag.split(":")[0]);
					int i = Integer.valueOf(tag.split(":")[1]);
					comment_entity_id = comments.get(i).getCreatorid();
					dis_entity_id = comments.get(i).getDisid();
					if (comment_entity_id.equals(PublicDataTool.userForm
							.getUserid())) {
						AlertTools.showConfirmAlert(context, "提示", "不可以回复自己的评论");
					} else {
						Intent intent = new Intent();
						if (!PublicDataTool.hasLogin) {
							intent.setClass(context, LoginOrRegActivity.class);
							context.startActivity(intent);
						} else {
							intent.setClass(context, CommentActivity.class);
							intent.putExtra("mblogid", list.get(position)
									.getMblogid());
							intent.putExtra("dis_entity_id", dis_entity_id);
							intent.putExtra("comment_entity_id",
									comment_entity_id);
							intent.putExtra("reply", true);

							context.startActivity(intent);
						}
					}
				}

			};

			// 获取在这处开始和结束的clickablespan
			ClickableSpan[] click_spans = ((Spanned) s).getSpans(start, end,
					ClickableSpan.class);

			if (click_spans.length != 0) {
				// 移除他们
				for (ClickableSpan c_span : click_spans) {
					((Spannable) s).removeSpan(c_span);
				}
			}
			((Spannable) s).setSpan(click_span, start, end,
					Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
		}

	}

	/**
	 * The profile screen gets the uid under "uid", plus "frienduser" set to "1" when the uid is
	 * the logged-in user's own.
	 */
	private void skipFriendDetail(String uid) {
		Intent intent = new Intent();
		if (PublicDataTool.hasLogin) {
			if (PublicDataTool.userForm.getUserid().equals(uid)) {
				intent.putExtra("frienduser", "1");
			}
		}
		intent.setClass(context, FriendDetailActivity.class);
		intent.putExtra("uid", uid);
		context.startActivity(intent);

	}

	/**
	 * index 0 serves the square, football and friend-circle feeds and index 1 MyTalkActivity; the
	 * id is set before the load starts, since the load reads it. Any other index does nothing.
	 */
	public void delSotreHisByStoreHisId(String m_blogid) {
		if (index == 0) {
			if (context instanceof FriendCircleActivity) {
				((FriendCircleActivity) context).m_blogid = m_blogid;
			} else if (context instanceof TalkHiPolyActivity) {
				((TalkHiPolyActivity) context).m_blogid = m_blogid;
			} else {
				((TalkFriendActivity) context).m_blogid = m_blogid;
			}
			HDLload.getInstance((HDLRootActivity) context).load(context,
					true, 3);
		} else if (index == 1) {
			((MyTalkActivity) context).m_blogid = m_blogid;
			HDLload.getInstance((MyTalkActivity) context).load(context, true, 3);
		}
	}

	/***
	 * 图片浏览
	 * 
	 * @param position
	 * @param urls2
	 */
	private void imageBrower(int position, String[] urls2) {
		// Sets the static frompage to "imageBrower" before launching; the viewer receives the URL
		// array and the index to start at.
		Intent intent = new Intent(context, ImagePagerActivity.class);
		frompage = "imageBrower";
		intent.putExtra("image_urls", urls2);
		intent.putExtra("image_index", position);
		context.startActivity(intent);
	}

	public static String Share_Linker = "http://share.example";
	/**
	 * Static, so every adapter instance shares it and it keeps the last value written.
	 */
	public static String frompage = "";


}
