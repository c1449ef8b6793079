/*
 * Serializable comment on a post, with IDs, creator details and two transforming setters:
 * setContent Base64-decodes the text, and setCreatetime reformats the timestamp for display. Both
 * mirror Blog's logic, so the two classes share the same encoding and date formats.
 */
package com.talriza.bean;

import android.annotation.SuppressLint;
import android.text.TextUtils;

import com.pellevel.util.Base64;

import java.io.Serializable;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Comment implements Serializable {

	private String disid; // ID
	private String disentityid; // 实体ID
	private String content; // 内容
	private String createtime; // 创建时间
	private String creatorname; // 创建用户名称
	private String creatorid; // 创建用户Id
	private String creatorimg; // 创建用户头像
	private String discreatorName;
	private String discreatorId;

	public String getDiscreatorName() {
		return discreatorName;
	}

	public void setDiscreatorName(String discreatorName) {
		this.discreatorName = discreatorName;
	}

	public String getDiscreatorId() {
		return discreatorId;
	}

	public void setDiscreatorId(String discreatorId) {
		this.discreatorId = discreatorId;
	}

	public String getDisentityid() {
		return disentityid;
	}

	public void setDisentityid(String disentityid) {
		this.disentityid = disentityid;
	}

	public String getCreatorid() {
		return creatorid;
	}

	public void setCreatorid(String creatorid) {
		this.creatorid = creatorid;
	}

	public String getCreatorname() {
		return creatorname;
	}

	public void setCreatorname(String creatorname) {
		this.creatorname = creatorname;
	}

	public String getCreatorimg() {
		return creatorimg;
	}

	public void setCreatorimg(String creatorimg) {
		this.creatorimg = creatorimg;
	}

	public String getDisid() {
		return disid;
	}

	public void setDisid(String disid) {
		this.disid = disid;
	}

	public String getContent() {
		return content;
	}

	/**
	 * Null or empty input leaves the previous value. Otherwise it decodes with flag 2 and builds
	 * the text with the default charset, as Blog does.
	 */
	public void setContent(String content) {
		if (!TextUtils.isEmpty(content)) {
			byte[] decode = Base64.decode(content, 2);
			this.content = new String(decode);
		}
	}

	public String getCreatetime() {
		return createtime;
	}

	@SuppressLint("SimpleDateFormat")
	public void setCreatetime(String createtime) {
		if (!TextUtils.isEmpty(createtime)) {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			try {
				// The lenient default parse rolls out-of-range fields over rather than failing,
				// and trailing text after the seconds is ignored.
				Date date = sdf.parse(createtime);
				sdf.applyPattern("yyyy年MM月dd日 HH:mm");
				this.createtime = sdf.format(date);
			} catch (ParseException e) {
				// Unparseable text is stored unchanged, so callers may see either format.
				this.createtime = createtime;
			}
		}
	}

}
