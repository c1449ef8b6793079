/*
 * One option inside a Taste; isDefault and orderNum arrive as Strings, so the caller must parse
 * them before ordering or picking a default.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

public class TasteDetail {

    @Expose
    public String detailId;
    @Expose
    public String detailName;
    @Expose
    public String isDefault;
    @Expose
    public String kitchenTasteName;
    @Expose
    public String orderNum;

}
