package com.talriza.bean;

/**
 * Queue state of one table type of a store, with the range of party sizes it seats.
 */
public class StoreQueueInforBean extends QueueStatus {
	private String numberRange;

	public String getNumberRange() {
		return numberRange;
	}

	public void setNumberRange(String numberRange) {
		this.numberRange = numberRange;
	}
}
