/*
 * Takes WeChat callbacks entirely through inherited WXCallbackActivity behaviour.
 */
package com.rentalix.baopeng.wxapi;

import com.umeng.socialize.weixin.view.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity {

}
