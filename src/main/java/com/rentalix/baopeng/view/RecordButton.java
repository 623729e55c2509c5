/*
 * Records microphone audio to an AMR-NB file in the app cache while the button is held down. A
 * press creates a new MediaRecorder and a file named by the current time. Releasing stops it and
 * passes the path to the listener only if at least MIN_TIME has passed. A cancel, a failed stop or
 * a short take deletes the file instead.
 */
package com.rentalix.baopeng.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;
import android.widget.Toast;

import java.io.File;

/**
 * 按住录音、松开结束的按钮；录音不少于 1 秒才回调录音文件路径
 */
public class RecordButton extends Button {

	public interface OnFinishedRecordListener {
		void onFinishedRecord(String audioPath);
	}

	/**
	 * Shortest accepted take, in milliseconds on the uptime clock, counted from the press.
	 */
	private static final long MIN_TIME = 1000;
	private MediaRecorder mRecorder;
	private String mPath;
	private long mStartTime;
	private OnFinishedRecordListener mListener;

	public RecordButton(Context context, AttributeSet attrs) {
		super(context, attrs);
		setText("按住 录音");
	}

	public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
		mListener = listener;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			startRecord();
			break;
		case MotionEvent.ACTION_UP:
			finishRecord(true);
			break;
		case MotionEvent.ACTION_CANCEL:
			finishRecord(false);
			break;
		}
		// Returning true keeps this view receiving the gesture, so the UP or CANCEL that ends the
		// recording arrives here.
		return true;
	}

	private void startRecord() {
		mPath = new File(getContext().getCacheDir(), "voice_" + System.currentTimeMillis() + ".amr")
				.getAbsolutePath();
		mStartTime = SystemClock.uptimeMillis();
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			mRecorder.setOutputFile(mPath);
			mRecorder.prepare();
			mRecorder.start();
			setText("松开 结束");
		} catch (Exception e) {
			// A failed setup leaves mRecorder null, so the later release does nothing.
			if (mRecorder != null) {
				mRecorder.release();
				mRecorder = null;
			}
			Toast.makeText(getContext(), "录音失败", Toast.LENGTH_SHORT).show();
		}
	}

	private void finishRecord(boolean done) {
		if (mRecorder == null) {
			return;
		}
		setText("按住 录音");
		try {
			mRecorder.stop();
		} catch (RuntimeException e) {
			// stop throws a RuntimeException when no valid audio was captured; the take is then
			// handled like a cancel and its file removed.
			done = false;
		}
		mRecorder.release();
		mRecorder = null;
		if (done && SystemClock.uptimeMillis() - mStartTime >= MIN_TIME) {
			if (mListener != null) {
				mListener.onFinishedRecord(mPath);
			}
		} else {
			new File(mPath).delete();
			// Only a completed release warns that the take was too short; a cancel deletes the
			// file silently.
			if (done) {
				Toast.makeText(getContext(), "录音时间太短", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
