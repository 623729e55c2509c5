package com.rentalix.baopeng.ui;

import android.app.ActivityGroup;
import android.content.Intent;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.RadioGroup;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.find.HomeActivity;
import com.rentalix.baopeng.ui.my.MyActivity;
import com.rentalix.baopeng.ui.service.ServiceActivity;
import com.rentalix.baopeng.ui.show.ShowActivity;

/**
 * 主界面：发现、秀场、服务、我的四个标签，每个标签的界面作为子窗口放在 container 里，一次显示一个
 */
public class MainActivity extends ActivityGroup {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		final FrameLayout container = (FrameLayout) findViewById(R.id.container);
		RadioGroup rgOperator = (RadioGroup) findViewById(R.id.rgOperator);
		rgOperator.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(RadioGroup radioGroup, int i) {
				Class<?> tab = i == R.id.rdo2 ? ShowActivity.class : i == R.id.rdo3 ? ServiceActivity.class
						: i == R.id.rdo4 ? MyActivity.class : HomeActivity.class;
				container.removeAllViews();
				container.addView(getLocalActivityManager().startActivity("rdo" + tab.getSimpleName(),
						new Intent(MainActivity.this, tab)).getDecorView());
			}
		});
		// 第一个标签直接加载，"relink" 为要选中的标签按钮的 id
		container.addView(getLocalActivityManager().startActivity("rdo" + HomeActivity.class.getSimpleName(),
				new Intent(this, HomeActivity.class)).getDecorView());
		int tab = getIntent().getIntExtra("relink", -1);
		if (tab != -1) {
			rgOperator.check(tab);
		}
	}
}
