/*
 * Opens the device's map app on a point read from the intent extras, then finishes at once whether
 * or not a map app was found.
 */
package com.jalvemex.wohui.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

/**
 * Navigation: hands the destination of the "lng"/"lat" extras to the device's map app.
 */
public class DaoHangActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        double lng = getIntent().getDoubleExtra("lng", 0);
        double lat = getIntent().getDoubleExtra("lat", 0);
        try {
            // The geo URI puts latitude before longitude. Missing extras fall back to 0, which
            // gives geo:0.0,0.0?q=0.0,0.0.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:" + lat + "," + lng + "?q=" + lat + "," + lng)));
        } catch (Exception e) {
            showToast("未找到地图应用");
        }
        finish();
    }
}
