/*
 * Hosts the home screen's two swipeable pages with tab labels, a device status icon and a weather
 * readout, and offers two ways of reaching a watch over Bluetooth LE. Tapping the status icon
 * checks location permission, plus Bluetooth scan and connect permissions on Android 12 and later,
 * then opens the scan list. Tapping the scan icon requests camera and the same permissions, then
 * opens a QR scanner. A MAC address read from the code is scanned for, and a connect to it starts
 * once the scan stops, while a progress dialog shows and a 25 second timer later checks the
 * outcome. Connection changes reach the icon through BleStateListener callbacks, and weather and
 * bind notices arrive as EventBus events; both subscriptions open in init and close in onDestroy.
 */
package com.belrorio.HiwearPlus.function.home.fragment;

import android.Manifest;
import android.animation.Animator;
import android.app.Activity;
import android.app.Dialog;
import android.bluetooth.le.ScanResult;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.airbnb.lottie.LottieDrawable;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.fragment.BaseFragment;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleScanListener;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.event.WeatherEvent;
import com.belrorio.HiwearPlus.function.device.BleScanActivity;
import com.belrorio.HiwearPlus.function.device.ScanCodeActivity;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.view.CusPermissionPop;
import com.belrorio.HiwearPlus.view.MsgBottomDialog;
import com.belrorio.HiwearPlus.view.NoScrollViewPager;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.welie.blessed.BluetoothPeripheral;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Registered with MBleManager as a connection listener, so the status icon follows connects and
 * disconnects.
 */
public class HomeTabFragment extends BaseFragment implements BleStateListener {
    private NoScrollViewPager viewPager;
    private TextView home_tab_health_tv, home_tab_sport_tv;
    private ImageView deviceStatusImg;
    private ImageView home_scan_connect_img;
    private ImageView weatherIconImg;
    private TextView weatherTv;
    private View top_tab_line;
    private HomeFragment homeFragment;
    private SportFragment sportFragment;

    /**
     * These hold the same views as the fields above, looked up again in initViewIds, and are used
     * only to attach the click handlers.
     */
    private View mHomeDeviceStatusImg;
    private View mHomeTabHealthTv;
    private View mHomeTabSportTv;
    private View mHomeScanConnectImg;

    /**
     * Request code that routes the QR scanner's result to onActivityResult. The permission
     * requests use their own codes, 1001 and 11001.
     */
    private final int REQUEST_SCAN_QRCODE = 10005;

    /**
     * MAC address from the last accepted QR code. scanListener matches and connects to it, and
     * onDeviceBind stores it as the bound watch; it stays null until a code is accepted.
     */
    private String scanMac;


    /**
     * States of the connect dialog. Only CONNECT_SUCCESS and CONNECT_FAIL make the animation's end
     * close the dialog; CONNECTING plays on an endless loop.
     */
    private final int CONNECTING = 1003, CONNECT_SUCCESS = 1004, CONNECT_FAIL = 1005;
    private int connectState = CONNECTING;
    private LottieAnimationView connectStateView;
    private TextView connectStateTv;
    /**
     * Built lazily by initConnectStatesDialog on the first accepted QR code and reused after that,
     * along with connectStateView and connectStateTv.
     */
    private Dialog mTipDialog;


