package com.rentalix.baopeng.view;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceView;

import java.io.File;

/**
 * 小视频录制视图：录像并计时，满 9 秒自动停止并回调。摄像头不可用时只计时，不写视频。
 */
public class MovieRecorderView extends SurfaceView {

	public interface OnRecordFinishListener {
		void onRecordFinish();
	}

	private static final int MAX_TIME = 9;
	private final Handler mHandler = new Handler();
	private MediaRecorder mRecorder;
	private File mVecordFile;
	private int mTimeCount;
	private OnRecordFinishListener mListener;

	private final Runnable mTick = new Runnable() {
		@Override
		public void run() {
			mTimeCount++;
			if (mTimeCount == MAX_TIME) {
				stop();
				if (mListener != null) {
					mListener.onRecordFinish();
				}
			} else {
				mHandler.postDelayed(this, 1000);
			}
		}
	};

	public MovieRecorderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void record(OnRecordFinishListener listener) {
		stop();
		mListener = listener;
		mTimeCount = 0;
		mVecordFile = new File(getContext().getCacheDir(), "video_" + System.currentTimeMillis() + ".mp4");
		try {
			mRecorder = new MediaRecorder();
			mRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
			mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			mRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
			mRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
			mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
			mRecorder.setOutputFile(mVecordFile.getAbsolutePath());
			mRecorder.setPreviewDisplay(getHolder().getSurface());
			mRecorder.prepare();
			mRecorder.start();
		} catch (Exception e) {
			release();
		}
		mHandler.postDelayed(mTick, 1000);
	}

	/** 停止录制并释放录像机，可重复调用 */
	public void stop() {
		mHandler.removeCallbacks(mTick);
		if (mRecorder != null) {
			try {
				mRecorder.stop();
			} catch (RuntimeException e) {
				// 录制时间过短时 stop 会失败
			}
			release();
		}
	}

	private void release() {
		if (mRecorder != null) {
			mRecorder.release();
			mRecorder = null;
		}
	}

	public int getTimeCount() {
		return mTimeCount;
	}

	public File getmVecordFile() {
		return mVecordFile;
	}
}
