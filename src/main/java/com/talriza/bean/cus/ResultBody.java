/*
 * Single-field wrapper sitting between ResultData and Result in the nested response.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

public class ResultBody {

    @Expose
    public Result result;

}
