package com.jalvemex.wohui;

import android.app.Application;

import org.xutils.x;

/**
 * Starts xUtils, so that x.http(), x.image() and x.view() work in every screen.
 */
public class WohuiApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        x.Ext.init(this);
    }
}
