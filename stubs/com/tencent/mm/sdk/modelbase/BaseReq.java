// Stand-in for the WeChat SDK's BaseReq: a request WeChat hands to the app (the app only names the type;
// this stand-in never sends one).
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
