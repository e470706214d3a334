/*
 * Unit checks for CitySearchManager's helpers. They cover search over a city list by name or
 * pinyin, the index letter of a name or a sort key, and the whole and initial spellings parsed
 * from a sort key. No activity is built and no static state is touched, so setUp has nothing to
 * reset.
 */
package com.jalvemex.wohui;

import com.jalvemex.wohui.model.CityListGetBean.DataBean.ListBean;
import com.jalvemex.wohui.utils.CitySearchManager;
import com.jalvemex.wohui.utils.SortToken;

import org.junit.Test;
import org.junit.runner.RunWith;

import java.util.Arrays;
import java.util.List;

import stubhost.HostRunner;

import static org.junit.Assert.*;

/** CitySearchManager with CharacterParser and SortToken. */
@RunWith(HostRunner.class)
public class CitySearchTest {

    /**
     * Builds a bare ListBean with only name and pinyin set; the city with a null pinyin is not
     * returned by any query below, not even the empty one.
     */
    private static ListBean city(String name, String pinyin) {
        ListBean city = new ListBean();
        city.setName(name);
        city.setPinyin(pinyin);
        return city;
    }

    @Test
    public void searchMatchesNameOrPinyinOnceInSourceOrder() {
        ListBean beijing = city("北京市", "Bei Jing"), baoding = city("保定市", "Bao Ding"), nanjing = city("南京市", "Nan Jing");
        List<ListBean> cities = Arrays.asList(beijing, baoding, city("未知", null), nanjing, beijing);
        // Matching ignores case ("JING" finds "Bei Jing"), and the duplicate beijing at the end
        // comes back once, at the position where it first appears.
        assertEquals(Arrays.asList(beijing, nanjing), CitySearchManager.search(cities, "JING"));
        assertEquals(Arrays.asList(beijing), CitySearchManager.search(cities, "beij"));
        assertEquals(Arrays.asList(baoding), CitySearchManager.search(cities, "保定"));
        // An empty query returns every distinct city that has a pinyin, again in source order.
        assertEquals(Arrays.asList(beijing, baoding, nanjing), CitySearchManager.search(cities, ""));
    }

    @Test
    public void sortLettersAndSpellings() {
        assertEquals("S", CitySearchManager.getSortLetter("石家庄"));
        assertEquals("#", CitySearchManager.getSortLetter("1号"));
        assertEquals("#", CitySearchManager.getSortLetter(null));
        // A sort key that starts with a latin letter gives that letter in upper case, ignoring the
        // leading space; a key that starts with a Chinese character gives "#", and an empty key
        // gives null.
        assertEquals("B", CitySearchManager.getSortLetterBySortKey(" bei jing"));
        assertEquals("#", CitySearchManager.getSortLetterBySortKey("北京"));
        assertNull(CitySearchManager.getSortLetterBySortKey(""));

        // In a key that alternates characters and spellings, the latin tokens are joined for the
        // whole spell and their first letters for the simple spell.
        SortToken key = CitySearchManager.parseSortKey("北 BEI 京 JING");
        assertEquals("BEIJING", key.wholeSpell);
        assertEquals("BJ", key.simpleSpell);
        SortToken chinese = CitySearchManager.parseSortKeyLollipop("北京");
        assertEquals("beijing", chinese.wholeSpell);
        assertEquals("BJ", chinese.simpleSpell);
        // For latin input the words are kept with the spaces dropped, and a digit adds "#" to the
        // initials: "BeiJing 2" gives "BeiJing2" and "BJ#".
        SortToken latin = CitySearchManager.parseSortKeyLollipop("BeiJing 2");
        assertEquals("BeiJing2", latin.wholeSpell);
        assertEquals("BJ#", latin.simpleSpell);
    }
}
