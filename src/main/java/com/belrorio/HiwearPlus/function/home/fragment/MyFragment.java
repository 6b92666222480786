/*
 * Drives the "my" tab: it shows the user's nickname and avatar, the paired device's name,
 * connection state and battery, and a grid of function tiles that open settings screens or send
 * commands to the device. init() binds views, then registers a broadcast receiver and listeners on
 * MBleManager, BleDataUtils, UpdateInfoUtils and TargetHelper, and onDestroy removes each of them.
 * All four connection callbacks lead to setConnect(), which redraws the device header and rebuilds
 * the tile list from the current connection and BleDataUtils capability flags. Single-choice
 * dialogs report back through the main-looper handler, which applies a chosen step target or skin
 * and also expires a pending find-device request. Permission dialogs either request location,
 * Bluetooth or contacts access or send the user to the app settings page, and a grant resumes in
 * onRequestPermissionsResult.
 */
package com.belrorio.HiwearPlus.function.home.fragment;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirolor.skin.SkinChangeHelper;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.fragment.BaseFragment;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.bean.AlarmClockBean;
import com.belrorio.HiwearPlus.ble.callback.BleInfoCallback;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.enums.DeviceContro;
import com.belrorio.HiwearPlus.ble.enums.SettingSuccess;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleDataListener;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.function.contact.ContactActivity;
import com.belrorio.HiwearPlus.function.device.BleScanActivity;
import com.belrorio.HiwearPlus.function.device.CallReminderActivity;
import com.belrorio.HiwearPlus.function.device.DeviceSettingActivity;
import com.belrorio.HiwearPlus.function.device.PowerLowerActivity;
import com.belrorio.HiwearPlus.function.device.utils.BatteryUtils;
import com.belrorio.HiwearPlus.function.dial.activity.NewDialActivity;
import com.belrorio.HiwearPlus.function.home.activity.SetUnitActivity;
import com.belrorio.HiwearPlus.function.home.fragment.adapter.MyFunAdapter;
import com.belrorio.HiwearPlus.function.home.fragment.bean.MyFunction;
import com.belrorio.HiwearPlus.function.home.fragment.bean.MyFunctionBean;
import com.belrorio.HiwearPlus.function.qrcode.activity.DeviceQrCodeActivity;
import com.belrorio.HiwearPlus.function.setting.activity.PermissionActivity;
import com.belrorio.HiwearPlus.function.setting.activity.SettingActivity;
import com.belrorio.HiwearPlus.function.userinfo.activity.AccountActivity;
import com.belrorio.HiwearPlus.function.userinfo.update.UpdateInfoUtils;
import com.belrorio.HiwearPlus.function.userinfo.update.UserListener;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.MemberCashBean;
import com.belrorio.HiwearPlus.network.bean.UserInfoBean;
import com.belrorio.HiwearPlus.observerModule.TargetHelper;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.ChooserUtils;
import com.belrorio.HiwearPlus.utils.PhoneDeviceUtil;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.belrorio.HiwearPlus.view.MsgBottomDialog;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.qmuiteam.qmui.widget.dialog.QMUITipDialog;
import com.ys.module.log.LogUtils;
import com.ys.module.toast.ToastTool;
import com.ys.module.utils.ImageUtils;
import com.ys.module.utils.StringUtils;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import me.panpf.sketch.SketchImageView;

/**
 * 我的
 */
public class MyFragment extends BaseFragment implements UserListener, BleDataListener, TargetHelper.TargetListener, BleStateListener, BleInfoCallback, CompoundButton.OnCheckedChangeListener {

    /**
     * Message code posted with a 5 s delay after a find-device command is written; when it fires,
     * the handler clears isFindBracelet so the user can send the command again.
     */
    private static final int FIND_BRACELET_TIMEOUT = 1007;//查找手环超时
    private View mRlHandBrightSwitch;//抬腕亮屏开关设置
    private TextView tvElse;
    private CheckBox mySelfStartCb;
    private View selfStartRl;
    private View mRlSetFindDevice;//查找手环
    private View mRlDeviceState;//工作状态
    private QMUITipDialog tipDialog;
    /**
     * Blocks repeated find-device commands. click() sets it, and it is cleared by the timeout
     * message, by a find success callback, and by setConnect() in its connected and disconnected
     * branches.
     */
    private boolean isFindBracelet = false;

    private View mFragmentMyUserRl;

    /**
     * Passed to ChooserUtils as the message "what" so the handler can tell a step-target choice
     * from a skin choice. The permission request code 1002 is a separate channel and does not
     * collide with it.
     */
    private final int SELECT_STEP_TARGET_CODE = 1002;
    private final int SELECT_SKIN_CODE = 1003;

    private ImageView connectStatusIv;

    private MyFunAdapter adapter;


    /**
     * Backing list shared by both choosers. It is cleared and refilled before each dialog, so it
     * holds either 20 step values or 2 theme names, and the handler reads the chosen entry back
     * from it by position.
     */
    private final List<String> itemMyFragmentDatas = new ArrayList<>();//存储条目数据
    private View mFragmentMyScanDeviceRl;
    private View mFragmentMySkinSettingRl;

