/*
 * Serves both as the invoice-department reply, holding a StatusBean and a list, and as each list
 * entry, where only department is used; accessors store and return references as given.
 */
package com.talriza.bean;

import java.util.List;

public class InvoiceListBean {
	private StatusBean reponseresult;

	private String department;

	private List<InvoiceListBean> recieptdeptlist;

	public String getDepartment() {
		return department;
	}

	public void setDepartment(String department) {
		this.department = department;
	}

	public StatusBean getReponseresult() {
		return reponseresult;
	}

	public void setReponseresult(StatusBean reponseresult) {
		this.reponseresult = reponseresult;
	}

	public List<InvoiceListBean> getRecieptdeptlist() {
		return recieptdeptlist;
	}

	public void setRecieptdeptlist(List<InvoiceListBean> recieptdeptlist) {
		this.recieptdeptlist = recieptdeptlist;
	}

}
