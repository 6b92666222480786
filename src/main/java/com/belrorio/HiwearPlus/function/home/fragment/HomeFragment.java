/*
 * Drives the home screen of a watch companion app: today's steps, distance, calories and goal
 * progress, a grid of feature cards, a weather line and an assistant button. init looks up the
 * views, then registers the fragment with the BLE manager, several listener helpers and EventBus,
 * and onDestroy undoes each of these registrations. The callbacks share the fields
 * todayTotalStepData, strTargetValue, weatherBean and cityName. Weather comes from the preference
 * cache or a location fix and passes through getWeatherRun and getWeather to showWeatherInfo,
 * which posts events and schedules sendWeatherRun to write it to the watch. One main-looper
 * handler runs target selection, scroll-stop events and every delayed retry.
 */
package com.belrorio.HiwearPlus.function.home.fragment;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.Settings;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.reflect.TypeToken;
import com.brirolor.skin.SkinChangeHelper;
import com.brirolor.skin.SkinManager;
import com.brirolor.skin.SkinType;
import com.brirolor.sportmodule.SportConfigure;
import com.brirolor.sportmodule.observer.SportEndHelper;
import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.BleConstants;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.fragment.BaseFragment;
import com.belrorio.HiwearPlus.bean.LocationBean;
import com.belrorio.HiwearPlus.bean.WeatherBean;
import com.belrorio.HiwearPlus.ble.MBleManager;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.SportIssuedUtil;
import com.belrorio.HiwearPlus.ble.enums.DataType;
import com.belrorio.HiwearPlus.ble.infoutils.BleDataUtils;
import com.belrorio.HiwearPlus.ble.listener.BleStateListener;
import com.belrorio.HiwearPlus.ble.utils.HexUtil;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.databaseMoudle.step.DayStepEntity;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepDataHelper;
import com.belrorio.HiwearPlus.databaseMoudle.step.StepServiceImpl;
import com.belrorio.HiwearPlus.event.HomeScrollStopEvent;
import com.belrorio.HiwearPlus.event.UnitChangeEvent;
import com.belrorio.HiwearPlus.event.WeatherEvent;
import com.belrorio.HiwearPlus.function.device.SportModeActivity;
import com.belrorio.HiwearPlus.function.home.activity.BoMeasureActivity;
import com.belrorio.HiwearPlus.function.home.activity.BpMeasureActivity;
import com.belrorio.HiwearPlus.function.home.activity.EditCardActivity;
import com.belrorio.HiwearPlus.function.home.activity.HrMeasureActivity;
import com.belrorio.HiwearPlus.function.home.activity.TempMeasureActivity;
import com.belrorio.HiwearPlus.function.home.fragment.adapter.HomeBottomTabAdapter;
import com.belrorio.HiwearPlus.function.home.fragment.newHistory.HistoryOfSleepActivity;
import com.belrorio.HiwearPlus.function.home.gpt.MasGptActivity;
import com.belrorio.HiwearPlus.function.points.activity.MyPointsActivity;
import com.belrorio.HiwearPlus.function.sport.SportRecordActivity;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.bean.NetWeatherBean;
import com.belrorio.HiwearPlus.observerModule.DataSyncHelper;
import com.belrorio.HiwearPlus.observerModule.TargetHelper;
import com.belrorio.HiwearPlus.observerModule.UnitChangeHelper;
import com.belrorio.HiwearPlus.sharedpreferences.DeviceBean;
import com.belrorio.HiwearPlus.sharedpreferences.SharePreferenceDevice;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.JsonUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;
import com.belrorio.HiwearPlus.utils.Utils;
import com.belrorio.HiwearPlus.view.CircleProgressView;
import com.belrorio.HiwearPlus.view.CusPermissionPop;
import com.qmuiteam.qmui.widget.dialog.QMUIDialog;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;
import com.ys.module.log.LogUtils;
import com.ys.module.utils.DateUtils;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页
 */
