package com.talriza.bean;

/**
 * One help entry. flag records whether its answer is shown open in the list.
 */
public class HelpInfo {
	private String question;
	private String answer;
	private boolean flag;

	public String getQuestion() {
		return question;
	}

	public void setQuestion(String question) {
		this.question = question;
	}

	public String getAnswer() {
		return answer;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}
}
