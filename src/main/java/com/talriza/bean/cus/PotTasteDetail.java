/*
 * Links a dish and a store to their list of Taste groups, as decoded by Gson.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

import java.util.List;

public class PotTasteDetail {

    @Expose
    public String dishId;
    @Expose
    public String storeId;
    @Expose
    public List<Taste> tastes;

}
