package com.talriza.bean;

import java.util.List;

/**
 * The indoor panorama reply (JSON). result.error is "0" on success; content holds the place data.
 */
public class BaiduPanoramaBean {
	public Result result;
	public List<BaiduContent> content;

	public Result getResult() {
		return result;
	}

	public void setResult(Result result) {
		this.result = result;
	}

	public List<BaiduContent> getContent() {
		return content;
	}

	public void setContent(List<BaiduContent> content) {
		this.content = content;
	}

	public static class Result {
		public String error;

		public String getError() {
			return error;
		}

		public void setError(String error) {
			this.error = error;
		}
	}
}
