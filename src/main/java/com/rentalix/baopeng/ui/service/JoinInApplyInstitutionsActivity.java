/*
 * Shows an institution application form, checks that four of its seven text fields are filled,
 * then posts all seven with the user id from a background thread and reports the reply on the UI
 * thread. onClick validates the input and starts SubmitRun. SubmitRun builds the form map, sends
 * it, parses a BaseResponse and passes it to MyHandler as message 2, or sends message 5 when
 * nothing could be parsed. MyHandler closes the progress dialog that onClick opened, then either
 * finishes the screen or shows an error toast. Because the click path and the handler share that
 * dialog, it must be created before the thread starts.
 */
package com.rentalix.baopeng.ui.service;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.BaseResponse;
import com.rentalix.baopeng.ui.common.BaseActivity;
import com.rentalix.baopeng.util.HttpUtil;
import com.rentalix.baopeng.util.JsonParse;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * 申请机构
 *
 */
public class JoinInApplyInstitutionsActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created while the activity is constructed, so the no-argument Handler binds to the main
     * thread's looper and handleMessage runs where views and dialogs may be touched.
     */
    private MyHandler handler = new MyHandler(this);
    private EditText et_jca_company_name;//机构名称
    private EditText et_jca_contact;//联系人
    private EditText et_jca_mobile;//手机号码
    private EditText et_jca_room_num;//录音棚棚数
    private EditText et_jca_area;//面积
    private EditText et_jca_device_name;//设备名称
    private EditText et_jca_address;//地址


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_join_in_apply_institutions);
        BackButtonListener();
        initUI();
    }
    private void initUI(){
        et_jca_company_name= (EditText) findViewById(R.id.et_jca_company_name);
        et_jca_contact= (EditText) findViewById(R.id.et_jca_contact);
        et_jca_mobile= (EditText) findViewById(R.id.et_jca_mobile);
        et_jca_room_num= (EditText) findViewById(R.id.et_jca_room_num);
        et_jca_area= (EditText) findViewById(R.id.et_jca_area);
        et_jca_device_name= (EditText) findViewById(R.id.et_jca_device_name);
        et_jca_address= (EditText) findViewById(R.id.et_jca_address);



        Button submit_btn= (Button) findViewById(R.id.submit_btn);

        submit_btn.setOnClickListener(this);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){

            case R.id.submit_btn: //提交
                // Checks run in order and only the first empty field is reported. Contact, area
                // and device name may be left blank and are then posted as empty strings. Trimming
                // means a field holding only spaces counts as empty.
                if(et_jca_company_name.getText().toString().trim().length()<1){
                    showErrorToast("机构名称不能为空");
                }else if(et_jca_mobile.getText().toString().trim().length()<1){
                    showErrorToast("手机号码不能为空");
                }else if(et_jca_room_num.getText().toString().trim().length()<1){
                    showErrorToast("录音棚棚数不能为空");
                }else if(et_jca_address.getText().toString().trim().length()<1){
                    showErrorToast("机构地址不能为空");
                }else{
                    // The dialog is created and shown before the thread starts because the handler
                    // dismisses it on every reply.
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
    private class MyHandler extends Handler {
        private WeakReference<Context> reference;

        public MyHandler(Context context) {
            reference = new WeakReference<>(context);
        }

        @Override
        public void handleMessage(Message msg) {
            // Dismissed first for every message, whether it reports success or failure.
            progress.dismiss();

            switch (msg.what) {
                case 2:
                    BaseResponse baseResponse = (BaseResponse) msg.obj;
                    // On success the screen finishes and the server's message is still toasted, so
                    // the user sees the reply text in both cases.
                    if(baseResponse.isSuccess()){
                        finish();
                    }
                    showErrorToast(baseResponse.getMessage());
                    break;

                default:
                    // Reached by message 5, which is sent when the request threw or the reply did
                    // not parse into a response.
                    showErrorToast();
                    break;
            }

        }
    }
    private class SubmitRun implements Runnable {

        @Override
        public void run() {
            // Stays null if any step in the try block throws, and that routes the outcome to the
            // failure message.
            BaseResponse baseResponse = null;
            try {
                Map<String, String> maps = new HashMap<>();
                maps.put("userid", getUserID());
                maps.put("jca_company_name",et_jca_company_name.getText().toString().trim());
                maps.put("jca_contact",et_jca_contact.getText().toString().trim());
                maps.put("jca_mobile",et_jca_mobile.getText().toString().trim());
                maps.put("jca_room_num",et_jca_room_num.getText().toString().trim());
                maps.put("jca_area",et_jca_area.getText().toString().trim());
                maps.put("jca_device_name",et_jca_device_name.getText().toString().trim());
                maps.put("jca_address",et_jca_address.getText().toString().trim());
                String result = HttpUtil.postMsg(HttpUtil.getData(maps), "http://app.studio-service.example/api2/Join/company_post_join");
                baseResponse = JsonParse.getBaseResponse(result);
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (baseResponse != null) {
                // Message 2 carries the response as obj. This branch runs only with a non-null
                // response, and the handler's cast and isSuccess call rely on that.
                handler.sendMessage(handler.obtainMessage(2, baseResponse));
            } else {
                handler.sendEmptyMessage(5);
            }
        }
    }
}
