package com.rentalix.baopeng;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.rentalix.baopeng.activity.AppointmentMusicPayActivity;
import com.rentalix.baopeng.bean.User;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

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
		return loginAs("1");
	}

	/** Logs in the seeded user userid the way LoginActivity stores a user. */
	protected User loginAs(String userid) {
		User user = JSON.parseObject(JSON.toJSONString(Backend.user(backend.find("users", "userid", userid))), User.class);
		app().getMyUserBeanManager().storeUserInfoAndNotity(user);
		return user;
	}

	/** Fails unless the app's last request for path (lower case, as the backend logs it) went over TLS. */
	protected void assertSentOverTls(String path) {
		String last = null;
		for (String r : backend.requests) if (r.contains(" " + path + " ")) last = r;
		Assert.assertNotNull(path + " not sent", last);
		Assert.assertTrue(last, last.contains(" https " + path + " "));
	}

	/** Cuts the app off from the backend, as with no network, until the next test starts it again. */
	protected static void offline() {
		System.setProperty("http.proxyPort", "1");
		System.setProperty("https.proxyPort", "1");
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

	/** Starts the activity an app screen asked for (of class c), with the intent it built, then waits for its replies. */
	protected <T extends Activity> T start(Class<T> c, Intent intent) {
		Assert.assertNotNull(c.getSimpleName() + " not started", intent);
		Assert.assertEquals(c.getName(), intent.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, intent).setup().get();
		settle();
		return a;
	}

	/** Starts the activity the intent names, as the system would, then waits for its replies. */
	@SuppressWarnings("unchecked")
	protected <T extends Activity> T start(Intent intent) {
		Assert.assertNotNull("nothing was started", intent);
		try {
			return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Starts the screen that from started last (of class c), as the system would, and waits for its replies. */
	protected <T extends Activity> T follow(Activity from, Class<T> c) {
		return start(c, next(from));
	}

	/** Starts the screen that from started last, as the system would, and waits for its replies. */
	protected <T extends Activity> T follow(Activity from) {
		return start(next(from));
	}

	/** Hands the result the finished picker set back to the screen that started it for a result. */
	protected void answer(Activity from, Activity picker) {
		Assert.assertTrue(picker.isFinishing());
		shadowOf(from).receiveResult(picker.getIntent(), shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
		settle();
	}

	/** Clicks the view id of the screen, then waits for its replies. */
	protected void click(Activity a, int id) {
		a.findViewById(id).performClick();
		settle();
	}

	/** Types text into the screen's edit field id. */
	protected static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Presses the buttons under root labelled with each of keys, in order (a number pad). */
	protected static void press(View root, String keys) {
		for (char k : keys.toCharArray()) pressKey(root, String.valueOf(k));
	}

	/** Types a pay password into the password popup the screen shows, then waits for its replies. */
	protected void payPassword(String pw) {
		press(shadowOf(app()).getLatestPopupWindow().getContentView(), pw);
		settle();
	}

	/** Pays with the pay password 123456 from the wallet, on the pay screen that from started; returns the pay screen's title. */
	protected String payFromWallet(Activity from) {
		Activity pay = follow(from, AppointmentMusicPayActivity.class);
		click(pay, R.id.user_money_btn);
		click(pay, R.id.dd_btn);
		payPassword("123456");
		Assert.assertTrue(pay.isFinishing());
		return pay.getIntent().getStringExtra("apytypestr");
	}

	/** Clicks each button under root labelled key. */
	private static void pressKey(View root, String key) {
		if (root instanceof Button && key.equals(((Button) root).getText().toString())) root.performClick();
		else if (root instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) pressKey(((ViewGroup) root).getChildAt(i), key);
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

	/**
	 * A thread other than this one runs the app's code (and is not just sleeping), an app thread
	 * ("Thread-N") has started but not yet run, or an AsyncTask waits for the pool.
	 */
	private static boolean appWorking() {
		ThreadPoolExecutor pool = (ThreadPoolExecutor) AsyncTask.THREAD_POOL_EXECUTOR;
		if (pool.getActiveCount() > 0 || !pool.getQueue().isEmpty()) return true;
		for (Map.Entry<Thread, StackTraceElement[]> t : Thread.getAllStackTraces().entrySet()) {
			StackTraceElement[] st = t.getValue();
			if (st.length == 0 && t.getKey().getName().startsWith("Thread-")) return true;
			if (t.getKey() == Thread.currentThread() || st.length == 0 || st[0].getMethodName().equals("sleep")) continue;
			for (StackTraceElement f : st) if (f.getClassName().startsWith("com.rentalix.baopeng.")) return true;
		}
		return false;
	}

	/** The activity the screen started last, or null. */
	protected Intent next(Activity a) {
		return shadowOf(a).getNextStartedActivity();
	}

	/** The texts the screen shows, in order. */
	public static List<String> shown(Activity a) {
		return texts(a.getWindow().getDecorView());
	}

	/** The visible view under v showing text, or null. */
	public static View find(View v, String text) {
		if (v.getVisibility() != View.VISIBLE) return null;
		if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) return v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), text);
				if (f != null) return f;
			}
		return null;
	}

	/** The ListView inside the PullToRefreshPagedListView (R.id.listview) under root. */
	public static ListView list(View root) {
		return ((PullToRefreshPagedListView) root.findViewById(R.id.listview)).getRefreshableView();
	}

	/** The ListView inside the screen's PullToRefreshPagedListView (R.id.listview). */
	public static ListView list(Activity a) {
		return list(a.getWindow().getDecorView());
	}

	/** The data rows of a list as its adapter makes them (no header or footer rows). */
	public static List<View> rows(ListView lv) {
		List<View> out = new ArrayList<>();
		ListAdapter ad = lv.getAdapter();
		for (int i = lv.getHeaderViewsCount(); ad != null && i < ad.getCount() - lv.getFooterViewsCount(); i++) out.add(ad.getView(i, null, lv));
		return out;
	}

	/** The list row (a child of the list) that shows text; for a ListView also a row below the screen's end. */
	public static View row(ViewGroup list, String text) {
		for (int i = 0; i < list.getChildCount(); i++) if (texts(list.getChildAt(i)).contains(text)) return list.getChildAt(i);
		if (list instanceof ListView) // a row below the screen's end: as the list would make it on scrolling there
			for (int i = 0; i < ((ListView) list).getAdapter().getCount(); i++) {
				View v = ((ListView) list).getAdapter().getView(i, null, list);
				if (texts(v).contains(text)) return v;
			}
		throw new AssertionError(text + " not in " + texts(list));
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
