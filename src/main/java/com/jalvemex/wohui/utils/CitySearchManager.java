/*
 * Filters and sorts city entries by name and pinyin. search matches a query against each city's
 * name or its space-free pinyin. The sort-letter helpers reduce a string to one capital A–Z
 * letter, or "#" when there is none. The two parseSortKey variants split a sort key into a whole
 * spelling and an initials string inside a SortToken. Every member is static, and the private
 * constructor keeps the class from being created.
 */
package com.jalvemex.wohui.utils;

import android.os.Build;
import android.text.TextUtils;

import com.jalvemex.wohui.model.CityListGetBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class CitySearchManager {
    /**
     * Matches one or more characters in the CJK unified range; parseSortKey splits on it, and
     * parseSortKeyLollipop tests it against the whole key.
     */
    private static String chReg = "[\\u4E00-\\u9FA5]+";

    private CitySearchManager() {
    }

    /**
     * The query must be non-null. An empty query matches every city whose name and pinyin are both
     * non-null, because every string contains "". Cities with a null name or null pinyin are never
     * returned.
     */
    public static List<CityListGetBean.DataBean.ListBean> search(List<CityListGetBean.DataBean.ListBean> sourceData, String str) {
        List<CityListGetBean.DataBean.ListBean> filterList = new ArrayList<>();// 过滤后的list
        for (CityListGetBean.DataBean.ListBean city : sourceData) {
            //取出城市名和拼音（转换为小写、拼音去掉空格）
            if(city.getName()!=null&& city.getPinyin()!=null) {
                boolean isName = city.getName().toLowerCase(Locale.CHINESE).contains(str.toLowerCase(Locale.CHINESE));
                // Spaces are removed from the pinyin but not from the query, so "bei jing" becomes
                // "beijing": the query "beij" matches it, while "bei j" can only match through the
                // name.
                String pin = city.getPinyin().toLowerCase(Locale.CHINESE).replace(" ", "");
                boolean isPinYin = pin.contains(str.toLowerCase(Locale.CHINESE));
                // contains uses equals, so a city equal to one already kept is added only once;
                // the cost of this check grows with the size of the result.
                if ((isName || isPinYin) && !filterList.contains(city)) {
                    filterList.add(city);
                }
            }
        }
        return filterList;
    }

    /**
     * 根据拼音排序，得到拼音首字母
     *
     * @param str 拼音
     * @return 排序首字母
     */
    public static String getSortLetter(String str) {
        String s;
        if (str != null) {
            String pinyin = CharacterParser.getInstance().getSelling(str);
            // Only the first character of the converted text decides the bucket: a result starting
            // with "b" gives "B", while a result starting with a digit or other symbol gives "#".
            String sortString = pinyin.substring(0, 1).toUpperCase(Locale.CHINESE);
            // 正则表达式，匹配大写字母
            if (sortString.matches("[A-Z]")) {
                s = sortString.toUpperCase(Locale.CHINESE);
            } else {
                s = "#";
            }
        } else {
            s = "#";
        }
        return s;
    }

    public static String getSortLetterBySortKey(String sortKey) {
        if (TextUtils.isEmpty(sortKey)) {
            // An empty or null key returns null here, whereas getSortLetter returns "#" for a null
            // input.
            return null;
        }

        String letter = "#";

        // 汉语拼音首字母 Pinyin
        String pinyin = sortKey.trim().substring(0, 1).toUpperCase(Locale.CHINESE);

        // 正则表达式，匹配大写字母
        if (pinyin.matches("[A-Z]")) {
            letter = pinyin.toUpperCase(Locale.CHINESE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            if (pinyin.matches("^[\u4e00-\u9fff]+$")) {
                letter = getSortLetter(pinyin.toUpperCase(Locale.CHINESE));
            }
        }

        return letter;
    }

    /**
     * 解析sortKey成简拼和全拼
     *
     * @param sortKey 排序
     * @return SortToken 排序
     */
    public static SortToken parseSortKey(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            String str = sortKey.replace(" ", "");
            // Splitting on CJK runs leaves only the Latin segments. For example, "北 BEI 京 JING"
            // becomes "北BEI京JING", then ["", "BEI", "JING"]; the empty piece is skipped, which
            // gives wholeSpell "BEIJING" and simpleSpell "BJ".
            String[] enStrs = str.split(chReg);
            for (String enstr : enStrs) {
                if (enstr.length() > 0) {
                    // 拼音全拼
                    token.wholeSpell += enstr;

                    // 拼音简拼，每个汉字第一个字母
                    token.simpleSpell += enstr.charAt(0);
                }
            }
        }

        return token;
    }

    /**
     * 解析sortKey成简拼和全拼
     *
     * @param sortKey 排序
     * @return SortToken 排序
     */
    public static SortToken parseSortKeyLollipop(String sortKey) {
        SortToken token = new SortToken();
        if (sortKey != null && sortKey.length() > 0) {
            // A key made only of CJK characters is split on "" into single characters. Any other
            // key is split before each capital letter and at whitespace: "Bei Jing" gives "Bei",
            // an empty piece, and "Jing". The empty piece is skipped, and simpleSpell gets one
            // getSortLetter result per kept segment.
            String[] enStrs = sortKey.split(sortKey.matches(chReg) ? "" : "(?=[A-Z])|\\s");
            for (String enstr : enStrs) {
                if (enstr.length() > 0) {
                    // 拼音简拼，每个字符串的首字母，数字或英文则首字母为自身
                    token.simpleSpell += getSortLetter(String.valueOf(enstr.charAt(0)));

                    // 拼音全拼
                    token.wholeSpell += CharacterParser.getInstance().getSelling(enstr);
                }
            }
        }

        return token;
    }

}
