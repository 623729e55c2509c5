// Stand-in for Umeng social's platform list.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA, WEIXIN, QQ
}
