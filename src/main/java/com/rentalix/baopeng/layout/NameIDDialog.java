/*
 * Single-choice dialog that lists NameIDBean entries as radio buttons under an optional question.
 * The constructor applies the loading_dialog style and builds the whole view at once, so the
 * options and texts are fixed at construction. Tapping any option passes that bean to the
 * AnswerListener, when one was given, and then dismisses the dialog.
 */
package com.rentalix.baopeng.layout;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.rentalix.baopeng.R;
import com.rentalix.baopeng.bean.NameIDBean;

import java.util.List;

/**
 * @description 名称对话框，类似于隐私设置中常用
 */
public class NameIDDialog extends Dialog {


    public NameIDDialog(Context context, final List<NameIDBean> nameIDs,
	    String question, String selectId,
	    AnswerListener onAnswerListener) {
        super(context, R.style.loading_dialog);
        initView(context, nameIDs, question, selectId, onAnswerListener);
    }

    /**
     * Receives the bean of the tapped option; a null listener is skipped and the dialog still
     * closes.
     */
    public interface AnswerListener {
	/**
	 * 当处理完成后回调
	 * 
	 */

	void onAnswer(NameIDBean nameID);
    }

    private void initView(Context context, final List<NameIDBean> nameIDs,
	    String question, String selectId,
	    final AnswerListener onAnswerListener) {

	/* 加载问题布局 */
	LayoutInflater inflate = LayoutInflater.from(context);
	View dialog_view = inflate.inflate(R.layout.dialog_question, null);
	
	/* 添加选项radio */
	RadioGroup radioGroup = (RadioGroup)dialog_view.findViewById(R.id.radio_group);
	RadioButton radioButton;
	int margin =  (int)context.getResources().getDimension(
			R.dimen.radio_margin);
	// Each entry gets its own inflated button; the one whose id equals selectId starts checked,
	// e.g. selectId "2" checks the entry with id "2", and a selectId matching no entry leaves all
	// unchecked.
	for (int i = 0; i < nameIDs.size(); i++) {
	    radioButton = (RadioButton)inflate.inflate(R.layout.listitem_radiobutton, null);
	    final NameIDBean nameID = nameIDs.get(i);
	    radioButton.setText(nameID.getName());
	    // Button ids are list positions, so they restart at 0 in every dialog and match the index
	    // in nameIDs.
	    radioButton.setId(i);
	    // 设置当前显示的selectItem
	    if (nameID.getId().equals(selectId)) {
		radioButton.setChecked(true);
	    } else {
		radioButton.setChecked(false);
	    }
	    // The radio_margin dimension is applied as top and bottom padding, not as a margin.
	    radioButton.setPadding(0, margin, 0, margin);
	    radioButton.setOnClickListener(new View.OnClickListener() {
			
		@Override
		public void onClick(View v) {
		    if(onAnswerListener != null){
			 onAnswerListener.onAnswer(nameID);
		    }
		    
		    // 关闭对话框
		    dismiss();
		}
	    });
	    radioGroup.addView(radioButton);
	}

	/* 设置问题布局 */
	TextView questionTextView = (TextView) dialog_view.findViewById(R.id.question_tv);
	questionTextView.setText(question);
	// An empty question hides the title view instead of leaving a blank line.
	if (question.equals("")) {
	    questionTextView.setVisibility(View.GONE);
	}

	/* 显示问题布局 */
	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
		LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
	
	setContentView(dialog_view, lp);
	
    }
}
