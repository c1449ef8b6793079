// Stand-in for the WeChat SDK's BaseResp: WeChat's answer to a request; getType() 5 is a pay answer.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

	public interface ErrCode {
		int ERR_OK = 0;
		int ERR_USER_CANCEL = -2;
	}

	public int errCode;

	public abstract int getType();
}
