/*
 * Empty class declaring no fields or methods, so its instances carry no data.
 */
package com.talriza.bean;

public class CondimentBean {

}
