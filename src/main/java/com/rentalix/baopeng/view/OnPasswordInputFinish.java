package com.rentalix.baopeng.view;

/**
 * 支付密码输入满 6 位时回调
 */
public interface OnPasswordInputFinish {
	void inputFinish();
}
