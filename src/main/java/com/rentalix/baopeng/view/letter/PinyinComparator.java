/*
 * Orders users by their sort letters with "#" after all others; two "#" users compare as equal,
 * and the rest compare as strings.
 */
package com.rentalix.baopeng.view.letter;

import com.rentalix.baopeng.bean.User;

import java.util.Comparator;

/**
 * 按首字母排序，"#" 排在最后
 */
public class PinyinComparator implements Comparator<User> {

	@Override
	public int compare(User o1, User o2) {
		boolean other1 = o1.getSortLetters().equals("#");
		boolean other2 = o2.getSortLetters().equals("#");
		if (other1 || other2) {
			return other1 == other2 ? 0 : other1 ? 1 : -1;
		}
		return o1.getSortLetters().compareTo(o2.getSortLetters());
	}
}
