/*
 * One taste group for a dish, with its options in tasteDetails; selective and tasteType are
 * Strings whose allowed values are not checked here.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Taste {

    @Expose
    public String selective;
    @Expose
    public List<TasteDetail> tasteDetails;
    @Expose
    public String tasteId;
    @Expose
    public String tasteName;
    @Expose
    public String tasteType;

}
