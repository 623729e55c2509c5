/*
 * Collects an individual's application and posts it with the user id on a worker thread. Most
 * fields are typed, while sex and application type are picked through CommonListActivity and the
 * birth date is set through a date dialog. Picker rows are passed as a serializable list of
 * id/name maps. onActivityResult stores the returned id in ja_sex or ja_user_type and shows the
 * name. onClick checks six required values before starting SubmitRun, which sends the form and
 * passes the parsed reply to MyHandler as message 2, or sends message 5 on failure. MyHandler
 * dismisses the shared progress dialog and finishes the screen on success.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.DateTimePickDialogUtil;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请为个人
 *
 */
public class JoinInApplyPersonageActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Built at construction on the main thread, so replies from SubmitRun are handled on the UI
     * thread.
     */
    private MyHandler handler = new MyHandler(this);
    private EditText et_ja_username;//申请人姓名
    /**
     * Shows the chosen label only; the id that is posted is kept in ja_sex.
     */
    private TextView tv_ja_sex;//性别
    private EditText et_ja_mobile;//手机号码
    /**
     * A TextView rather than an EditText, because the date comes from a dialog and is not typed.
     */
    private TextView tv_ja_borndate;//日期
    private EditText et_ja_professional_skills;//专业技能
    private TextView tv_ja_user_type;//申请类型
    private EditText et_ja_experience;//工作经验
    private EditText et_ja_production;//经典作品
    private EditText et_ja_state;//申请说明


    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_in_apply_personage);
        BackButtonListener();
        initUI();
    }
    private void initUI(){
        et_ja_username= (EditText) findViewById(R.id.et_ja_username);

        tv_ja_sex= (TextView) findViewById(R.id.tv_ja_sex);

        et_ja_mobile= (EditText) findViewById(R.id.et_ja_mobile);

        tv_ja_borndate= (TextView) findViewById(R.id.tv_ja_borndate);

        et_ja_professional_skills= (EditText) findViewById(R.id.et_ja_professional_skills);
        tv_ja_user_type= (TextView) findViewById(R.id.tv_ja_user_type);
        et_ja_experience= (EditText) findViewById(R.id.et_ja_experience);
        et_ja_production= (EditText) findViewById(R.id.et_ja_production);
        et_ja_state= (EditText) findViewById(R.id.et_ja_state);

        RelativeLayout rl_ja_sex= (RelativeLayout) findViewById(R.id.rl_ja_sex);
        RelativeLayout rl_ja_borndate= (RelativeLayout) findViewById(R.id.rl_ja_borndate);
        RelativeLayout rl_ja_user_type= (RelativeLayout) findViewById(R.id.rl_ja_user_type);

        Button submit_btn= (Button) findViewById(R.id.submit_btn);
        rl_ja_sex.setOnClickListener(this);
        rl_ja_borndate.setOnClickListener(this);
        rl_ja_user_type.setOnClickListener(this);
        submit_btn.setOnClickListener(this);
    }
    /**
     * Rebuilt on every tap of the sex row before it is handed to the picker.
     */
    private ArrayList<Map<String, String>> sexlist;
    /**
     * Id of the chosen sex. It is null until a pick returns and is not required by the submit
     * checks, so it can be posted as null.
     */
    private String ja_sex;
    /**
     * Id of the chosen application type. Submit refuses to start while it is null or empty.
     */
    private String ja_user_type;
    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()){
            case R.id.rl_ja_sex: //性别
                intent = new Intent(JoinInApplyPersonageActivity.this, CommonListActivity.class);
                // type and title configure the shared list picker. Request code 1 is passed, but
                // the result is matched on resultCode.
                intent.putExtra("type","1");
                intent.putExtra("title","性别选择");

                // Each row is a map with id and name. The ids 1 to 3 are the values ja_sex can end
                // up carrying.
                sexlist=new ArrayList<>();
                Map<String, String> maps = new HashMap<>();
                maps.put("id", "1");
                maps.put("name", "男");
                sexlist.add(maps);
                Map<String, String> maps2 = new HashMap<>();
                maps2.put("id", "2");
                maps2.put("name", "女");
                sexlist.add(maps2);
                Map<String, String> maps3 = new HashMap<>();
                maps3.put("id", "3");
                maps3.put("name", "保密");
                sexlist.add(maps3);
                Bundle bundle1 = new Bundle();
                // ArrayList and HashMap are both Serializable, which lets the list travel in the
                // Bundle.
                bundle1.putSerializable("data", sexlist);

                intent.putExtras(bundle1);
                startActivityForResult(intent, 1);
                break;
            case R.id.rl_ja_borndate://出生日期
                // tv_ja_borndate is handed to the dialog as its target view. The submit check
                // reads that view's text, so any text placed there counts as a birth date.
                DateTimePickDialogUtil dateTimePicKDialog = new DateTimePickDialogUtil(JoinInApplyPersonageActivity.this, 1);
                dateTimePicKDialog.dateTimePicKDialog(tv_ja_borndate);
                break;
            case R.id.rl_ja_user_type: //申请类型
                intent = new Intent(JoinInApplyPersonageActivity.this, CommonListActivity.class);
                intent.putExtra("type","2");
                intent.putExtra("title","申请类型");

                ArrayList<Map<String, String>> list2=new ArrayList<>();

                // Type ids run from 3 to 7. These strings are what ja_user_type holds and what is
                // posted as ja_user_type.
                Map<String, String> maps20 = new HashMap<>();
                maps20.put("id", "3");
                maps20.put("name", "专家");
                list2.add(maps20);
                Map<String, String> maps21 = new HashMap<>();
                maps21.put("id", "4");
                maps21.put("name", "录音师");
                list2.add(maps21);
                Map<String, String> maps22 = new HashMap<>();
                maps22.put("id", "5");
                maps22.put("name", "音乐人");
                list2.add(maps22);
                Map<String, String> maps23 = new HashMap<>();
                maps23.put("id", "6");
                maps23.put("name", "制作人");
                list2.add(maps23);
                Map<String, String> maps24 = new HashMap<>();
                maps24.put("id", "7");
                maps24.put("name", "监制");
                list2.add(maps24);

                Bundle bundle2 = new Bundle();
                bundle2.putSerializable("data", list2);

                intent.putExtras(bundle2);
                startActivityForResult(intent, 2);
                break;

            case R.id.submit_btn: //提交

                // Checks stop at the first empty value. Sex, professional skills and classic works
                // are not checked. The birth date is checked through its label text, but the
                // application type is checked through the stored id rather than its label.
                if(et_ja_username.getText().toString().trim().length()<1){
                    showErrorToast("申请人姓名不能为空");
                }else if(et_ja_mobile.getText().toString().trim().length()<1){
                    showErrorToast("申请人手机号不能为空");
                }else if(tv_ja_borndate.getText().toString().trim().length()<1){
                    showErrorToast("出生年月不能为空");

                }else if(ja_user_type == null || ja_user_type.length()<1){
                    showErrorToast("申请类型不能为空");
                }else if(et_ja_experience.getText().toString().trim().length()<1){
                    showErrorToast("工作经验不能为空");
                }else if(et_ja_state.getText().toString().trim().length()<1){
                    showErrorToast("申请说明不能为空");
                }else{
                    // The dialog must exist before the thread starts because the handler dismisses
                    // it on every reply.
                    initProgressDialog();
                    progress.show();
                    progress.setMessage("正在提交申请...");
                    new Thread(new SubmitRun()).start();
                }

                break;
            default:
                break;

        }
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a choice can return no intent, and returning early then leaves
        // earlier selections unchanged.
        if (data == null) {
            return;
        }
        String id = data.getStringExtra("id");
        String name = data.getStringExtra("name");
        // Dispatches on resultCode, not requestCode, so the picker must finish with result 1 for
        // sex and result 2 for type. For example, if it returns result 2 with id 4 and its name,
        // the type label shows that name and ja_user_type becomes 4, which SubmitRun then posts.
        switch (resultCode) {
            case 1://性别
                tv_ja_sex.setText(name);
                ja_sex=id;
                break;
            case 2: //申请类型
                tv_ja_user_type.setText(name);
                 ja_user_type=id;
                break;

            default:
                break;
        }
    }

    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            progress.dismiss();

            switch (msg.what) {
                case 2:
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    // On success the screen finishes and the server message is still toasted.
                    if(baseResponse.isSuccess()){
                        finish();
                    }
                    showErrorToast(baseResponse.getMessage());
                    break;

                default:
                    // Reached by message 5, sent when the request threw or its reply did not
                    // parse.
                    showErrorToast();
                    break;
            }

        }
    }
    private class SubmitRun implements Runnable {

        @Override
        public void run() {
            // Stays null when anything in the try block throws, which sends the failure message.
            BaseResponse baseResponse = null;
            try {
                Map<String, String> maps = new HashMap<>();
                maps.put("userid", getUserID());
                maps.put("ja_username",et_ja_username.getText().toString().trim());
                // Posts the stored id, not the label text. It is null when no sex was picked.
                maps.put("ja_sex",ja_sex);
                maps.put("ja_mobile",et_ja_mobile.getText().toString().trim());
                maps.put("ja_borndate",tv_ja_borndate.getText().toString().trim());
                maps.put("ja_professional_skills",et_ja_professional_skills.getText().toString().trim());
                // Not null here, because submit starts this thread only after checking the value.
                maps.put("ja_user_type",ja_user_type);
                maps.put("ja_experience",et_ja_experience.getText().toString().trim());
                maps.put("ja_production",et_ja_production.getText().toString().trim());
                maps.put("ja_state",et_ja_state.getText().toString().trim());
                String result = HttpUtil.postMsg(HttpUtil.getData(maps), "http://app.studio-service.example/api2/Join/user_post_join");
                baseResponse = JsonParse.getBaseResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (baseResponse != null) {
                // Runs only with a non-null response, which the handler's cast relies on.
                handler.sendMessage(handler.obtainMessage(2, baseResponse));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }
}
