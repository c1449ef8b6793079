/*
 * Models a questionnaire tied to an order, using this one class at three levels: a root holding
 * the order, a question holding its choices and current input, and a single answer. A question's
 * state lives in its selection list, click flag, blessing text and entered count. selOneAnswer and
 * unSelOneAnswer change that selection, and setIptNumber derives the money from the count and
 * price. getUploadXml walks root to questions to answers to build the upload body, and the click
 * flag decides which questions appear in it and in the dish lists. refreshQuestions and
 * refreshDishesAnswers copy saved state back onto these questions.
 */
package com.talriza.bean;

import android.text.TextUtils;

import java.io.Serializable;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PersonalizedBean implements Serializable {
	private static final long serialVersionUID = 1L;

	private StatusBean reponseresult;
	/********** parse reponseresult ************/
	private String orderId;

	public String getOrderId() {
		// Most String getters here return "" for an unset value so callers can compare or
		// concatenate without a null check.
		return orderId == null ? "" : orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	private String url;

	public String getUrl() {
		return url == null ? "" : url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * answersList holds every choice a question offers; selAnswers holds the subset picked, as the
	 * same instances taken from answersList.
	 */
	private List<PersonalizedBean> answersList; // 私人定制的答案列表
	private List<PersonalizedBean> questionsList; // 私人定制的问题列表

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<PersonalizedBean> getQuestionsList() {
		// Creates the list lazily so callers can iterate or add at once. getAllQuestionAnswerXml
		// reads the field directly, so a list created here but left empty still yields "".
		if (questionsList == null) {
			questionsList = new ArrayList<PersonalizedBean>();
		}
		return questionsList;
	}

	public void setQuestionsList(List<PersonalizedBean> questionlist) {
		this.questionsList = questionlist;
	}

	/********** question obj *************/
	private PersonalizedBean question;

	public PersonalizedBean getQuestion() {
		return question;
	}

	public void setQuestion(PersonalizedBean question) {
		this.question = question;
	}

	/********** question parse *************/
	private String questionId;

	public String getQuestionId() {
		return questionId == null ? "" : questionId;
	}

	public void setQuestionId(String questionId) {
		this.questionId = questionId;
	}

	private String name;

	public String getName() {
		return name == null ? "" : name;
	}

	public void setName(String name) {
		this.name = name;
	}

	private String questionsType;

	public String getQuestionsType() {
		return questionsType == null ? "" : questionsType;
	}

	public void setQuestionsType(String questionstype) {
		this.questionsType = questionstype;
	}

	private String menuid;

	public String getMenuid() {
		// Unlike most getters here, returns null when unset; refreshDishesAnswers checks for that
		// before comparing.
		return menuid;
	}

	public void setMenuid(String menuid) {
		this.menuid = menuid;
	}

	private String menuName;

	public String getMenuName() {
		return menuName == null ? "" : menuName;
	}

	public void setMenuName(String menuname) {
		this.menuName = menuname;
	}

	private String price;

	public String getPrice() {
		return price == null ? "" : price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	/********* answer obj **************/
	private PersonalizedBean answer;

	public List<PersonalizedBean> getAnswersList() {
		if (answersList == null) {
			answersList = new ArrayList<PersonalizedBean>();
		}
		return answersList;
	}

	public void setAnswersList(List<PersonalizedBean> answersList) {
		this.answersList = answersList;
	}

	/********** answer parse *************/
	public PersonalizedBean getAnswer() {
		return answer;
	}

	public void setAnswer(PersonalizedBean answer) {
		this.answer = answer;
	}

	private String answerId;

	public String getAnswerId() {
		return answerId == null ? "" : answerId;
	}

	public void setAnswerId(String answerId) {
		this.answerId = answerId;
	}

	private String answerInfo;

	public String getAnswerInfo() {
		return answerInfo == null ? "" : answerInfo;
	}

	public void setAnswerInfo(String answerInfo) {
		this.answerInfo = answerInfo;
	}

	private boolean openflag = false;
	/**
	 * clickflag gates output: getQuestionAnswerXml, getAnswerXml and both recommend-dish methods
	 * skip a question while it is false.
	 */
	private boolean clickflag = false; // 单窗口是否点过
	private boolean isSel = false; // 选择答案后变true

	public boolean isOpenflag() {
		return openflag;
	}

	public void setOpenflag(boolean openflag) {
		this.openflag = openflag;
	}

	public boolean isClickflag() {
		return clickflag;
	}

	public void setClickflag(boolean clickflag) {
		this.clickflag = clickflag;
	}

	public boolean isSel() {
		return isSel;
	}

	public void setSel(boolean isSel) {
		this.isSel = isSel;
	}

	/****** 选择多个答案 ******/
	private List<PersonalizedBean> selAnswers = null;

	/**
	 * There is no setter, so the list changes only through selOneAnswer, unSelOneAnswer and the
	 * clear in refreshQuestions.
	 */
	public List<PersonalizedBean> getSelAnswers() {
		if (selAnswers == null) {
			selAnswers = new ArrayList<PersonalizedBean>();
		}
		return selAnswers;
	}

	private String blessingWords = ""; // 祝福语信息

	public String getBlessingWords() {
		return blessingWords == null ? "" : blessingWords;
	}

	public void setBlessingWords(String blessingWords) {
		this.blessingWords = blessingWords;
	}

	private String iptNumber = ""; // input编辑框的份数值

	public String getIptNumber() {
		return iptNumber == null ? "" : iptNumber;
	}

	public void setIptNumber(String iptNumber) {
		// Normalises the count: empty becomes "0" and a non-integer such as "abc" also falls back
		// to "0", so iptNumber ends as an integer string.
		if(TextUtils.isEmpty(iptNumber)){
			this.iptNumber = "0";
		}else{
			this.iptNumber = iptNumber;
		}
		int num;
		try {
			num = Integer.parseInt(this.iptNumber);
		} catch (Exception e) {
			num = 0;
			this.iptNumber = "0";
		}
		double dprice = 0;
		try {
			// Reads price as it is now; setting price later does not update money, so price must
			// be set before the count.
			dprice = Double.parseDouble(getPrice());
		} catch (Exception e) {
			dprice = 0;
		}
		// Rounds to two places half-up, where 4 is BigDecimal.ROUND_HALF_UP. Example: count "3"
		// and price "12.5" give 37.5, stored as "37.50"; an unparseable price gives "0.00".
		money = "" + (BigDecimal.valueOf(num * dprice).setScale(2, 4));
	}

	/**
	 * money is only derived by setIptNumber and has no setter.
	 */
	private String money = ""; // 金额

	public String getMoney() {
		// An empty money means setIptNumber has not run yet, so it runs now. With iptNumber still
		// "", this also rewrites iptNumber to "0" and money to "0.00".
		if (TextUtils.isEmpty(money)) {
			setIptNumber(iptNumber);
		}
		return money;
	}

	/************************************************************************************************
	 * 按answerId查找答案
	 ********************************************************************************************/
	public PersonalizedBean SearchForAnswer(String answerid, List<PersonalizedBean> answerlist) {
		// Scans the list in order and returns the first bean whose answerId equals the given id.
		// It returns null for an empty id, a null list or no match, and reads no state of this
		// instance.
		if (TextUtils.isEmpty(answerid)) {
			return null;
		} else if (answerlist != null) {
			for (PersonalizedBean onebean : answerlist) {
				if (answerid.equals(onebean.getAnswerId())) {
					return onebean;
				}
			}
		}
		return null;
	}

	public void selOneAnswer(String answerid) {
		// Acts only on a question, meaning one with a questionId and at least one choice.
		if (!TextUtils.isEmpty(questionId) && answersList != null && answersList.size() != 0) {
			// Looks in the selection first so that selecting an id twice adds it only once.
			PersonalizedBean oneAnswerbean = SearchForAnswer(answerid, selAnswers);
			if (oneAnswerbean == null) {
				// Adds the instance from answersList, so its isSel flag and the selection refer to
				// the same object. Nothing caps the count, so for single-answer type "0" the
				// caller must unselect the previous choice, or getAnswerXml emits nothing.
				oneAnswerbean = SearchForAnswer(answerid, answersList);
				if (oneAnswerbean != null) {
					if (selAnswers == null) {
						selAnswers = new ArrayList<PersonalizedBean>();
					}
					setClickflag(true);
					oneAnswerbean.setSel(true);
					selAnswers.add(oneAnswerbean);
				}
			}
		}
	}

	public void unSelOneAnswer(String answerid) {
		if (!TextUtils.isEmpty(questionId) && answersList != null && answersList.size() != 0) {
			// Proceeds only if the id is currently selected, then fetches the matching instance
			// from answersList to remove.
			PersonalizedBean oneAnswerbean = SearchForAnswer(answerid, selAnswers);
			if (oneAnswerbean != null) {
				oneAnswerbean = SearchForAnswer(answerid, answersList);
				if (oneAnswerbean != null) {
					oneAnswerbean.setSel(false);
					// remove matches by equals, which this class does not override, so it finds
					// the entry because the selection stores answersList's own instances.
					selAnswers.remove(oneAnswerbean);
					if (selAnswers.size() == 0) {
						// An emptied selection marks the question as untouched, so it drops out of
						// the upload XML.
						setClickflag(false);
					}
				}
			}
		}
	}

	/************************************************************************************************
	 * 生成上传的xml
	 ********************************************************************************************/
	public String getUploadXml() {
		String result = "";
		// With no orderId the whole upload is "". Otherwise the shape is
		// <body><orderId>…</orderId><questionList>…</questionList></body>.
		if (TextUtils.isEmpty(orderId)) {
			result = "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("<body><orderId>");
			sb.append(orderId);
			sb.append("</orderId>");
			sb.append(getAllQuestionAnswerXml());
			sb.append("</body>");
			result = sb.toString();
		}
		return result;
	}

	public String getAllQuestionAnswerXml() {
		// Questions whose fragment is "" are left out, but the <questionList> wrapper is still
		// written whenever the list is non-empty.
		if (questionsList == null || questionsList.size() == 0) {
			return "";
		}
		StringBuilder sb = new StringBuilder();
		sb.append("<questionList>");
		for (int i = 0; i < questionsList.size(); i++) {
			PersonalizedBean qustionbean = questionsList.get(i);
			sb.append(qustionbean.getQuestionAnswerXml());
		}
		sb.append("</questionList>");
		return sb.toString();
	}

	public String getQuestionAnswerXml() {
		if (TextUtils.isEmpty(questionId)) {
			return "";
		} else if (!clickflag) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			String str = getAnswerXml();
			// A question whose answer fragment is empty is left out entirely rather than sent with
			// an empty body.
			if (!TextUtils.isEmpty(str)) {
				sb.append("<question><questionId>");
				sb.append(questionId);
				sb.append("</questionId>");
				sb.append(str);
				sb.append("</question>");
			}
			return sb.toString();
		}
	}

	public String getAnswerXml() {
		if (TextUtils.isEmpty(questionId)) {
			return "";
		} else if (!clickflag) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			// questionsType picks the shape. "0" gives one answerId only when exactly one is
			// selected, "1" gives all selected ids, "2" gives the blessing text and "3" gives the
			// count. Any other type yields "".
			if ("0".equals(questionsType)) {
				if (selAnswers != null && selAnswers.size() == 1) {
					sb.append("<answerId>");
					sb.append(selAnswers.get(0).getAnswerId());
					sb.append("</answerId>");
				}
			} else if ("1".equals(questionsType)) {
				return getAnswersListXml();
			} else if ("2".equals(questionsType)) {
				sb.append("<textInfo>");
				// htmlEncode escapes markup characters so free text cannot break the surrounding
				// XML.
				sb.append(TextUtils.htmlEncode(getBlessingWords()));
				sb.append("</textInfo>");
			} else if ("3".equals(questionsType)) {
				sb.append("<number>");
				sb.append(iptNumber);
				sb.append("</number>");
			}
			return sb.toString();
		}
	}

	public String getAnswersListXml() {
		if (TextUtils.isEmpty(questionId)) {
			return "";
		} else if (selAnswers == null || selAnswers.size() == 0) {
			return "";
		} else {
			StringBuilder sb = new StringBuilder();
			sb.append("<answersList>");
			for (int i = 0; i < selAnswers.size(); i++) {
				sb.append("<answerId>");
				sb.append(selAnswers.get(i).getAnswerId());
				sb.append("</answerId>");
			}
			sb.append("</answersList>");
			return sb.toString();
		}
	}

	public Map<String, Object> getRecommendDishes() {
		Map<String, Object> recommandmenu;
		// Returns null, not an empty map, when there are no questions. A repeated menuid keeps the
		// last count, and a null menuid becomes a null key.
		if (questionsList == null || questionsList.size() == 0) {
			recommandmenu = null;
		} else {
			recommandmenu = new HashMap<String, Object>();
			for (int i = 0; i < questionsList.size(); i++) {
				PersonalizedBean onebean = questionsList.get(i);
				if (onebean.isClickflag() && "3".equals(onebean.getQuestionsType())) {
					recommandmenu.put(onebean.getMenuid(), onebean.getIptNumber());
				}
			}
		}
		return recommandmenu;
	}

	public List<FoodTypeBean> getRecommendDishesList() {
		List<FoodTypeBean> dishes;
		// Uses the same filter as getRecommendDishes: touched type "3" questions become
		// FoodTypeBean entries in question order. Returns null when there are no questions.
		if (questionsList == null || questionsList.size() == 0) {
			dishes = null;
		} else {
			dishes = new ArrayList<FoodTypeBean>();
			for (int i = 0; i < questionsList.size(); i++) {
				PersonalizedBean onebean = questionsList.get(i);
				if (onebean.isClickflag() && "3".equals(onebean.getQuestionsType())) {
					FoodTypeBean temp = new FoodTypeBean();
					temp.setMenuId(onebean.getMenuid());
					temp.setMenuPrice(onebean.getPrice());
					temp.setMenuNum(onebean.getIptNumber());
					temp.setMenuName(onebean.getMenuName());
					dishes.add(temp);
				}
			}
		}
		return dishes;
	}

	/************************************************************************************************
	 * 刷新页面,并保存页面状态(begin)
	 ********************************************************************************************/
	public void refreshQuestions(PersonalizedBean onebean) {
		// Copies saved page state from another root onto questions with the same questionId, using
		// the first match only. For type "3", the count goes through setIptNumber, which
		// recomputes money with this question's own price.
		for (PersonalizedBean question : getQuestionsList()) {
			for (PersonalizedBean myquestion : onebean.getQuestionsList()) {
				if (question.getQuestionId().equals(myquestion.getQuestionId())) {
					if ("3".equals(question.getQuestionsType())) {
						question.setIptNumber(myquestion.getIptNumber());
					}
					question.setBlessingWords(myquestion.getBlessingWords());

					question.getSelAnswers().clear();
					question.setClickflag(myquestion.isClickflag());
					if (myquestion.getSelAnswers().size() > 0) {
						// Clears the flag before reselecting, so that if none of the saved ids
						// exist in this question's answersList it stays false. selOneAnswer sets
						// it back on the first match.
						question.setClickflag(false);
						for (PersonalizedBean myanswer : myquestion.getSelAnswers()) {
							// Reselects by id against this question's own choices, so the
							// selection again holds local instances that unSelOneAnswer can
							// remove.
							question.selOneAnswer(myanswer.getAnswerId());
						}
					}
					break;
				}
			}
		}
	}

	public void refreshDishesAnswers(List<FoodTypeBean> menulist) {
		// A null list leaves every question unchanged, while an empty list resets all type "3"
		// questions to "0" and untouched.
		if (menulist != null) {
			for (PersonalizedBean question : getQuestionsList()) {
				if ("3".equals(question.getQuestionsType())) {
					boolean haveflag = false;
					for (FoodTypeBean localfoodbean : menulist) {
						if (question.getMenuid() != null && question.getMenuid().equals(localfoodbean.getMenuId())) {
							haveflag = true;
							question.setIptNumber(localfoodbean.getMenuNum());
							question.setClickflag(true);
							break;
						}
					}
					if (!haveflag) {
						question.setIptNumber("0");
						question.setClickflag(false);
					}
					// A matched cart entry with a count of "0", empty or invalid, normalises to
					// "0" and also counts as untouched. Example: menuNum "" becomes "0", so
					// clickflag is false.
					if ("0".equals(question.getIptNumber())) {
						question.setClickflag(false);
					}
				}
			}
		}
	}
	/************************************************************************************************
	 * 刷新页面,并保存页面状态(end)
	 ********************************************************************************************/
}
