/*
 * This activity hosts four fragment pages in a pager driven by a bottom tab bar, and turns
 * accelerometer shakes into a coupon request. Readings reach onSensorChanged. When the computed
 * speed passes shakeThreshold while isShake is false, it sets isShake and starts a thread that
 * posts three messages half a second apart to MyHandler. The last message calls GetDiscountCoupon,
 * whose onFinished clears isShake again. The sensor listener lives from onStart to onStop and the
 * sound pool from onCreate to onDestroy.
 */
package com.jalvemex.wohui.activity;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Vibrator;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.umeng.analytics.MobclickAgent;
import com.jalvemex.wohui.R;
import com.jalvemex.wohui.ar.HelloARActivity;
import com.jalvemex.wohui.ar.Utils;
import com.jalvemex.wohui.ar.WebViewDialog;
import com.jalvemex.wohui.dialog.AskHintDialog;
import com.jalvemex.wohui.fragment.AllTypeFragment;
import com.jalvemex.wohui.fragment.CenterFragment;
import com.jalvemex.wohui.fragment.GetDiscountFragment;
import com.jalvemex.wohui.fragment.RecommendFragment;
import com.jalvemex.wohui.model.CouponModel;
import com.jalvemex.wohui.utils.LogUtils;
import com.jalvemex.wohui.utils.PublicStaticData;
import com.jalvemex.wohui.view.IndexViewPager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class DiscountMainActivity extends BaseActivity implements View.OnClickListener, SensorEventListener {

    // 传感器数据检测间隔（毫秒）
    static final int UPDATE_INTERVAL = 100;
    // 上次传感器位置
    float mLastX;
    /**
     * Together with mLastX, these hold the last accepted reading; they start at 0, so the first
     * delta is measured from zero.
     */
    float mLastY;
    float mLastZ;

    /**
     * 开始摇、再次摇、结束摇
     */
    private static final int START_SHAKE = 1;
    /**
     * These are the msg.what values MyHandler switches on; the shake thread always sends them in
     * the order 1, 2, 3.
     */
    private static final int AGAIN_SHAKE = 2;
    private static final int END_SHAKE = 3;

    // 传感器管理类
    private SensorManager mSensorManager;
    //加速度传感器
    private Sensor mAccelerometerSensor;
    //震动器
    private Vibrator mVibrator;
    // 声音池
    private SoundPool mSoundPool;
    //微信摇  打开  关闭声音
    private int mWeiChatAudio;
    /**
     * Both are sound IDs returned by SoundPool.load in onCreate; MyHandler plays the first and the
     * coupon callback plays the second.
     */
    private int mWeiChatCloose;
    // 处理摇一摇消息
    private MyHandler mHandler;
    //viewpagr 布局
    private IndexViewPager mVp;
    /**
     * Page order is fixed: 0 recommend, 1 get coupons, 2 all types, 3 personal center.
     * onPageSelected casts by index and onClick selects by index, so a reorder must change all
     * three places.
     */
    private List<Fragment> listfragment=new ArrayList<>();
    private MyFragmentPagerAdapter mAdapter;
    //底部布局
    private LinearLayout mTypeLay;//分类布局
    private LinearLayout mGetLay;//领券布局
    private LinearLayout mRecommendLay;//推荐布局
    private LinearLayout mCenterLay;//个人中心布局
    //底部按钮
    private ImageView mTypeIv;//分类
    private TextView mTypeTv;//分类文字
    private ImageView mGetIv;//领券
    private TextView mGetTv;//领券文字
    private ImageView mRecommendIv;//推荐
    private TextView mRecommendTv;//推荐文字
    private ImageView mCenterIv;//个人中心
    private TextView mCenterTv;//个人中心文字
    //摇一摇显示的webview
    private WebViewDialog mWebDialog;
    //AR 按钮
    private ImageView mArIv;
    /**
     * The activity is passed as this dialog's click listener, so its yes and no buttons arrive in
     * onClick below.
     */
    private AskHintDialog mDialog;
    //控制摇一摇
    private boolean isShake = false;
    private String mPageName="DiscountMainActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setView(R.layout.activity_discount_main);
        mWebDialog=new WebViewDialog(this);
        mHandler=new MyHandler(this);
        // 初始化声音池及声音文件
        mSoundPool = new SoundPool(1, AudioManager.STREAM_SYSTEM, 5);
        mWeiChatAudio = mSoundPool.load(this, R.raw.weichat_audio, 1); // 微信摇一摇声音
        mWeiChatCloose = mSoundPool.load(this, R.raw.wei_cloose, 1);//拉绳子的声音
        // 初始化震动
        mVibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
        // Must follow setView, since every findViewById in initView needs the inflated layout.
        initView();
    }

    /**
     * The coupon request's onFinished calls this with false to re-arm shake detection.
     */
    public void setShake(boolean isShake){
        this.isShake=isShake;
    }

    private void initView() {
        mDialog=new AskHintDialog(this, this);
        mVp = (IndexViewPager) findViewById(R.id.discount_main_activity_vp);
        mTypeLay = (LinearLayout) findViewById(R.id.discount_type_bottom_lay);//分类布局
        mGetLay = (LinearLayout) findViewById(R.id.discount_get_bottom_lay);//领券布局
        mRecommendLay = (LinearLayout) findViewById(R.id.discount_recommend_bottom_lay);//推荐布局
        mCenterLay = (LinearLayout) findViewById(R.id.discount_center_bottom_lay);//个人中心布局
        mArIv= (ImageView) findViewById(R.id.discount_main_activity_ar_iv);
        mArIv.setOnClickListener(this);
        mCenterLay.setOnClickListener(this);
        mTypeLay.setOnClickListener(this);
        mGetLay.setOnClickListener(this);
        mRecommendLay.setOnClickListener(this);
        //底部按钮
        mTypeIv= (ImageView) findViewById(R.id.discount_type_san_iv);//分类
        mCenterIv= (ImageView) findViewById(R.id.discount_center_san_iv);//个人中心
        mGetIv= (ImageView) findViewById(R.id.discount_get_san_iv);//领券
        mRecommendIv= (ImageView) findViewById(R.id.discount_recommend_ic_iv);//推荐
        //底部按钮文字
        mTypeTv= (TextView) findViewById(R.id.discount_type_san_tv);//分类
        mGetTv= (TextView) findViewById(R.id.discount_get_san_tv);//领券
        mRecommendTv= (TextView) findViewById(R.id.discount_recommend_san_tv);//推荐
        mCenterTv= (TextView) findViewById(R.id.discount_center_san_tv);//个人中心
        //ViewPager 加载fragment
        FragmentManager fm=getSupportFragmentManager();
        // Starting from an empty list puts the four pages at indices 0 to 3, matching the tags
        // checked below.
        listfragment.clear();
        listfragment.add(new RecommendFragment());
        listfragment.add(new GetDiscountFragment());
        listfragment.add(new AllTypeFragment());
        listfragment.add(new CenterFragment());
        // A recreated activity gets back the pages the fragment manager restored, under the tags
        // FragmentPagerAdapter gave them; the pager shows those, so the tab bar must call them.
        for (int i = 0; i < listfragment.size(); i++) {
            // With the default item ids, the tag is the pager id plus the position, for example
            // ending in ":1" for the coupon page.
            Fragment restored = fm.findFragmentByTag("android:switcher:" + R.id.discount_main_activity_vp + ":" + i);
            if (restored != null) {
                listfragment.set(i, restored);
            }
        }
       // The adapter keeps this same list instance, so listfragment.get(i) here is the very
       // fragment the pager shows at position i.
       mAdapter=new MyFragmentPagerAdapter(fm,listfragment);
       mVp.setAdapter(mAdapter);
       mVp.setCurrentItem(0);
        // The page listener is attached only below, so setCurrentItem(0) reaches no listener; the
        // tab bar is painted for page 0 here by hand.
        mRecommendIv.setBackgroundResource(R.mipmap.discount_recommend_bottom_yes);
        mRecommendTv.setTextColor(getResources().getColor(R.color.text_yellow));
        mGetIv.setBackgroundResource(R.mipmap.discount_get_bottom);
        mGetTv.setTextColor(getResources().getColor(R.color.text_new_title));
        mTypeIv.setBackgroundResource(R.mipmap.discount_type_bottom);
        mTypeTv.setTextColor(getResources().getColor(R.color.text_new_title));
        mCenterIv.setBackgroundResource(R.mipmap.discount_center_bottom);
        mCenterTv.setTextColor(getResources().getColor(R.color.text_new_title));
        mVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }
            @Override
            public void onPageSelected(int position) {
                // Each case lights one tab with its _yes icon and yellow text, and resets the
                // other three to the plain icon and title colour.
                switch (position){
                    case 0:
                        mRecommendIv.setBackgroundResource(R.mipmap.discount_recommend_bottom_yes);
                        mRecommendTv.setTextColor(getResources().getColor(R.color.text_yellow));
                        mGetIv.setBackgroundResource(R.mipmap.discount_get_bottom);
                        mGetTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mTypeIv.setBackgroundResource(R.mipmap.discount_type_bottom);
                        mTypeTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mCenterIv.setBackgroundResource(R.mipmap.discount_center_bottom);
                        mCenterTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        break;
                    // Each time the coupon page is selected, its fragment is asked to load data;
                    // the cast relies on index 1 holding a GetDiscountFragment.
                    case 1:
                        ((GetDiscountFragment)listfragment.get(1)).getData();
                        mRecommendIv.setBackgroundResource(R.mipmap.discount_recommend_bottom);
                        mRecommendTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mGetIv.setBackgroundResource(R.mipmap.discount_get_bottom_yes);
                        mGetTv.setTextColor(getResources().getColor(R.color.text_yellow));
                        mTypeIv.setBackgroundResource(R.mipmap.discount_type_bottom);
                        mTypeTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mCenterIv.setBackgroundResource(R.mipmap.discount_center_bottom);
                        mCenterTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        break;
                    case 2:
                        mRecommendIv.setBackgroundResource(R.mipmap.discount_recommend_bottom);
                        mRecommendTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mGetIv.setBackgroundResource(R.mipmap.discount_get_bottom);
                        mGetTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mTypeIv.setBackgroundResource(R.mipmap.discount_type_bottom_yes);
                        mTypeTv.setTextColor(getResources().getColor(R.color.text_yellow));
                        mCenterIv.setBackgroundResource(R.mipmap.discount_center_bottom);
                        mCenterTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        break;
                    // The personal center page also reloads on every selection; the cast relies on
                    // index 3 holding a CenterFragment.
                    case 3:
                        ((CenterFragment)listfragment.get(3)).getData();
                        mRecommendIv.setBackgroundResource(R.mipmap.discount_recommend_bottom);
                        mRecommendTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mGetIv.setBackgroundResource(R.mipmap.discount_get_bottom);
                        mGetTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mTypeIv.setBackgroundResource(R.mipmap.discount_type_bottom);
                        mTypeTv.setTextColor(getResources().getColor(R.color.text_new_title));
                        mCenterIv.setBackgroundResource(R.mipmap.discount_center_bottom_yes);
                        mCenterTv.setTextColor(getResources().getColor(R.color.text_yellow));
                        break;
                }
            }
            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    //切换页面
    public void setCurrentVp(int pos){
        // Selecting a page fires onPageSelected, so tab colours and data loading follow; unlike
        // onClick, this path does no login check.
        mVp.setCurrentItem(pos);
    }

    //摇一摇  得到传感器数据
    @Override
    public void onSensorChanged(SensorEvent event) {
        long currentUpdateTime = System.currentTimeMillis();
        // mLastUpdateTime starts at 0, so the first reading's interval is the whole epoch time,
        // its velocity is close to 0, and it never triggers a shake.
        long timeInterval = currentUpdateTime - mLastUpdateTime;
        if (timeInterval < UPDATE_INTERVAL) return;
        mLastUpdateTime = currentUpdateTime;
        float x = event.values[0];
        float y = event.values[1];
        float z = event.values[2];
        float deltaX = x - mLastX;
        float deltaY = y - mLastY;
        float deltaZ = z - mLastZ;
        mLastX = x;
        mLastY = y;
        mLastZ = z;
        // Velocity is the change in acceleration divided by the elapsed milliseconds, times 10000.
        // Example: deltas (3, 4, 0) over 100 ms give 5 / 100 * 10000 = 500, well under 3500.
        // Passing 3500 at 100 ms needs a change above 35; a 200 ms gap halves the result.
        float velocity = (float) (Math.sqrt(deltaX * deltaX + deltaY * deltaY + deltaZ * deltaZ)/ timeInterval * 10000);
        // isShake is set before the thread starts, so readings that follow fail this test until
        // onFinished resets it.
        if (velocity > shakeThreshold&&!isShake){
            isShake=true;
            // Messages go out at about 0, 500 and 1000 ms. If the thread is interrupted, the
            // remaining messages are skipped.
            Thread thread = new Thread() {
                public void run() {
                    super.run();
                    try {
                        mHandler.obtainMessage(START_SHAKE).sendToTarget();
                        Thread.sleep(500);
                        mHandler.obtainMessage(AGAIN_SHAKE).sendToTarget();
                        Thread.sleep(500);
                        mHandler.obtainMessage(END_SHAKE).sendToTarget();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            };
            thread.start();
        }
    }
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Compared against the scaled velocity above; raising it demands a harder shake.
     */
    public int shakeThreshold = 3500;
    long mLastUpdateTime;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.discount_type_bottom_lay://分类
               mVp.setCurrentItem(2);
                break;
            case R.id.discount_get_bottom_lay://我要领券
                // TextUtils.isEmpty treats both null and "" as not logged in, so the login prompt
                // is shown instead of opening the page.
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mDialog.showDialog(getString(R.string.ask_login_text),true);
                } else {
                    mVp.setCurrentItem(1);
                }
                break;
            case R.id.discount_recommend_bottom_lay://推荐
                mVp.setCurrentItem(0);
                break;
            case R.id.discount_center_bottom_lay://个人中心
                // The personal center tab uses the same login gate as the coupon tab; only the
                // recommend and type tabs open without an id.
                if (TextUtils.isEmpty(PublicStaticData.id)) {
                    mDialog.showDialog(getString(R.string.ask_login_text),true);

                } else {
                    mVp.setCurrentItem(3);
                }
                break;
            // These two ids belong to the buttons of mDialog, which sends its clicks here.
            case R.id.ask_call_dialog_layout_no:
                mDialog.dismiss();
                break;
            // Yes opens the login screen, then closes the prompt.
            case R.id.ask_call_dialog_layout_yes:
                startActivity(LoginActivity.class);
                mDialog.dismiss();
                break;
            case R.id.discount_main_activity_ar_iv:
                startActivity(HelloARActivity.class);
                break;
            default:
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Page and session tracking start here and end in onPause, keeping the analytics calls
        // paired with the visible period.
        MobclickAgent.onPageStart(mPageName);
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 获取加速度传感器
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        if (mSensorManager != null) {
            mAccelerometerSensor = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
            if (mAccelerometerSensor != null) {
                // The listener is added on each start and removed in onStop. A device without an
                // accelerometer simply gets no shake.
                mSensorManager.registerListener(this, mAccelerometerSensor, SensorManager.SENSOR_DELAY_UI);
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(mPageName);
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onStop() {
        // unregisterListener removes this listener from every sensor; the null check covers a
        // start where the sensor service was not obtained.
        if (mSensorManager != null) {
            mSensorManager.unregisterListener(this);
        }
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The sound pool is created once in onCreate and released here, when the activity ends.
        mSoundPool.release();
    }

    /**
     * 自定义Handler  别切换  出现内存泄漏
     * */
    private static class MyHandler extends Handler {
        private WeakReference<DiscountMainActivity> mReference;
        private DiscountMainActivity mActivity;

        /**
         * The no-argument Handler constructor binds to the looper of the constructing thread, here
         * the main thread in onCreate, so the shake thread's messages are handled there.
         */
        public MyHandler(DiscountMainActivity activity) {
            mReference = new WeakReference<>(activity);
           if (mReference!=null){
               mActivity=mReference.get();
           }
        }
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
                // A shake still running when the user leaves the screen asks for nothing more.
                if (mActivity.isFinishing()) {
                    return;
                }
                // START_SHAKE vibrates and plays the shake sound, AGAIN_SHAKE only vibrates, and
                // END_SHAKE starts the coupon request.
                switch (msg.what) {
                    case START_SHAKE:
                        // 开始摇
                        mActivity.mVibrator.vibrate(300);
                        mActivity.mSoundPool.play(mActivity.mWeiChatAudio, 1, 1, 0, 0, 1);
                        break;
                    case AGAIN_SHAKE:
                        //再次摇
                        mActivity.mVibrator.vibrate(300);
                        break;
                    case END_SHAKE:
                        //结束摇  更新数据
                        GetDiscountCoupon(mActivity);
                        break;
                }
        }
    }
    /**
     * 延时打开卷
     */
    private static void GetDiscountCoupon(final DiscountMainActivity mActivity) {
        // 微信摇一摇优惠券接口
        RequestParams params = new RequestParams("https://api.shop.example/index.php/shake/index");
        // The GET runs asynchronously; the result comes back through the callback below, not as a
        // return value.
        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                LogUtils.e("摇一摇信息", result);
                try {
                    // A code of 0 counts as success. The data string is stored in the static
                    // Utils.webUrl, then the dialog is dismissed and reopened through showYao, and
                    // the second sound plays. Any other code shows the failure toast.
                    CouponModel coupon = JSON.parseObject(result,CouponModel.class);
                    if (coupon.getCode() == 0) {
                        Utils.webUrl=coupon.getData();
                        mActivity.mWebDialog.dismiss();
                        mActivity.mWebDialog.showYao();
                        mActivity.mSoundPool.play(mActivity.mWeiChatCloose, 1, 1, 0, 0, 1);
                    } else {
                        Toast.makeText(mActivity, "获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                } catch (Exception e) {
                    Toast.makeText(mActivity, "获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                LogUtils.e("onError", ex.toString());
                // The toast is posted through a Handler on the current thread's looper with no
                // delay instead of being shown inline.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        Toast.makeText(mActivity, "获取失败，请稍后重试", Toast.LENGTH_LONG).show();
                    }
                }, 0);
            }

            @Override
            public void onCancelled(Callback.CancelledException cex) {
            }

            @Override
            public void onFinished() {
                // Runs once the request has ended, so isShake is cleared and another shake can
                // start.
                mActivity.setShake(false);
            }
        });
    }
    /**
     * Serves pages straight from the shared list: getItem returns the fragment at the position and
     * getCount is the list size, which is four here.
     */
    public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
        private FragmentManager fragmetnmanager;
        private List<Fragment> listfragment;

        public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
            super(fm);
            fragmetnmanager=fm;
            listfragment=list;
        }

        @Override
        public Fragment getItem(int position) {
            return listfragment.get(position);
        }

        @Override
        public int getCount() {
            return listfragment.size();
        }

    }

}
