/*
 * Walks one expert review through the Show tab from start to finish. The hall list opens the
 * review by its text and its voice review plays. A like is then stored and shown, and a comment
 * written on the reply screen comes back into the review's comment list. The like icon is read
 * through liked() from ShowTabTest. The reply screen's intent is kept from clickNext() so the same
 * intent can be handed back when its result is delivered.
 */
package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.ImageView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.ui.show.BigreviewInfoActivity;
import com.rentalix.baopeng.ui.show.BigreviewListActivity;
import com.rentalix.baopeng.util.MediaPlayerProxy;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Expert reviews: the hall lists them; one plays its voice review, is liked and commented on (inviting an expert: OrderJobsTest). */
public class ShowTabReviewTest extends ShowTabTest {
	@Test
	public void aReviewPlaysIsLikedAndCommentedOn() {
		login();
		BigreviewListActivity hall = open(BigreviewListActivity.class);
		assertTrue(find(hall.findViewById(R.id.listview), "旋律很抓耳，副歌可以再推一层").performClick());
		BigreviewInfoActivity review = start(BigreviewInfoActivity.class, shadowOf(hall).getNextStartedActivity());
		assertTrue(shown(review).contains("李老师"));

		String voice = "http://app.example/files/review1.mp3";
		// ShadowMediaPlayer only prepares data sources it has media info for, so this registers
		// the voice URL with a 3000 ms duration before the tap on l_vedio starts it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(voice), new ShadowMediaPlayer.MediaInfo(3000, 0));
		review.findViewById(R.id.l_vedio).performClick();
		settle();
		assertTrue(((ImageView) review.findViewById(R.id.iv_vedio)).getBackground() instanceof AnimationDrawable);
		MediaPlayerProxy.getProxy().forceStop();

		review.findViewById(R.id.praise_ll).performClick();
		settle();
		assertEquals("13002", backend.find("show_likes", "userid", "1").getString("id"));
		assertEquals(R.drawable.listitem_praise, liked(review));

		Intent reply = clickNext(review, review.findViewById(R.id.l_reply));
		ReplyActivity comment = start(ReplyActivity.class, reply);
		((EditText) comment.findViewById(R.id.content)).setText("谢谢老师");
		comment.findViewById(R.id.detail_btn).performClick();
		settle();
		assertTrue(comment.isFinishing());
		// Robolectric does not route a finished activity's result by itself, so the reply screen's
		// result code and data are passed to the review under the intent that started it.
		shadowOf(review).receiveResult(reply, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		settle();
		assertTrue(texts(review.findViewById(R.id.lv_user_comment_replys)).contains("谢谢老师"));
	}
}
