package com.talriza.voice.model;

import java.util.List;

/**
 * One step of the voice parse configuration: its prompt text and the checks its answer must pass.
 */
public class VoiceParseVo {
	private String text;
	private List<Parse> parses;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public List<Parse> getParses() {
		return parses;
	}

	public void setParses(List<Parse> parses) {
		this.parses = parses;
	}
}
