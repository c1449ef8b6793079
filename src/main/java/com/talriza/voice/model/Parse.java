package com.talriza.voice.model;

/**
 * One check of the voice parse configuration: type is regex, between or method, rule holds the
 * regexes, the two bounds or the checker class name, and text is the prompt shown when it fails.
 */
public class Parse {
	private String type;
	private String[] rule;
	private String text;

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String[] getRule() {
		return rule;
	}

	public void setRule(String[] rule) {
		this.rule = rule;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
