/*
 * Checks CharacterParser.getSelling: Chinese characters come back as pinyin letters, while Latin
 * letters and digits pass through unchanged.
 */
package com.rentalix.baopeng.view;

import static org.junit.Assert.assertEquals;

import com.rentalix.baopeng.view.letter.CharacterParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CharacterParserTest {

	@Test
	public void spellsChineseNamesInPinyin() {
		CharacterParser parser = CharacterParser.getInstance();
		assertEquals("zhangsan", parser.getSelling("张三"));
		assertEquals("x", parser.getSelling("鑫").substring(0, 1));
		assertEquals("Tom", parser.getSelling("Tom"));
		assertEquals("1", parser.getSelling("1号").substring(0, 1));
	}
}
