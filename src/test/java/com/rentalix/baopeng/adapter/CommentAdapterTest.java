/*
 * Builds one CommentAdapter row from a single JSON comment and checks what it shows and what its
 * reply button starts. When logged in, the button opens ReplyActivity with the comment's ids and
 * author. When not logged in, it starts something else.
 */
package com.rentalix.baopeng.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.rentalix.baopeng.AppTest;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.activity.ReplyActivity;
import com.rentalix.baopeng.bean.CommentListResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

public class CommentAdapterTest extends AppTest {
	/**
	 * One comment, cid 7, by user 2 (小王); these ids come back as the pid and touserid extras.
	 */
	private static final String JSON_ITEMS = "[{\"cid\":\"7\",\"content\":\"好听\",\"datetime\":\"2017-05-01 10:00:00\","
			+ "\"user\":{\"userid\":\"2\",\"name\":\"小王\"}}]";

	private View row(BaseActivity a) {
		// The adapter's last two arguments, 12 and 6, come back as the wid and sta extras of the
		// reply intent.
		CommentAdapter adapter = new CommentAdapter(a, JSON.parseArray(JSON_ITEMS, CommentListResponse.Data.Items.class), "12", "6");
		// A null convertView makes the adapter build a fresh row for position 0.
		return adapter.getView(0, null, new ListView(a));
	}

	@Test
	public void replyToCommentOpensReplyForThatComment() {
		login();
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		View row = row(a);
		assertEquals("[小王, 好听, 2017-05-01 10:00:00, 回复]", texts(row).toString());
		row.findViewById(R.id.reply_btn).performClick();
		Intent i = next(a);
		assertEquals(ReplyActivity.class.getName(), i.getComponent().getClassName());
		// Traced values: sta is the 6 and wid the 12 from the constructor, type is fixed at 1, pid
		// is cid 7, touserid is userid 2, and name is 小王.
		assertEquals("6", i.getStringExtra("sta"));
		assertEquals("1", i.getStringExtra("type"));
		assertEquals("12", i.getStringExtra("wid"));
		assertEquals("7", i.getStringExtra("pid"));
		assertEquals("2", i.getStringExtra("touserid"));
		assertEquals("小王", i.getStringExtra("name"));
	}

	@Test
	public void replyNeedsLogin() {
		BaseActivity a = Robolectric.buildActivity(BaseActivity.class).setup().get();
		row(a).findViewById(R.id.reply_btn).performClick();
		// Only that the target is not ReplyActivity is asserted; which screen starts instead is
		// left open.
		assertNotEquals(ReplyActivity.class.getName(), next(a).getComponent().getClassName());
	}
}
