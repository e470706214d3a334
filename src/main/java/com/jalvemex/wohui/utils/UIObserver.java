package com.jalvemex.wohui.utils;

import android.app.Activity;

/**
 * 观察者，根据传入的继承属于{@link Activity}的类创建
 */
public class UIObserver {
    /**
     * 观察者，主要管理该类
     */
    private Activity activity;

    /**
     * 构造方法，获取到被观察的类
     *
     * @param context 被观察者
     */
    public UIObserver(Activity context) {
        // Each observer holds exactly one activity, and finish() closes only that one.
        activity = context;
    }

    /**
     * {@link UIPublisher#exit()},{@link UIPublisher#finish()}都会调用该方法<br />
     * 这里就是直接关闭自己，因为{@link #activity}的值就是自己
     */
    public void finish() {
        if (activity != null) {
            activity.finish();
        }
    }

    /**
     * {@link UIPublisher#finish(Activity)}方法调用来关闭指定的类
     *
     * @param context {@link Activity}类的子类
     */
    public void finish(Activity context) {
        if (context.equals(activity)) {
            context.finish();
        }
    }

    /**
     * 结束程序，并且关闭jvm{@link System#exit(int)}
     */
    public void finishWithExit() {
        finish();
        // Ends the whole process, not just this activity.
        System.exit(0);
    }
}
