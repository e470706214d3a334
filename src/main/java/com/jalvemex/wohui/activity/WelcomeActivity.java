/*
 * Shows the guide layout. Its start button clears the first-use flag in the shared config
 * preferences and then replaces this screen with the main one.
 */
package com.jalvemex.wohui.activity;

import android.os.Bundle;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.utils.Definition;

/**
 * Guide screen of the first use: its button ends the first use and opens the main screen.
 */
public class WelcomeActivity extends BaseActivity implements Definition {

    private String mPageName = "WelcomeActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_welcome);
        findViewById(R.id.welcome_activity_start_tv).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // commit writes synchronously, so the flag is already false in storage when
                // DiscountMainActivity starts and this screen finishes.
                getSharedPreferences(SP_SYSTEM_CONFIG, MODE_PRIVATE).edit().putBoolean(IS_FISRT_USE, false).commit();
                startActivityWithFinish(DiscountMainActivity.class);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page start here pairs with page end in onPause under the same mPageName.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }
}