    private SketchImageView headImg;
    private TextView tv_nick_name;

    private TextView deviceSetTv;

    private ImageView batteryImg;
    private TextView deviceTv;
    private TextView statusTv;
    private TextView searchTv;
    private LinearLayout deviceInfoLl;
    private LinearLayout raiseToWakeRl;
    private ImageView deviceIconImg;

    /**
     * Current step target as text. It defaults to "5000", is reloaded from key_step_aim in init(),
     * and is replaced by a chooser selection or by onCurrentTarget().
     */
    private String strTargetValue = "5000";

    private RecyclerView funRecycler;

    private View decorationView;

    /**
     * Time of the last battery read request, used by onResume() to send at most one read per 10 s.
     */
    private long lastBatteryReadTime = 0;

    /**
     * onReceive may arrive after the fragment has left its activity, so the body runs only while
     * the fragment is added and getActivity() can be used.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (isAdded() && !isDetached()) {
                // Both actions lead to view updates, so handling is moved onto the UI thread.
                getActivity().runOnUiThread(() -> {
                            String action = intent.getAction();
                            if (!TextUtils.isEmpty(action)) {
                                // After the device is unbound, the header is redrawn so it shows
                                // the unbound "scan device" state.
                                if (action.equals("com.belrorio.HiwearPlus.unbandle_device")) {//解绑设备以后 刷新连接状态
                                    setConnect();
                                }
                            }

                            // The constant-first equals keeps a null action from throwing. This
                            // action only rebuilds the tiles and the raise-to-wake row.
                            if ("com.belrorio.HiwearPlus.home_view_update".equals(action)) {
                                setShowFunction();
                            }
                        }
                );
            }
        }
    };

    /**
     * Opens the scan screen only when no link exists. While connecting it shows a toast and
     * returns, and when already connected it does nothing. Before scanning it turns off reconnect
     * and disconnects so the manager drops any previous device.
     */
    private void startSearch() {
        if (MBleManager.getInstance().isConnecting()) {
            ToastTool.showNormalShort(getActivity(), getString(R.string.connectting_text));
            return;
        }
        if (!MBleManager.getInstance().isConnect()) {
            MBleManager.getInstance().setReconnect(false);
            MBleManager.getInstance().disconnect();
            showActivity(BleScanActivity.class);
        }
    }

