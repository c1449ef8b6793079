/*
 * Gson-mapped record with a numeric id and count, plus an isShow flag kept as a String, scoped by
 * storeId.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

public class PotType {

    @Expose
    public int count;
    @Expose
    public int id;
    @Expose
    public String isShow;
    @Expose
    public String name;
    @Expose
    public String storeId;

}
