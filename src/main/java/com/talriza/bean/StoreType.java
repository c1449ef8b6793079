/*
 * Wraps one store-type string, given through the constructor or the setter; the no-argument
 * constructor leaves it null.
 */
package com.talriza.bean;

public class StoreType {

	
	private String storeType;
	
	

	public StoreType() {
		super();
	}



	public StoreType(String storeType) {
		super();
		this.storeType = storeType;
	}



	public String getStoreType() {
		return storeType;
	}

	public void setStoreType(String storeType) {
		this.storeType = storeType;
	}
	
	
	
	
}
