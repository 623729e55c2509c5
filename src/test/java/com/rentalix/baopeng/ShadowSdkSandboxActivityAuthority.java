package com.rentalix.baopeng;

import android.content.Context;
import android.content.Intent;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * SDK 35's ActivityThread.performLaunchActivity, which LocalActivityManager.startActivity
 * (ActivityGroup / TabActivity) reaches through startActivityNow, calls
 * SdkSandboxActivityAuthority.isSdkSandboxActivityIntent(mSystemContext, intent).
 * Under Robolectric mSystemContext is null (NPE), and with a context the IPackageManager
 * stub throws on getSdkSandboxPackageName. An app's own activities are never SDK-sandbox ones.
 * Registered for every test in robolectric.properties (shadows=...).
 */
@Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority",
        isInAndroidSdk = false, minSdk = 34)
public class ShadowSdkSandboxActivityAuthority {
    @Implementation
    protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
        return false;
    }
}
