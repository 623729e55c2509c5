/*
 * Touch-event detector contract that reports gestures to an OnGestureListener.
 */
package com.rentalix.baopeng.layout;

import android.view.MotionEvent;

public interface GestureDetector {

  boolean onTouchEvent(MotionEvent ev);

  boolean isScaling();

  void setOnGestureListener(OnGestureListener listener);
}
