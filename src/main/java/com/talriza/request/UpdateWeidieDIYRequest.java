/*
 * Request bean whose body nests a Menutypes wrapper, serialized through BaseRequest.
 */
package com.talriza.request;

public class UpdateWeidieDIYRequest extends BaseRequest {
	private Menutypes menutypes;

	public Menutypes getMenutypes() {
		return menutypes;
	}

	public void setMenutypes(Menutypes menutypes) {
		this.menutypes = menutypes;
	}
}
