/*
 * Hosts child activities inside one FrameLayout through ActivityGroup and its
 * LocalActivityManager. A RadioGroup chooses the tab: rdo1 and rdo2 start PKShowActivity with
 * "ism" set to "0" or "1", and rdo3 starts HistoryPKActivity with a history URL and its back
 * button hidden. Each switch empties the container and adds the chosen activity's window decor
 * view. The first tab is embedded at startup, and a "relink" extra can then select rdo1 or rdo2.
 */
package com.rentalix.baopeng.activity;

import android.app.ActivityGroup;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RadioGroup;

import com.rentalix.baopeng.R;

public class PKMainActivity extends ActivityGroup {
	public static final int TOPIC_TAB = 1;
	public static final int CONVERSATION_TAB = 2;
	public static final int MINE_TAB = 3;
	public static final int COMMUNITY_TAB = 4;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_pkshow_main);
		initView();
		initListener();
	}

	private void initListener() {
	}

	private void initView() {
		final FrameLayout container = (FrameLayout) findViewById(R.id.container);
		RadioGroup rgOperator = (RadioGroup) findViewById(R.id.rgOperator);
		ImageView back = (ImageView) findViewById(R.id.back);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});
		rgOperator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				LocalActivityManager localActivityManager = getLocalActivityManager();
				Window window = null;
				// Clearing first keeps a single embedded view in the container; otherwise tab
				// views would stack.
				container.removeAllViews();
				switch (i) {
					case R.id.rdo1:
						Intent intent2 = new Intent(PKMainActivity.this, PKShowActivity.class).putExtra("ism", "0").putExtra("type", "0");
						// The string id keys the embedded activity inside the
						// LocalActivityManager; rdo1 reuses the same id as the startup view below.
						window = localActivityManager.startActivity("rdo1", intent2);
						break;
					case R.id.rdo2:
						Intent intent3 = new Intent(PKMainActivity.this, PKShowActivity.class).putExtra("ism", "1").putExtra("type", "0");
						window = localActivityManager.startActivity("rdo2", intent3);
						break;
					case R.id.rdo3:
						Intent intent4 = new Intent(PKMainActivity.this, HistoryPKActivity.class);
						intent4.putExtra("url", "pkshow/getPkhistory");
						intent4.putExtra("hideBack", true);
						window = localActivityManager.startActivity("rdo3", intent4);
						break;
				}
				container.addView(window.getDecorView());
			}
		});

		// Embeds the rdo1 content directly so something shows before any radio button changes.
		View startActivity = getLocalActivityManager().startActivity("rdo1",
				new Intent(this, PKShowActivity.class).putExtra("ism", "0").putExtra("type", "0")).getDecorView();
		container.addView(startActivity);

		// "relink" carries the id of the radio button to select
		int tab = getIntent().getIntExtra("relink", -1);
		// Checking a button other than the current one fires the listener above, which swaps the
		// view; the default of -1 or any other value keeps the rdo1 view.
		if (tab == R.id.rdo1) {
			rgOperator.check(R.id.rdo1);
		} else if (tab == R.id.rdo2) {
			rgOperator.check(R.id.rdo2);
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
