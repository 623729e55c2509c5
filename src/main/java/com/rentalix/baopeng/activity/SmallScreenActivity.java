/*
 * Records a short video while the shoot button is held down, then passes the file to
 * SmallScreenReleaseActivity. ACTION_DOWN starts recording. A recording is accepted either by the
 * recorder's finish callback when its time count equals 9, or on release when the count is above
 * 3. A shorter press deletes the file and stops the recorder. Both acceptance paths set success
 * and post message 1, and the success flag lets only the first of them hand off. isFinish is
 * cleared in onSaveInstanceState and set again in onResume, so no hand-off starts while the
 * activity's state is saved.
 */
package com.rentalix.baopeng.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.view.MovieRecorderView;

/***
 *小视频
 */
public class SmallScreenActivity extends BaseActivity {

    /**
     * 视频录制视图
     */
    private MovieRecorderView mRecorderView;
    /**
     * 拍摄按钮
     */
    private Button mShootBtn;

    /**
     * Gates finishActivity. It is false between onSaveInstanceState and the next onResume, so no
     * new screen is launched in that window.
     */
    private boolean isFinish = true;
    /**
     * Set by whichever acceptance path fires first; the other path sees true and does not post a
     * second message.
     */
    private boolean success = false;

    private String type;
    private String bbs_id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_smallscreen);
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        bbs_id = intent.getStringExtra("bbs_id");
        mRecorderView = (MovieRecorderView) findViewById(R.id.movieRecorderView);
        mShootBtn = (Button) findViewById(R.id.shoot_button);
        TextView back = (TextView) findViewById(R.id.back);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mShootBtn.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {// 按下拍摄按钮
                    mShootBtn.setBackgroundResource(R.drawable.show_sp_anzhupai);
                    mRecorderView
                            .record(new MovieRecorderView.OnRecordFinishListener() {

                                @Override
                                public void onRecordFinish() {// 录制结束
                                    // The callback can fire after release has already accepted the
                                    // recording; checking success prevents a second hand-off.
                                    if (!success
                                            && mRecorderView.getTimeCount() == 9) {// 录制成功
                                        success = true;
                                        handler.sendEmptyMessage(1);
                                    }
                                }
                            });
                } else if (event.getAction() == MotionEvent.ACTION_UP) {// 松开手势时停止录制
                    mShootBtn.setBackgroundResource(R.drawable.show_sp_anzhupai);

                    // The count is read at the moment of release. For example, a count of 4 is
                    // accepted, and a count of 3 deletes the file and stops the recorder.
                    if (mRecorderView.getTimeCount() > 3) {// 录制时间超过3秒
                        if (!success) {// 录制成功
                            success = true;
                            handler.sendEmptyMessage(1);
                        }

                    } else {
                        success = false;
                        if (mRecorderView.getmVecordFile() != null) {
                            mRecorderView.getmVecordFile().delete();// 删除录制的视频文件
                        }
                        mRecorderView.stop();// 停止录制
                        Toast.makeText(SmallScreenActivity.this, "视频录制时间太短", 0).show();
                    }
                }
                // Consuming ACTION_DOWN makes the button receive the matching ACTION_UP.
                return true;
            }
        });

    }

    /**
     * Ignores msg.what and acts only if success is still true, so a reset in onSaveInstanceState
     * after the message was posted cancels the hand-off.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (success) {
                finishActivity();
            }
        }
    };


    /**
     * 录制完成
     */
    private void finishActivity() {
        if (isFinish) {
            mRecorderView.stop();// 释放资源

            Intent intent = new Intent(SmallScreenActivity.this,SmallScreenReleaseActivity.class);
            // The file path is sent as the "text" extra, which SmallScreenReleaseActivity reads as
            // the video path.
            intent.putExtra("text", mRecorderView.getmVecordFile().toString());
            intent.putExtra("type",type);
            // type must not be null; bbs_id is only forwarded for type "1", which the release
            // screen uses to post into a forum thread.
            if (type.equals("1")) {
                intent.putExtra("bbs_id", bbs_id);
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);// 发布结果交回给启动本页的列表
            startActivity(intent);
            finish();
        }
        // Reset even when isFinish blocked the launch, so the next recording can be accepted
        // again.
        success = false;
    }

    @Override
    public void onResume() {
        super.onResume();
        isFinish = true;
        // Deletes any file left from an earlier recording each time the screen resumes.
        if (mRecorderView.getmVecordFile() != null) {
            mRecorderView.getmVecordFile().delete();// 删除录制的视频文件
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        isFinish = false;
        success = false;
        mRecorderView.stop();// 释放资源
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
         super.onDestroy();
    }

    /**
     * 录制完成回调
     */
    public interface OnShootCompletionListener {
        /**
         * 录制成功
         */
        public void OnShootSuccess(String videoPath, int i);// 录制成功

        /**
         * 录制失败
         */
        public void OnShootFailure();// 录制失败
    }
}
