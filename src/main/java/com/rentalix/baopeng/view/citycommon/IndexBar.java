/*
 * Extends SideBar to drive a city RecyclerView. setmSourceDatas gives each city an uppercase
 * pinyin and a one-letter tag, sorts the list in place, and can shrink the letter column to the
 * tags that occur. Touching a letter then scrolls the layout manager so the first city with that
 * tag is at the top. Touches do nothing until both the list and the layout manager are set.
 */
package com.rentalix.baopeng.view.citycommon;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.widget.TextView;

import com.rentalix.baopeng.view.letter.CharacterParser;
import com.rentalix.baopeng.view.letter.SideBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * 城市列表的字母索引条：按拼音给数据排序分组，按下字母时列表滚到该组
 */
public class IndexBar extends SideBar {

	private boolean mNeedRealIndex;
	private LinearLayoutManager mLayoutManager;
	private List<CityBean> mSourceDatas;

	public IndexBar(Context context, AttributeSet attrs) {
		super(context, attrs);
		setOnTouchingLetterChangedListener(new OnTouchingLetterChangedListener() {
			@Override
			public void onTouchingLetterChanged(String s) {
				if (mSourceDatas == null || mLayoutManager == null) {
					return;
				}
				// A linear scan for the first match; after the sort that is the head of its group.
				// A letter with no cities does nothing.
				for (int i = 0; i < mSourceDatas.size(); i++) {
					if (mSourceDatas.get(i).tag.equals(s)) {
						mLayoutManager.scrollToPositionWithOffset(i, 0);
						return;
					}
				}
			}
		});
	}

	public IndexBar setmPressedShowTextView(TextView textView) {
		setTextView(textView);
		return this;
	}

	/** true 时索引条只列出数据中出现的字母 */
	public IndexBar setNeedRealIndex(boolean needRealIndex) {
		mNeedRealIndex = needRealIndex;
		return this;
	}

	public IndexBar setmLayoutManager(LinearLayoutManager layoutManager) {
		mLayoutManager = layoutManager;
		return this;
	}

	/** 按拼音排序传入的列表（原地），"#" 组在最后 */
	public IndexBar setmSourceDatas(List<CityBean> datas) {
		mSourceDatas = datas;
		CharacterParser parser = CharacterParser.getInstance();
		for (CityBean bean : datas) {
			String pinyin = bean.getCity() == null ? "" : parser.getSelling(bean.getCity()).toUpperCase();
			bean.pinyin = pinyin;
			// Example: "北京" gives "BEIJING" and tag "B"; a name whose pinyin starts with a digit
			// gets "#".
			bean.tag = pinyin.length() > 0 && pinyin.charAt(0) >= 'A' && pinyin.charAt(0) <= 'Z'
					? pinyin.substring(0, 1) : "#";
		}
		Collections.sort(datas, new Comparator<CityBean>() {
			@Override
			public int compare(CityBean a, CityBean b) {
				// Entries other than "#" come first. Within each side the order is by full pinyin,
				// which keeps tags grouped because each tag is the first letter of its pinyin.
				if (a.tag.equals("#") != b.tag.equals("#")) {
					return a.tag.equals("#") ? 1 : -1;
				}
				return a.pinyin.compareTo(b.pinyin);
			}
		});
		// Tags are collected in list order, which after the sort is alphabetical with "#" last.
		if (mNeedRealIndex) {
			List<String> tags = new ArrayList<String>();
			for (CityBean bean : datas) {
				if (!tags.contains(bean.tag)) {
					tags.add(bean.tag);
				}
			}
			mLetters = tags.toArray(new String[0]);
		}
		invalidate();
		return this;
	}
}
