/*
 * Carries a page of comments together with a status block. commentnum is set separately from
 * comments, so this class never checks it against comments.size().
 */
package com.talriza.bean;

import java.util.List;

public class CommentListBean {
	private StatusBean reponseresult;
	private int commentnum;
	private List<Comment> comments;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public int getCommentnum() {
		return commentnum;
	}

	public void setCommentnum(int commentnum) {
		this.commentnum = commentnum;
	}

	public List<Comment> getComments() {
		return comments;
	}

	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}
}
