package com.talriza.bean;

/**
 * The orderform of a queue-order reply; same shape as the orderform of OrderSeatInfosBean.
 */
public class ArrangingOrderBean extends OrderSeatInfosBean {
}
