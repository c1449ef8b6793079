/*
 * Gson-mapped entry pairing a pan value with a privatePan value for a given storeId.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

public class PanMapping {

    @Expose
    public int id;
    @Expose
    public String pan;
    @Expose
    public String privatePan;
    @Expose
    public String storeId;

}
