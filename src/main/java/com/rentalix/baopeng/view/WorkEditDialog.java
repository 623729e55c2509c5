/*
 * Shows a full-screen, top-anchored dialog for one work item, with its poster, name, an editable
 * price and a pair of put-on and put-down toggles. The constructor inflates the layout and finds
 * the views, then onCreate wires the clicks and sizes the window. setDate fills the views from a
 * bean, and setState keeps one toggle highlighted at a time. Back and outside touches cannot
 * cancel it, so the close icon's dismiss call closes it.
 */
package com.rentalix.baopeng.view;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.WorkShowBean;
import com.rentalix.baopeng.ui.my.workshop.WorkShopMainActivity;
import com.rentalix.baopeng.util.NumWatch;

public class WorkEditDialog extends Dialog implements View.OnClickListener {

    private WorkShopMainActivity mActivity;
    private Context context;
    private ImageView mCloseIv,mHeadIv;
    private TextView mPutOntv,mPutDownTv,mSongTv,mSureTv;
    private EditText mPriceEt;

    /**
     * The activity supplies the window manager and the image display options used later, so it
     * must not be null.
     */
    public WorkEditDialog(Context context, WorkShopMainActivity activity) {
        super(context, R.style.centerDialogTheme);
        mActivity = activity;
        this.context = context;
        setContentView(R.layout.dialog_work_edit);

        mPutOntv = (TextView) findViewById(R.id.put_on_tv);
        mPutDownTv = (TextView) findViewById(R.id.put_down_tv);
        mSongTv = (TextView) findViewById(R.id.item_name);
        mSureTv = (TextView) findViewById(R.id.id_sure_tv);

        mCloseIv = (ImageView) findViewById(R.id.id_close_iv);
        mHeadIv = (ImageView) findViewById(R.id.avator);

        mPriceEt = (EditText) findViewById(R.id.id_price_et);
        mPriceEt.addTextChangedListener(new NumWatch(-1,2));
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Listeners are attached here rather than in the constructor, and onCreate runs when the
        // dialog is first shown.
        mPutOntv.setOnClickListener(this);
        mPutDownTv.setOnClickListener(this);
        mCloseIv.setOnClickListener(this);
        this.setViewLocation();
        // With both flags off, neither the back key nor a touch outside closes the dialog; only
        // the close icon does, through onClick.
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    public void setDate(Context context, WorkShowBean bean ) {
        ImageLoader.getInstance().displayImage(bean.getPosterSmall(), mHeadIv,
                mActivity.getITopicApplication().getOtherManage().getRectDisplayImageOptions());
        mSongTv.setText(bean.getSong());
        mPriceEt.setText(bean.getPrice());
        String away = bean.getAway();
        // Only an away value of exactly "1" selects the put-on state; null, empty or any other
        // value selects put-down.
        if (!TextUtils.isEmpty(away) && TextUtils.equals("1",away)) {
            setState(true);
        }else {
            setState(false);
        }
    }

    @SuppressLint("ResourceType")
    private void setState(boolean isPutOn) {
        if (isPutOn) {
            mPutOntv.setTextColor(context.getResources().getColor(R.color.white));
            mPutOntv.setBackground(context.getResources().getDrawable(R.drawable.red_single_round));
            mPutDownTv.setTextColor(context.getResources().getColor(R.color.blue_dark_press_color));
            mPutDownTv.setBackground(context.getResources().getDrawable(R.drawable.corner_red_white5));

        }else {
            mPutDownTv.setTextColor(context.getResources().getColor(R.color.white));
            mPutDownTv.setBackground(context.getResources().getDrawable(R.drawable.red_single_round));

            mPutOntv.setTextColor(context.getResources().getColor(R.color.blue_dark_press_color));
            mPutOntv.setBackground(context.getResources().getDrawable(R.drawable.corner_red_white5));
        }
    }


    /**
     * 设置对话框的位置
     */
    private void setViewLocation() {
        DisplayMetrics dm = new DisplayMetrics();
        WindowManager m = mActivity.getWindowManager();
        m.getDefaultDisplay().getMetrics(dm);// 获取屏幕宽、高用.
        Window window = this.getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        // 靠上显示
        window.setGravity(Gravity.TOP);
        // 宽度全屏
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        // 高度全屏
        wl.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // The attributes object is the window's own, edited in place; this call pushes the new
        // width and height to the window.
        this.onWindowAttributesChanged(wl);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.id_close_iv :
                dismiss();
                break;
            // Put-down and put-on taps only swap the highlight; no bean value changes here.
            case R.id.put_down_tv :
                setState(false);
                break;
            case R.id.put_on_tv:
                setState(true);
                break;
        }
    }
}
