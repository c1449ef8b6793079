/*
 * Carries a default price alongside a ReponseResult; each accessor only stores or returns its
 * field, with no checks.
 */
package com.talriza.bean;

public class DefaultPriceBean {
    private ReponseResult reponseresult;
    /**
     * Kept as text, so no number parsing happens here.
     */
    private String defaultPrice;

    public ReponseResult getReponseresult() {
        return reponseresult;
    }

    public void setReponseresult(ReponseResult reponseresult) {
        this.reponseresult = reponseresult;
    }

    public String getDefaultPrice() {
        return defaultPrice;
    }

    public void setDefaultPrice(String defaultPrice) {
        this.defaultPrice = defaultPrice;
    }
}
