/*
 * Drives the city picker through its three grids: province (gv_bottom), city (gv_top) and county
 * (gv_mid), filled from the bundled city list. Picking an entry writes the choice into
 * PublicStaticData; the home screen reads those statics when it resumes, to relabel and reload.
 * setUp resets static state and then builds a new picker, so each test starts with no city chosen.
 */
package com.jalvemex.wohui;

import android.widget.GridView;
import android.widget.ListView;

import com.jalvemex.wohui.activity.ChooseCityActivity;
import com.jalvemex.wohui.activity.DiscountMainActivity;
import com.jalvemex.wohui.utils.PublicStaticData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** ChooseCityActivity, from res/raw/citylisttext. */
@RunWith(HostRunner.class)
public class ChooseCityTest {

    private ChooseCityActivity choose;

    @Before
    public void setUp() {
        freshProcess();
        choose = Robolectric.buildActivity(ChooseCityActivity.class).setup().get();
    }

    /**
     * Returns the number of cells the grid's adapter holds at this moment, so each level can be
     * checked after a tap.
     */
    private int count(int grid) {
        return ((GridView) view(choose, grid)).getCount();
    }

    @Test
    public void aCountyOfAProvinceSetsTheCityAndTheHomeReloads() {
        // The home screen loads first, with 10 hot rows for the fallback city, and is then paused,
        // so only the later resume can pick up the new city.
        ActivityController<DiscountMainActivity> main = Robolectric.buildActivity(DiscountMainActivity.class).setup();
        ListView hot = (ListView) view(main.get(), R.id.fragment_recomment_discount_lv);
        waitFor(() -> hot.getCount() == 10);
        main.pause();

        assertEquals(4, count(R.id.gv_bottom));
        // Position 2 of the four provinces selects 河北省 and its default city 石家庄市, whose county
        // grid holds three cells.
        item(choose, R.id.gv_bottom, 2);
        assertEquals("河北省", text(choose, R.id.tv_act_choo_pro));
        assertEquals("石家庄市", text(choose, R.id.tv_act_choo_city));
        assertEquals(2, count(R.id.gv_top));
        assertEquals(3, count(R.id.gv_mid));
        item(choose, R.id.gv_top, 1);
        assertEquals("保定市", text(choose, R.id.tv_act_choo_city));
        assertEquals(2, count(R.id.gv_mid));
        // Picking a county finishes the picker and stores that county's code, with codeType "3".
        item(choose, R.id.gv_mid, 0);
        assertTrue(choose.isFinishing());
        assertEquals("130602", PublicStaticData.cityId);
        assertEquals("3", PublicStaticData.codeType);

        // On resume the home screen sets isResh back to false, shows the county name as its
        // location and reloads the hot list, which holds one row for this county.
        main.resume();
        assertFalse(PublicStaticData.isResh);
        assertEquals("竞秀区", text(main.get(), R.id.recommend_discount_location_city_tv));
        waitFor(() -> hot.getCount() == 1);
    }

    @Test
    public void aMunicipalityListsItsCityBesideItsCounties() {
        // Position 0 is a municipality: its mid grid holds five cells, the city itself at 0 and
        // then its counties. After picking cell 3, codeType is still "-1" and isResh is set.
        item(choose, R.id.gv_bottom, 0);
        assertEquals(5, count(R.id.gv_mid));
        item(choose, R.id.gv_mid, 0);
        assertEquals("110100", PublicStaticData.cityId);
        assertEquals("北京市", PublicStaticData.cityName);
        item(choose, R.id.gv_mid, 3);
        assertEquals("110105", PublicStaticData.cityId);
        assertEquals("朝阳区", PublicStaticData.cityName);
        assertEquals("-1", PublicStaticData.codeType);
        assertTrue(PublicStaticData.isResh);
    }
}
