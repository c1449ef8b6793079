package com.talriza.bean;

import java.util.List;

/**
 * Voice prompts: id and the path of the clip; list entries are this same class.
 */
public class VoiceListBean {
	private StatusBean reponseresult;
	private List<VoiceListBean> list;
	private String id;
	private String path;

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<VoiceListBean> getList() {
		return list;
	}

	public void setList(List<VoiceListBean> list) {
		this.list = list;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}
}
