/*
 * Lazily creates one shared instance holding an ICU transliterator that turns Han characters into
 * Latin and then into plain ASCII. getSelling drops the spaces this puts between syllables.
 */
package com.rentalix.baopeng.view.letter;

import android.icu.text.Transliterator;

/**
 * 汉字转拼音（用系统 ICU 的 Han-Latin 转换），其他字符原样保留
 */
public class CharacterParser {

	private static CharacterParser instance;
	private final Transliterator mTransliterator = Transliterator.getInstance("Han-Latin; Latin-ASCII");

	public static synchronized CharacterParser getInstance() {
		if (instance == null) {
			instance = new CharacterParser();
		}
		return instance;
	}

	/** 例如 "张三" 得 "zhangsan" */
	public String getSelling(String chs) {
		return mTransliterator.transliterate(chs).replace(" ", "");
	}
}
