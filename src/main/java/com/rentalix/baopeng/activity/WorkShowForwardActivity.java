/*
 * Forwards a post to the server together with a comment the user types. The screen works in one of
 * two modes, picked by the "type" extra. Type "1" takes a TopicBean and posts its lid to
 * "lifeshow/forward". Any other type takes a WorkShowBean and posts its wid to "workshow/forward".
 * Pressing the send button starts UpdateStringRun on a background thread. Its parsed reply goes to
 * MyHandler, which closes the screen on success or shows an error, and dismisses the progress
 * dialog in every case.
 */
package com.rentalix.baopeng.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.AvatarBean;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.bean.TopicBean;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;

public class WorkShowForwardActivity extends BaseActivity {
    private ImageView imageView1;
    private TextView textView1;
    private TextView context;
    private EditText content_et;
    private String wid;
    private WorkShowBean workshow;
    /**
     * Static, so the mode read in onCreate is shared by all instances.
     */
    private static String type;
    private String url;
    private String key;
    private MyHandler handler = new MyHandler(this);


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_workshow_forward);

        BackButtonListener();

        imageView1 = (ImageView) findViewById(R.id.imageView1);
        textView1 = (TextView) findViewById(R.id.textView1);
        context = (TextView) findViewById(R.id.context);
        TextView play_btn = (TextView) findViewById(R.id.play_btn);
        content_et = (EditText) findViewById(R.id.content_et);

        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        // Sets the request target for this mode: the id, the endpoint suffix and the parameter
        // name that UpdateStringRun sends.
        if (type.equals("1")) {
            TopicBean topicBean = (TopicBean) intent.getSerializableExtra("workshow");
            wid = topicBean.getLid();
            initView(topicBean);
            url = "lifeshow/forward";
            key = "lid";
        } else {
            workshow = (WorkShowBean) intent.getSerializableExtra("workshow");
            wid = workshow.getWid();
            textView1.setText(workshow.getSinger());
            context.setText(workshow.getSong());
            if (workshow.getPoster() != null)
                ImageLoader.getInstance().displayImage(workshow.getPoster().getSmall(), imageView1, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
            url = "workshow/forward";
            key = "wid";
        }


        play_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The comment text is read on the main thread and passed into the runnable, so the
                // background thread never touches the EditText.
                initProgressDialog(false, null);
                String content = content_et.getText().toString();
                Runnable run = new UpdateStringRun(content);
                new Thread(run).start();
                hideKeyboard();
                progress.show();
            }
        });
    }


    /**
     * Chooses a preview for a topic, in this order: attached music, then video poster, then first
     * picture. Only the music case shows a singer line. If the topic has none of these, it
     * recurses into the forwarded topic and stops when there is no forwarded topic.
     */
    @SuppressWarnings("static-access")
    public void initView(TopicBean topicBean) {
        WorkShowBean workshow = topicBean.getMusic();
        if (workshow != null && !workshow.equals("")) {
            textView1.setText(workshow.getSinger());
            context.setText(workshow.getSong());
            if (workshow.getPoster() != null)
                ImageLoader.getInstance().displayImage(workshow.getPoster().getSmall(), imageView1, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
            return;
        }
        // A video preview needs a non-empty path. The caption is then the topic text and the image
        // is the video poster's small URL.
        String videoPath = topicBean.getVediopath();
        if (videoPath != null && !videoPath.equals("")) {
            AvatarBean avatarBean = topicBean.getVedioposter();
            textView1.setText("");
            context.setText(topicBean.getContent());
            if (avatarBean.getSmall() != null) {
                ImageLoader.getInstance().displayImage(avatarBean.getSmall(), imageView1, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
            }
            return;
        }
        // Only the first picture is used as the preview.
        List<AvatarBean> avatarList = topicBean.getPicture();
        if (avatarList != null && !avatarList.isEmpty()) {
            textView1.setText("");
            context.setText(topicBean.getContent());
            if (avatarList.get(0).getSmall() != null) {
                ImageLoader.getInstance().displayImage(avatarList.get(0).getSmall(), imageView1, getITopicApplication().getOtherManage().getRectDisplayImageOptions());
            }
            return;
        }
        TopicBean forword = topicBean.getForward();
        if (forword != null && !forword.equals("")) {
            initView(forword);
        }

    }

    /**
     * Holds the activity only weakly. The progress dialog is reached statically, without going
     * through the activity instance.
     */
    private static class MyHandler extends Handler {

        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            WorkShowForwardActivity activity = (WorkShowForwardActivity) reference.get();
            if (activity == null) {
                return;
            }
            switch (msg.what) {
                case 1:
                    BaseResponse id_Response = (BaseResponse) msg.obj;
                    if (id_Response.isSuccess()) {
                        Toast.makeText(activity, "转发成功！", Toast.LENGTH_SHORT).show();
                        activity.finish();
                        // On success the screen finishes and the dialog closes.
                        progress.dismiss();
                    } else {
                        activity.showErrorToast(id_Response.getMessage());
                        progress.dismiss();
                    }

                    break;
                default:
                    activity.showErrorToast();
                    progress.dismiss();
                    break;
            }
        }

    }


    /**
     * Posts the forward request off the main thread. It reads key, wid and url as set in onCreate,
     * so it must run after onCreate.
     */
    private class UpdateStringRun implements Runnable {

        private String text;

        public UpdateStringRun(String str) {
            text = str;
        }

        @Override
        public void run() {

            BaseResponse id_Response = null;
            try {
                HashMap<String, String> map = new HashMap<>();
                map.put("userid", getUserID());
                map.put("content", text);
                // The parameter name is "lid" or "wid", depending on the mode chosen in onCreate.
                map.put(key, wid);

                String data = HttpUtil.getData(map);

                String json = HttpUtil.postMsg(data,
                        "http://app.musicshow.example/api/" + url);

                id_Response = JsonParse.getBaseResponse(json);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A failed request or parse leaves the response null, reported as message 5. That
            // message takes the handler's default branch.
            if (id_Response != null) {
                handler.sendMessage(handler.obtainMessage(1, id_Response));
            } else {
                handler.sendEmptyMessage(5);
            }
        }

    }
}
