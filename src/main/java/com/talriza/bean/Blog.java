/*
 * Serializable post record: IDs, author and forward details, counters kept as strings, image
 * fields, a nested Blog list and comments. Most setters store their argument as is.
 * setMblogcontent Base64-decodes the text, and setCreatetime rewrites a timestamp into a display
 * form, keeping the raw text when it will not parse. Both of these ignore null or empty input and
 * keep the previous value, so mblogcontent is only ever set to decoded text.
 */
package com.talriza.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.pellevel.util.Base64;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Blog implements Serializable {
	/**
	 * Fixed at 1L so serialized Blog objects stay readable across compatible class changes;
	 * changing it makes older streams fail to load.
	 */
	private static final long serialVersionUID = 1L;
	private String mblogid; // 帖子ID
	private String mblogcontent; // 帖子正文内容
	private String fromuid; // 记录发帖人的用户Id
	private String minimgsrc;
	private String imgsrc;
	private String phonetype;
	private String fromname; // 记录发帖人的用户名
	private String createtime; // Blog创建时间
	private String forwarduid; // 被转发Id
	private String forwardusername; // 原发帖人名称
	private String firstid; // 第一次转发Id
	private String forwardcontent; // 转发时输入内容
	private String isstick; // 是否置顶
	/**
	 * Counts are held as strings, so any arithmetic needs the caller to parse them first.
	 */
	private String commentnum; // 评论次数
	private String forwardnum; // 被转发次数
	private String remainentityid;
	private String remainusername;
	private String fromimg;
	private String forwarduserimg;
	private String blogimg;
	private String postposition; // 发帖位置
	/**
	 * Starts true for every new Blog; only setIsshow changes it.
	 */
	private boolean isshow = true;
	private List<Comment> comments; // 帖子评论

	/**
	 * Typed as a list of Blog, not of image strings, so each entry is a full Blog object.
	 */
	private List<Blog> blogimglist;

	public List<Blog> getBlogimglist() {
		return blogimglist;
	}

	public void setBlogimglist(List<Blog> blogimglist) {
		this.blogimglist = blogimglist;
	}

	public String getMinimgsrc() {
		return minimgsrc;
	}

	public void setMinimgsrc(String minimgsrc) {
		this.minimgsrc = minimgsrc;
	}

	public String getImgsrc() {
		return imgsrc;
	}

	public void setImgsrc(String imgsrc) {
		this.imgsrc = imgsrc;
	}

	public String getPhonetype() {
		return phonetype;
	}

	public void setPhonetype(String phonetype) {
		this.phonetype = phonetype;
	}

	public String getPostposition() {
		return postposition;
	}

	public void setPostposition(String postposition) {
		this.postposition = postposition;
	}

	public boolean getIsshow() {
		return isshow;
	}

	public void setIsshow(boolean isshow) {
		this.isshow = isshow;
	}

	public String getIsstick() {
		return isstick;
	}

	public void setIsstick(String isstick) {
		this.isstick = isstick;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public String getMblogid() {
		return mblogid;
	}

	public void setMblogid(String mblogid) {
		this.mblogid = mblogid;
	}

	public String getMblogcontent() {
		return mblogcontent;
	}

	/**
	 * Decodes with flag value 2 of this Base64 helper. Null or empty input leaves the field as it
	 * was instead of clearing it.
	 */
	public void setMblogcontent(String mblogcontent) {
		if (!TextUtils.isEmpty(mblogcontent)) {
			byte[] decode = Base64.decode(mblogcontent, 2);
			// new String(byte[]) uses the platform default charset, which is UTF-8 on Android.
			this.mblogcontent = new String(decode);
		}
	}

	public String getFromuid() {
		return fromuid;
	}

	public void setFromuid(String fromuid) {
		this.fromuid = fromuid;
	}

	public String getFromname() {
		return fromname;
	}

	public void setFromname(String fromname) {
		this.fromname = fromname;
	}

	public String getForwarduid() {
		return forwarduid;
	}

	public void setForwarduid(String forwarduid) {
		this.forwarduid = forwarduid;
	}

	public String getForwardusername() {
		return forwardusername;
	}

	public void setForwardusername(String forwardusername) {
		this.forwardusername = forwardusername;
	}

	public String getFirstid() {
		return firstid;
	}

	public void setFirstid(String firstid) {
		this.firstid = firstid;
	}

	public String getForwardcontent() {
		return forwardcontent;
	}

	public void setForwardcontent(String forwardcontent) {
		this.forwardcontent = forwardcontent;
	}

	public String getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(String commentnum) {
		this.commentnum = commentnum;
	}

	public String getForwardnum() {
		return forwardnum;
	}

	public void setForwardnum(String forwardnum) {
		this.forwardnum = forwardnum;
	}

	public String getFromimg() {
		return fromimg;
	}

	public void setFromimg(String fromimg) {
		this.fromimg = fromimg;
	}

	public String getForwarduserimg() {
		return forwarduserimg;
	}

	public void setForwarduserimg(String forwarduserimg) {
		this.forwarduserimg = forwarduserimg;
	}

	public String getBlogimg() {
		return blogimg;
	}

	public void setBlogimg(String blogimg) {
		this.blogimg = blogimg;
	}

	public String getRemainentityid() {
		return remainentityid;
	}

	public void setRemainentityid(String remainentityid) {
		this.remainentityid = remainentityid;
	}

	public String getRemainusername() {
		return remainusername;
	}

	public void setRemainusername(String remainusername) {
		this.remainusername = remainusername;
	}

	public String getCreatetime() {
		return createtime;
	}

	@SuppressLint("SimpleDateFormat")
	public void setCreatetime(String createtime) {
		if (!TextUtils.isEmpty(createtime)) {
			// A fresh formatter per call avoids sharing a non-thread-safe SimpleDateFormat.
			// applyPattern then reuses this same instance for output.
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// parse reads from the start and ignores trailing text, and the default lenient
				// mode rolls out-of-range fields over, so a month of 13 moves into the next year
				// instead of failing.
				Date date = sdf.parse(createtime);
				sdf.applyPattern("yyyy年MM月dd日 HH:mm");
				this.createtime = sdf.format(date);
			} catch (ParseException e) {
				// Unparseable text is kept verbatim, so the field may hold either the display form
				// or the original string.
				this.createtime = createtime;
			}
		}
	}
}
