/*
 * Carries version-check data in public fields; initDefault, overriding BaseBean, replaces each
 * null field with "" and leaves set values untouched.
 */
package com.talriza.bean;

public class GetVersionBean extends BaseBean{
	public String appurl;
	
	public String url;
	
	public String versionmessage;

	public String updatetype;

	public String version;

	@Override
	public void initDefault() {
		appurl = appurl == null ? "" : appurl;
		url = url == null ? "" : url;
		versionmessage = versionmessage == null ? "" : versionmessage;
		updatetype = updatetype == null ? "" : updatetype;
		version = version == null ? "" : version;
	}
}
