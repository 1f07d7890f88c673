/*
 * Converts text to toneless lower-case pinyin with pinyin4j, one character at a time. getPinYin
 * joins each character's first reading, so a character with several readings always takes the
 * first one. getPinYinHeadChar keeps only the first letter of that reading, giving bj for 北京. A
 * character with no reading, such as a digit or a Latin letter, is copied unchanged by both
 * methods.
 */
package com.quararex.thunder.query;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese text to lower-case pinyin; other characters stay as they are.
 */
public class PinYin {

    private static String[] toPinyin(char c) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        try {
            // Returns null for a character with no reading and when the format is rejected; both
            // callers then keep the character itself.
            return PinyinHelper.toHanyuPinyinStringArray(c, format);
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            return null;
        }
    }

    /** 整体的拼音 */
    public static String getPinYin(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = toPinyin(c);
            sb.append(py != null && py.length > 0 ? py[0] : String.valueOf(c));
        }
        return sb.toString();
    }

    /** 每个字拼音的首字母 */
    public static String getPinYinHeadChar(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] py = toPinyin(c);
            sb.append(py != null && py.length > 0 ? py[0].charAt(0) : c);
        }
        return sb.toString();
    }
}
