/*
 * Top of the response tree: resultData holds the payload, and resultMessage holds the status text.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

public class ResData {

    @Expose
    public ResultData resultData;
    @Expose
    public ResultMsg resultMessage;

}
