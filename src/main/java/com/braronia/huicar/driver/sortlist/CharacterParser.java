/*
 * Turns text into lower-case pinyin one character at a time through pinyin4j, using one shared
 * instance. PinyinComparator uses it to order brand names that share a letter.
 */
package com.braronia.huicar.driver.sortlist;

import net.sourceforge.pinyin4j.PinyinHelper;

/**
 * 汉字转换成拼音
 */
public class CharacterParser {

	private static CharacterParser instance = new CharacterParser();

	public static CharacterParser getInstance() {
		return instance;
	}

	/**
	 * Each Chinese character becomes its first reading with the tone number ("奥迪" gives
	 * "ao4di2"); other characters stay as they are. The result is lower case.
	 */
	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		// Characters kept as they are get lowered too, so "BMW" compares as "bmw".
		return sb.toString().toLowerCase();
	}
}
