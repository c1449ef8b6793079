/*
 * Wrapper whose body field leads to ResultBody and then on to Result.
 */
package com.talriza.bean.cus;

import com.google.gson.annotations.Expose;

public class ResultData {
    @Expose
    public ResultBody body;

}
