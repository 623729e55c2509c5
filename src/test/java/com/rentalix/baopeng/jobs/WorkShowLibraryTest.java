package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AddWordActivity;
import com.rentalix.baopeng.activity.AddWordNextActivity;
import com.rentalix.baopeng.activity.AppointmentSelectActivity;
import com.rentalix.baopeng.activity.UploadWorkActivity;
import com.rentalix.baopeng.activity.WorkReleaseActivity;
import com.rentalix.baopeng.activity.WorkShowActivity;
import com.rentalix.baopeng.activity.WorksLibraryActivity;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.view.PullToRefreshPagedListView;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Works library: upload a work (UploadWork → AddWord → AddWordNext), list and delete it; publish a library work to the work show. */
public class WorkShowLibraryTest extends AppTest {
	private Intent started;

	@Test
	public void uploadedWorkIsListedInMyLibraryAndCanBeDeleted() throws Exception {
		login();
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
				Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA);
		UploadWorkActivity upload = open(UploadWorkActivity.class);
		upload.findViewById(R.id.addword).performClick();
		AddWordActivity words = follow(upload, AddWordActivity.class);
		LinearLayout fields = (LinearLayout) words.findViewById(R.id.field_layout);
		((EditText) fields.getChildAt(0)).setText("雨夜");
		((EditText) fields.getChildAt(1)).setText("测试用户");
		words.findViewById(R.id.next_btn).performClick();
		AddWordNextActivity step2 = follow(words, AddWordNextActivity.class);

		step2.findViewById(R.id.head_btn).performClick(); // cover: from the gallery
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		pick(step2, file("cover.png", "png"));
		step2.findViewById(R.id.music_select).performClick(); // music: a local mp3
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		pick(step2, file("song.mp3", "ID3 mp3"));
		((EditText) step2.findViewById(R.id.add_content)).setText("雨一直下");
		step2.findViewById(R.id.submit_btn).performClick();
		settle();

		JSONObject stored = backend.find("warehouse", "song", "雨夜");
		assertEquals("1", stored.getString("userid"));
		assertEquals("雨一直下", stored.getString("lyric"));
		String music = stored.getString("fileurl");
		assertEquals("ID3 mp3", new String(backend.files.get(music.substring(music.lastIndexOf('/') + 1)), "UTF-8"));
		assertTrue(words.isFinishing() && upload.isFinishing());
		WorkShopMainActivity shop = follow(step2, WorkShopMainActivity.class);
		assertTrue(texts(shop.getWindow().getDecorView()).contains("雨夜"));

		WorksLibraryActivity library = open(WorksLibraryActivity.class, "type", "1");
		ListView lv = ((PullToRefreshPagedListView) library.findViewById(R.id.listview)).getRefreshableView();
		int p = at(lv, "雨夜");
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, p, p);
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_sure).performClick();
		settle();
		assertEquals(-1, at(lv, "雨夜"));
		assertNull(backend.find("warehouse", "song", "雨夜"));
	}

	@Test
	public void libraryWorkIsPublishedToTheFeedOnlyOnceChosen() {
		login();
		WorkShowActivity feed = open(WorkShowActivity.class);
		header(feed.listView, R.id.sq_btn).performClick(); // the square (原创)
		settle();
		feed.findViewById(R.id.add_shx).performClick();
		WorkReleaseActivity release = follow(feed, WorkReleaseActivity.class);
		Intent toRelease = started;
		release.findViewById(R.id.fs_btn).performClick();
		assertEquals("请选择作品", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.where("workshow", "content", "新歌发布").isEmpty());

		release.findViewById(R.id.work_layout).performClick();
		WorksLibraryActivity library = follow(release, WorksLibraryActivity.class);
		ListView lv = ((PullToRefreshPagedListView) library.findViewById(R.id.listview)).getRefreshableView();
		int p = at(lv, "雨后");
		lv.performItemClick(null, p, p);
		result(release, library);
		release.findViewById(R.id.r_workshow_type).performClick();
		AppointmentSelectActivity kind = follow(release, AppointmentSelectActivity.class);
		((ListView) kind.findViewById(R.id.listview)).performItemClick(null, 0, 0); // 原创
		result(release, kind);
		((EditText) release.findViewById(R.id.content_et)).setText("新歌发布");
		release.findViewById(R.id.fs_btn).performClick();
		settle();

		started = toRelease;
		result(feed, release);
		JSONObject work = backend.find("workshow", "content", "新歌发布");
		assertEquals("1", work.getString("type"));
		assertEquals("雨后", work.getString("song"));
		assertTrue(at(feed.listView, "新歌发布") >= 0);
	}

	/** The screen that from started last, built from the Intent it was given (kept in started). */
	private <T extends Activity> T follow(Activity from, Class<T> c) {
		started = next(from);
		assertNotNull(c.getSimpleName() + " not started", started);
		assertEquals(c.getName(), started.getComponent().getClassName());
		T a = Robolectric.buildActivity(c, started).setup().get();
		settle();
		return a;
	}

	/** Gives from the result that the finished child screen set (child was started by started). */
	private void result(Activity from, Activity child) {
		assertTrue(child.isFinishing());
		shadowOf(from).receiveResult(started, shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
		settle();
	}

	/** Answers the picker a screen started last with a file. */
	private void pick(Activity a, File f) {
		shadowOf(a).receiveResult(next(a), Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
	}

	private static File file(String name, String content) throws Exception {
		File f = new File(Files.createTempDirectory("work").toFile(), name);
		Files.write(f.toPath(), content.getBytes("UTF-8"));
		return f;
	}

	/** Position of the first row showing text, or -1. */
	static int at(ListView lv, String text) {
		for (int i = 0; lv.getAdapter() != null && i < lv.getAdapter().getCount(); i++)
			if (texts(lv.getAdapter().getView(i, null, lv)).contains(text)) return i;
		return -1;
	}

	static android.view.View header(ListView lv, int id) {
		for (int i = 0; i < lv.getHeaderViewsCount(); i++) {
			android.view.View v = lv.getAdapter().getView(i, null, lv).findViewById(id);
			if (v != null) return v;
		}
		assertFalse("no header view " + id, true);
		return null;
	}
}
