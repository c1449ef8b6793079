/*
 * Holds one node of a menu-style response, carrying item details, image addresses and a response
 * status, and nests further instances of itself through four lists, so the same type serves both
 * as a container and as its entries. It only stores what a caller or a JSON mapper sets through
 * the paired getters and setters, with no validation or copying. Every getter returns null until
 * its setter runs, and the list getters hand back the very list that was set.
 */
package com.talriza.bean;

import java.util.List;

public class XiaoLiaoListBean {


    private String bigimageaddr;
    /**
     * Status object for the response, of type StatusBean, settable at any level of the nested
     * tree.
     */
    private StatusBean reponseresult;
    /**
     * Price is kept as text, so arithmetic needs parsing first, and the caller must handle a null
     * or non-numeric value.
     */
    private String price;
    private String menuid;
    private String description;
    private String menupic;

    /**
     * Each of selfList, guoDiList, otherList and menulist holds more XiaoLiaoListBean objects, so
     * the structure can nest to any depth and a reader must walk it recursively or stop at a known
     * level.
     */
    private List<XiaoLiaoListBean> selfList;


    private String guoDiId;
    private String guoDiName;

    /**
     * Flag kept as a String rather than a boolean; its accepted values are not checked here.
     */
    private String ismust;
    private List<XiaoLiaoListBean> guoDiList;
    private List<XiaoLiaoListBean> otherList;

    private List<XiaoLiaoListBean> menulist;

    private String menuname;
    private String smallimageaddr;

    public String getMenupic() {
        return menupic;
    }

    public void setMenupic(String menupic) {
        this.menupic = menupic;
    }

    public String getGuoDiId() {
        return guoDiId;
    }

    public void setGuoDiId(String guoDiId) {
        this.guoDiId = guoDiId;
    }

    public String getGuoDiName() {
        return guoDiName;
    }

    public void setGuoDiName(String guoDiName) {
        this.guoDiName = guoDiName;
    }

    public String getIsmust() {
        return ismust;
    }

    public void setIsmust(String ismust) {
        this.ismust = ismust;
    }

    public List<XiaoLiaoListBean> getGuoDiList() {
        return guoDiList;
    }

    public void setGuoDiList(List<XiaoLiaoListBean> guoDiList) {
        this.guoDiList = guoDiList;
    }

    public List<XiaoLiaoListBean> getOtherList() {
        return otherList;
    }

    public void setOtherList(List<XiaoLiaoListBean> otherList) {
        this.otherList = otherList;
    }

    public List<XiaoLiaoListBean> getMenulist() {
        return menulist;
    }

    public void setMenulist(List<XiaoLiaoListBean> menulist) {
        this.menulist = menulist;
    }

    public String getBigimageaddr() {
        return bigimageaddr;
    }

    public void setBigimageaddr(String bigimageaddr) {
        this.bigimageaddr = bigimageaddr;
    }

    public StatusBean getReponseresult() {
        return reponseresult;
    }

    public void setReponseresult(StatusBean reponseresult) {
        this.reponseresult = reponseresult;
    }

    public List<XiaoLiaoListBean> getSelfList() {
        return selfList;
    }

    public void setSelfList(List<XiaoLiaoListBean> selfList) {
        this.selfList = selfList;
    }

    public String getMenuid() {
        return menuid;
    }

    public void setMenuid(String menuid) {
        this.menuid = menuid;
    }

    public String getMenuname() {
        return menuname;
    }

    public void setMenuname(String menuname) {
        this.menuname = menuname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSmallimageaddr() {
        return smallimageaddr;
    }

    public void setSmallimageaddr(String smallimageaddr) {
        this.smallimageaddr = smallimageaddr;
    }
}
