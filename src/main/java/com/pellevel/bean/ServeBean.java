/*
 * An empty subclass of BaseBean that adds no fields or methods.
 */
package com.pellevel.bean;

public class ServeBean extends BaseBean {

}
