/*
 * Orders CarBrand lists: key turns each brand's letter into a rank, and ties fall back to
 * CharacterParser's pinyin.
 */
package com.braronia.huicar.driver.sortlist;

import com.braronia.huicar.core.entity.CarBrand;

import java.util.Comparator;

/**
 * Orders brands by their letter A-Z, anything else ('#') after Z, and brands with the same letter
 * by the pinyin of their name.
 */
public class PinyinComparator implements Comparator<CarBrand> {

	private CharacterParser parser = CharacterParser.getInstance();

	@Override
	public int compare(CarBrand o1, CarBrand o2) {
		int c = key(o1.getLetter()) - key(o2.getLetter());
		if (c != 0) {
			return c;
		}
		return parser.getSelling(o1.getBrand()).compareTo(parser.getSelling(o2.getBrand()));
	}

	private static char key(String letter) {
		char c = letter.toUpperCase().charAt(0);
		// Any non-letter ranks as 'Z' + 1, so "#" against "B" gives a positive difference and "#"
		// sorts last. The letter must not be empty.
		return c >= 'A' && c <= 'Z' ? c : (char) ('Z' + 1);
	}
}
