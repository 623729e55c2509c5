// Stand-in for the yyydjk drop-down menu widget: a plain container view (no members are called).
package com.yyydjk.library;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class DropDownMenu extends LinearLayout {
	public DropDownMenu(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
