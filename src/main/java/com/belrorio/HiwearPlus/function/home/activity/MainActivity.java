/*
 * Hosts the app's main screen: four tab fragments in a ViewPager, switched by a bottom RadioGroup,
 * with tab visibility driven by flags in BleDataUtils. It also reacts to the paired wearable, to
 * app broadcasts and to EventBus string events. init registers the listeners and receivers, starts
 * the push service and lays out the tabs, and onDestroy undoes the EventBus, skin and receiver
 * registrations. For voice chat, an EventBus event turns on Bluetooth SCO and starts recording.
 * The recognized text then flows through onSegmentSuccess into postChatContent, which streams an
 * answer over SSE into sbContent and keeps the finished answer in ttxText for speech. onResume
 * renews the login token, and tokenReceiver clears the session and returns to the login screen.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.PowerManager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.brirolor.database.bean.MasGptDialogueBean;
import com.brirolor.database.manager.DataManagerFactory;
import com.brirolor.skin.SkinChangeHelper;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.brirolor.speech.callback.MyAudioRecognizeResultListener;
import com.brirolor.speech.sentence.OneSentenceManager;
import com.brirolor.speech.tts.TTsManager;
import com.brirolor.sportmodule.MapInitUtils;
import com.brirolor.sportmodule.SportConfigure;
import com.brirolor.sportmodule.utils.MapUtil;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.aider.NPNotificationService;
import com.belrorio.HiwearPlus.aider.NotificationMsgUtil;
import com.belrorio.HiwearPlus.aider.PushAiderHelper;
import com.belrorio.HiwearPlus.appstatus.AppStatusHelper;
import com.belrorio.HiwearPlus.base.activity.BaseReconnectBlueActivity;
import com.belrorio.HiwearPlus.base.permission.OnPermissionCallback;
import com.belrorio.HiwearPlus.base.permission.PermissionsMG;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.HealthUtils;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.MsgPushHelper;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.ota.OTANotifyWriteUtils;
import com.belrorio.HiwearPlus.ble.ota.OTAUtils;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.function.camera.activity.BaseCameraTakePhotoActivity;
import com.belrorio.HiwearPlus.function.home.fragment.DataFragment;
import com.belrorio.HiwearPlus.function.home.fragment.HomeTabFragment;
import com.belrorio.HiwearPlus.function.home.fragment.MyFragment;
import com.belrorio.HiwearPlus.function.home.fragment.SportFragment;
import com.belrorio.HiwearPlus.function.home.gpt.MasgptBleEvent;
import com.belrorio.HiwearPlus.function.login.activity.NewLoginActivity;
import com.belrorio.HiwearPlus.function.userinfo.update.UpdateInfoUtils;
import com.belrorio.HiwearPlus.function.userinfo.update.UserListener;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.network.sse.SSEManager;
import com.belrorio.HiwearPlus.network.sse.SseCallback;
import com.belrorio.HiwearPlus.service.MsgPushService;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.AppUpdateUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.belrorio.HiwearPlus.view.MsgBottomDialog;
import com.belrorio.HiwearPlus.view.NoScrollViewPager;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.maps.TencentMapInitializer;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ActivityCollectorUtils;
import com.ys.module.utils.AppUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

import ycpermission.runchinaup.core.RequestPermissionInfo;
import ycpermission.runchinaup.core.YCPermissionRequester;
import ycpermission.runchinaup.core.callback.PermissionCallback;

public class MainActivity extends BaseReconnectBlueActivity implements BleInfoCallback, PermissionCallback, UserListener, SkinChangeHelper.SkinChangeListener, MyAudioRecognizeResultListener {
    /**
     * This holds the preference key, not the flag itself. init reads it with a default of true and
     * then stores false, so it reads true only before init first runs.
     */
    private final String isFirst = "isFirst";

    /**
     * Page indices follow the order of the fragments list built in onCreateMap: 0 home, 1 data, 2
     * sport, 3 my.
     */
    private NoScrollViewPager containerVp;
    private RadioGroup navigatorRg;
    private RadioButton tabHomeRbtn;
    private RadioButton tabDataRbtn;
    private RadioButton tabSportRbtn;
    private RadioButton tabMyRbtn;
    /**
     * hideAll queues its hide operations on whatever transaction is current, so this must be
     * non-null before setShowPageTab or click runs. onCreateMap creates the first one, and click
     * replaces it on each tab tap.
     */
    private FragmentTransaction transaction;
    /**
     * onRequestPermissionsResult forwards results to this requester only when it is non-null.
     */
    private YCPermissionRequester ycPermissionRequester = null;
    /**
     * Notification-access prompt built by showOpenNotificationAccess. It is kept here so onDestroy
     * can dismiss it.
     */
    private QMUIDialog mNoticeDialog;

    /**
     * Must run before anything reads the tab buttons, which is why onCreateMap calls it before
     * building the pager.
     */
    private void initViewIds() {
        containerVp = findViewById(R.id.main_container_vp);
        navigatorRg = findViewById(R.id.main_bottom_navigator_rg);
        tabHomeRbtn = findViewById(R.id.main_tab_health_rbtn);
        tabDataRbtn = findViewById(R.id.main_tab_data_rbtn);
        tabMyRbtn = findViewById(R.id.main_tab_my_rbtn);
        tabSportRbtn = findViewById(R.id.main_tab_sport_rbtn);

        // Taps are routed through click, which moves the pager explicitly, instead of through a
        // RadioGroup check listener.
        tabHomeRbtn.setOnClickListener(this::click);
        tabDataRbtn.setOnClickListener(this::click);
        tabSportRbtn.setOnClickListener(this::click);
        tabMyRbtn.setOnClickListener(this::click);
    }

    private HomeTabFragment homeTabFragment;
    private DataFragment dataFragment;
    private MyFragment myFragment;
    private SportFragment sportFragment;
    private View bottomBarView;

    @Override
    protected void beforeContent() {
        super.beforeContent();
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_LIGHT) {
            setTheme(R.style.AppTheme_Light);
        } else {
            setTheme(R.style.AppTheme_Dark);
        }

        /**
         *
         * 腾讯地图需要
         * 用戶同意用戶隱私協議
         */
        if (!TencentMapInitializer.getAgreePrivacy()) {
            TencentMapInitializer.setAgreePrivacy(true);
            TencentLocationManager.setUserAgreePrivacy(true);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent.getIntExtra("mission_sport", 0) == 1) {
            containerVp.setCurrentItem(2);
        }
    }

    @Override
    protected void onCreateMap(Bundle savedInstanceState) {
        super.onCreateMap(savedInstanceState);
        initViewIds();

        bottomBarView = findViewById(R.id.main_bottom_navigator_layout);

        transaction = getSupportFragmentManager().beginTransaction();
        // Whichever branch runs, all four fragment fields end up non-null before they are added to
        // the page list.
        if (savedInstanceState == null) {
            homeTabFragment = new HomeTabFragment();
            dataFragment = new DataFragment();
            sportFragment = new SportFragment();
            myFragment = new MyFragment();
        } else {
            if (homeTabFragment == null) homeTabFragment = new HomeTabFragment();
            if (dataFragment == null) dataFragment = new DataFragment();
            if (sportFragment == null) sportFragment = new SportFragment();
            if (myFragment == null) myFragment = new MyFragment();
        }

        // This insertion order fixes the page indices that click, onPageSelected, setShowIndexTab,
        // onNewIntent and onSkinChange rely on. In particular, onSkinChange replaces index 3.
        fragments.add(homeTabFragment);
        fragments.add(dataFragment);
        fragments.add(sportFragment);
        fragments.add(myFragment);

        // A limit of 6 is above the 3 neighbours that four pages can have, so every page stays
        // alive once created rather than being destroyed when off screen.
        containerVp.setOffscreenPageLimit(6);
        // With this behavior only the selected fragment reaches the resumed state, and the others
        // stop at started.
        pagerAdapter = new FragmentPagerAdapter(getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
            @Override
            public Fragment getItem(int position) {
                return fragments.get(position);
            }

            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public long getItemId(int position) {
                // FragmentPagerAdapter builds each fragment's tag from this id. When onSkinChange
                // inserts a new MyFragment, it has a different hash code, so the adapter creates
                // it instead of reattaching the old instance under the old tag.
                return fragments.get(position).hashCode();
            }

            @Override
            public int getItemPosition(Object object) {
                // Returning POSITION_NONE makes notifyDataSetChanged re-evaluate every page, which
                // is what lets the replaced fragment at index 3 appear.
                return POSITION_NONE;
            }
        };
        containerVp.setAdapter(pagerAdapter);

        containerVp.setCurrentItem(0, false);
        containerVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                switch (position) {
                    case 0:
                        navigatorRg.check(R.id.main_tab_health_rbtn);
                        break;
                    case 1:
                        if (dataFragment != null) {
                            dataFragment.setShow();
                        }
                        navigatorRg.check(R.id.main_tab_data_rbtn);

                        break;

                    case 2:
                        navigatorRg.check(R.id.main_tab_sport_rbtn);
                        break;
                    case 3:
                        navigatorRg.check(R.id.main_tab_my_rbtn);
                        break;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });

        MapInitUtils.init(MapUtil.getMapType(), MyApp.getApplication());
    }

    /**
     * Recomputes which tabs show. The My tab is never hidden here, and the other three follow the
     * BleDataUtils flags. Example: with all three flags false, visCount is 1, so isShowTab is
     * false, swiping is disabled, the bar is hidden, and setShowIndexTab moves to page 3.
     */
    private void setShowPageTab() {
        // Needs a non-null transaction, set by onCreateMap or click.
        hideAll();
        tabHomeRbtn.setVisibility(BleDataUtils.isShowHealthPage ? View.VISIBLE : View.GONE);
        tabDataRbtn.setVisibility(BleDataUtils.isShowDataPage ? View.VISIBLE : View.GONE);
        tabSportRbtn.setVisibility(BleDataUtils.isShowSportPage ? View.VISIBLE : View.GONE);
        int visCount = getViscount();
        // The bar and swiping are only worthwhile when more than one tab is visible.
        boolean isShowTab = visCount > 1;

        containerVp.setNoScroll(!isShowTab);
        setShowIndexTab();
        bottomBarView.setVisibility(isShowTab ? View.VISIBLE : View.GONE);
    }

    /**
     * Counts all four tabs, including My. Example: with the health tab GONE and the rest VISIBLE,
     * the result is 3.
     */
    private int getViscount() {
        int[] tabs = {tabHomeRbtn.getVisibility(), tabDataRbtn.getVisibility(),
                tabSportRbtn.getVisibility(), tabMyRbtn.getVisibility()};
        int visibleCount = 0;
        for (int tab : tabs) {
            if (tab == View.VISIBLE) {
                visibleCount++;
            }
        }
        return visibleCount;
    }

    /**
     * If even one of the three feature tabs is hidden and the pager is not already on page 3, this
     * forces the My tab. Example: current page 0 with the data tab hidden moves the pager to page
     * 3. When no tab is hidden, the current page is left alone.
     */
    private void setShowIndexTab() {
        int index = containerVp.getCurrentItem();
        if ((tabHomeRbtn.getVisibility() == View.GONE
                || tabSportRbtn.getVisibility() == View.GONE
                || tabDataRbtn.getVisibility() == View.GONE)
                && index != 3) {
            navigatorRg.check(R.id.main_tab_my_rbtn);
            containerVp.setCurrentItem(3);
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

    /**
     * Collects the streamed answer text for the current chat reply. Empty means no chunk has
     * arrived yet, which is what triggers the start-of-answer write in onEvent. It is cleared in
     * onClosed.
     */
    private StringBuilder sbContent = new StringBuilder();

    @Override
    protected void init() {
        super.init();
        EventBus.getDefault().register(this);
        AppStatusHelper.getInstance().registerAppStatusListener(this);
        SkinChangeHelper.getInstance().registerListener(this);
        // The session-expiry broadcast goes to tokenReceiver. Registering it as not exported
        // limits it to broadcasts from this app.
        ContextCompat.registerReceiver(this, tokenReceiver, new IntentFilter("com.belrorio.HiwearPlus.no_login"), ContextCompat.RECEIVER_NOT_EXPORTED);
        // The actions added here are the ones mStateReceiver dispatches on in its switch.
        IntentFilter filter = new IntentFilter("com.belrorio.HiwearPlus.msg_push_complete");
        filter.addAction("com.belrorio.HiwearPlus.setting_sync_success");
        filter.addAction("Hiwear Plus.com.simpleCamera.enterCamera_for_app");
        filter.addAction("Hiwear Plus.com.simpleCamera.exitCamera_for_app");
        filter.addAction("com.belrorio.HiwearPlus.createBond");
        filter.addAction("com.belrorio.HiwearPlus.syncContact");
        filter.addAction("com.belrorio.HiwearPlus.home_view_update");
        filter.addAction("com.belrorio.HiwearPlus.bandle_success");
        ContextCompat.registerReceiver(this, mStateReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        UpdateInfoUtils.init().addListener(this);
        // Pushes the saved profile to the sport module right away, without waiting for a
        // UserListener callback.
        update();

        appUpdateUtils = new AppUpdateUtils(this);
        // This local boolean shadows the field, so this.isFirst is the preference key and isFirst
        // is the value that was read.
        boolean isFirst = (boolean) SpUtils.getData(this.isFirst, true);
        if (isFirst) {
            SpUtils.saveData(this.isFirst, false);
        }
        // When a device is already connected, this waits 3 s and then resets NotifyWriteUtils and
        // issues the same characteristic read that onNotifySuccess uses. If a sync is in progress
        // at that moment, both steps are skipped.
        if (MBleManager.getInstance().isConnect()) {
            mHandler.postDelayed(() -> {
                if (NotifyWriteUtils.getInstance().getDataStatus() != DataType.SYNCHRONOUS) {
                    NotifyWriteUtils.getInstance().restAll();
                    NotifyWriteUtils.getInstance().readData("0000180A-0000-1000-8000-00805F9B34FB", "00002A27-0000-1000-8000-00805F9B34FB");
                }
            }, 3000);
        }

        // Reports the app type and version. The sign entry is added after the other entries, so
        // SignUtils computes it over a map that already holds app_type and app_version. Both the
        // result and any error are ignored.
        Map<String, String> queryMap = Constans.getPubQueryMap();
        queryMap.put("app_type", "1");
        queryMap.put("app_version", AppUtils.getVersion(this));
        queryMap.put("sign", SignUtils.getSign(queryMap, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().postAddMemberLife(queryMap), result -> {

        }, error -> {

        });

        // 28,800,000 ms is 8 × 3,600 × 1,000, i.e. 8 hours. The 0L default makes the check pass on
        // first run, and the block only refreshes the stored timestamp.
        long lastTime = (long) SpUtils.getData("key_last_request_update_info", 0L);
        if (System.currentTimeMillis() - lastTime > 28800000L) {
            //超过8个小时
            SpUtils.saveData("key_last_request_update_info", System.currentTimeMillis());
        }

        startMsgPushService();

        setShowPageTab();

        // A saved hex config is decoded and fed to onRead as though the characteristic had just
        // been read, so the parsing a live read would trigger runs on the cached value. When
        // connected, the delayed read above supplies fresh data instead.
        String configOld = (String) SpUtils.getData("key_last_config", "");
        if (!TextUtils.isEmpty(configOld) && !MBleManager.getInstance().isConnect()) {
            byte[] configBytes = HexUtil.hexStringToBytes(configOld);
            NotifyWriteUtils.getInstance().onRead("00002A28-0000-1000-8000-00805F9B34FB", configBytes);
        }

        // Recognition results from recording arrive in onSegmentSuccess or onFailure on this
        // activity.
        OneSentenceManager.getInstance().setRecognizeResultListener(this);
    }

    /**
     * On API 34 and later, the foreground service starts only when coarse location, fine location
     * and FOREGROUND_SERVICE_CONNECTED_DEVICE are all granted, and otherwise nothing starts. API
     * 26–33 starts it as a foreground service unconditionally, and older versions use
     * startService. The EU query then runs in every case.
     */
    private void startMsgPushService() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.UPSIDE_DOWN_CAKE) {
                if (ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(getApplicationContext(), Manifest.permission.FOREGROUND_SERVICE_CONNECTED_DEVICE) == PackageManager.PERMISSION_GRANTED) {
                    startForegroundService(new Intent(getApplicationContext(), MsgPushService.class));
                }
            } else {
                startForegroundService(new Intent(getApplicationContext(), MsgPushService.class));
            }
        } else {
            startService(new Intent(this, MsgPushService.class));
        }

        Map<String, String> params = Constans.getPubQueryMap();
        params.put("sign", SignUtils.getSign(params, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getIsEu(params), result -> {
            // Only a successful response updates the EU flag. Errors are ignored, so the previous
            // value in AppConfig stays.
            AppConfig.getInstance().setEU(result.isEU());
        }, error -> {

        });
    }

    /**
     * Dark skins keep the layout stable under a fullscreen layout. Light skins instead request
     * dark status-bar icons with LIGHT_STATUS_BAR. Both need API 23 or later and do nothing below
     * it.
     */
    private void setStatusBar() {
        View decorView = getWindow().getDecorView();
        if (SkinManager.getInstance().getCurSkinType() == SkinType.SKIN_LIST_DARK) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            }
        } else {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
            }
        }
    }

    @Override
    protected void statusChange(boolean appHasForeground) {
        super.statusChange(appHasForeground);
        if (appHasForeground) {
            AppConfig.getInstance().addLimitTime(System.currentTimeMillis());
            showFindPhone();
        }
    }

    /**
     * Runs 60 s after a bind when notification access was reported enabled. It re-checks that
     * NPNotificationService is actually running, and if not, shows a non-cancelable dialog whose
     * confirm button opens the notification-access settings.
     */
    private Runnable requestNotificationRun = new Runnable() {
        @Override
        public void run() {
            if (!NotificationMsgUtil.isServiceExisted(MainActivity.this, NPNotificationService.class)) {
                QMUIDialog failDialog = new QMUIDialog.MessageDialogBuilder(MainActivity.this)
                        .setTitle(R.string.hint_text)
                        .setMessage(R.string.open_notification_fail)
                        .addAction(R.string.cancenl, (dialog, index) -> dialog.dismiss())
                        .addAction(R.string.text_confirm, (dialog, index) -> {
                            PushAiderHelper.getAiderHelper().goToSettingNotificationAccess(MyApp.getApplication());
                            dialog.dismiss();
                        })
                        .create();
                failDialog.setCancelable(false);
                failDialog.show();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void handleEvent(String mInfo) {
        if ("event_device_bind_success".equals(mInfo)) {
            //绑定成功 检查监听权限
            if (!PushAiderHelper.getAiderHelper().isNotifyEnable(MyApp.getApplication())) {
                //提示开启权限
                LogUtils.i("通知权限没有打开或通知服务未启动");
                runOnUiThread(() -> {
                    showOpenNotificationAccess();
                });
            } else {
                mHandler.removeCallbacks(requestNotificationRun);
                mHandler.postDelayed(requestNotificationRun, 60 * 1000);
            }
        } else if ("event_get_updatev3".equals(mInfo)) {
            // Retries the app update check 10 s later only while the last one has not succeeded.
            // Removing pending callbacks first keeps repeated events from stacking retries.
            if (!appUpdateUtils.isSuccess()) {
                mHandler.removeCallbacks(appV3Run);
                mHandler.postDelayed(appV3Run, 10000);
            }
        } else if ("event_chatGPT_start_record".equals(mInfo)) {
            // Any TTS playback is cancelled before audio is routed over Bluetooth SCO and
            // recording starts.
            TTsManager.getInstance(this).cancel();
            setBluetoothScoOn(true);
            OneSentenceManager.getInstance().startRecord();
        } else if ("event_chatGPT_finish_record".equals(mInfo)) {
            // The result of recognition comes back through onSegmentSuccess or onFailure, after
            // which SCO is switched off.
            OneSentenceManager.getInstance().finishRecordAndRecognize();
            setBluetoothScoOn(false);

        } else if ("event_chatGPT_restart_record".equals(mInfo)) {
            OneSentenceManager.getInstance().restartRecord();
        } else if ("event_tts_start".equals(mInfo)) {
            // Speaks the last complete chat answer. Nothing is spoken before the first answer
            // closes, because ttxText is still null then.
            if (!TextUtils.isEmpty(ttxText)) TTsManager.getInstance(this).speech(ttxText);
        } else if ("event_tts_stop".equals(mInfo)) {
            NotifyWriteUtils.getInstance().restAll();
            TTsManager.getInstance(this).stopPlay();
        }
    }

    /** 设置蓝牙sco开关 */
    private void setBluetoothScoOn(boolean on) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        audioManager.setBluetoothScoOn(on);
        if (on) {
            audioManager.startBluetoothSco();
        } else {
            audioManager.stopBluetoothSco();
        }
    }


    /**
     * Replaces appUpdateUtils with a new instance. handleEvent consults its isSuccess to decide
     * whether another retry is needed.
     */
    private Runnable appV3Run = new Runnable() {
        @Override
        public void run() {
            appUpdateUtils = new AppUpdateUtils(MainActivity.this);
        }
    };
    private boolean isFinding = false;

    /**
     * Maps each radio id to its page: data 1, health 0, my 3, sport 2. onPageSelected checks the
     * same button again afterwards, which leaves the selection unchanged.
     */
    private void click(View view) {
        transaction = getSupportFragmentManager().beginTransaction();
        hideAll();
        switch (view.getId()) {
            case R.id.main_tab_data_rbtn:
                navigatorRg.check(R.id.main_tab_data_rbtn);
                containerVp.setCurrentItem(1);
                break;
            case R.id.main_tab_health_rbtn:
                navigatorRg.check(R.id.main_tab_health_rbtn);
                containerVp.setCurrentItem(0);
                break;
            case R.id.main_tab_my_rbtn:
                navigatorRg.check(R.id.main_tab_my_rbtn);
                containerVp.setCurrentItem(3);
                break;
            case R.id.main_tab_sport_rbtn:
                navigatorRg.check(R.id.main_tab_sport_rbtn);
                containerVp.setCurrentItem(2);
                break;
        }
    }

    private void hideAll() {
        transaction.hide(dataFragment);
        transaction.hide(myFragment);
        transaction.hide(sportFragment);
        transaction.hide(homeTabFragment);
    }

    /**
     * Page order is fixed by onCreateMap, and only index 3 is ever replaced, by onSkinChange.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private FragmentPagerAdapter pagerAdapter;

    @Override
    protected void onResume() {
        super.onResume();
        login();
    }

    @Override
    protected void onDestroy() {
        TTsManager.getInstance(this).destroy();
        if (mNoticeDialog != null) {
            mNoticeDialog.dismiss();
        }
        if (firstBindDialog != null && firstBindDialog.isShowing()) {
            firstBindDialog.dismiss();
        }
        MBleManager.getInstance().disconnect();
        unregisterReceiver(tokenReceiver);
        unregisterReceiver(mStateReceiver);
        SkinChangeHelper.getInstance().unRegisterListener(this);
        SpUtils.saveData("key_language_auto", true);
        super.onDestroy();
        // EventBus is unregistered after super.onDestroy, so string events are still delivered
        // during the teardown above.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            LogUtils.e("keyCode: KEYCODE_BACK");
            moveTaskToBack(true);
            return true;
        }
        return false;
    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onNotifySuccess(String uuid) {
        LogUtils.e("mainActivity onNotifySuccess----" + uuid);
        if (uuid.equalsIgnoreCase("6E400003-B5A3-F393-E0A9-E50E24DCCA9F")) {//通知建立成功
            NotifyWriteUtils.getInstance().setOTA(false);
            LogUtils.e("通知开启");
            NotifyWriteUtils.getInstance().restAll();
            NotifyWriteUtils.getInstance().readData("0000180A-0000-1000-8000-00805F9B34FB", "00002A27-0000-1000-8000-00805F9B34FB");
        } else if (uuid.equalsIgnoreCase(BleConstants.OTANotifyUuid)) {//OTA通知建立成功
            NotifyWriteUtils.getInstance().setOTA(true);
            NotifyWriteUtils.getInstance().restAll();
            OTANotifyWriteUtils.getInstance().setOTAReady();
        } else if (uuid.equalsIgnoreCase(BleConstants.OTANotifyUuid5610)) {//OTA通知建立成功
        }
    }

    @Override
    public void onNotifyFail(String uuid) {

    }

    @Override
    public void callDeviceContro(DeviceContro contro) {
        runOnUiThread(() -> {
            if (contro == DeviceContro.DEVICE_OPEN_PHOTO) {
                //开启拍照模式
                requestCameraPermission();
            }
        });

    }

    @Override
    public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {

    }

    @Override
    public void callSettingUpdate() {
    }

    @Override
    public void callAlarmclock(List<AlarmClockBean> alarmClocks) {

    }

    @Override
    public void callUserUpdate() {

    }

    private MsgBottomDialog takePhotoPermissionDialog;

    /**
     * The permission set depends on the API level: up to 28 it is CAMERA plus
     * WRITE_EXTERNAL_STORAGE, on 29–30 CAMERA plus READ_EXTERNAL_STORAGE, and from 31 CAMERA
     * alone. For example, API 30 requests [CAMERA, READ_EXTERNAL_STORAGE]. With everything
     * granted, the camera opens only if the device is still connected.
     */
    public void requestCameraPermission() {
        List<String> permissions = new ArrayList<>();
        permissions.add(Manifest.permission.CAMERA);
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.P) {
            permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            permissions.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }

        if (!PermissionsMG.isHasPermission(this, permissions.toArray(new String[permissions.size()]))) {
            // Any earlier rationale dialog is dismissed first so that only one is on screen.
            if (takePhotoPermissionDialog != null) {
                takePhotoPermissionDialog.dismiss();
                takePhotoPermissionDialog = null;
            }
            takePhotoPermissionDialog = new MsgBottomDialog.Builder(this)
                    .setTitle(getResources().getString(R.string.dialog_title_permission))
                    .setMsg(getString(R.string.take_photo_message))
                    .setDes(getResources().getString(R.string.dialog_des_permission))
                    .setOnCancelClickListener(getResources().getString(R.string.text_deny),
                            (dialog -> {
                                //拒绝
                                dialog.dismiss();
                                // Denying tells a connected device to leave photo mode, so the
                                // watch is not left waiting on the phone camera.
                                if (MBleManager.getInstance().isConnect()) {//关闭拍照模式
                                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.switchPhoto(false));
                                }
                            }))
                    .setOnConfirmClickListener(getResources().getString(R.string.text_allow),
                            (dialog -> {
                                dialog.dismiss();
                                PermissionsMG.with(MainActivity.this)
                                        .permission(permissions)
                                        .request(new OnPermissionCallback() {
                                            @Override
                                            public void hasPermission(List<String> grantedList, boolean b) {
                                                // The camera activity opens only when permission is
                                                // granted and the device is still connected.
                                                if (MBleManager.getInstance().isConnect()) {//开启拍照模式
                                                    MainActivity.this.showActivity(BaseCameraTakePhotoActivity.class);
                                                }
                                            }

                                            @Override
                                            public void noPermission(List<String> denyList, boolean quick) {
                                                ToastTool.showNormalShort(MainActivity.this, MainActivity.this.getString(R.string.take_photo_message));
                                                LogUtils.e("权限拒绝-退出设备上的相机模式");
                                                if (MBleManager.getInstance().isConnect()) {//关闭拍照模式
                                                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.switchPhoto(false));
                                                }
                                            }
                                        });
                            }))
                    .build();
            takePhotoPermissionDialog.show();
        } else {
            if (MBleManager.getInstance().isConnect()) {//开启拍照模式
                this.showActivity(BaseCameraTakePhotoActivity.class);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (ycPermissionRequester != null) {
            ycPermissionRequester.onRequestPermissionsResult(this, requestCode, permissions, grantResults, this);
        }
    }

    public void requestPermission(RequestPermissionInfo info) {
    }

    @Override
    public void onPermissionsGranted(int requestCode, List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, List<String> perms) {

    }

    @Override
    public void onGetAllPermission() {
    }

    /**
     * Dismissed in onDestroy only when it is showing.
     */
    private MsgBottomDialog firstBindDialog = null;

    /**
     * Returns early when the activity is finishing or destroyed, since a dialog needs a live
     * window. Each call builds a new dialog and replaces mNoticeDialog.
     */
    private void showOpenNotificationAccess() {
        if (isFinishing() || isDestroyed()) {
            return;
        }


        mNoticeDialog = new QMUIDialog.MessageDialogBuilder(this)
                .setTitle(R.string.hint_text)
                .setMessage(getString(R.string.open_notification_access))
                .addAction(getString(R.string.cancenl), (dialog, index) -> {
                    dialog.dismiss();
                })
                .addAction(getString(R.string.go_set), (dialog, index) -> {
                    PushAiderHelper.getAiderHelper().goToSettingNotificationAccess(MyApp.getApplication());
                    dialog.dismiss();
                })
                .create();
        mNoticeDialog.setCancelable(false);

        if (!mNoticeDialog.isShowing()) {
            // Both Exception and Error are caught so that a failed show is only logged and does
            // not end the activity.
            try {
                mNoticeDialog.show();
            } catch (Exception e) {
                e.printStackTrace();
            } catch (Error e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void update() {
        UserInfoBean userInfoBean = SpUtils.getShareData("key_user_info", UserInfoBean.class);
        String pathStr = (String) SpUtils.getData("key_user_head_path", "");

        if (userInfoBean == null) return;
        com.brirolor.sportmodule.bean.UserInfoBean sportUserInfo = new com.brirolor.sportmodule.bean.UserInfoBean();
        sportUserInfo.setUserName(userInfoBean.getNickname());
        sportUserInfo.setHeadImgPath(pathStr);
        sportUserInfo.setGender(userInfoBean.getSex());
        sportUserInfo.setHeight(userInfoBean.getStature());
        sportUserInfo.setWeight(userInfoBean.getWeight());
        SportConfigure.getInstance().setUserInfo(sportUserInfo);
    }

    @Override
    public boolean isDisableStatusBar() {
        return true;
    }

    /**
     * Times are compared in seconds: the stored login time is in ms, while expires is used as
     * seconds and halved with integer division. Example: a login at T ms with expires 7200 renews
     * once now/1000 exceeds T/1000 + 3600. With the defaults 0 and 0, renewal runs immediately.
     */
    private void login() {
        long time = (long) SpUtils.getData("key_last_login_time", 0L);
        int expires = (int) SpUtils.getData("key_login_expire_time", 0);
        String uId = (String) SpUtils.getData("key_user_id", "");
        if (System.currentTimeMillis() / 1000 > time / 1000 + expires / 2) {
            Map<String, String> map = Constans.getPubQueryMap();
            map.put("sign", SignUtils.getSign(map, true));
            NetWorkManager.toSubscribe(NetWorkManager.getRequest().postLoginRenew(map), result -> {
                //重新写入
                SpUtils.saveData("key_last_login_time", System.currentTimeMillis());
                // A renewal stores the current time as the new login time, so the half-life window
                // restarts from the renewal.
                SpUtils.saveData("key_login_authcode", result.getAuthcode());
                SpUtils.saveData("key_login_expire_time", result.getExpires_in());
                SpUtils.saveData("key_user_id", result.getUid());
            }, error -> {

            });
        } else {
            // Inside the window, an expired login opens the login screen without a back button. If
            // the login has not expired but no user id is stored, a renewal is run to obtain one.
            if (Utils.isLoginExpire()) {
                Intent intent = new Intent(this, NewLoginActivity.class);
                intent.putExtra("showBackBtn", false);
                startActivity(intent);
            } else if (TextUtils.isEmpty(uId)) {
                Map<String, String> map = Constans.getPubQueryMap();
                map.put("sign", SignUtils.getSign(map, true));
                NetWorkManager.toSubscribe(NetWorkManager.getRequest().postLoginRenew(map), result -> {
                    //重新写入
                    SpUtils.saveData("key_last_login_time", System.currentTimeMillis());
                    SpUtils.saveData("key_login_authcode", result.getAuthcode());
                    SpUtils.saveData("key_login_expire_time", result.getExpires_in());
                    SpUtils.saveData("key_user_id", result.getUid());
                }, error -> {

                });
            }
        }
    }

    /**
     * Clears every stored session key, opens the login screen without a back button, finishes all
     * other activities except the login one, and then finishes this one.
     */
    private BroadcastReceiver tokenReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            SpUtils.clearShareData("key_user_account");
            SpUtils.clearShareData("key_login_uuid");
            SpUtils.clearShareData("key_login_authcode");
            SpUtils.clearShareData("key_last_login_time");
            SpUtils.clearShareData("key_login_expire_time");
            SpUtils.clearShareData("key_user_id");
            SpUtils.clearShareData("key_user_info");
            SpUtils.clearShareData("key_user_head_path");
            Intent intent1 = new Intent(MainActivity.this, NewLoginActivity.class);
            intent1.putExtra("showBackBtn", false);
            startActivity(intent1);
            ActivityCollectorUtils.finishOther(NewLoginActivity.class);
            finish();
        }
    };

    @Override
    public void onSkinChange() {
        fragments.remove(3);
        myFragment = new MyFragment();
        fragments.add(3, myFragment);
        pagerAdapter.notifyDataSetChanged();
        containerVp.setCurrentItem(0, false);
    }

    private BroadcastReceiver mStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String mAction = intent.getAction();
            if (mAction == null)
                return;
            switch (mAction) {
                // Recomputes the visible tabs and refreshes the home grid when the device's page
                // configuration changes.
                case "com.belrorio.HiwearPlus.home_view_update":
                    runOnUiThread(() -> {
                        setShowPageTab();
                        if (homeTabFragment != null) {
                            homeTabFragment.setBottomGrid();
                        }
                    });
                    break;
                case "com.belrorio.HiwearPlus.setting_sync_success":
                    // While a sync is needed, acks are handled at most once per 5 s. Example: acks
                    // at t=0 and t=6000 are handled, but one at t=3000 is dropped. Missing extras
                    // read as 0x00. Without a pending sync, pending messages are pushed instead.
                    if (BaseReconnectBlueActivity.isNeedSync) {
                        if (System.currentTimeMillis() - syncAllMillis > 5000) {
                            syncAllMillis = System.currentTimeMillis();
                            byte commandKey = intent.getByteExtra("commandKey", (byte) 0x00);
                            byte success = intent.getByteExtra("success", (byte) 0x00);
                            HealthUtils.sportAckSuccess(commandKey, success);
                        }
                    } else {
                        MsgPushHelper.getMsgPushHelper().pushMsg();
                    }
                    break;
                case "Hiwear Plus.com.simpleCamera.enterCamera_for_app":
                    // Entering camera mode from the device requests permissions only when
                    // isNeedSync is set.
                    if (BaseReconnectBlueActivity.isNeedSync) {
                        // app self mode
                        requestCameraPermission();
                    }
                    break;
                case "Hiwear Plus.com.simpleCamera.exitCamera_for_app":
                    // Leaving camera mode on the device closes any open permission dialog and
                    // drops it.
                    if (takePhotoPermissionDialog != null && takePhotoPermissionDialog.isShowing()) {
                        takePhotoPermissionDialog.dismiss();
                        takePhotoPermissionDialog = null;
                    }
                    break;
                case "com.belrorio.HiwearPlus.syncContact":
                    //同步联系人
                    mHandler.postDelayed(() -> {
                        new OTAUtils(MainActivity.this, (byte) 4, (byte) 1,
                                Constans.CONTACT_FILE_PATH, getString(R.string.hint_syncing_contacts), true)
                                .setCallback(new OTAUtils.Callback() {
                                    @Override
                                    public void progress(int progress) {

                                    }

                                    @Override
                                    public void OTAFinish() {
                                        ToastTool.showNormalLong(MyApp.getApplication(), getString(R.string.toast_sync_contacts_success));
                                    }

                                    @Override
                                    public void OTAError() {
                                        ToastTool.showNormalLong(MyApp.getApplication(), getString(R.string.toast_sync_contacts_fail));
                                    }
                                });
                    }, 5000);
                    break;
                case "com.belrorio.HiwearPlus.bandle_success":
                    if (homeTabFragment != null) {
                        homeTabFragment.showSuccessAnt();
                    }
                    break;
                case "com.belrorio.HiwearPlus.createBond":
                    // Each broadcast resets the attempt counter and starts bonding 3 s later.
                    bluetoothDeviceMac = intent.getByteArrayExtra("remoteDeviceMac");
                    connectTimes = 0;
                    mHandler.postDelayed(connectRun, 3000);
                    break;
                case PowerManager.ACTION_POWER_SAVE_MODE_CHANGED:
                    LogUtils.e("ACTION_POWER_SAVE_MODE_CHANGED ----- ACTION_POWER_SAVE_MODE_CHANGED");
                    break;
                case PowerManager.ACTION_DEVICE_IDLE_MODE_CHANGED:
                    LogUtils.e("ACTION_DEVICE_IDLE_MODE_CHANGED ----- ACTION_DEVICE_IDLE_MODE_CHANGED");
                    break;
            }


        }
    };

    /**
     * Counts createBond calls since the last createBond broadcast.
     */
    private int connectTimes = 0;
    private byte[] bluetoothDeviceMac = null;
    /**
     * Without BLUETOOTH_CONNECT it returns with no retry. It calls createBond only from BOND_NONE,
     * and reschedules itself every 35 s while isConnectForNull() is false, the device is not
     * bonded and fewer than three calls have been made. Example: createBond at 3 s, 38 s and 73 s
     * brings the count to 3, and then it stops.
     */
    private Runnable connectRun = new Runnable() {
        @Override
        public void run() {
            if (bluetoothDeviceMac != null && bluetoothDeviceMac.length > 0) {
                BluetoothDevice bluetoothDevice = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(bluetoothDeviceMac);
                if (ActivityCompat.checkSelfPermission(MainActivity.this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                    return;
                } else {
                    LogUtils.e("ACTION_CREATE_BOND: mac== " + HexUtil.encodeHexStr(bluetoothDeviceMac) + " BondState == " + bluetoothDevice.getBondState());
                    if (bluetoothDevice.getBondState() == BluetoothDevice.BOND_NONE) {
                        //配对
                        connectTimes++;
                        bluetoothDevice.createBond();
                    }
                }
                if (!isConnectForNull() && bluetoothDevice.getBondState() != BluetoothDevice.BOND_BONDED && connectTimes < 3) {
                    // Removing this runnable first keeps only one pending retry even if a
                    // broadcast already queued one.
                    mHandler.removeCallbacks(this);
                    mHandler.postDelayed(this, 35 * 1000);
                }
            }
        }
    };

    /**
     * Starts at 0 so the first ack always passes the 5 s window in mStateReceiver.
     */
    private long syncAllMillis = 0;

    @Override
    public void onSegmentSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            JSONObject jsonResponse = json.optJSONObject("Response");
            String question = jsonResponse.optString("Result");
            if (!TextUtils.isEmpty(question)) postChatContent(question);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onFailure(String msg) {
        NotifyWriteUtils.getInstance().write(GeneralUtils.sendChatGPTRecogFail());
    }

    /**
     * Sends the question to the device, saves it as a type 0 dialogue entry with the current ms as
     * its id, and announces it on EventBus. It then streams the answer, which the callbacks below
     * forward to the device and collect in sbContent.
     */
    private void postChatContent(String content) {
        NotifyWriteUtils.getInstance().write(GeneralUtils.sendChatGPTQuestion(content));
        MasGptDialogueBean masGptDialogueBean = new MasGptDialogueBean();
        masGptDialogueBean.setId(System.currentTimeMillis());
        masGptDialogueBean.setType(0);
        masGptDialogueBean.setContent(content);
        masGptDialogueBean.setTodoRemind(true);
        DataManagerFactory.getInstance().getMasGptDialogueManager().save(masGptDialogueBean);
        EventBus.getDefault().post(new MasgptBleEvent("last_m2gpt_question", content, System.currentTimeMillis()));
        SSEManager.getInstance().postChatContent(content, new SseCallback() {
            @Override
            public void onOpen() {

            }

            @Override
            public void onEvent(String data) {
                LogUtils.d("onEvent: " + data);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    String content = jsonObject.optString("content");
                    // An empty buffer marks the first chunk, so the start-of-answer frame is
                    // written before any content.
                    if (sbContent.length() == 0) {
                        NotifyWriteUtils.getInstance().write(GeneralUtils.startChatGPTAnswer(0, 0));
                    }
                    GeneralUtils.sendChatGPTAnswer(content);
                    sbContent.append(content);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onClosed() {
                // Saves the full answer as type 1, keeps it in ttxText for a later TTS event and
                // announces it. Clearing the buffer before the finish frame means the next answer
                // starts with a new start frame.
                MasGptDialogueBean masGptDialogueBean = new MasGptDialogueBean();
                long answerTime = System.currentTimeMillis();
                masGptDialogueBean.setId(answerTime);
                masGptDialogueBean.setType(1);
                masGptDialogueBean.setContent(sbContent.toString());
                masGptDialogueBean.setTodoRemind(true);
                DataManagerFactory.getInstance().getMasGptDialogueManager().save(masGptDialogueBean);
                ttxText = sbContent.toString();
                EventBus.getDefault().post(new MasgptBleEvent("last_m2gpt_answer", sbContent.toString(), answerTime));
                sbContent.setLength(0);
                NotifyWriteUtils.getInstance().write(GeneralUtils.finishChatGPTQuestion());
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * Last complete chat answer, spoken when event_tts_start arrives. It stays null until the
     * first stream closes.
     */
    private String ttxText;
}
