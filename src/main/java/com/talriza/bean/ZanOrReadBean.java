/*
 * Carries per-content counters from a response, keyed by contentid, together with the response
 * status; all values are plain Strings set by a caller or a JSON mapper.
 */
package com.talriza.bean;

/**
 * 点赞 和阅读量 封装
 */
public class ZanOrReadBean {

    private String contentid;
    /**
     * praise, pageview and count are held as text, so callers must parse them before comparing or
     * adding, and must cope with null.
     */
    private String praise;
    private String pageview;
    private String count;
    private StatusBean reponseresult;

    public String getPraise() {
        return praise;
    }

    public void setPraise(String praise) {
        this.praise = praise;
    }

    public String getPageview() {
        return pageview;
    }

    public void setPageview(String pageview) {
        this.pageview = pageview;
    }

    public StatusBean getReponseresult() {
        return reponseresult;
    }

    public void setReponseresult(StatusBean reponseresult) {
        this.reponseresult = reponseresult;
    }

    public String getContentid() {
        return contentid;
    }

    public void setContentid(String contentid) {
        this.contentid = contentid;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }
}
