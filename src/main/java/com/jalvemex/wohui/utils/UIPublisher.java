/*
 * Keeps one shared list of UIObserver objects, one per subscribed Activity. finish(Activity) asks
 * every observer to close only the matching Activity; finish() closes all of them and empties the
 * list; exit() does the same and then ends the process. An observer that never calls cancel stays
 * in the list until finish() clears it.
 */
package com.jalvemex.wohui.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 管理{@link UIObserver}
 */
public class UIPublisher {
    /**
     * 管理所有的观察者{@link UIObserver}，调用观察者的父类的方法来管理
     */
    public List<UIObserver> list = new ArrayList<>();
    private static UIPublisher publisher;

    private UIPublisher() {
    }

    /**
     * 单例模式获取实例
     *
     * @return {@link UIPublisher}实例
     */
    public static UIPublisher getInstance() {
        // The instance is created on the first call and then reused, so every caller shares the
        // same observer list.
        if (publisher == null) {
            synchronized (UIPublisher.class) {
                publisher = new UIPublisher();
            }
        }
        return publisher;
    }

    /**
     * 将传递过来的观察者{@link UIObserver}存入{@link List}进行管理
     *
     * @param observer
     */
    public void subscribe(UIObserver observer) {
        list.add(observer);
    }

    /**
     * 将{@link List}中的观察者{@link UIObserver}删除
     *
     * @param observer
     */
    public void cancel(UIObserver observer) {
        list.remove(observer);
    }

    /**
     * 结束所有观察者，关闭app
     */
    public void exit() {
        // Finishing the activities before System.exit(0) lets each of them receive its finish call
        // before the process stops.
        finish();
        System.exit(0);
    }

    /**
     * 根据传唤过来的参数，来结束指定的{@link Activity}
     *
     * @param context 指定需要结束的{@link Activity}
     */
    public void finish(Activity context) {
        if (list != null) {
            for (UIObserver observer : list) {
                observer.finish(context);
            }
        }
    }

    /**
     * 直接结束所有{@link UIObserver}关联的{@link Activity}
     */
    public void finish() {
        if (list != null) {
            for (UIObserver observer : list) {
                observer.finish();
            }
        }
        // The list is cleared after the loop rather than during it, because removing entries
        // inside a for-each over an ArrayList throws ConcurrentModificationException.
        list.clear();
    }
}
