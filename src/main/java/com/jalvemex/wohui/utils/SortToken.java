package com.jalvemex.wohui.utils;

/**
 * Spellings of a name: the whole pinyin and the initials, filled by CitySearchManager.
 */
public class SortToken {
    public String simpleSpell = "";
    public String wholeSpell = "";
}
