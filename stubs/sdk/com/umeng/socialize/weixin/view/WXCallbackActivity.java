// Stand-in for Umeng social's WeChat callback activity (superclass of wxapi.WXEntryActivity).
package com.umeng.socialize.weixin.view;

import android.app.Activity;

public class WXCallbackActivity extends Activity {
}
