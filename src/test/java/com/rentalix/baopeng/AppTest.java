package com.rentalix.baopeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentalix.baopeng.bean.User;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Assert;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

/** Base of the app's tests: the backend stand-in, a logged-in user, starting screens and waiting for their replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
	protected Backend backend;

	@Before
	public void startBackend() {
		backend = Backend.start();
		backend.reset();
	}

	protected BaoPengApplication app() {
		return (BaoPengApplication) RuntimeEnvironment.getApplication();
	}

	/** Logs in the seeded user (userid 1) the way LoginActivity stores a user. */
	protected User login() {
		User user = JSON.parseObject(JSON.toJSONString(Backend.user(backend.find("users", "userid", "1"))), User.class);
		app().getMyUserBeanManager().storeUserInfoAndNotity(user);
		return user;
	}

	/** Starts a screen with extras given as name, value pairs, then waits for its replies. */
	protected <T extends Activity> T open(Class<T> c, Object... extras) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), c);
		for (int i = 0; i < extras.length; i += 2) {
			Object v = extras[i + 1];
			if (v instanceof String) intent.putExtra((String) extras[i], (String) v);
			else if (v instanceof Integer) intent.putExtra((String) extras[i], (Integer) v);
			else if (v instanceof Boolean) intent.putExtra((String) extras[i], (Boolean) v);
			else intent.putExtra((String) extras[i], (Serializable) v);
		}
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/**
	 * Starts each screen of rows ({class, id of a view it shows, extra name, value, ...}) and fails, listing
	 * every screen that crashed or shows no content view or lacks that view.
	 */
	protected void assertEachOpens(Object[][] rows) {
		List<String> failed = new ArrayList<>();
		for (Object[] row : rows) {
			Object[] extras = new Object[row.length - 2];
			System.arraycopy(row, 2, extras, 0, extras.length);
			try {
				@SuppressWarnings("unchecked")
				Activity a = open((Class<? extends Activity>) row[0], extras);
				ViewGroup content = (ViewGroup) a.findViewById(android.R.id.content);
				if (content.getChildCount() == 0 || a.findViewById((Integer) row[1]) == null) failed.add(row[0] + ": no content");
			} catch (Throwable t) {
				t.printStackTrace();
				failed.add(row[0] + ": " + t);
			}
		}
		Assert.assertTrue(failed.toString(), failed.isEmpty());
	}

	/** Runs the main looper until no worker thread of the app is busy and their replies are handled. */
	protected void settle() {
		for (int i = 0, quiet = 0; i < 500 && quiet < 3; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			quiet = appWorking() ? 0 : quiet + 1;
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** A thread other than this one runs the app's code (and is not just sleeping). */
	private static boolean appWorking() {
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] st = t.getValue();
			if (t.getKey() == Thread.currentThread() || st.length == 0 || st[0].getMethodName().equals("sleep")) continue;
			for (StackTraceElement f : st) if (f.getClassName().startsWith("com.rentalix.baopeng.")) return true;
		}
		return false;
	}

	/** The activity the screen started last, or null. */
	protected Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The texts a user sees on the screen, in order. */
	public static List<String> texts(View v) {
		List<String> out = new ArrayList<>();
		if (v.getVisibility() != View.VISIBLE) return out;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0) out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}
}
