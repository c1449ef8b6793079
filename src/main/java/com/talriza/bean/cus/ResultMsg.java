/*
 * Status part of ResData; its fields lack @Expose, so they are read only when Gson does not
 * require that annotation.
 */
package com.talriza.bean.cus;

public class ResultMsg {

    public String messageCode;
    public String messageText;
    public String servertime;
    public String status;

}
