/*
 * Provides the shared frame for screens. onCreate sets the common base layout, runs xUtils view
 * injection, subscribes a UIObserver to the UIPublisher singleton and, on KitKat and newer, makes
 * the status bar translucent; onDestroy cancels that same subscription. Subclasses call setView
 * after super.onCreate to place their own layout inside the frame. Helpers cover screen size, a
 * single shared toast, trimmed input text and starting other screens.
 */
package com.jalvemex.wohui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.jalvemex.wohui.R;
import com.jalvemex.wohui.utils.UIObserver;
import com.jalvemex.wohui.utils.UIPublisher;

import org.xutils.x;

/*********************************************************************************
 * 公共baseActivity
 ******************************************************************************/
public class BaseActivity extends AppCompatActivity {
    /**
     * Set to the activity itself in onCreate; both showToast overloads read it, so they work only
     * after onCreate has run.
     */
    public Context mContext;
    private UIObserver uiObserber;
    private LinearLayout baseLlAddview;
    /**
     * Static, so one toast is shared by every screen built on this class.
     */
    private static Toast toast;
    public int width;
    public int height;
    public float density;
    private DisplayMetrics metrics;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base);
        x.view().inject(this);
        // Kept in a field so onDestroy cancels the same instance that was subscribed here.
        uiObserber = new UIObserver(this);
        baseLlAddview = (LinearLayout) findViewById(R.id.ll_base_addview);
        UIPublisher.getInstance().subscribe(uiObserber);
        mContext = this;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {

            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }

    }

    /**
     * 加载布局并添加到基础容器中
     *
     * @param layoutId
     */

    public void setView(int layoutId) {
        // Inflating with a null parent drops the root's layout_ attributes from the XML. The view
        // is appended to ll_base_addview, so a second call stacks a second layout below the first,
        // and a call before onCreate fails because the container is still null.
        View view = LayoutInflater.from(this).inflate(layoutId, null);
        baseLlAddview.addView(view);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        UIPublisher.getInstance().cancel(uiObserber);
    }

    public DisplayMetrics getDisplayMetrics() {
        // Filled on first call only, so width, height and density stay 0 until getDisplayMetrics
        // has run once.
        if (metrics == null) {
            metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            width = metrics.widthPixels;
            height = metrics.heightPixels;
            density = metrics.density;
        }
        return metrics;
    }

    public void showToast(String content) {
        // Null or empty text shows nothing. One static toast is reused, so a new message replaces
        // the one on screen instead of queueing; it holds the application, which outlives every
        // activity.
        if (!TextUtils.isEmpty(content)) {
            if (toast == null) {
                toast = Toast.makeText(mContext.getApplicationContext(), content, Toast.LENGTH_SHORT);
            } else {
                toast.setText(content);
            }
            toast.show();
        }
    }

    /**
     * Resolves the resource id and then follows the same reuse rule as showToast(String); an
     * unknown id throws Resources.NotFoundException.
     */
    public void showToast(int strId) {
        String content = mContext.getResources().getString(strId);
        if (!TextUtils.isEmpty(content)) {
            if (toast == null) {
                toast = Toast.makeText(mContext.getApplicationContext(), getResources().getString(strId),
                        Toast.LENGTH_SHORT);
            } else {
                toast.setText(getResources().getString(strId));
            }
            toast.show();
        }
    }

    /**
     * 返回一个去掉前后空格的字符串
     *
     * @param content
     * @return string
     */
    public String getTrimString(EditText content) {
        return content.getText().toString().trim();
    }

    /**
     * 无finish的activity跳转
     */
    public void startActivity(Class<?> cls) {
        // Adds no intent flags, so the current screen stays on the back stack under the new one.
        Intent intent = new Intent(getBaseContext(), cls);
        startActivity(intent);
    }

    /**
     * 有finish
     */
    public void startActivityWithFinish(Class<?> cls) {
        Intent intent = new Intent(getBaseContext(), cls);
        startActivity(intent);
        // Called after startActivity so the current screen leaves the back stack and Back skips
        // it.
        finish();
    }

}
