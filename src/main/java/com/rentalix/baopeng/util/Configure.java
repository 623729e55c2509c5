/*
 * Validates a resident ID number, returning an error message or null when it passes. The checks
 * run in order: length, digits, birth date, region prefix, and for 18-digit numbers the check
 * character.
 */
package com.rentalix.baopeng.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class Configure {

	private static final List<String> AREA = Arrays.asList("11", "12", "13", "14", "15", "21", "22", "23",
			"31", "32", "33", "34", "35", "36", "37", "41", "42", "43", "44", "45", "46", "50", "51", "52",
			"53", "54", "61", "62", "63", "64", "65", "71", "81", "82", "91");
	private static final int[] WEIGHT = {7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2};
	private static final String CHECK = "10X98765432";

	/**
	 * 身份证号码验证(15位/18位)
	 *
	 * @return 有效返回 null, 否则返回错误信息
	 */
	public static String checkIDCardValidate(String id) throws ParseException {
		if (id == null || (id.length() != 15 && id.length() != 18)) {
			return "身份证号码长度应该为15位或18位";
		}
		// A 15-digit number is widened to 17 digits by inserting "19" after the six-digit prefix.
		// Its two-digit birth year becomes a 19xx year, so the same date and region checks apply
		// to it.
		String body = id.length() == 18 ? id.substring(0, 17) : id.substring(0, 6) + "19" + id.substring(6);
		if (!body.matches("[0-9]{17}")) {
			return "身份证15位号码都应为数字；18位号码除最后一位外，都应为数字";
		}
		String birth = body.substring(6, 14);
		SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
		// Strict parsing rejects impossible dates, such as a thirteenth month, instead of rolling
		// them over.
		format.setLenient(false);
		Date date;
		try {
			date = format.parse(birth);
		} catch (ParseException e) {
			return "身份证生日无效";
		}
		if (date.after(new Date()) || date.before(format.parse("19000101"))) {
			return "身份证生日不在有效范围";
		}
		if (!AREA.contains(body.substring(0, 2))) {
			return "身份证地区编码错误";
		}
		if (id.length() == 18) {
			int sum = 0;
			for (int i = 0; i < 17; i++) {
				sum += (body.charAt(i) - '0') * WEIGHT[i];
			}
			// Each of the first 17 digits is multiplied by its WEIGHT, and the sum modulo 11
			// indexes CHECK. For example, a sum of 24 gives 2, which selects 'X'. The last
			// character is upper-cased, so a lower-case 'x' also passes.
			if (Character.toUpperCase(id.charAt(17)) != CHECK.charAt(sum % 11)) {
				return "身份证无效，不是合法的身份证号码";
			}
		}
		return null;
	}
}
