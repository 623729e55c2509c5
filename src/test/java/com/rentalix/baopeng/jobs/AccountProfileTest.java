/*
 * Edits the profile from the My tab and checks the stored backend record, what PersonalActivity
 * shows and what the tab shows after it resumes. Nickname, real name and signature each go through
 * an EditTextActivity round trip. Sex is set from a dialog, the birthday from a date picker and
 * the avatar from a gallery pick. Certification sends two ID photos, rejects one ID number and
 * stores nothing, then accepts another. After the tab resumes, its certification button opens the
 * read-only screen with what was sent.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.EditTextActivity;
import com.rentalix.baopeng.ui.my.CertificationActivity;
import com.rentalix.baopeng.ui.my.CertificationDeActivity;
import com.rentalix.baopeng.ui.my.MyActivity;
import com.rentalix.baopeng.ui.my.PersonalActivity;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** Editing my profile (fields, sex, birthday, avatar) and real-name certification, from the My tab. */
public class AccountProfileTest extends AppTest {
	private ActivityController<MyActivity> myTab() {
		// Logs in before the tab is built, so it loads that user's data; settle lets its requests
		// finish.
		login();
		ActivityController<MyActivity> tab = Robolectric.buildActivity(MyActivity.class).setup();
		settle();
		return tab;
	}

	private List<String> refreshed(ActivityController<MyActivity> tab) {
		// Pauses and resumes the tab, as returning to it would, then lists its texts once pending
		// work has settled.
		tab.pause().resume();
		settle();
		return shown(tab.get());
	}

	/** Clicks id, picks a photo from the gallery in the popup that opens and hands it back to the screen. */
	private void pickPhoto(Activity a, int id, String name) throws IOException {
		click(a, id);
		// The photo choices appear in a popup window, found as the application's latest one.
		shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_pick_photo).performClick();
		Intent pick = next(a);
		// The pick request must target the external images store.
		assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());
		File f = new File(app().getCacheDir(), name);
		Files.write(f.toPath(), backend.files.get("poster1.png"));
		// Copies the backend's poster1.png bytes into a cache file and returns that file's Uri as
		// the gallery result.
		shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		settle();
	}

	/** Edits one field through EditTextActivity and hands its result back to the profile screen. */
	private void edit(PersonalActivity personal, int button, int field, String value) {
		click(personal, button);
		Intent request = next(personal);
		// Built from the screen's own request intent, so the editor gets the same extras the
		// profile screen passed.
		EditTextActivity edit = Robolectric.buildActivity(EditTextActivity.class, request).setup().get();
		((EditText) edit.findViewById(field)).setText(value);
		click(edit, R.id.xg_btn);
		assertTrue(edit.isFinishing());
		// Hands the editor's result code and intent back to the profile screen under the original
		// request, the way a real return would.
		shadowOf(personal).receiveResult(request, shadowOf(edit).getResultCode(), shadowOf(edit).getResultIntent());
	}

	@Test
	public void profileEditsAreStoredAndShownOnMyTab() throws IOException {
		ActivityController<MyActivity> tab = myTab();
		click(tab.get(), R.id.user_layout);
		PersonalActivity personal = follow(tab.get(), PersonalActivity.class);
		edit(personal, R.id.name_btn, R.id.text_edit, "新昵称");
		// Real name is typed into name_edit, while nickname and signature use text_edit.
		edit(personal, R.id.realname_btn, R.id.name_edit, "张三");
		edit(personal, R.id.signature_btn, R.id.text_edit, "唱自己的歌");
		List<String> shown = shown(personal);
		assertTrue(shown.toString(), shown.containsAll(List.of("新昵称", "张三", "唱自己的歌")));

		click(personal, R.id.sex_btn);
		ShadowDialog.getLatestDialog().findViewById(1).performClick(); // 女
		settle();
		click(personal, R.id.sr_layout);
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// The month is zero-based, so 4 is May and the screen shows 1990-05-06.
		date.updateDate(1990, 4, 6);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		settle();
		assertEquals("女", ((TextView) personal.findViewById(R.id.sex)).getText().toString());
		assertEquals("1990-05-06", ((TextView) personal.findViewById(R.id.birthday)).getText().toString());

		pickPhoto(personal, R.id.head_btn, "me.png");
		JSONObject me = backend.find("users", "userid", "1");
		String avatar = me.getJSONObject("avatar").getString("small");
		// The avatar URL starts with Backend.FILES, and the rest of it is a key in backend.files,
		// so the uploaded image was stored there.
		assertTrue(avatar.startsWith(Backend.FILES) && backend.files.containsKey(avatar.substring(Backend.FILES.length())));
		assertEquals(avatar, personal.getUser_2().getAvatar().getSmall());
		// The sex chosen as 女 is stored as 2, so the joined record reads 新昵称 张三 唱自己的歌 2
		// 1990-05-06.
		assertEquals("新昵称 张三 唱自己的歌 2 1990-05-06", String.join(" ", me.getString("name"), me.getString("realname"),
				me.getString("signature"), me.getString("sex"), me.getString("birthday")));

		// Only the nickname and signature are checked on the tab; the real name is not.
		assertTrue(refreshed(tab).containsAll(List.of("新昵称", "唱自己的歌")));
	}

	@Test
	public void certificationSendsTheIdPhotosThenShowsWhatWasSent() throws IOException {
		// Grants storage and camera permissions up front, so the certification screen's checks for
		// them pass.
		shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA);
		ActivityController<MyActivity> tab = myTab();
		click(tab.get(), R.id.certification_btn);
		CertificationActivity cert = follow(tab.get(), CertificationActivity.class);
		pickPhoto(cert, R.id.cert_creat_id_people_ll, "front.png");
		pickPhoto(cert, R.id.cert_creat_id_char_ll, "back.png");
		((EditText) cert.findViewById(R.id.certification_real_name_et)).setText("张三");
		((EditText) cert.findViewById(R.id.certification_id_et)).setText("110105194912310021");
		click(cert, R.id.certification_commit_btn);
		assertEquals("身份证无效，不是合法的身份证号码", ShadowToast.getTextOfLatestToast());
		// The rejected number left no certs record for user 1.
		assertNull(backend.find("certs", "userid", "1"));

		((EditText) cert.findViewById(R.id.certification_id_et)).setText("11010519491231002X");
		click(cert, R.id.certification_commit_btn);
		assertEquals("认证成功！", ShadowToast.getTextOfLatestToast());
		assertTrue(cert.isFinishing());
		// Success sets isCert to 1 on the user record.
		assertEquals("1", backend.find("users", "userid", "1").getString("isCert"));

		// The tab must reload after certification before its button leads to
		// CertificationDeActivity.
		refreshed(tab);
		click(tab.get(), R.id.certification_btn);
		CertificationDeActivity sent = follow(tab.get(), CertificationDeActivity.class);
		assertEquals("张三", ((EditText) sent.findViewById(R.id.certification_real_name_et)).getText().toString());
		assertEquals("11010519491231002X", ((EditText) sent.findViewById(R.id.certification_id_et)).getText().toString());
		JSONObject stored = backend.find("certs", "userid", "1");
		// The stored image path is Backend.FILES plus the key of an uploaded file.
		assertTrue(backend.files.containsKey(stored.getString("image").substring(Backend.FILES.length())));
	}
}
