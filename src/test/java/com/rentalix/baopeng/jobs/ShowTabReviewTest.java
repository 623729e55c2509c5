package com.rentalix.baopeng.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.AppointmentMusicPayActivity;
import com.rentalix.baopeng.activity.InvitationExpertActivity;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.activity.WorkSelectActivity;
import com.rentalix.baopeng.ui.show.BigreviewInfoActivity;
import com.rentalix.baopeng.ui.show.BigreviewListActivity;
import com.rentalix.baopeng.util.MediaPlayerProxy;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

/** Expert reviews: the hall lists them; one plays its voice review, is liked and commented on; an expert is invited to review a work. */
public class ShowTabReviewTest extends ShowTabTest {
	@Test
	public void aReviewPlaysIsLikedAndCommentedOn() {
		login();
		BigreviewListActivity hall = open(BigreviewListActivity.class);
		assertTrue(find(hall.findViewById(R.id.listview), "旋律很抓耳，副歌可以再推一层").performClick());
		BigreviewInfoActivity review = start(BigreviewInfoActivity.class, shadowOf(hall).getNextStartedActivity());
		assertTrue(shown(review).contains("李老师"));

		String voice = "http://app.example/files/review1.mp3";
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
		shadowOf(review).receiveResult(reply, shadowOf(comment).getResultCode(), shadowOf(comment).getResultIntent());
		settle();
		assertTrue(texts(review.findViewById(R.id.lv_user_comment_replys)).contains("谢谢老师"));
		assertEquals("13001", backend.find("notices", "fromid", "1").getString("userid"));
	}

	@Test
	public void invitingAnExpertMakesAReviewOrderThatGoesOnToPayment() {
		login();
		BigreviewListActivity hall = open(BigreviewListActivity.class);
		InvitationExpertActivity invite = start(InvitationExpertActivity.class, clickNext(hall, hall.findViewById(R.id.tv_right)));
		assertTrue(shown(invite).containsAll(Arrays.asList("李老师", "金牌导师", "100元/小时")));

		invite.findViewById(R.id.ly_btn).performClick();
		settle();
		assertEquals("请选择作品", ShadowToast.getTextOfLatestToast());
		assertTrue(backend.table("orders").isEmpty());

		// the work is chosen among my works in WorkSelectActivity, which hands back its id and name
		Intent pick = clickNext(invite, invite.findViewById(R.id.music_btn));
		WorkSelectActivity works = start(WorkSelectActivity.class, pick);
		ListView mine = list(works);
		int first = mine.getHeaderViewsCount();
		mine.performItemClick(mine.getAdapter().getView(first, null, mine), first, first);
		shadowOf(invite).receiveResult(pick, shadowOf(works).getResultCode(), shadowOf(works).getResultIntent());
		assertTrue(shown(invite).contains("歌曲：夏日的风"));

		invite.findViewById(R.id.ly_btn).performClick();
		settle();
		JSONObject order = backend.table("orders").get(0);
		assertEquals("review 1 13001 2001 100 0", order.getString("kind") + " " + order.getString("userid") + " " + order.getString("pid") + " "
				+ order.getString("wid") + " " + order.getString("money") + " " + order.getString("status"));
		Intent pay = shadowOf(invite).getNextStartedActivity();
		assertEquals(AppointmentMusicPayActivity.class.getName(), pay.getComponent().getClassName());
		assertEquals(order.getString("ordernum"), pay.getStringExtra("orderNum"));
		assertEquals("100", pay.getStringExtra("money"));
	}
}
