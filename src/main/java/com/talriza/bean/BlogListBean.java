/*
 * Response wrapper for a page of posts: a count, a status object and the list of Blog entries.
 */
package com.talriza.bean;

import java.util.List;

public class BlogListBean {
	private int count;
	/**
	 * Named like BaseBean's reponseresult field but typed StatusBean, not ReponseResult.
	 */
	private StatusBean reponseresult;
	private List<Blog> blogs;

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<Blog> getBlogs() {
		return blogs;
	}

	public void setBlogs(List<Blog> blogs) {
		this.blogs = blogs;
	}
}
