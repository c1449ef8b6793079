/*
 * Holds the two image ids and two captions that the TurntableMenu adapter interface asks for; they
 * are fixed at construction and returned unchanged by the getters.
 */
package com.talriza.model;

import com.talriza.views.TurntableMenu;

public class ChafingdishItem implements TurntableMenu.TurntableMenuAdapter {
	private int defaultImageId;
	private int holdImageImageId;
	private String topText;
	private String bottomText;

	/**
	 * No values are checked, so null texts given here come back as null from getTopText and
	 * getBottomText.
	 */
	public ChafingdishItem(int defaultImageId, int holdImageImageId, String topText, String bottomText) {
		this.defaultImageId = defaultImageId;
		this.holdImageImageId = holdImageImageId;
		this.topText = topText;
		this.bottomText = bottomText;

	}

	@Override
	public void setDefaultImageId() {

	}

	@Override
	public void setHoldImageId() {

	}

	@Override
	public int getDefaultImageId() {
		return this.defaultImageId;
	}

	@Override
	public int getHoldImageId() {
		return this.holdImageImageId;
	}

	@Override
	public String getTopText() {
		return this.topText;
	}

	@Override
	public String getBottomText() {
		return this.bottomText;
	}

}