    /**
     * Bound to the main looper, so chooser results and the find timeout are handled on the UI
     * thread where views and toasts can be touched.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == SELECT_STEP_TARGET_CODE) {
                // msg.obj carries the selected row index. The bounds check guards against the
                // shared list having been refilled with fewer entries, such as the 2 theme names,
                // before the message is handled.
                int position = (int) msg.obj;
                if (position >= itemMyFragmentDatas.size()) {
                    return;
                }
                // With the 1000..20000 list, index 4 gives "5000".
                strTargetValue = itemMyFragmentDatas.get(position);
                // The target is written to the device only when connected. It is still saved
                // locally and announced to TargetHelper listeners in either case, so the next
                // connection can use the stored value.
                if (mActivity.isConnectForNull()) {
                    // parseInt cannot fail here because every entry was built as i * 1000 in the
                    // TARGET branch.
                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.setSportTarget(Integer.parseInt(strTargetValue)));
                }
                // 数据保存
                SpUtils.saveData("key_step_aim", strTargetValue);
                TargetHelper.getInstance().notify(strTargetValue);
            } else if (msg.what == SELECT_SKIN_CODE) {
                // Here msg.obj is a skin attribute value rather than a row index, and
                // SkinType.valueOf maps it back to the enum.
                int attrValue = (int) msg.obj;
                SkinType skinType = SkinType.valueOf(attrValue);
                // Selecting the skin already in use is a no-op, so nothing is saved and views are
                // not reloaded.
                if (SkinManager.getInstance().getCurSkinType() != skinType) {
                    SpUtils.saveData("key_skin_code", skinType.getAttrType());
                    // Only the dark skin passes a name ("dark"). Light passes an empty name to
                    // changeSkin, and every SkinChangeHelper listener is notified afterwards.
                    String skinName = "";
                    if (skinType == SkinType.SKIN_LIST_DARK) {
                        skinName = "dark";
                        SkinManager.getInstance().setCurSkinType(SkinType.SKIN_LIST_DARK);
                    } else {
                        SkinManager.getInstance().setCurSkinType(SkinType.SKIN_LIST_LIGHT);
                    }
                    SkinManager.getInstance().changeSkin(getActivity(), skinName);
                    SkinChangeHelper.getInstance().notifySkinChange();
                }
            } else if (msg.what == FIND_BRACELET_TIMEOUT) {
                isFindBracelet = false;
            }
        }
    };


    @Override
    protected int setLayoutId() {
        return R.layout.fragment_my;
    }

    /**
     * Order matters: views must be bound before initView() and setConnect() touch them, and the
     * adapter must exist before setConnect() because setConnect() calls adapter.setList().
     */
    @Override
    protected void init() {
        initViewIds(mView);
        statusBarGone();
        // Restores the last saved target so the step chooser opens with the current value
        // selected.
        strTargetValue = (String) SpUtils.getData("key_step_aim", "5000");
        BleDataUtils.addCallBack(this);
        initView();
        // The filter covers exactly the two actions that the receiver handles.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.belrorio.HiwearPlus.home_view_update");
        filter.addAction("com.belrorio.HiwearPlus.unbandle_device");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mActivity.registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, filter);
        }

        MBleManager.getInstance().addConnectStateListener(this);
        MBleManager.getInstance().addBleDataListener(this);
        UpdateInfoUtils.init().addListener(this);
        TargetHelper.getInstance().registerListener(this);
        adapter = new MyFunAdapter(R.layout.item_my_function);
        // Routes tile taps by the MyFunction of the tapped bean. Device-dependent entries check
        // the connection first and often also the sync state.
        adapter.setOnItemClickListener((adapter, view, position) -> {
            MyFunctionBean data = (MyFunctionBean) adapter.getData().get(position);
            switch (data.getFunction()) {
                case PERMISSIONS:
                    showActivity(PermissionActivity.class);
                    break;
                case UNIT:
                    showActivity(SetUnitActivity.class);
                    break;
                case DIAL:
                    // isSync() returns false and shows a "wait for sync" toast while a sync runs,
                    // so the dial screen opens only when connected and idle.
                    if (mActivity.isConnect() && isSync()) {
                        showActivity(NewDialActivity.class);
                    }
                    break;
                case ABOUT:
                    showActivity(SettingActivity.class);
                    break;
                case TARGET:
                    if (mActivity.isConnect()) {
                        // The step chooser is offered only while the data channel is in GENERAL
                        // state. Any other state shows the syncing toast instead.
                        if (NotifyWriteUtils.getInstance().getDataStatus() == DataType.GENERAL) {
                            itemMyFragmentDatas.clear();
                            // Builds 20 choices, 1000 to 20000 in steps of 1000; the chooser
                            // preselects strTargetValue.
                            for (int i = 1; i <= 20; i++) {
                                itemMyFragmentDatas.add(i * 1000 + "");
                            }
                            ChooserUtils.showSingleDialog(getActivity(), getString(R.string.step_target_text), SELECT_STEP_TARGET_CODE, handler, strTargetValue, itemMyFragmentDatas);
                        } else {
                            ToastTool.showNormalShort(getActivity(), getString(R.string.device_synchronous_text));
                        }
                    }
                    break;
                case BACKSTAGE:
                    String protocol = "https://keepalive.example/web/runset/index?lang=";
                    // Opens a web page in the app, with the system language and the app's system
                    // code appended as query parameters.
                    mActivity.showActivityForWebView(getString(R.string.keep_alive_title), protocol + PhoneDeviceUtil.getSystemLanguage() + "&sys_code=" + Utils.getSysCode());
                    break;
                case CALL:
                    showActivity(CallReminderActivity.class);
                    break;
                case CONTACT:
                    if (mActivity.isConnect() && isSync()) {
                        // The contact screen needs READ_CONTACTS. Without it, a bottom dialog
                        // explains the need before any request is made.
                        int checkPhoneContacts = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.READ_CONTACTS);
                        if (checkPhoneContacts == PackageManager.PERMISSION_GRANTED) {
                            showActivity(ContactActivity.class);
                        } else {
                            new MsgBottomDialog.Builder(getActivity())
                                    .setTitle(getString(R.string.dialog_title_permission))
                                    .setMsg(getString(R.string.permission_no_contact_msg))
                                    .setDes(getString(R.string.dialog_des_permission))
                                    .setOnCancelClickListener(getString(R.string.text_deny), null)
                                    .setOnConfirmClickListener(getString(R.string.text_allow), dialog -> {
                                        // A true rationale means the user denied the permission
                                        // earlier without blocking further prompts, so the system
                                        // dialog can still be shown. Otherwise the user is sent to
                                        // the app settings page.
                                        boolean deniedContacts = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                                                Manifest.permission.READ_CONTACTS);

                                        if (deniedContacts) { // 被拒绝过但未勾选不再提示
                                            // Request code 1002 is answered in
                                            // onRequestPermissionsResult, which opens
                                            // ContactActivity on a grant.
                                            requestPermissions(new String[]{
                                                    Manifest.permission.READ_CONTACTS}
                                                    , 1002);
                                        } else {
                                            //被禁止了永久权限
                                            goSetPermission();
                                        }
                                    })
                                    .build()
                                    .show();
                        }
                    }
                    break;
                case WALLET:
                    showActivity(DeviceQrCodeActivity.class, "payment");
                    break;
                case SOCIAL:
                    showActivity(DeviceQrCodeActivity.class, "social");
                    break;
                case ADD:
                    // From Android 12 (S), scanning needs BLUETOOTH_SCAN and BLUETOOTH_CONNECT in
                    // addition to fine location. Earlier releases need fine location only.
                    int location = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                    boolean bleState;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        bleState = location == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                    } else {
                        bleState = location == PackageManager.PERMISSION_GRANTED;
                    }
                    if (!bleState) {
                        String msg = getString(R.string.dialog_msg_permission_ble);
                        // Android 12 and later get a different explanation text because more
                        // permissions are requested.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                            msg = getString(R.string.dialog_msg_permission_ble_android12);
                        }
                        new MsgBottomDialog.Builder(getActivity())
                                .setTitle(getString(R.string.dialog_title_permission))
                                .setMsg(msg)
                                .setDes(getString(R.string.dialog_des_permission))
                                .setOnCancelClickListener(getString(R.string.text_deny), null)
                                .setOnConfirmClickListener(getString(R.string.text_allow), dialog -> {
                                    boolean deniedLocation = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                                            Manifest.permission.ACCESS_FINE_LOCATION);
                                    if (deniedLocation) { // 被拒绝过但未勾选不再提示
                                        List<String> list = new ArrayList<>();
                                        list.add(Manifest.permission.ACCESS_FINE_LOCATION);
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                            list.add(Manifest.permission.BLUETOOTH_SCAN);
                                            list.add(Manifest.permission.BLUETOOTH_CONNECT);
                                        }
                                        // Request code 1001 is answered in
                                        // onRequestPermissionsResult, which calls startSearch() on
                                        // a grant.
                                        requestPermissions(list.toArray(new String[list.size()]), 1001);
                                    } else {
                                        //被禁止了永久权限
                                        goSetPermission();
                                    }
                                })
                                .build()
                                .show();
                        // Returning here keeps the scan screen closed until the permissions are
                        // granted.
                        return;
                    }
                    // With permissions in place, the tile goes straight to scanning. Unlike
                    // startSearch() it does not check the connecting state first.
                    MBleManager.getInstance().setReconnect(false);
                    MBleManager.getInstance().disconnect();
                    showActivity(BleScanActivity.class);
                    break;
            }
        });
        funRecycler.setAdapter(adapter);
        // The tiles are laid out in a three-column grid.
        funRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        // First fill of the tiles. Later refreshes replace the whole list through setList().
        adapter.getData().addAll(getMyFunctionList());
        adapter.notifyDataSetChanged();
        setConnect();
        tipDialog = new QMUITipDialog.Builder(mActivity)
                .setIconType(QMUITipDialog.Builder.ICON_TYPE_LOADING)
                .create();
        tipDialog.setCancelable(false);
        // The saved state is restored before the listener is attached, so restoring it does not
        // reach onCheckedChanged.
        mySelfStartCb.setChecked((Boolean) SpUtils.getData("key_self_start", false));
        mySelfStartCb.setOnCheckedChangeListener(this);
    }

    /**
     * 实现fragment每次可见的时候刷新刷新
     */
    @Override
    public void onResume() {
        super.onResume();
        LogUtils.i("MyFragment ------ onResume");
        // When connected and idle, a battery read is sent 1 s after resume, but only if more than
        // 10 s have passed since the last one. For example, resuming 4 s after a read sends
        // nothing. The reply arrives in onChange(). Otherwise the cached BleConstants.battery
        // value is drawn.
        if (mActivity.isConnectForNull() && NotifyWriteUtils.getInstance().getDataStatus() == DataType.GENERAL) {
            handler.postDelayed(() -> {
                if (System.currentTimeMillis() - lastBatteryReadTime > 10000) {
                    lastBatteryReadTime = System.currentTimeMillis();
                    // onChange() matches replies by the second UUID and takes the battery level
                    // from the first byte.
                    NotifyWriteUtils.getInstance().readData("0000180F-0000-1000-8000-00805F9B34FB", "00002A19-0000-1000-8000-00805F9B34FB");
                }
            }, 1000);
        } else {
            initBattery();
        }
        setShowFunction();
    }

    /**
     * The work is posted to the handler so the method can be called from any thread. The
     * raise-to-wake row follows the device's capability flag.
     */
    private void setShowFunction() {
        handler.post(() -> {
            raiseToWakeRl.setVisibility(BleDataUtils.isSupportRaiseWake ? View.VISIBLE : View.GONE);
            adapter.setList(getMyFunctionList());
        });
    }

    /**
     * Removes every registration made in init(), so the singletons do not call back into a
     * destroyed fragment.
     */
    @Override
    public void onDestroy() {
        getContext().unregisterReceiver(receiver);
        UpdateInfoUtils.init().removeListener(this);
        MBleManager.getInstance().removeConnectStateListener(this);
        MBleManager.getInstance().removeBleDataListener(this);
        BleDataUtils.removeCallBack(this);
        TargetHelper.getInstance().unRegisterListener(this);
        super.onDestroy();
    }

    /**
     * Prefers the cached user profile. If none is cached, it fetches the profile with a signed
     * public query, shows and caches the nickname, then asks UpdateInfoUtils to update the user
     * info. The error handler is empty, and the avatar is not loaded on the fetch path because of
     * the early return.
     */
    private void initView() {
        UserInfoBean userInfoBean = SpUtils.getShareData("key_user_info", UserInfoBean.class);
        if (userInfoBean == null) {
            Map<String, String> map = Constans.getPubQueryMap();
            // The signature is computed from the map before the "sign" key is added, so it covers
            // only the public query fields.
            map.put("sign", SignUtils.getSign(map, true));
            NetWorkManager.toSubscribe(NetWorkManager.getRequest().getUserInfo(map), bean -> {
                UserInfoBean userInfo = bean.getDecodeInfo();
                if (userInfo != null) {
                    tv_nick_name.setText(userInfo.getNickname());
                    SpUtils.saveJsonData("key_user_info", userInfo);
                }
                UpdateInfoUtils.init().updateUserInfo();
            }, error -> {
            });
            return;
        }
        if (!StringUtils.isEmpty(userInfoBean.getNickname())) {
            tv_nick_name.setText(userInfoBean.getNickname());
        }
        // The avatar is a stored local path, and ico_head_def is passed as the fallback image.
        String avatar = (String) SpUtils.getData("key_user_head_path", "");
        ImageUtils.loadHead(avatar, headImg, R.mipmap.ico_head_def);
    }

    /**
     * Builds a fresh list on every call, in a fixed order: ADD only while disconnected, TARGET,
     * DIAL and CONTACT by capability flag, CALL, WALLET and SOCIAL only while connected with their
     * flag, then always UNIT, BACKSTAGE, ABOUT and PERMISSIONS. For example, when disconnected
     * with every flag off, the result is ADD, UNIT, BACKSTAGE, ABOUT and PERMISSIONS.
     */
    private List<MyFunctionBean> getMyFunctionList() {
        List<MyFunctionBean> list = new ArrayList<>();
        if (!MBleManager.getInstance().isConnect()) {
            list.add(new MyFunctionBean(MyFunction.ADD, getString(R.string.text_add_device)));
        }
        MyFunctionBean targetFunction = new MyFunctionBean(MyFunction.TARGET, getString(R.string.step_target_text));
        if (BleDataUtils.isShowStepTarget) {
            list.add(targetFunction);
        } else {
            list.remove(targetFunction);
        }
        if (BleDataUtils.isSupportWatchFaceSet) {
            MyFunctionBean watchFace = new MyFunctionBean(MyFunction.DIAL, getString(R.string.text_watch_face));
            list.add(watchFace);
        }

        if (BleDataUtils.isShowContact) {
            MyFunctionBean contactBook = new MyFunctionBean(MyFunction.CONTACT, getString(R.string.text_phone_book));
            list.add(contactBook);
        }

        // Call reminders are offered for a connected device unless it is BLE3, and even a BLE3
        // device gets them when it supports call push.
        if (MBleManager.getInstance().isConnect() && (!BleDataUtils.isBLE3 || BleDataUtils.isPushCall)) {
            MyFunctionBean callRemind = new MyFunctionBean(MyFunction.CALL, getString(R.string.tv_call_remind));
            list.add(callRemind);
        }

        if (MBleManager.getInstance().isConnect() && BleDataUtils.supportPaymentCode) {
            MyFunctionBean wallet = new MyFunctionBean(MyFunction.WALLET, getString(R.string.wallet_text));
            list.add(wallet);
        }

        if (MBleManager.getInstance().isConnect() && BleDataUtils.supportSocialCode) {
            MyFunctionBean socialCode = new MyFunctionBean(MyFunction.SOCIAL, getString(R.string.social_code));
            list.add(socialCode);
        }

        MyFunctionBean unitSwitch = new MyFunctionBean(MyFunction.UNIT, getString(R.string.setting_switch_unit));
        list.add(unitSwitch);
        //运行保护
        MyFunctionBean backgroundProtection = new MyFunctionBean(MyFunction.BACKSTAGE, getString(R.string.text_background_protection));
        list.add(backgroundProtection);
        MyFunctionBean about = new MyFunctionBean(MyFunction.ABOUT, getString(R.string.text_about));
        list.add(about);
        MyFunctionBean permissions = new MyFunctionBean(MyFunction.PERMISSIONS, getString(R.string.text_permission_management));
        list.add(permissions);
        return list;
    }

    /**
     * The UserListener callback may come from any thread, so the profile header is reloaded on the
     * UI thread.
     */
    @Override
    public void update() {
        mActivity.runOnUiThread(this::initView);
    }

    /**
     * 获取当前运动目标
     */
    @Override
    public void onCurrentTarget(String targetValue) {
        // Ignored once detached. Only the field is updated; no view shows the target directly.
        if (getActivity() == null) return;
        strTargetValue = targetValue;
    }

    /**
     * Despite its name, this returns true when no sync is running. During SYNCHRONOUS or
     * SYNCHRONOUS_SPORT it also shows a toast, so each call can show the message.
     */
    private boolean isSync() {
        if (NotifyWriteUtils.getInstance().getDataStatus() == DataType.SYNCHRONOUS || NotifyWriteUtils.getInstance().getDataStatus() == DataType.SYNCHRONOUS_SPORT) {
            ToastTool.showNormalShort(mActivity, R.string.wait_sync_finish_text);
            return false;
        }
        return true;
    }

    /**
     * The single place where the device header is redrawn. The name comes from the live manager
     * or, if that is empty, from key_device_name. The state (connected, connecting or
     * disconnected) chooses which views are visible. The tiles are rebuilt at the end because
     * several of them depend on the connection.
     */
    private void setConnect() {
        mActivity.runOnUiThread(() -> {
            DeviceBean deviceBean = SharePreferenceDevice.readShareDevice(MyApp.getApplication());
            String name = "";
            if (TextUtils.isEmpty(MBleManager.getInstance().getDeviceName())) {
                name = (String) SpUtils.getData("key_device_name", "");
            } else {
                name = MBleManager.getInstance().getDeviceName();
            }
            String address = "";
            // The last five characters of the address are shown, for example "AA:BB:CC:DD:EE:FF"
            // gives "EE:FF", which makes the label "name | EE:FF".
            if (MBleManager.getInstance().getDeviceAddress().length() > 5) {
                address = MBleManager.getInstance().getDeviceAddress().substring(MBleManager.getInstance().getDeviceAddress().length() - 5);
            } else {
                if (MBleManager.getInstance().isConnect()) {
                    address = MBleManager.getInstance().getDeviceAddress().substring(MBleManager.getInstance().getDeviceAddress().length() - 5);
                }
            }
            if (name == null) name = "";
            // When connected, the battery icon and info row are shown, and the profile is pushed
            // to the device on every redraw made in this state.
            if (MBleManager.getInstance().isConnect()) {
                isFindBracelet = false;
                LogUtils.e("连接状态===connect");
                batteryImg.setVisibility(View.VISIBLE);
                searchTv.setVisibility(View.GONE);
                deviceInfoLl.setVisibility(View.VISIBLE);

                statusTv.setText(R.string.connected_text);
                connectStatusIv.setImageResource(R.mipmap.icon_fragment_my_connected_black);
                deviceTv.setText(String.format("%s | %s", name.trim(), address));
                deviceIconImg.setImageResource(R.mipmap.icon_fragment_my_device);
                sendUserInfo();
            } else if (MBleManager.getInstance().isConnecting()) {
                LogUtils.e("连接状态===connecting");
                if (deviceBean != null) {
                    deviceTv.setText(String.format("%s | %s", name.trim(), address));
                    deviceIconImg.setImageResource(R.mipmap.icon_device_connecting);
                    deviceInfoLl.setVisibility(deviceBean.isBandle() ? View.VISIBLE : View.GONE);
                } else {
                    batteryImg.setVisibility(View.GONE);
                    searchTv.setVisibility(View.VISIBLE);
                    searchTv.setText(R.string.connectting_text);
                }
            } else {
                // When disconnected, a bound device keeps its label with the disconnected icon,
                // and an unbound one hides the info row and shows the scan prompt. The battery
                // icon is hidden in both cases.
                isFindBracelet = false;
                LogUtils.e("连接状态===disconnect");
                if (deviceBean != null) { //没有连接上的请客情况
                    LogUtils.e("连接状态===已绑定");
                    deviceInfoLl.setVisibility(deviceBean.isBandle() ? View.VISIBLE : View.GONE);
                    searchTv.setVisibility(deviceBean.isBandle() ? View.GONE : View.VISIBLE);
                    if (deviceBean.isBandle()) {
                        deviceTv.setText(String.format("%s | %s", name.trim(), address));
                        deviceIconImg.setImageResource(R.mipmap.icon_device_disconnect);
                        statusTv.setText(R.string.disconnect_text);
                        connectStatusIv.setImageResource(R.mipmap.icon_fragment_my_disconnect_black);
                    }
                } else {
                    LogUtils.e("连接状态===未绑定");
                    deviceInfoLl.setVisibility(View.GONE);
                    searchTv.setText(R.string.scan_device_text);
                    searchTv.setVisibility(View.VISIBLE);
                }
                batteryImg.setVisibility(View.GONE);
            }
            // ADD, CALL, WALLET and SOCIAL depend on the connection, so the tile list is rebuilt
            // after every state change.
            adapter.setList(getMyFunctionList());
            adapter.notifyDataSetChanged();
        });
    }

    /**
     * Does nothing when no profile is cached. Otherwise it writes the profile packet and, when the
     * device supports user names, a second packet carrying the nickname. The unit settings default
     * to 1 when not saved.
     */
    private void sendUserInfo() {
        UserInfoBean userInfoBean = SpUtils.getShareData("key_user_info", UserInfoBean.class);
        if (userInfoBean == null) {
            return;
        }
        int unit = (int) SpUtils.getData("key_device_unit", 1);
        int temperature = (int) SpUtils.getData("key_device_temperature_unit", 1);
        userInfoBean.setInstitution(unit); //保存设置单位到userinfo
        userInfoBean.setTemperature(temperature); //保存设置单位到userinfo
        byte[] profile = SettingIssuedUtils.setProfile();
        NotifyWriteUtils.getInstance().write(profile);

        if (userInfoBean != null && BleDataUtils.isSupportUserName) {
            NotifyWriteUtils.getInstance().write(SettingIssuedUtils.settingUserName(userInfoBean.getNickname()));
        }
    }

    /**
     * Draws the shared BleConstants.battery value, which onChange() updates from device replies.
     */
    private void initBattery() {
        BatteryUtils.setBattery(batteryImg, BleConstants.battery);
    }

    @Override
    public void callAlarmclock(List<AlarmClockBean> list) {
    }

    @Override
    public void callDeviceContro(DeviceContro deviceContro) {

    }

    @Override
    public void callSettingUpdate() {
    }

    /**
     * Only the find-device success matters here. It clears the guard flag, shows a toast and
     * cancels the pending 5 s timeout so it cannot fire later.
     */
    @Override
    public void callSettingSuccess(SettingSuccess success, boolean isSuccess) {
        mActivity.runOnUiThread(() -> {
            LogUtils.e("callSettingSuccess  success == " + success);
            if (success == SettingSuccess.SUCCESS_KEY_SETTING_FIND_BRACELET) {
                isFindBracelet = false;
                ToastTool.showNormalShort(getActivity(), "正在查找设备");
                handler.removeMessages(FIND_BRACELET_TIMEOUT);
            }
        });
    }

    @Override
    public void callUserUpdate() {

    }


    /**
     * Raw characteristic data can arrive off the UI thread. The battery level is the first byte
     * read as unsigned, so 0x4B gives 75 and no byte gives a negative value. It is stored globally
     * before the icon is redrawn.
     */
    @Override
    public void onChange(String action, byte[] bytes) {

        mActivity.runOnUiThread(() -> {
            if (action.equals("00002A19-0000-1000-8000-00805F9B34FB")) {
                //获取电量
                BleConstants.battery = bytes[0] & 0xff;
                initBattery();
            }
        });

    }

    @Override
    public void onWrite(String uuid, boolean isSuccess) {

    }

    /**
     * Each connection state callback (start, success, failure, disconnect) leads to the same full
     * header redraw.
     */
    @Override
    public void onStartConnect() {
        setConnect();
    }

    @Override
    public void onConnectSuccess() {
        setConnect();
    }

    @Override
    public void onConnectFail(String error) {
        setConnect();
    }

    @Override
    public void onDisConnected(String address) {
        setConnect();
    }

    /**
     * Click handler shared by the six header rows wired up in initViewIds().
     */
    private void click(View view) {
        switch (view.getId()) {
            case R.id.fragment_my_scan_device_rl:
                DeviceBean deviceBean = SharePreferenceDevice.readShareDevice(MyApp.getApplication());
                // When a device is already bound, tapping the scan row does nothing.
                if (deviceBean != null && deviceBean.isBandle()) {
                    return;
                }
                boolean bleState;
                int location = ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                    bleState = location == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_SCAN) == PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED;
                } else {
                    bleState = location == PackageManager.PERMISSION_GRANTED;
                }
                // This uses the same permission check and dialog as the ADD tile, but on success
                // it goes through startSearch() instead of opening the scan screen directly.
                if (!bleState) {
                    String msg = getString(R.string.dialog_msg_permission_ble);
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                        msg = getString(R.string.dialog_msg_permission_ble_android12);
                    }
                    new MsgBottomDialog.Builder(getActivity())
                            .setTitle(getString(R.string.dialog_title_permission))
                            .setMsg(msg)
                            .setDes(getString(R.string.dialog_des_permission))
                            .setOnCancelClickListener(getString(R.string.text_deny), null)
                            .setOnConfirmClickListener(getString(R.string.text_allow), dialog -> {
                                boolean deniedLocation = ActivityCompat.shouldShowRequestPermissionRationale(mActivity,
                                        Manifest.permission.ACCESS_FINE_LOCATION);
                                if (deniedLocation) { // 被拒绝过但未勾选不再提示
                                    List<String> list = new ArrayList<>();
                                    list.add(Manifest.permission.ACCESS_FINE_LOCATION);
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                                        list.add(Manifest.permission.BLUETOOTH_SCAN);
                                        list.add(Manifest.permission.BLUETOOTH_CONNECT);
                                    }
                                    requestPermissions(list.toArray(new String[list.size()]), 1001);
                                } else {
                                    //被禁止了永久权限
                                    goSetPermission();
                                }
                            })
                            .build()
                            .show();
                    return;
                }
                startSearch();
                break;
            case R.id.fragment_my_skin_setting_rl:
                // The current skin's attribute type is used as an index into the two theme names
                // to preselect the current one, so it must be 0 or 1.
                int attrType = SkinManager.getInstance().getCurSkinType().getAttrType();
                itemMyFragmentDatas.clear();
                itemMyFragmentDatas.add(getString(R.string.text_theme_one));
                itemMyFragmentDatas.add(getString(R.string.text_theme_two));
                ChooserUtils.showSingleDialog(getActivity(), getString(R.string.setting_switch_theme), SELECT_SKIN_CODE, handler,
                        itemMyFragmentDatas.get(attrType), itemMyFragmentDatas);

                break;
            case R.id.fragment_my_user_rl:
                showActivity(AccountActivity.class);
                break;
            case R.id.rl_device_state:
                showActivity(DeviceSettingActivity.class);
                break;
            case R.id.rl_hand_bright_switch:
                // Raise-to-wake settings open PowerLowerActivity with the extra value 1, and only
                // when connected and no sync is running.
                if (mActivity.isConnect() && isSync()) {
                    showActivity(PowerLowerActivity.class, 1);
                }
                break;
            case R.id.rl_set_find_device:
                LogUtils.e("isSysn:" + isSync() + "  isFindBracelet:" + isFindBracelet);
                // Sends the find command only when connected, idle and with no find pending. The
                // flag stays set until the success callback clears it or the 5 s timeout fires.
                if (mActivity.isConnect() && isSync() && !isFindBracelet) {
                    isFindBracelet = true;
                    handler.sendEmptyMessageDelayed(FIND_BRACELET_TIMEOUT, 5000);
                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.findBracelet(true));
                }
                break;
        }
    }

    /**
     * Opens the system details page of this app so the user can grant permissions that can no
     * longer be requested. NEW_TASK lets the settings screen start in its own task.
     */
    private void goSetPermission() {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    /**
     * Only grantResults[0] is checked. For request 1001 that is fine location, because it is
     * always added to the list first.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 1001) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startSearch();
            }
        } else if (requestCode == 1002) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                showActivity(ContactActivity.class);
            }
        }

    }

    /**
     * Builds the same kind of signed query as initView() and passes a successful response to the
     * caller's consumer. The error handler is empty.
     */
    private void getMemberCash(Consumer<MemberCashBean> onSuccess) {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getMemberCash(map), onSuccess, error -> {

        });
    }

    /**
     * Binds the views and sends all six header rows to click(). raiseToWakeRl and
     * mRlHandBrightSwitch look up the same id, so they are the same view. The self-start row and
     * its section title are made visible in every case.
     */
    private void initViewIds(View mView) {
        headImg = mView.findViewById(R.id.fragment_my_head_img);
        tv_nick_name = mView.findViewById(R.id.fragment_my_nickname_tv);
        deviceSetTv = mView.findViewById(R.id.my_device_set_lable);

        batteryImg = mView.findViewById(R.id.fragment_my_device_battery_img);
        deviceTv = mView.findViewById(R.id.fragment_my_device_info_tv);
        deviceIconImg = mView.findViewById(R.id.fragment_my_device_icon_img);
        connectStatusIv = mView.findViewById(R.id.connect_status_iv);
        statusTv = mView.findViewById(R.id.connect_status_tv);
        searchTv = mView.findViewById(R.id.fragment_my_device_search_tv);
        deviceInfoLl = mView.findViewById(R.id.fragment_my_device_info_ll);
        decorationView = mView.findViewById(R.id.fragment_my_top_decoration_view);
        funRecycler = mView.findViewById(R.id.function_recycler_view);
        raiseToWakeRl = mView.findViewById(R.id.rl_hand_bright_switch);
        mySelfStartCb = mView.findViewById(R.id.my_self_start_cb);
        mFragmentMyUserRl = mView.findViewById(R.id.fragment_my_user_rl);
        mRlDeviceState = mView.findViewById(R.id.rl_device_state);
        mFragmentMyScanDeviceRl = mView.findViewById(R.id.fragment_my_scan_device_rl);
        mFragmentMySkinSettingRl = mView.findViewById(R.id.fragment_my_skin_setting_rl);
        mRlHandBrightSwitch = mView.findViewById(R.id.rl_hand_bright_switch);
        mRlSetFindDevice = mView.findViewById(R.id.rl_set_find_device);
        mFragmentMyUserRl.setOnClickListener(v -> click(v));
        mRlDeviceState.setOnClickListener(v -> click(v));
        mFragmentMyScanDeviceRl.setOnClickListener(v -> click(v));
        mFragmentMySkinSettingRl.setOnClickListener(v -> click(v));
        mRlHandBrightSwitch.setOnClickListener(v -> click(v));
        mRlSetFindDevice.setOnClickListener(v -> click(v));

        tvElse = mView.findViewById(R.id.tv_else);
        selfStartRl = mView.findViewById(R.id.fragment_my_slef_start_rl);
        tvElse.setVisibility(View.VISIBLE);
        selfStartRl.setVisibility(View.VISIBLE);

    }


    @Override
    public void onNotifyFail(String s) {

    }

    @Override
    public void onNotifySuccess(String s) {

    }

    /**
     * The isPressed check ignores changes made in code, such as the restore in init() and the
     * cancel action below, so only user taps are handled.
     */
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!buttonView.isPressed()) {
            return;
        }
        // Turning the option on needs confirmation before it is saved. Turning it off is saved at
        // once.
        if (mySelfStartCb.isChecked()) {
            QMUIDialog qmuiDialog = new QMUIDialog.MessageDialogBuilder(mActivity)
                    .setTitle(getString(R.string.hint_text))
                    .setMessage(getString(R.string.self_start_tip))
                    .addAction(getString(R.string.cancenl), (dialog, index) -> {
                        dialog.dismiss();
                        // Unchecking here runs onCheckedChanged again, but the button is not
                        // pressed, so the stored value stays false.
                        mySelfStartCb.setChecked(false);
                    }).addAction(getString(R.string.text_confirm), (dialog, index) -> {
                        dialog.dismiss();
                        // The value is saved only when the user confirms, so a dialog closed with
                        // cancel leaves the stored setting unchanged.
                        SpUtils.saveData("key_self_start", mySelfStartCb.isChecked());
                    }).create();

            qmuiDialog.setCancelable(false);
            qmuiDialog.show();

        } else {
            SpUtils.saveData("key_self_start", mySelfStartCb.isChecked());
        }
    }
}
