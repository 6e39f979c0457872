package com.example.sortlistview;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Small working replacement for the sort-list sample's CharacterParser (that outside code can't
 * be had), handing on to pinyin4j: getSelling gives the pinyin of a text in lower case without
 * tones ("北京" -> "beijing"; ü as "v"); characters that are not Chinese stay as they are.
 * A character with several readings takes pinyin4j's first one, except the few below whose
 * reading in city names differs from it (重庆, 长沙, 长春, 厦门, 成都).
 */
public class CharacterParser {

	private static CharacterParser sInstance = new CharacterParser();

	private static final String PLACE_CHARS = "重长厦都";

	private static final String[] PLACE_READINGS = { "chong", "chang", "xia", "du" };

	private HanyuPinyinOutputFormat mFormat = new HanyuPinyinOutputFormat();

	private CharacterParser() {
		mFormat.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		mFormat.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		mFormat.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParser getInstance() {
		return sInstance;
	}

	public String getSelling(String chs) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			int place = PLACE_CHARS.indexOf(c);
			if (place >= 0) {
				sb.append(PLACE_READINGS[place]);
				continue;
			}
			String[] pinyin = null;
			try {
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, mFormat);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// the format above is a valid combination
			}
			if (pinyin != null && pinyin.length > 0) {
				sb.append(pinyin[0]);
			} else {
				sb.append(c);
			}
		}
		return sb.toString();
	}
}
