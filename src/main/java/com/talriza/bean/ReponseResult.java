package com.talriza.bean;

/**
 * The status block under the name BaseBean, QueueNote and others give it; same shape as StatusBean.
 */
public class ReponseResult extends StatusBean {
}
