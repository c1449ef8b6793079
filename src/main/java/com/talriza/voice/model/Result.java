package com.talriza.voice.model;

/**
 * Outcome of a voice check: type is true when it passed; text is the prompt to speak next.
 */
public class Result {
	private boolean type;
	private String text;

	public Result(boolean type) {
		this.type = type;
	}

	public Result(boolean type, String text) {
		this.type = type;
		this.text = text;
	}

	public boolean getType() {
		return type;
	}

	public void setType(boolean type) {
		this.type = type;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}
}