public class HomeFragment extends BaseFragment implements BleStateListener, DataSyncHelper.DataSyncListener,
        TargetHelper.TargetListener, StepDataHelper.StepDataCallback, SwipeRefreshLayout.OnRefreshListener
        , UnitChangeHelper.UnitChangeListener, SkinChangeHelper.SkinChangeListener, SportEndHelper.SportEndListener {

    private SwipeRefreshLayout refreshLayout;
    private CircleProgressView stepProgressBar;
    private RecyclerView bottomTabRecycler;
    /**
     * updateStepDataAndProgress fills the total, distance and calorie views from the held entity.
     * todayDistanceUnitTv shows the unit chosen in init and again on each unit change.
     */
    private TextView tvTotalStep, tvStepDistance, distanceUnitTv, tvStepCalorie, targetTv, todayDistanceUnitTv;
    private RelativeLayout homeRootSkinLayout;

    /**
     * handler message codes. SELECT_STEP_TARGET_CODE carries a list index in msg.obj.
     * SCROLL_STOP_CODE is re-posted on every scroll, so it fires only after 200 ms with no
     * movement.
     */
    private final int SELECT_STEP_TARGET_CODE = 10002;
    private final int SCROLL_STOP_CODE = 10003;
    private final int SET_BANNER_DISMISS_CODE = 10004;
    private final int REQUEST_SCAN_QRCODE = 10005;

    /**
     * Source of today's totals. queryData asks it to add up the minute records for the current
     * date.
     */
    private StepServiceImpl stepService = StepServiceImpl.getInstance();
    private final DecimalFormat fnum = new DecimalFormat("#.#");
    /**
     * Today's totals, or null until queryData or onCurrentTotalData fills it. A sync of type 6
     * sets it back to null, so the next queryData reloads it from the minute data.
     */
    private DayStepEntity todayTotalStepData = null;
    /**
     * Pull-to-refresh gate. It is false for 5 s after a today-history request is written, so extra
     * pulls in that window send nothing to the watch.
     */
    private boolean isRefreshTime = true;
    private NestedScrollView scrollView;
    /**
     * Step goals as text, filled in init with 1000 to 20000 in steps of 1000. An index i in a
     * SELECT_STEP_TARGET_CODE message picks (i + 1) × 1000, so index 4 picks 5000.
     */
    private List<String> itemTargetList = new ArrayList<>();
    /**
     * Current step goal as text. It starts at 5000, the same default used wherever key_step_aim is
     * read.
     */
    private String strTargetValue = "5000";
    private HomeBottomTabAdapter homeBottomTabAdapter;
    private TextView home_edit_card_tv;
    private View mHomeBannerCloseImg, mHomeEditCardTv, mHomeBannerWatchFaceRl;
    private RelativeLayout bannerRl;
    /**
     * City and coordinates used by the weather requests. They stay empty until a location fix or
     * getAddress sets them. getWeather does nothing while any of the three is empty.
     */
    private String cityName = "";
    private String positionLon = "";
    private String positionLat = "";
    /**
     * Last day weather shown. sendWeatherRun writes to the watch only when this is set, and
     * onNotifySuccess fetches weather again while it is null.
     */
    private NetWeatherBean.DayWeatherBean weatherBean = null;
    /**
     * Latest scroll offsets, written by the scroll listener and read when the SCROLL_STOP_CODE
     * message is handled.
     */
    private int scrollX = 0, scrollY = 0;
    private CusPermissionPop cusPermissionPop;
    /**
     * Unit for the today distance label at start. It comes from the device unit preference when
     * the unit switch is shown, otherwise from AppConfig.
     */
    private boolean isMetric = true;

    @Override
    protected int setLayoutId() {
        return R.layout.fragment_home;
    }

    /**
     * initViewIds must run first, because every later step and every registered callback reads the
     * views it looks up. setBottomGrid creates the card adapter before the delayed first query,
     * and that query uses the adapter without a null check.
     */
    @Override
    protected void init() {
        initViewIds(mView);
        MBleManager.getInstance().addConnectStateListener(this);
        DataSyncHelper.getInstance().registerListener(this);
        StepDataHelper.getInstance().registerCallback(this);
        TargetHelper.getInstance().registerListener(this);
        UnitChangeHelper.getInstance().registerListener(this);
        SkinChangeHelper.getInstance().registerListener(this);
        SportEndHelper.getInstance().registerListener(this);
        EventBus.getDefault().register(this);
        refreshLayout.setOnRefreshListener(this);
        bottomTabRecycler.setFocusable(false);
        // A stored value of 1 means metric. The default of 1 makes metric the choice when nothing
        // is saved.
        if (BleDataUtils.isShowUnitSwitch) {
            int deviceUnit = (int) SpUtils.getData("key_device_unit", 1);
            isMetric = (deviceUnit == 1);
        } else
            isMetric = AppConfig.getInstance().isMetric();
        todayDistanceUnitTv.setText(isMetric ? R.string.unit_distance : R.string.step_distance_unit_mile);
        setBottomGrid();
        // Clearing first keeps the list at exactly 20 entries if init runs again.
        itemTargetList.clear();
        for (int i = 1; i <= 20; i++) {
            itemTargetList.add("" + i * 1000);
        }
        // The first load of today's totals is posted 500 ms later instead of running inline.
        handler.postDelayed(() -> {
            updateSelect();
        }, 500);

        // On Android 12 and above, the enable request is made only if BLUETOOTH_CONNECT is already
        // granted. Below Android 12 the request is always made. A denied permission on 12+ skips
        // it with no prompt.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S
                && ActivityCompat.checkSelfPermission(mActivity,
                Manifest.permission.BLUETOOTH_CONNECT) == PackageManager.PERMISSION_GRANTED) {
            enableBluetooth();
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.S) {
            enableBluetooth();
        }

        // Each scroll cancels the pending stop message and posts a new one 200 ms ahead. As a
        // result HomeScrollStopEvent is posted once, with the last offsets, after scrolling
        // pauses.
        scrollView.setOnScrollChangeListener(new NestedScrollView.OnScrollChangeListener() {
            @Override
            public void onScrollChange(NestedScrollView v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                HomeFragment.this.scrollX = scrollX;
                HomeFragment.this.scrollY = scrollY;
                handler.removeMessages(SCROLL_STOP_CODE);
                handler.sendEmptyMessageDelayed(SCROLL_STOP_CODE, 200);
            }
        });

        // Weather starts from the cache or a location request, as getWeatherInfo decides.
        getWeatherInfo();
        String editCardText = getString(R.string.text_edit_card);
        SpannableString spannableString = new SpannableString(editCardText);
        // The underline spans from 0 to the label's length, so the whole edit-card text is
        // underlined.
        spannableString.setSpan(new UnderlineSpan(), 0, editCardText.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        home_edit_card_tv.setText(spannableString);
        // Asks the server whether the assistant button may show. The answer arrives asynchronously
        // and sets chatOn.
        getChatCheckOff();
    }

    /**
     * Server switch for the assistant button. It is false until getChatCheckOff receives exactly
     * "ON", and setBtnGptVisible needs both this and device support.
     */
    private boolean chatOn;

    /**
     * The sign is computed over the map after packageName is added, so any new parameter must be
     * put before the sign line. On failure chatOn keeps its value and nothing else changes.
     */
    private void getChatCheckOff() {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("packageName", mActivity.getPackageName());
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getChatCheckOff(map), s -> {
            chatOn = TextUtils.equals("ON", s);
            setBtnGptVisible();
        }, throwable -> {
        });
    }

    /**
     * Picks cached or fresh weather. When more than 12 hours (43200000 ms) have passed since
     * AppConfig's limit time, a cache under one hour (3600000 ms) old is shown; without such a
     * cache a location fix is requested. Within 12 hours only a cache of any age is shown, and
     * with no cache nothing happens. Example: limit time 13 h ago and cache 30 min old shows the
     * cache without asking for location.
     */
    public void getWeatherInfo() {
        WeatherBean lastWeather = SpUtils.getShareData("key_last_weather", WeatherBean.class);
        if (System.currentTimeMillis() - AppConfig.getInstance().getLimitTime() > 43200000L) {
            if (lastWeather != null && (System.currentTimeMillis() - lastWeather.getTimeMillis()) <= 3600000L) {
                cityName = lastWeather.getCityName();
                showWeatherInfo(lastWeather.getWeatherBean());
                return;
            }
            getLocation();
        } else if (lastWeather != null) {
            cityName = lastWeather.getCityName();
            showWeatherInfo(lastWeather.getWeatherBean());
        }
    }

    // 打开蓝牙
    private void enableBluetooth() {
        // The system enable dialog is requested only when Bluetooth is off. A failure to start it
        // is only printed. Request code 0 is not acted on in onActivityResult.
        if (!MBleManager.getInstance().isBluetoothEnabled()) {
            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
            try {
                startActivityForResult(enableBtIntent, 0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private LocationManager locationManager;
    /**
     * Location client, set on each getLocation call. The listener removes its updates after every
     * callback, so each request yields at most one fix.
     */
    private TencentLocationManager mLocationClient = null;

    /**
     * Without fine location permission it returns silently, and weather then depends on the cache
     * alone. Otherwise it asks the location library for updates with GPS and indoor mode enabled,
     * and the result arrives in mLocationListener.
     */
    private void getLocation() {
        if (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        mLocationClient = TencentLocationManager.getInstance(mActivity.getApplicationContext());
        TencentLocationRequest locationRequest = TencentLocationRequest.create();
        locationRequest.setRequestLevel(3);
        locationRequest.setAllowGPS(true);
        locationRequest.setIndoorLocationMode(true);
        mLocationClient.requestLocationUpdates(locationRequest, mLocationListener);
    }

    /**
     * Handles one fix. It stores altitude, derived pressure, coordinates and a trimmed address
     * under key_tencent_locataion. It sends the full address to the watch when supported, sets the
     * city and coordinates, and schedules getWeatherRun 5 s later. An error is only logged, and in
     * both cases updates are removed at the end.
     */
    private final TencentLocationListener mLocationListener = new TencentLocationListener() {
        @Override
        public void onLocationChanged(TencentLocation tencentLocation, int errorCode, String resultString) {
            Log.e("=========", "定位回调==: " + resultString);
            if (tencentLocation != null && errorCode == TencentLocation.ERROR_OK) {

                LogUtils.e("aMapLocation 经度: " + tencentLocation.getLongitude() + " 纬度: " + tencentLocation.getLatitude() + " 地址: " + tencentLocation.getCity());
                double seaLevel = tencentLocation.getAltitude();
                // Utils.calculatePressure derives pressure from altitude, and the value is saved
                // multiplied by 100. showWeatherInfo overwrites both fields later when the weather
                // carries a non-zero sea-level value.
                double pressure = Utils.calculatePressure(seaLevel);
                LocationBean locationBean = new LocationBean();
                locationBean.setAltitude(seaLevel);
                locationBean.setPressure(pressure * 100);
                locationBean.setLongitude(tencentLocation.getLongitude());
                locationBean.setLatitude(tencentLocation.getLatitude());
                String address = tencentLocation.getAddress();
                // Keeps the address up to the end of the last occurrence of the street name. For
                // example, "X City Y Street 5" with street "Y Street" is stored as "X City Y
                // Street". If computing this throws, the whole address is stored.
                try {
                    locationBean.setAddress(address.substring(0, address.lastIndexOf(tencentLocation.getStreet()) + tencentLocation.getStreet().length()));
                } catch (Exception e) {
                    locationBean.setAddress(address);
                }
                SpUtils.saveJsonData("key_tencent_locataion", locationBean);
                LogUtils.d("locationBean: " + JsonUtils.toJson(locationBean));

                if (BleDataUtils.supportLocation && !TextUtils.isEmpty(tencentLocation.getAddress()) && tencentLocation.getAddress() != null) {
                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.sendLocation(tencentLocation.getAddress()));
                }

                // An empty city is stored as empty text. getWeather then skips its request until a
                // city is known.
                if (!TextUtils.isEmpty(tencentLocation.getCity()))
                    cityName = tencentLocation.getCity();
                else
                    cityName = "";
                SpUtils.saveData("key_location_city", cityName);
                positionLon = String.valueOf(tencentLocation.getLongitude());
                positionLat = String.valueOf(tencentLocation.getLatitude());
                // Removing first leaves only one pending getWeatherRun, so several fixes within 5
                // s lead to a single weather request.
                handler.removeCallbacks(getWeatherRun);
                handler.postDelayed(getWeatherRun, 5000);
            } else {
                LogUtils.e("location Error, ErrCode:" + errorCode + ", errInfo:" + resultString);
            }
            mLocationClient.removeUpdates(mLocationListener);
        }

        @Override
        public void onStatusUpdate(String name, int status, String desc) {

        }
    };

    /**
     * Reverse-geocodes a platform Location to one address and uses its locality as the city, also
     * saving it in AppConfig. Coordinates are formatted with "#.#", so 113.264 becomes "113.3". It
     * then schedules getWeatherRun 5 s later. An empty result changes nothing, and an IOException
     * is only logged.
     */
    private void getAddress(Location lastKnownLocation) {
        Geocoder geocoder = new Geocoder(mActivity);
        LogUtils.e("Geocoder.isPresent: " + Geocoder.isPresent());
        try {
            List<Address> addressList = geocoder.getFromLocation(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude(), 1);
            LogUtils.e("address size: " + addressList.size());
            if (addressList.size() > 0) {
                Address address = addressList.get(0);
                if (!TextUtils.isEmpty(address.getLocality()))
                    cityName = address.getLocality();
                else
                    cityName = "";
                AppConfig.getInstance().setCityName(cityName);
                positionLon = Utils.getDecimalFormat("#.#").format(lastKnownLocation.getLongitude());
                positionLat = Utils.getDecimalFormat("#.#").format(lastKnownLocation.getLatitude());
                handler.removeCallbacks(getWeatherRun);
                handler.postDelayed(getWeatherRun, 5000);
            }
        } catch (IOException e) {
            LogUtils.e("getAddress Exception: " + e.toString());
        }

    }

    /**
     * This handler runs on the main looper, so its messages and every runnable posted to it run on
     * the UI thread and may touch views. onDestroy clears it of all pending work.
     */
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A SELECT_STEP_TARGET_CODE message with an out-of-range index is dropped. Otherwise
            // the chosen goal is written to the watch when mActivity.isConnectForNull() is true.
            // Whether or not it was written, it is also saved to key_step_aim, passed to
            // TargetHelper and shown.
            if (msg.what == SELECT_STEP_TARGET_CODE) {
                int index = (int) msg.obj;
                if (index >= itemTargetList.size()) {
                    return;
                }
                strTargetValue = itemTargetList.get(index);
                if (mActivity.isConnectForNull())
                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.setSportTarget(Integer.parseInt(strTargetValue)));
                SpUtils.saveData("key_step_aim", strTargetValue);
                TargetHelper.getInstance().notify(strTargetValue);
                targetTv.setText(strTargetValue);
            } else if (msg.what == SCROLL_STOP_CODE) {
                // 处理滚动变化
                EventBus.getDefault().post(new HomeScrollStopEvent(scrollX, scrollY));
            }
        }
    };

    /**
     * Weather refresh job. With coordinates known, it shows a cache under one hour old or calls
     * getWeather. Separately, when the device supports seven-day weather and AppConfig holds no
     * forecast, it fetches one; success schedules sendWeatherRun and an error retries this job in
     * 60 s. showWeatherInfo re-posts it every hour.
     */
    private Runnable getWeatherRun = new Runnable() {
        @Override
        public void run() {
            if (!TextUtils.isEmpty(positionLon) && !TextUtils.isEmpty(positionLat)) {
                WeatherBean lastWeather = SpUtils.getShareData("key_last_weather", WeatherBean.class);
                if (lastWeather != null && (System.currentTimeMillis() - lastWeather.getTimeMillis()) <= 3600000L) {
                    cityName = lastWeather.getCityName();
                    showWeatherInfo(lastWeather.getWeatherBean());
                } else
                    getWeather(positionLon, positionLat);
            }
            // This seven-day branch runs whether or not the coordinate check above passed.
            if (BleDataUtils.isSupport7Weather && AppConfig.getInstance().getNetWeatherBean() == null) {
                Map<String, String> map = Constans.getQueryMap("YOUR_WEATHER_APP_ID");
                map.put("lat", positionLat);
                map.put("lon", positionLon);
                map.put("city", cityName);
                // The sign covers every entry put before it, so lat, lon and city must be in the
                // map first.
                map.put("sign", SignUtils.getSign(map, false, "YOUR_WEATHER_SIGN_KEY"));
                NetWorkManager.toSubscribe(NetWorkManager.getRequest().get7DayWeather(map), netWeatherBean -> {
                    AppConfig.getInstance().setNetWeatherBean(netWeatherBean);
                    // With no connection the push is posted at once; sendWeatherRun then finds no
                    // connection and does nothing. With a connection it waits 10 s before writing.
                    if (!MBleManager.getInstance().isConnect()) {
                        handler.removeCallbacks(sendWeatherRun);
                        handler.post(sendWeatherRun);
                    } else {
                        handler.removeCallbacks(sendWeatherRun);
                        handler.postDelayed(sendWeatherRun, 10000);
                    }
                }, throwable -> {
                    handler.removeCallbacks(getWeatherRun);
                    handler.postDelayed(getWeatherRun, 60000);
                });
            }
        }
    };

    /**
     * Requires lon, lat and cityName all non-empty; otherwise it returns without scheduling a
     * retry. A limit time of 0 selects the seven-day request, and any other value selects the
     * single-day request. The two paths retry getWeatherRun after 60 s and after 5 minutes (5 ×
     * 60000 ms) respectively on failure.
     */
    private void getWeather(String lon, String lat) {
        if (!TextUtils.isEmpty(lon) && !TextUtils.isEmpty(lat) && !TextUtils.isEmpty(cityName)) {
            this.positionLon = lon;
            this.positionLat = lat;
            Map<String, String> map = Constans.getQueryMap("YOUR_WEATHER_APP_ID");
            map.put("lat", positionLat);
            map.put("lon", positionLon);
            map.put("city", cityName);
            map.put("sign", SignUtils.getSign(map, false, "YOUR_WEATHER_SIGN_KEY"));
            if (AppConfig.getInstance().getLimitTime() == 0) {
                NetWorkManager.toSubscribe(NetWorkManager.getRequest().get7DayWeather(map), netWeatherBean -> {
                    // The seven-day path caches the first day as the last weather and the whole
                    // list under key_7_days_weather. An empty or missing list is treated like a
                    // failure and retried in 60 s.
                    if (netWeatherBean.getList() != null && netWeatherBean.getList().size() > 0) {
                        SpUtils.saveJsonData("key_last_weather", new WeatherBean(System.currentTimeMillis(), cityName,
                                netWeatherBean.getList().get(0)));
                        SpUtils.saveJsonData("key_7_days_weather", netWeatherBean);
                        showWeatherInfo(netWeatherBean.getList().get(0));
                    } else {
                        handler.removeCallbacks(getWeatherRun);
                        handler.postDelayed(getWeatherRun, 60000);
                    }
                }, throwable -> {
                    handler.removeCallbacks(getWeatherRun);
                    handler.postDelayed(getWeatherRun, 60000);
                });
            } else
                NetWorkManager.toSubscribe(NetWorkManager.getRequest().getWeather(map), weatherBean -> {
                    // Stamping the limit time with now makes getWeatherInfo show the cache instead
                    // of locating again for the next 12 hours.
                    AppConfig.getInstance().setLimitTime(System.currentTimeMillis());
                    SpUtils.saveJsonData("key_last_weather", new WeatherBean(System.currentTimeMillis(), cityName, weatherBean));
                    showWeatherInfo(weatherBean);
                }, throwable -> {
                    handler.removeCallbacks(getWeatherRun);
                    handler.postDelayed(getWeatherRun, 5 * 60000);
                });
        }
    }

    /**
     * Turns a day's weather into a WeatherEvent with an icon and text, and posts it together with
     * the raw bean on EventBus. A null bean does nothing. It also resets the hourly refresh and
     * posts the watch push 2 s later, replacing any pending ones, so calling it from unit changes
     * restarts both timers.
     */
    private void showWeatherInfo(NetWeatherBean.DayWeatherBean bean) {
        if (bean != null) {
            double seaLevel = bean.getSeaLevel();
            LogUtils.d("seaLevel: " + seaLevel + " " + (seaLevel != 0));
            double altitude = Utils.calculateAltitude(seaLevel);
            // A zero sea-level value leaves the stored location untouched. Otherwise the stored
            // pressure becomes sea level × 100 and the altitude is derived from it; when nothing
            // is stored yet, a new location entry is created.
            if (seaLevel != 0) {
                LocationBean locationBean = SpUtils.getShareData("key_tencent_locataion", LocationBean.class);
                if (locationBean == null)
                    locationBean = new LocationBean();
                locationBean.setPressure(seaLevel * 100);
                locationBean.setAltitude(altitude);
                LogUtils.d("2locationBean: " + JsonUtils.toJson(locationBean));
                SpUtils.saveJsonData("key_tencent_locataion", locationBean);
            }
            weatherBean = bean;
            String icon = bean.getIcon();

            int imageResId;
            // Each day and night code pair (d and n) shares one image. Any other code maps to the
            // default image.
            switch (icon) {
                case "01d":
                    imageResId = R.mipmap.icon_weather_clear;
                    break;  // 晴天
                case "01n":
                    imageResId = R.mipmap.icon_weather_clear;
                    break;  // 夜晚晴天
                case "02d":
                    imageResId = R.mipmap.icon_weather_few_clouds;
                    break;  // 少云（白天）
                case "02n":
                    imageResId = R.mipmap.icon_weather_few_clouds;
                    break;  // 少云（夜晚）
                case "03d":
                    imageResId = R.mipmap.icon_weather_scattered_clouds;
                    break;  // 散云（白天）
                case "03n":
                    imageResId = R.mipmap.icon_weather_scattered_clouds;
                    break;  // 散云（夜晚）
                case "04d":
                    imageResId = R.mipmap.icon_weather_broken_clouds;
                    break;  // 多云（白天）
                case "04n":
                    imageResId = R.mipmap.icon_weather_broken_clouds;
                    break;  // 多云（夜晚）
                case "09d":
                    imageResId = R.mipmap.icon_weather_shower_rain;
                    break;  // 阵雨（白天）
                case "09n":
                    imageResId = R.mipmap.icon_weather_shower_rain;
                    break;  // 阵雨（夜晚）
                case "10d":
                    imageResId = R.mipmap.icon_weather_rain;
                    break;  // 雨（白天）
                case "10n":
                    imageResId = R.mipmap.icon_weather_rain;
                    break;  // 雨（夜晚）
                case "11d":
                    imageResId = R.mipmap.icon_weather_thunderstorm;
                    break;  // 雷阵雨（白天）
                case "11n":
                    imageResId = R.mipmap.icon_weather_thunderstorm;
                    break;  // 雷阵雨（夜晚）
                case "13d":
                    imageResId = R.mipmap.icon_weather_snow;
                    break;  // 雪（白天）
                case "13n":
                    imageResId = R.mipmap.icon_weather_snow;
                    break;  // 雪（夜晚）
                case "50d":
                    imageResId = R.mipmap.icon_weather_mist;
                    break;  // 雾（白天）
                case "50n":
                    imageResId = R.mipmap.icon_weather_mist;
                    break;  // 雾（夜晚）
                default:
                    imageResId = R.mipmap.icon_weather_default;
                    break;  // 默认情况
            }
            WeatherEvent event = new WeatherEvent();
            // The minimum is rounded down and the maximum rounded up, and equal bounds are widened
            // by one below, so the range never shows as a single value. Example: 21.4 and 21.9
            // give 21~22, while 21.0 and 21.0 give 20~21.
            int minTemp = (int) Math.floor(bean.getTempMin());
            int maxTemp = (int) Math.ceil(bean.getTempMax());
            if (maxTemp == minTemp)
                minTemp -= 1;
            // A literal "null" city from a cache or fix is shown as no city.
            if (cityName == null || "null".equalsIgnoreCase(cityName)) {
                cityName = "";
            }
            event.setImageResId(imageResId);
            // Temperature unit 0 shows Celsius. Any other value converts each rounded bound with ×
            // 1.8 + 32, so 20 becomes the text "68.0" before removeDecimal.
            if ((int) SpUtils.getData("key_device_temperature_unit", 0) == 0)
                event.setWeatherTemp(cityName + " " + StringUtils.removeDecimal(String.valueOf(minTemp)) + "~" + StringUtils.removeDecimal(String.valueOf(maxTemp)) + "℃");
            else
                event.setWeatherTemp(cityName + " " + StringUtils.removeDecimal(String.valueOf(minTemp * 1.8 + 32)) + "~" + StringUtils.removeDecimal(String.valueOf(maxTemp * 1.8 + 32)) + "℉");

            EventBus.getDefault().post(event);
            EventBus.getDefault().post(bean);
            handler.removeCallbacks(getWeatherRun);
            handler.postDelayed(getWeatherRun, 3600000L);
            handler.removeCallbacks(sendWeatherRun);
            handler.postDelayed(sendWeatherRun, 2000);
        }
    }

    /**
     * Writes the held weather to the watch only when weatherBean is set and a device is connected;
     * otherwise it ends without rescheduling. While the write channel is not in the GENERAL state
     * it retries every 15 s. On seven-day devices it first writes the AppConfig forecast when
     * present, and skips the single-day write when readData on the OTA 5610 pair returns true.
     */
    private final Runnable sendWeatherRun = new Runnable() {
        @Override
        public void run() {
            if (weatherBean != null && MBleManager.getInstance().isConnect()) {
                if (NotifyWriteUtils.getInstance().getDataStatus() == DataType.GENERAL) {
                    if (BleDataUtils.isSupport7Weather) {
                        if (AppConfig.getInstance().getNetWeatherBean() != null) {
                            NotifyWriteUtils.getInstance().write(SettingIssuedUtils.sendWeather7(AppConfig.getInstance().getNetWeatherBean().getList()));
                        }
                        if (MBleManager.getInstance().readData(BleConstants.OTAServerUuid5610, BleConstants.OTANotifyUuid5610))
                            return;
                    }
                    NotifyWriteUtils.getInstance().write(SettingIssuedUtils.setWeather(weatherBean, cityName));
                } else {
                    handler.removeCallbacks(this);
                    handler.postDelayed(this, 15000);
                }

            }
        }
    };

    /**
     * Routes taps by view id. Edit card opens the editor with request code 1000, which
     * onActivityResult answers by rebuilding the grid. The banner opens the points page only with
     * watch-face support, a connection and completed sync. The assistant button needs a
     * connection, then microphone permission. Permission is explained in a dialog that cannot be
     * cancelled, before the system prompt with code 11001.
     */
    private void click(View view) {
        if (view.getId() == R.id.home_edit_card_tv) {
            startActivityForResult(new Intent(mActivity, EditCardActivity.class), 1000);
        } else if (view.getId() == R.id.home_banner_watch_face_rl) {
            if (BleDataUtils.isSupportWatchFaceSet && mActivity.isConnect() && mActivity.isSync())
                showActivity(MyPointsActivity.class);
        } else if (view.getId() == R.id.btn_masgpt) {
            if (!mActivity.isConnect()) return;
            if (ActivityCompat.checkSelfPermission(mActivity, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(mActivity)
                        .setTitle(getString(R.string.hint_text))
                        .setMessage(getString(R.string.permission_no_audio_msg))
                        .addAction(getString(R.string.cancenl), (qmuiDialog, i) -> qmuiDialog.dismiss())
                        .addAction(getString(R.string.text_confirm), (qmuiDialog, i) -> {
                            qmuiDialog.dismiss();
                            if (cusPermissionPop == null) {
                                cusPermissionPop = new CusPermissionPop(getContext());
                            }
                            // The tip popup sits at the top, anchored on view_status_bar, while
                            // the system prompt is open. onRequestPermissionsResult dismisses it.
                            cusPermissionPop.showAtLocation(view_status_bar, Gravity.TOP, 0, 0);
                            cusPermissionPop.setContent(getString(R.string.permission_record_audio_tip));
                            requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 11001);
                        })
                        .create();
                dialog.setCancelable(false);
                dialog.show();
            } else {
                showActivity(MasGptActivity.class);
            }
        }
    }

    /**
     * Any denied entry in grantResults counts as refused, and an empty array leaves isGranted
     * true. Only code 11001 is acted on: granted opens the assistant, and refused offers the app
     * settings page.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (cusPermissionPop != null)
            cusPermissionPop.dismiss();
        boolean isGranted = true;
        for (int grant : grantResults) {
            if (grant != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }
        if (requestCode == 11001) {
            if (isGranted) {
                showActivity(MasGptActivity.class);
            } else {
                showQMUIDialog(getString(R.string.permission_no_audio_msg));
            }
        }
    }

    /**
     * A dialog that cannot be cancelled. Its second action leads to the app's system settings
     * screen.
     */
    private void showQMUIDialog(String msg) {
        QMUIDialog dialog = new QMUIDialog.MessageDialogBuilder(mActivity)
                .setTitle(getString(R.string.hint_text))
                .setMessage(msg)
                .addAction(getString(R.string.cancenl), (qmuiDialog, i) -> qmuiDialog.dismiss())
                .addAction(getString(R.string.go_set), (qmuiDialog, i) -> {
                    qmuiDialog.dismiss();
                    goSettingPage();
                })
                .create();

        dialog.setCancelable(false);
        dialog.show();
    }

    /**
     * Builds a package: URI from this app's package name so the details screen opens for this app.
     * The intent also carries FLAG_ACTIVITY_NEW_TASK.
     */
    private void goSettingPage() {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromParts("package", mActivity.getPackageName(), null);
        intent.setData(uri);
        startActivity(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the card editor's result, code 1000, triggers a rebuild, so a changed card order
        // shows at once.
        if (requestCode == 1000) {
            setBottomGrid();
        }
    }

    /**
     * Builds the ordered card-id list for the grid. A saved order under key_card_order is kept but
     * checked against device features: a supported card missing from it is appended, and an
     * unsupported one removed. Card 2 is never changed here. With no saved order, the list is 2
     * followed by the supported ids in ascending order. Example: saved [2,1,0] with only sleep and
     * blood pressure supported becomes [2,1,3].
     */
    public void setBottomGrid() {
        List<Integer> titleList = SpUtils.getShareData("key_card_order", new TypeToken<List<Integer>>() {
        }.getType());
        if (titleList != null) {
            if (BleDataUtils.isShowHeartRate) {
                if (!titleList.contains(0))
                    titleList.add(0);
            } else {
                // The (Integer) cast picks remove(Object), so the value 0 is removed rather than
                // the element at index 0.
                titleList.remove((Integer) 0);
            }
            if (BleDataUtils.isShowSleep) {
                if (!titleList.contains(1))
                    titleList.add(1);
            } else {
                titleList.remove((Integer) 1);
            }

            if (BleDataUtils.isShowBloodPressure) {
                if (!titleList.contains(3))
                    titleList.add(3);
            } else {
                titleList.remove((Integer) 3);
            }

            if (BleDataUtils.isShowTemperature) {
                if (!titleList.contains(4))
                    titleList.add(4);
            } else {
                titleList.remove((Integer) 4);
            }

            if (BleDataUtils.isSupportBloodOxygen) {
                if (!titleList.contains(5))
                    titleList.add(5);
            } else {
                titleList.remove((Integer) 5);
            }

            // Bits 0x80, 0x40, 0x20 and 0x10 of supportSportMode turn on cards 6, 7, 8 and 9. For
            // example, a mask of 0xA0 turns on 6 and 8.
            if ((BleDataUtils.supportSportMode & 0x80) == 0x80) {
                if (!titleList.contains(6))
                    titleList.add(6);
            } else {
                titleList.remove((Integer) 6);
            }

            if ((BleDataUtils.supportSportMode & 0x40) == 0x40) {
                if (!titleList.contains(7))
                    titleList.add(7);
            } else {
                titleList.remove((Integer) 7);
            }

            if ((BleDataUtils.supportSportMode & 0x20) == 0x20) {
                if (!titleList.contains(8))
                    titleList.add(8);
            } else {
                titleList.remove((Integer) 8);
            }

            if ((BleDataUtils.supportSportMode & 0x10) == 0x10) {
                if (!titleList.contains(9))
                    titleList.add(9);
            } else {
                titleList.remove((Integer) 9);
            }
        } else {
            // Default order for a first run, used when no saved order exists.
            titleList = new ArrayList<>();
            titleList.add(2);
            if (BleDataUtils.isShowHeartRate)
                titleList.add(0);
            if (BleDataUtils.isShowSleep)
                titleList.add(1);
            if (BleDataUtils.isShowBloodPressure)
                titleList.add(3);
            if (BleDataUtils.isShowTemperature)
                titleList.add(4);
            if (BleDataUtils.isSupportBloodOxygen)
                titleList.add(5);
            if ((BleDataUtils.supportSportMode & 0x80) == 0x80)
                titleList.add(6);
            if ((BleDataUtils.supportSportMode & 0x40) == 0x40)
                titleList.add(7);
            if ((BleDataUtils.supportSportMode & 0x20) == 0x20)
                titleList.add(8);
            if ((BleDataUtils.supportSportMode & 0x10) == 0x10)
                titleList.add(9);
        }
        // The adapter, its decorations, layout manager and click handler are rebuilt only when
        // there is no adapter yet or the skin type changed. Otherwise the existing adapter just
        // receives the new list below.
        SkinType skinType = SkinManager.getInstance().getCurSkinType();
        if (homeBottomTabAdapter == null || skinType != homeBottomTabAdapter.getType()) {
            switch (skinType) {
                case SKIN_LIST_DARK:
                    homeBottomTabAdapter = new HomeBottomTabAdapter(R.layout.item_home_bottom_tab_list_drak, titleList, skinType);
                    //去除分割线
                    int itemDecorationCount = bottomTabRecycler.getItemDecorationCount();
                    if (itemDecorationCount > 0) {
                        for (int i = 0; i < itemDecorationCount; i++) {
                            bottomTabRecycler.removeItemDecorationAt(i);
                        }
                    }
                    break;
                default:
                    homeBottomTabAdapter = new HomeBottomTabAdapter(R.layout.item_home_bottom_tab_list, titleList, skinType);
                    //去除分割线
                    int itemDecorationCount1 = bottomTabRecycler.getItemDecorationCount();
                    if (itemDecorationCount1 > 0) {
                        for (int i = 0; i < itemDecorationCount1; i++) {
                            bottomTabRecycler.removeItemDecorationAt(i);
                        }
                    }
                    break;
            }
            // Cards are laid out two per row.
            bottomTabRecycler.setLayoutManager(new GridLayoutManager(mActivity, 2));
            homeBottomTabAdapter.setOnItemClickListener((adapter, view, position) -> {
                // A card is identified by the id stored at the tapped position, not by its
                // position. Measurement cards 0, 3, 4 and 5 open only with a connection. Sleep (1)
                // and sport record (2) always open. Cards 6 to 9 open the sport mode page with
                // arguments 1, 2, 0 and 3.
                switch (homeBottomTabAdapter.getData().get(position)) {
                    case 0:
                        if (mActivity.isConnect())
                            showActivity(HrMeasureActivity.class);
                        break;

                    case 1:
                        startActivity(new Intent(getActivity(), HistoryOfSleepActivity.class));
                        break;
                    case 2:
                        startActivity(new Intent(mActivity, SportRecordActivity.class));
                        break;

                    // 血压
                    case 3:
                        if (mActivity.isConnect())
                            showActivity(BpMeasureActivity.class);
                        break;

                    case 4:
                        if (mActivity.isConnect())
                            showActivity(TempMeasureActivity.class);
                        break;

                    case 5:
                        if (mActivity.isConnect())
                            showActivity(BoMeasureActivity.class);
                        break;

                    case 6:
                        showActivity(SportModeActivity.class, 1);
                        break;

                    case 7:
                        showActivity(SportModeActivity.class, 2);
                        break;

                    case 8:
                        showActivity(SportModeActivity.class, 0);
                        break;

                    case 9:
                        showActivity(SportModeActivity.class, 3);
                        break;

                }
            });
            bottomTabRecycler.setAdapter(homeBottomTabAdapter);
        }
        // Runs in both cases, so a reused adapter still shows the reconciled list and refreshed
        // data.
        homeBottomTabAdapter.setList(titleList);
        homeBottomTabAdapter.notifyDataSetChanged();
        homeBottomTabAdapter.refreshData();
    }


    /**
     * Queries today's totals; called from init after the 500 ms delay.
     */
    private void updateSelect() {
        queryData();
    }


    /**
     * Reads today's totals from the minute data only when none are held, so later calls reuse the
     * held entity until a type-6 sync or a push replaces it. The date key is today formatted with
     * DateUtils.YYYY_MM_DD_DATA. It always reloads the goal label from key_step_aim and refreshes
     * the cards before drawing the totals.
     */
    private void queryData() {
        String currentDateDataStr = DateUtils.YYYY_MM_DD_DATA.format(new Date());
        if (todayTotalStepData == null) {
            todayTotalStepData = stepService.totalDataByMinuteData(currentDateDataStr);
            LogUtils.e("今天的总统计数据:" + JsonUtils.toJson(todayTotalStepData));
        }
        targetTv.setText((String) SpUtils.getData("key_step_aim", "5000"));
        homeBottomTabAdapter.refreshData();
        updateStepDataAndProgress(todayTotalStepData);
    }

    @Override
    public void onDestroy() {
        MBleManager.getInstance().removeConnectStateListener(this);
        DataSyncHelper.getInstance().unRegisterListener(this);
        StepDataHelper.getInstance().unRegisterCallback(this);
        TargetHelper.getInstance().unRegisterListener(this);
        UnitChangeHelper.getInstance().unRegisterListener(this);
        SkinChangeHelper.getInstance().unRegisterListener(this);
        SportEndHelper.getInstance().unRegisterListener(this);
        EventBus.getDefault().unregister(this);
        getContext().unregisterReceiver(receiver);
        // The weather refresh, its retries and the watch push are not run for a closed page.
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    public void onStartConnect() {

    }

    @Override
    public void onConnectFail(String errorInfo) {

    }

    @Override
    public void onGet15MinuteDataList() {

    }

    /**
     * Ignored when the fragment has no activity or its views are not yet found. On the UI thread,
     * sync type 6 zeroes the display and drops the held totals so that queryData reloads them. Any
     * other type requeries while reusing the held totals.
     */
    @Override
    public void onDataSyncSuccess(int syncType) {
        if (getActivity() == null) {
            return;
        }
        if (tvStepCalorie == null)
            return;

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                LogUtils.e("debug==开始通知刷新界面数据了" + syncType);
                if (syncType == 6) {
                    stepProgressBar.setProgress(0);
                    tvTotalStep.setText("0");
                    tvStepDistance.setText("0");
                    tvStepCalorie.setText("0");
                    todayTotalStepData = null;
                }
                queryData();
            }
        });
    }

    /**
     * Applies a new step goal to the label and, when present, to the held entity, then redraws, so
     * progress is measured against the new goal.
     */
    @Override
    public void onCurrentTarget(String targetValue) {
        if (getActivity() == null) {
            return;
        }
        // An empty target shows the saved target. Until the first query has read today's totals
        // there is no entity to take the aim; that query reads the saved target itself.
        if (TextUtils.isEmpty(targetValue)) {
            strTargetValue = (String) SpUtils.getData("key_step_aim", "5000");
        } else {
            strTargetValue = targetValue;
        }
        if (todayTotalStepData != null) {
            todayTotalStepData.setAim(strTargetValue);
        }
        targetTv.setText(strTargetValue);
        updateStepDataAndProgress(todayTotalStepData);
    }

    /**
     * Replaces the held totals with the pushed entity. A null entity draws zeros and makes the
     * next queryData load from the database.
     */
    @Override
    public void onCurrentTotalData(DayStepEntity todayTotalStepData) {
        this.todayTotalStepData = todayTotalStepData;
        updateStepDataAndProgress(todayTotalStepData);
    }

    @Override
    public void onNotifyFail(String errorInfo) {
    }

    /**
     * After an unbind the cards show no data and the three totals show 0. The held entity is not
     * cleared, so a later redraw shows its values again.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (AppConfig.getInstance().isPerformUnbind()) {
            homeBottomTabAdapter.refreshNoData();
            tvStepCalorie.setText("0");
            tvStepDistance.setText("0");
            tvTotalStep.setText("0");
        }
    }

    /**
     * Calls AppConfig.addLimitTime with now. When connected and the channel is in the GENERAL
     * state, it writes a today-history request at most once per 5 s, guarded by isRefreshTime. The
     * spinner stops after 400 ms in every case, whether or not anything was sent.
     */
    @Override
    public void onRefresh() {
        AppConfig.getInstance().addLimitTime(System.currentTimeMillis());
        if (mActivity.isConnect()) {
            if (NotifyWriteUtils.getInstance().getDataStatus() == DataType.GENERAL) {
                if (isRefreshTime) {
                    isRefreshTime = false;
                    NotifyWriteUtils.getInstance().write(SportIssuedUtil.todayHistory());
                    handler.postDelayed(() -> {
                        isRefreshTime = true;
                    }, 5000);
                }
            }
        }

        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                refreshLayout.setRefreshing(false);
            }
        }, 400);
    }

    /**
     * Draws an entity on the UI thread. Distance and calorie are divided by 1000, and distance is
     * multiplied by 0.621 when the unit is not metric. Example: distance 5230 shows 5.23 km or
     * 3.25 mi (5.23 × 0.621 = 3.248). Progress is steps × 100 / aim, truncated and capped at 100,
     * so 3500 of 5000 gives 70. A null entity draws zeros.
     */
    private void updateStepDataAndProgress(DayStepEntity dayEntity) {
        if (getActivity() == null) {
            return;
        }

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                LogUtils.e("显示的数据:" + (dayEntity != null) + ";" + JsonUtils.toJson(dayEntity));
                if (dayEntity != null) {
                    tvTotalStep.setText(dayEntity.getSteps());
                    // The unit is read fresh from preferences and shadows the field, so it follows
                    // changes saved after init.
                    boolean isMetric = (int) SpUtils.getData("key_device_unit", 1) == 1;
                    float distance = Float.parseFloat(dayEntity.getDistance());
                    distance = distance / 1000;
                    // A zero value is shown as "0.0", from float concatenation, instead of through
                    // the two-decimal pattern.
                    if (distance == 0) {
                        tvStepDistance.setText(distance + "");
                    } else {
                        tvStepDistance.setText(isMetric ? Utils.getDecimalFormat("0.00").format(distance) : Utils.getDecimalFormat("0.00").format(distance * 0.621));
                    }
                    distanceUnitTv.setText(getString(isMetric ? R.string.unit_distance : R.string.step_distance_unit_mile));

                    float calorie = Float.parseFloat(dayEntity.getCalorie());
                    calorie = calorie / 1000;
                    if (calorie == 0) {
                        tvStepCalorie.setText(calorie + "");
                    } else {
                        tvStepCalorie.setText(Utils.getDecimalFormat("0.00").format(calorie));
                    }
                    // Empty steps give 0 progress. An empty aim leaves progress at 0 even with
                    // steps.
                    if (TextUtils.isEmpty(dayEntity.getSteps())) {
                        stepProgressBar.setProgress(0);
                    } else {
                        float progressValue = Integer.parseInt(dayEntity.getSteps());
                        int progress = 0;
                        if (!TextUtils.isEmpty(dayEntity.getAim())) {
                            progress = (int) (progressValue * 100.0f / Integer.parseInt(dayEntity.getAim()));
                        }
                        stepProgressBar.setProgress(progress);
                        // Progress above 100, for steps past the goal, is set again to 100.
                        if (progress >= 100) {
                            stepProgressBar.setProgress(100);
                        }
                    }

                } else {
                    stepProgressBar.setProgress(0);
                    tvTotalStep.setText("0");
                    tvStepDistance.setText("0");
                    tvStepCalorie.setText("0");
                }
            }
        });
    }

    /**
     * Schedules the weather push 15 s after connecting when readData on the OTA 5610 pair returns
     * false. Then, when views exist, it saves the connected device as the shared device in two
     * cases: nothing is stored, or the stored address matches the current address neither as is
     * nor after getNewAddress.
     */
    @Override
    public void onConnectSuccess() {
        if (!MBleManager.getInstance().readData(BleConstants.OTAServerUuid5610, BleConstants.OTANotifyUuid5610)) {
            handler.removeCallbacks(sendWeatherRun);
            handler.postDelayed(sendWeatherRun, 15000);
        }
        if (getActivity() == null) {
            return;
        }
        if (tvStepCalorie == null)
            return;
        DeviceBean bean = SharePreferenceDevice.readShareDevice(mActivity);
        String mac = MBleManager.getInstance().getDeviceAddress();

        if (bean == null || (!mac.equals(getNewAddress(bean)) && !bean.getmMac().equals(mac))) {
            SharePreferenceDevice.saveShareDevice(mActivity, new DeviceBean(mac, MBleManager.getInstance().getDeviceName(), false));
        }
    }

    /**
     * Returns the stored address with its last two hex characters replaced by that byte XOR 0x55,
     * formatted by HexUtil and upper-cased. The prefix, separators included, is kept unchanged.
     * For example, a last byte of 0x0F gives 0x5A.
     */
    private String getNewAddress(DeviceBean bean) {
        int mask = 0x55;
        String address = bean.getmMac();
        String head = address.substring(0, address.length() - 2);
        String lastByte = address.substring(address.length() - 2);
        byte[] byteArray = HexUtil.hexStringToBytes(lastByte);
        lastByte = HexUtil.formatHexString((byteArray[0] ^ mask)).toUpperCase();
        head += lastByte;
        return head;
    }

    @Override
    public void onDisConnected(String mac) {
        // The pending weather push is cancelled before the view checks, so it is dropped even when
        // the fragment has no activity.
        handler.removeCallbacks(sendWeatherRun);
        if (getActivity() == null) {
            return;
        }
        if (tvStepCalorie == null)
            return;
        // With views ready, an action string is broadcast through the application context.
        MyApp.getApplication().sendBroadcast(new Intent("Hiwear Plus.com.simpleCamera.exitCamera_for_app_with_disconnect"));
    }

    /**
     * Rebuilds the card grid 1 s after notifications succeed, using the BleDataUtils flags at that
     * moment. Weather is fetched only when none has been shown yet.
     */
    @Override
    public void onNotifySuccess(String mac) {
        handler.postDelayed(() -> {
            setBottomGrid();
        }, 1000);
        if (weatherBean == null) {
            getWeatherInfo();
        }
    }

    /**
     * Re-reads key_device_unit (1 means metric) and passes it to the sport config, the label and
     * the adapter. It then redraws the totals and, when weather is held, rebuilds the weather
     * text. That last step also resets the hourly refresh and the 2 s watch push.
     */
    @Override
    public void onUnitChange() {
        SportConfigure.getInstance().setMetric((int) SpUtils.getData("key_device_unit", 1) == 1);
        if ((int) SpUtils.getData("key_device_unit", 1) == 1)
            todayDistanceUnitTv.setText(R.string.unit_distance);
        else {
            todayDistanceUnitTv.setText(R.string.step_distance_unit_mile);
        }
        homeBottomTabAdapter.setMetric((int) SpUtils.getData("key_device_unit", 1) == 1);
        updateStepDataAndProgress(todayTotalStepData);
        if (weatherBean != null) {
            showWeatherInfo(weatherBean);
        }
    }

    @Override
    public void onSkinChange() {
        setBottomGrid();
    }

    @Override
    public void onSportEnd() {
        homeBottomTabAdapter.refreshData();
    }

    /**
     * 通知设置单位
     *
     * @param unitChangeEvent unitChangeEvent
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void receiveUnitChange(UnitChangeEvent unitChangeEvent) {
        // Takes the unit from the event instead of preferences for the sport config and the label.
        // updateStepDataAndProgress still reads the unit from preferences.
        SportConfigure.getInstance().setMetric(unitChangeEvent.isMetric());
        updateStepDataAndProgress(todayTotalStepData);
        if (unitChangeEvent.isMetric())
            todayDistanceUnitTv.setText(R.string.unit_distance);
        else {
            todayDistanceUnitTv.setText(R.string.step_distance_unit_mile);
        }
        homeBottomTabAdapter.notifyDataSetChanged();
    }

    /**
     * Looks up the views and wires the click handlers. home_edit_card_tv is found into two fields
     * that refer to the same view. It also registers the home view update receiver, which
     * recomputes the assistant button's visibility and is unregistered in onDestroy.
     */
    private void initViewIds(View view) {
        refreshLayout = view.findViewById(R.id.home_refresh_layout);

        tvTotalStep = view.findViewById(R.id.total_step_tv);
        tvStepDistance = view.findViewById(R.id.home_distance_tv);
        distanceUnitTv = view.findViewById(R.id.home_distance_unit_tv);
        tvStepCalorie = view.findViewById(R.id.home_calorie_tv);
        homeRootSkinLayout = view.findViewById(R.id.home_root_layout);
        todayDistanceUnitTv = view.findViewById(R.id.home_today_distance_unit_tv);
        targetTv = view.findViewById(R.id.home_target_step_tv);
        bottomTabRecycler = view.findViewById(R.id.home_bottom_tab_recycler);
        scrollView = view.findViewById(R.id.home_nested_scroll);
        bannerRl = view.findViewById(R.id.home_banner_watch_face_rl);
        stepProgressBar = view.findViewById(R.id.home_step_progress);
        home_edit_card_tv = view.findViewById(R.id.home_edit_card_tv);

        mHomeEditCardTv = view.findViewById(R.id.home_edit_card_tv);
        mHomeBannerCloseImg = view.findViewById(R.id.home_banner_close_img);
        mHomeBannerWatchFaceRl = view.findViewById(R.id.home_banner_watch_face_rl);
        mHomeEditCardTv.setOnClickListener(this::click);
        mHomeBannerCloseImg.setOnClickListener(this::click);
        mHomeBannerWatchFaceRl.setOnClickListener(this::click);

        btnGpt = view.findViewById(R.id.btn_masgpt);
        btnGpt.setOnClickListener(this::click);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.belrorio.HiwearPlus.home_view_update");

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            mActivity.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);
        } else {
            mActivity.registerReceiver(receiver, intentFilter);
        }

    }

    private Button btnGpt;

    /**
     * Broadcasts arriving while the fragment is not added or is detached are dropped. Otherwise
     * the action is checked on the UI thread before the button is updated.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded() || isDetached())
                return;
            getActivity().runOnUiThread(() -> {
                if ("com.belrorio.HiwearPlus.home_view_update".equals(intent.getAction())) {
                    setBtnGptVisible();
                }
            });
        }
    };

    /**
     * Visible only when the device supports chat and the server switch is ON. Otherwise the button
     * is INVISIBLE and keeps its layout space.
     */
    private void setBtnGptVisible() {
        btnGpt.setVisibility(BleDataUtils.supportChatgpt && chatOn ? View.VISIBLE : View.INVISIBLE);
    }
}
