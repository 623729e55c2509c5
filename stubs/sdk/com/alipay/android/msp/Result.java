// Stand-in for the Alipay demo's Result holder: the last pay result text.
package com.alipay.android.msp;

public class Result {
	public static String sResult;
}