    /**
     * Created on the first tap of the scan icon and dismissed in onRequestPermissionsResult for
     * any request code.
     */
    private CusPermissionPop cusPermissionPop;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home_tab;
    }

    @Override
    protected void init() {
        // Views must be looked up before the code below touches deviceStatusImg, the tab labels or
        // the pager.
        initViewIds(mView);

        // Both registrations are paired with removals in onDestroy.
        EventBus.getDefault().register(this);
        MBleManager.getInstance().addConnectStateListener(this);


        // Picks the status icon from the stored device. Bound and connected gives
        // icon_device_connect, bound but not connected gives icon_device_unbind, and a missing or
        // unbound device gives icon_device_unconnect.
        DeviceBean deviceBean = SharePreferenceDevice.readShareDevice(mActivity);
        if (deviceBean != null && deviceBean.isBandle()) {
            if (MBleManager.getInstance().isConnect()) {
                deviceStatusImg.setImageResource(R.mipmap.icon_device_connect);
            } else {
                deviceStatusImg.setImageResource(R.mipmap.icon_device_unbind);
            }
        } else {
            deviceStatusImg.setImageResource(R.mipmap.icon_device_unconnect);
        }
        transaction = mActivity.getSupportFragmentManager().beginTransaction();

        // Pages are created once and kept in fields, so homeFragment can be called directly later
        // for the weather fetch and the bottom grid.
        if (homeFragment == null) {
            homeFragment = new HomeFragment();
        }
        if (sportFragment == null) {
            sportFragment = new SportFragment();
        }

        // List order fixes page indexes: 0 is homeFragment with the health label and 1 is
        // sportFragment with the sport label. clickIndex, onPageSelected and setShowTab all rely
        // on this order.
        fragments.add(homeFragment);
        fragments.add(sportFragment);
        textViews.add(home_tab_health_tv);
        textViews.add(home_tab_sport_tv);

        // BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT lets only the visible page reach the resumed
        // state.
        pagerAdapter = new FragmentPagerAdapter(mActivity.getSupportFragmentManager(), FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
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
                // Item ids come from each page instance's hashCode, so the adapter's fragment tags
                // follow the instance rather than the position.
                return fragments.get(position).hashCode();
            }

            @Override
            public int getItemPosition(@NonNull Object object) {
                // POSITION_NONE makes the pager treat every page as changed on each
                // notifyDataSetChanged and fetch it again through getItem.
                return POSITION_NONE;
            }
        };

        viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0, false);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Any position other than 1 highlights label 0, which keeps the labels in step
                // with swipes.
                if (position != 1) {
                    clickIndex(0);
                } else {
                    clickIndex(1);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // setCurrentItem on the page already shown does not call onPageSelected, so the labels are
        // styled directly here.
        clickIndex(0);
        viewPager.setCurrentItem(0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        // Removes this listener from the manager singleton, undoing the add in init.
        MBleManager.getInstance().removeConnectStateListener(this);
    }


    /**
     * Restyles every tab except the one at index to 20sp, white, transparent and not bold. The tab
     * at index is shown selected: 24sp and bold.
     */
    private void clickIndex(int index) {
        for (int i = 0; i < textViews.size(); i++) {
            if (i != index) {
                textViews.get(i).setTextSize(20);
                textViews.get(i).setTextColor(ContextCompat.getColor(mActivity, R.color.white));
                textViews.get(i).setBackgroundResource(com.ys.module.R.drawable.trans_bg);
                textViews.get(i).getPaint().setFakeBoldText(false);
            } else {
                textViews.get(i).setTextSize(24);
                textViews.get(i).getPaint().setFakeBoldText(true);
            }
        }
    }

    /**
     * Single handler for the four clickable views, told apart by id. The status icon leads to the
     * scan page, the labels switch pages, and the scan icon starts the QR path.
     */
    private void click(View v) {
        if (v.getId() == R.id.home_device_status_img) {
            //检测授权
            int locationPermissionOk = PackageManager.PERMISSION_GRANTED == ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) ? 1 : 0;
            // locationPermissionOk starts at 1 when fine location is granted. From Android 12 (S)
            // it stays 1 only if BLUETOOTH_SCAN and BLUETOOTH_CONNECT are granted too; on older
            // versions location alone is enough.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                boolean hasBlePermission = locationPermissionOk != 0
                        && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED
                        && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                locationPermissionOk = hasBlePermission ? 1 : 0;
            }
            if (locationPermissionOk != 0) {
                //权限已经授权则执行startSearch
                startSearch();
            } else {
                //申请权限
                String msg = getString(R.string.dialog_msg_permission_ble);
                // On Android 12 and later the message covers the extra Bluetooth permissions.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    msg = getString(R.string.dialog_msg_permission_ble_android12);
                }
                // Only the allow button is given work here: it asks the system for the permissions
                // under request code 1001.
                new MsgBottomDialog.Builder(getActivity()).setTitle(getString(R.string.dialog_title_permission)).
                        setMsg(msg).
                        setDes(getString(R.string.dialog_des_permission)).
                        setOnCancelClickListener(getString(R.string.text_deny), null).
                        setOnConfirmClickListener(getString(R.string.text_allow), new MsgBottomDialog.OnButtonClickListener() {
                            @Override
                            public void onClick(Dialog dialog) {
                                // ACCESS_FINE_LOCATION is added first. The 1001 result handler
                                // opens the scan only when all are granted, and fetches the
                                // weather when grantResults[0], this permission, is.
                                List<String> permissions = new ArrayList<>();
                                permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                    permissions.add(Manifest.permission.BLUETOOTH_SCAN);
                                    permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
                                }
                                requestPermissions(permissions.toArray(new String[permissions.size()]), 1001);
                            }
                        }).
                        build().show();
            }
        } else if (v.getId() == R.id.home_tab_health_tv) {
            clickIndex(0);
            viewPager.setCurrentItem(0);

        } else if (v.getId() == R.id.home_tab_sport_tv) {
            clickIndex(1);
            viewPager.setCurrentItem(1);
        }
        // Scan-to-connect path: it resets the unbind flag in AppConfig and stops with a toast when
        // a watch is already connected. Otherwise it requests camera and location, plus Bluetooth
        // scan and connect from Android 12, under code 11001.
        if (v.getId() == R.id.home_scan_connect_img) {
            //检测授权
            AppConfig.getInstance().setPerformUnbind(false);
            if (MBleManager.getInstance().isConnect()) {
                ToastTool.showNormalShort(mActivity, R.string.text_bracelet_connect);
                return;
            }
            if (cusPermissionPop == null) {
                cusPermissionPop = new CusPermissionPop(getContext());
            }
            // The pop sits at the top of the screen explaining the request while the system
            // permission dialog is up.
            cusPermissionPop.showAtLocation(view_status_bar, Gravity.TOP, 0, 0);
            // The tip text, like the permission list, changes from Android 12 on because of the
            // extra Bluetooth permissions.
            int tipId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.string.permission_camera_location_connect_tip : R.string.permission_camera_location_tip;
            cusPermissionPop.setContent(getString(tipId));

            List<String> permissions = new ArrayList<>();
            permissions.add(Manifest.permission.CAMERA);
            permissions.add(Manifest.permission.ACCESS_FINE_LOCATION);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                permissions.add(Manifest.permission.BLUETOOTH_SCAN);
                permissions.add(Manifest.permission.BLUETOOTH_CONNECT);
            }
            requestPermissions(permissions.toArray(new String[permissions.size()]), 11001);
        }

    }

    private void startSearch() {
        // A connect already in progress blocks the scan page, with a toast.
        if (MBleManager.getInstance().isConnecting()) {
            ToastTool.showNormalShort(getActivity(), getString(R.string.connectting_text));
            return;
        }
        if (!MBleManager.getInstance().isConnect()) {
            // Only when nothing is connected: reconnect is turned off, disconnect runs, then
            // BleScanActivity opens. A connected watch gets a toast instead.
            MBleManager.getInstance().setReconnect(false);
            MBleManager.getInstance().disconnect();
            showActivity(BleScanActivity.class);
        } else {
            ToastTool.showNormalShort(getActivity(), getString(R.string.text_bracelet_connect));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the QR scanner is handled; a cancelled scan does nothing.
        if (requestCode == REQUEST_SCAN_QRCODE && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                String deviceMac = null;
                String scanResult = data.getStringExtra("scanResult");
                if (TextUtils.isEmpty(scanResult)) {
                    ToastTool.showNormalLong(mActivity, getString(R.string.text_qrcode_cannot_recognize));
                    return;
                }
                //从二维码内容中取出设备MAC地址
                if (scanResult.startsWith("LE") && scanResult.length() > 20) {
                    // Codes that start with LE and are longer than 20 characters carry the address
                    // at indexes 3 to 19. substring(3, 20) takes exactly 17 characters; a
                    // 25-character code loses its first three and last five.
                    deviceMac = scanResult.substring(3, 20);
                } else if (scanResult.contains("?para=")) {
                    int index = scanResult.indexOf("?para=");
                    // Otherwise everything after the six characters of ?para= is taken, so the
                    // address must be the code's final 17 characters.
                    deviceMac = scanResult.substring(index + 6);
                }

                LogUtils.e("deviceMac: " + deviceMac);

                // 17 is the length of a MAC written as six two-digit hex groups joined by five
                // separators. Any other length is rejected, as is a code of neither form, which
                // leaves deviceMac null.
                if (TextUtils.isEmpty(deviceMac) || deviceMac.length() != 17) {
                    ToastTool.showNormalLong(mActivity, getString(R.string.text_wrong_qrcode));
                    return;
                }

                scanMac = deviceMac;
                if (connectStateView == null) {
                    initConnectStatesDialog();
                }
                //显示连接中弹窗，超时后检查连接结果，然后搜索该设备
                connectState = CONNECTING;
                // connectState is reset to CONNECTING before the dialog shows, so an earlier
                // success or fail state cannot close the new dialog. The looping animation runs
                // until showSuccessAnt or connectFail swaps it.
                connectStateView.setAnimation("ble_connecting.json");
                connectStateView.setRepeatCount(LottieDrawable.INFINITE);
                connectStateView.playAnimation();
                connectStateTv.setText(R.string.connectting_text);
                mTipDialog.show();
                // After 25,000 ms connectRun closes the dialog if a watch is connected, or
                // switches it to the failure animation.
                handler.postDelayed(connectRun, 25000);
                // A running scan is stopped and a connect in progress dropped before the scan with
                // scanListener starts. That listener stops the scan on finding scanMac and
                // connects once the scan stops.
                if (MBleManager.getInstance().isScanning()) {
                    MBleManager.getInstance().stopScan();
                }
                if (MBleManager.getInstance().isConnecting()) {
                    MBleManager.getInstance().disconnect();
                }
                MBleManager.getInstance().startScan(scanListener);
            }
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The explanation pop is closed for every request code, including 1001, whose path never
        // shows it.
        if (cusPermissionPop != null) {
            cusPermissionPop.dismiss();
        }

        // result is true only if every entry is granted; an empty grantResults leaves it true.
        boolean result = true;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                result = false;
                break;
            }
        }
        if (requestCode == 1001) {
            // For 1001, a granted location permission is enough to fetch weather through
            // homeFragment. The scan page opens only when every requested permission is granted.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                //权限已经授权则执行startSearch
                if (result) startSearch();
                homeFragment.getWeatherInfo();
            }
        }

        // For 11001 with everything granted, the QR scanner opens only when the phone's Bluetooth
        // is on; otherwise a toast asks the user to turn it on.
        if (requestCode == 11001 && result) {
            //判断手机系统是否打开了蓝牙
            if (MBleManager.getInstance().isBluetoothEnabled()) {
                //打开扫码界面
                startActivityForResult(new Intent(mActivity, ScanCodeActivity.class), REQUEST_SCAN_QRCODE);
            } else {
                //提示用户打开蓝牙
                ToastTool.showNormalLong(mActivity, getString(R.string.msg_open_ble));
            }
        } else {
            if (requestCode == 11001) {
                if (result) {
                    if (MBleManager.getInstance().isBluetoothEnabled()) {
                        //打开扫码界面
                        startActivityForResult(new Intent(mActivity, ScanCodeActivity.class), REQUEST_SCAN_QRCODE);
                    } else {
                        //提示用户打开蓝牙
                        ToastTool.showNormalLong(mActivity, getString(R.string.msg_open_ble));
                    }
                } else {
                    // A denied 11001 request gets a dialog that back presses and outside taps
                    // cannot close. Its second action opens the app's settings page, and from
                    // Android 12 the text names the Bluetooth permissions.
                    int tipId = Build.VERSION.SDK_INT >= Build.VERSION_CODES.S ? R.string.permission_no_scan_connect12 : R.string.permission_no_scan_connect;
                    QMUIDialog permissionDialog = new QMUIDialog.MessageDialogBuilder(mActivity)
                            .setTitle(getString(R.string.hint_text))
                            .setMessage(getString(tipId))
                            .addAction(getString(R.string.cancenl), (dialog, index) -> {
                                dialog.dismiss();
                            })
                            .addAction(getString(R.string.go_set), (dialog, index) -> {
                                dialog.dismiss();
                                goSettingPage();
                            })
                            .create();
                    permissionDialog.setCancelable(false);
                    permissionDialog.show();
                }
            }
        }
    }


    private void goSettingPage() {
        // Opens the system details page for this app, identified by a package URI built from its
        // own package name.
        Intent mIntent = new Intent(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mIntent.setAction(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        mIntent.setData(Uri.fromParts("package", mActivity.getPackageName(), null));
        startActivity(mIntent);
    }

    /**
     * The handler runs on the main looper, so connectRun executes on the UI thread and can touch
     * the dialog.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Timeout check for a QR connect. A live connection closes the dialog; otherwise the failure
     * animation plays, and its end closes the dialog.
     */
    private final Runnable connectRun = () -> {
        if (MBleManager.getInstance().isConnect()) {
            disTipDlg();
        } else {
            connectFail();
        }
    };

    private void initConnectStatesDialog() {
        // Inflated with no parent because the view becomes the dialog's content.
        View view = getLayoutInflater().inflate(R.layout.dialog_ble_connect, null);
        connectStateTv = view.findViewById(R.id.ble_connect_state_tv);
        connectStateView = view.findViewById(R.id.ble_connect_animation_view);
        connectStateView.addAnimatorListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationEnd(@NonNull Animator animator) {
                // Runs when a one-shot success or fail animation finishes, so the dialog stays up
                // until the result has played. CONNECTING has no case here, so that state never
                // closes the dialog.
                switch (connectState) {
                    case CONNECT_SUCCESS:
                        disTipDlg();
                        break;
                    case CONNECT_FAIL:
                        disTipDlg();
                        break;
                }
            }

            @Override
            public void onAnimationCancel(@NonNull Animator animator) {

            }

            @Override
            public void onAnimationRepeat(@NonNull Animator animator) {

            }
        });
        mTipDialog = new Dialog(getContext());//创建对话框
        mTipDialog.setContentView(view);  //设置你的加载图片布局
        mTipDialog.setCancelable(false);         //返回键无效
        Window window = mTipDialog.getWindow();
        // A transparent window background lets the layout's own shape show. The width is the
        // screen width less 40dp, so a 1080 px screen at 3x density gives 1080 − 120 = 960 px.
        window.setBackgroundDrawableResource(R.color.transparent);
        WindowManager.LayoutParams attributes = window.getAttributes();
        attributes.width = QMUIDisplayHelper.getScreenWidth(getContext()) - QMUIDisplayHelper.dp2px(getContext(), 40);
        attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(attributes);
    }

    /**
     * Switches the connect dialog to success with a single run of the success animation, whose end
     * closes the dialog through the listener. Does nothing if the dialog was never built.
     */
    public void showSuccessAnt() {
        if (connectStateView == null || connectStateTv == null) {
            return;
        }
        connectState = CONNECT_SUCCESS;
        connectStateView.setAnimation("ble_connect_success.json");
        connectStateView.setRepeatCount(0);
        connectStateView.playAnimation();
        connectStateTv.setText(R.string.text_device_connect);
    }

    /**
     * Checks that the dialog exists and is showing, so it may be called from the timeout and from
     * the animation end in either order.
     */
    public void disTipDlg() {
        if (mTipDialog != null && mTipDialog.isShowing()) {
            mTipDialog.dismiss();
        }
    }

    /**
     * Cancels any pending connectRun so the timeout cannot fire again after a failure is shown.
     * The UI work goes through runOnUiThread.
     */
    private void connectFail() {
        handler.removeCallbacks(connectRun);
        mActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The state is set before the null check, so a later animation end still sees
                // CONNECT_FAIL.
                connectState = CONNECT_FAIL;
                if (connectStateView == null || connectStateTv == null) {
                    return;
                }
                connectStateView.setAnimation("ble_connect_fail.json");
                connectStateView.setRepeatCount(0);
                connectStateView.playAnimation();
                connectStateTv.setText(R.string.connect_fail_text);
            }
        });
    }


    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnectFail(String message) {

    }

    /**
     * Any successful connect, from either path, switches the icon to connected.
     */
    @Override
    public void onConnectSuccess() {
        deviceStatusImg.setImageResource(R.mipmap.icon_device_connect);
    }

    @Override
    public void onDisConnected(String message) {
        // The stored device is read again here, on the UI thread. A bound device gives
        // icon_device_unbind; anything else gives icon_device_unconnect.
        mActivity.runOnUiThread(() -> {
            DeviceBean deviceBean = SharePreferenceDevice.readShareDevice(mActivity);
            if (deviceBean != null && deviceBean.isBandle()) {
                deviceStatusImg.setImageResource(R.mipmap.icon_device_unbind);
            } else {
                deviceStatusImg.setImageResource(R.mipmap.icon_device_unconnect);
            }
        });
    }

    @Override
    public void onNotifySuccess(String message) {

    }

    @Override
    public void onNotifyFail(String message) {

    }

    /**
     * ThreadMode.MAIN delivers the event on the main thread, so the views can be set directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void weatherPushEvent(WeatherEvent event) {
        weatherIconImg.setImageResource(event.getImageResId());
        weatherTv.setText(event.getWeatherTemp());
    }

    /**
     * The watch of a QR connect has acked the bind: it is kept as the bound watch and the app hears
     * "bandle_success" (MainActivity then shows the dialog's success), as after BleScanActivity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDeviceBind(String event) {
        // Acts only on a bind event that arrives while the connect dialog is showing, which means
        // during a QR connect.
        if ("event_device_bind_success".equals(event) && mTipDialog != null && mTipDialog.isShowing()) {
            // The name is read from the manager at the moment of the event. scanMac has been set
            // whenever the dialog has been shown.
            SharePreferenceDevice.saveShareDevice(mActivity, new DeviceBean(scanMac, MBleManager.getInstance().getDeviceName(), true));
            mActivity.sendBroadcast(new Intent("com.belrorio.HiwearPlus.bandle_success"));
        }
    }

    public void setBottomGrid() {
        // Guarded because the call can arrive while this fragment is not attached; homeFragment
        // may also still be null before init.
        if (!isAdded() || isDetached()) {
            return;
        }
        if (homeFragment != null) {
            homeFragment.setBottomGrid();
        }
    }

    /**
     * Shows each tab label according to the BleDataUtils flags, and allows swiping only when both
     * pages are shown. The current item then moves off a hidden page: a hidden health label forces
     * 1, a hidden sport label forces 0, and with both hidden the second check wins, giving 0.
     */
    private void setShowTab() {
        home_tab_health_tv.setVisibility(BleDataUtils.isShowHealthPage ? View.VISIBLE : View.GONE);
        home_tab_sport_tv.setVisibility(BleDataUtils.isShowSportPage ? View.VISIBLE : View.GONE);
        top_tab_line.setVisibility(BleDataUtils.isShowHealthPage && BleDataUtils.isShowSportPage ? View.VISIBLE : View.GONE);
        viewPager.setNoScroll(!(BleDataUtils.isShowHealthPage && BleDataUtils.isShowSportPage));
        int item = viewPager.getCurrentItem();
        item = home_tab_health_tv.getVisibility() != View.GONE ? item : 1;
        item = home_tab_sport_tv.getVisibility() != View.GONE ? item : 0;
        viewPager.setCurrentItem(item, false);
    }

    private void initViewIds(View v) {
        viewPager = v.findViewById(R.id.viewPager);
        home_tab_health_tv = v.findViewById(R.id.home_tab_health_tv);
        home_tab_sport_tv = v.findViewById(R.id.home_tab_sport_tv);
        home_scan_connect_img = v.findViewById(R.id.home_scan_connect_img);
        deviceStatusImg = v.findViewById(R.id.home_device_status_img);
        weatherIconImg = v.findViewById(R.id.home_weather_icon_img);
        weatherTv = v.findViewById(R.id.home_weather_city_temp_tv);
        top_tab_line = v.findViewById(R.id.top_tab_line);

        mHomeDeviceStatusImg = v.findViewById(R.id.home_device_status_img);
        mHomeTabHealthTv = v.findViewById(R.id.home_tab_health_tv);
        mHomeTabSportTv = v.findViewById(R.id.home_tab_sport_tv);
        mHomeScanConnectImg = v.findViewById(R.id.home_scan_connect_img);

        // Every tap goes through click, which tells the views apart by id.
        mHomeDeviceStatusImg.setOnClickListener(v1 -> click(v1));
        mHomeTabHealthTv.setOnClickListener(v1 -> click(v1));
        mHomeTabSportTv.setOnClickListener(v1 -> click(v1));
        mHomeScanConnectImg.setOnClickListener(v1 -> click(v1));
    }

    /**
     * transaction is begun in init, and pagerAdapter, fragments and textViews are filled there
     * too, with the two lists in matching index order.
     */
    private FragmentTransaction transaction;
    private FragmentPagerAdapter pagerAdapter;
    private List<Fragment> fragments = new ArrayList<>();
    private List<TextView> textViews = new ArrayList<>();


    /**
     * Listener for the QR connect scan; it acts only when scanMac is set.
     */
    private final BleScanListener scanListener = new BleScanListener() {
        @Override
        public void onScanStart() {

        }

        @Override
        public void onDiscoverDevice(BluetoothPeripheral peripheral, ScanResult result) {
            // Addresses are compared ignoring case, so a code written in lower-case hex still
            // matches.
            if (scanMac != null && peripheral.getAddress().equalsIgnoreCase(scanMac)) {
                MBleManager.getInstance().stopScan();
            }
        }

        @Override
        public void onScanStop() {
            if (scanMac == null) {
                return;
            }
            // Whenever a scan ends with scanMac set, a connect to it starts, whether the scan
            // stopped on a match or for another reason.
            MBleManager.getInstance().connect(scanMac);
        }


        @Override
        public void onScanFail() {

        }
    };
}
