// Stand-in for the old WeChat SDK's response base type (errCode 0 ok, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
	public int errCode;
}
