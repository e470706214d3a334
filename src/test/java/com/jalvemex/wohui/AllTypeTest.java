/*
 * Checks the categories tab from the main screen: the group list loads, the first group and a
 * large group show their cells, a category cell starts the list screen with its extras, and the
 * expand cell shows the rest of a group.
 */
package com.jalvemex.wohui;

import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import com.jalvemex.wohui.activity.CategoryListAndQueryActivity;
import com.jalvemex.wohui.activity.DiscountMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;

import stubhost.HostRunner;

import static com.jalvemex.wohui.Host.*;
import static org.junit.Assert.*;

/** AllTypeFragment, the categories tab. */
@RunWith(HostRunner.class)
public class AllTypeTest {

    private ListView groups;

    @Before
    public void setUp() {
        freshProcess();
    }

    /**
     * Builds the group's row anew with no view to reuse, so each call shows the adapter's current
     * cells; groups must be set first.
     */
    private GridView cells(int group) {
        View row = groups.getAdapter().getView(group, null, groups);
        return (GridView) view(row, R.id.all_type_parent_layout_gv);
    }

    @Test
    public void theHotGroupFirstABigGroupExpandsAndACellOpensItsList() {
        DiscountMainActivity main = Robolectric.buildActivity(DiscountMainActivity.class).setup().get();
        click(main, R.id.discount_type_bottom_lay);
        groups = (ListView) view(main, R.id.fragment_all_type_lv);
        // The groups arrive after the tab switch, so the test waits for all 11 rather than reading
        // the list at once.
        waitFor(() -> groups.getCount() == 11);
        assertEquals("热门", text(groups.getAdapter().getView(0, null, groups), R.id.all_type_parent_layout_tv));
        assertEquals(4, cells(0).getAdapter().getCount());

        GridView food = cells(1);
        assertEquals(12, food.getAdapter().getCount());
        // Position 11 is the twelfth and last cell, the one whose expand layout is visible while
        // the group is collapsed.
        View expand = food.getAdapter().getView(11, null, food);
        assertEquals(View.VISIBLE, view(expand, R.id.all_type_child_layout_lay).getVisibility());
        View hotpot = food.getAdapter().getView(0, null, food);
        assertEquals("火锅", text(hotpot, R.id.all_type_child_layout_tv));
        hotpot.findViewById(R.id.all_type_child_layout_tv).performClick();
        Intent list = nextStarted();
        assertEquals(CategoryListAndQueryActivity.class.getName(), list.getComponent().getClassName());
        assertEquals(1, list.getIntExtra("POSITION", 0));
        assertEquals("101", list.getStringExtra("TYPE_ID"));
        assertEquals("火锅", list.getStringExtra("TYPE_NAME"));

        // After the expand cell is clicked, a fresh row for group 1 has 14 cells instead of 12.
        view(expand, R.id.all_type_child_layout_lay).performClick();
        assertEquals(14, cells(1).getAdapter().getCount());
        assertEquals(3, cells(2).getAdapter().getCount());
    }
}
