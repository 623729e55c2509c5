/*
 * TextView showing a praise count beside a praised or unpraised icon on its left, with a scale
 * animation on tap. clickPraise only plays the animation, and only when none is running and the
 * activity reports a logged-in user; it changes neither text nor icon. The state setters choose
 * the icon from a "1" flag and apply the text color, and one of them also sets the count text.
 */
package com.rentalix.baopeng.layout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;

public class PraiseTextView extends TextView {

	public PraiseTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * True from animation start to end, so clickPraise ignores taps while the animation is
	 * playing.
	 */
	private boolean isAnimation;
	public void setPraiseState() {
	}
	
	public void clickPraise(final BaseActivity activity) {
		if (isAnimation) {
			return;
		}
		if (!activity.checkLogined()) {
			return;
		}
							Animation heartBeatAnim = AnimationUtils.loadAnimation(
									activity, R.anim.praise_scale);
							heartBeatAnim
									.setAnimationListener(new Animation.AnimationListener() {

										@Override
										public void onAnimationStart(
												Animation animation) {
											isAnimation = true;
											
										}

										@Override
										public void onAnimationRepeat(
												Animation animation) {
											
										}

										@Override
										public void onAnimationEnd(
												Animation animation) {
											
											isAnimation =false;
											
										}
									});
							startAnimation(heartBeatAnim);
	}
	
	public void setPraiseStates(BaseActivity activity, String praiseFlag ,
			int color) {
		setTextColor(color);
		// A null flag, or any flag other than "1", selects the unpraised icon.
		Drawable drawable = activity.getResources().getDrawable(
				"1".equals(praiseFlag) ? R.drawable.listitem_praise
						: R.drawable.listitem_unpraise);
		// setCompoundDrawables draws with the drawable's own bounds, so they are set to its
		// minimum size first; with empty bounds the icon would not show.
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		setCompoundDrawables(drawable, null, null, null);
	}
	
	public void setPraiseState(BaseActivity activity, String praiseFlag,String praisecount,
			int color) {

		setText(praisecount);
		setTextColor(color);
		Drawable drawable = activity.getResources().getDrawable(
				"1".equals(praiseFlag) ? R.drawable.listitem_praise
						: R.drawable.listitem_unpraise);
		drawable.setBounds(0, 0, drawable.getMinimumWidth(),
				drawable.getMinimumHeight());
		setCompoundDrawables(drawable, null, null, null);
	}
}
