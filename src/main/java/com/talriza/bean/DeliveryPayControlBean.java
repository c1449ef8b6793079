/*
 * Carries two pay-control strings alongside a status result; each accessor only stores or returns
 * its field, so no parsing or checks happen here.
 */
package com.talriza.bean;

public class DeliveryPayControlBean {
    /**
     * Named reponseresult as in DefaultPriceBean, but typed StatusBean rather than ReponseResult.
     */
    private StatusBean reponseresult;
    private String payControl;
    private String payControl2;

    public StatusBean getReponseresult() {
        return reponseresult;
    }

    public void setReponseresult(StatusBean reponseresult) {
        this.reponseresult = reponseresult;
    }

    public String getPayControl() {
        return payControl;
    }

    public void setPayControl(String payControl) {
        this.payControl = payControl;
    }

    public String getPayControl2() {
        return payControl2;
    }

    public void setPayControl2(String payControl2) {
        this.payControl2 = payControl2;
    }
}
