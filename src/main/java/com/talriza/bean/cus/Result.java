/*
 * Innermost payload, reached as ResData.resultData.body.result, holding the three decoded lists;
 * any of them stays null if absent from the JSON.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

import java.util.List;

public class Result {

    @Expose
    public List<PanMapping> panMappings;
    @Expose
    public List<PotTasteDetail> potTasteDetails;
    @Expose
    public List<PotType> potTypes;

}
