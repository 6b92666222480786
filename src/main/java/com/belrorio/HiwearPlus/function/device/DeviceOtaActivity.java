/*
 * Three steps arrive asynchronously and in order. The firmware query from init fills newest and
 * url; the download from update() fills firmware and asks the watch to start its OTA; the watch's
 * OtaStatusEvent 2 then hands that buffer to a new OTAUtils. The button is disabled from the start
 * of update() until end() runs on a download error, a push error or the watch's final state 3 or
 * 4. Both EventBus subscribers run on the main thread, so they update views directly.
 */
package com.belrorio.HiwearPlus.function.device;

import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.ble.GeneralUtils;
import com.belrorio.HiwearPlus.ble.SettingIssuedUtils;
import com.belrorio.HiwearPlus.ble.ota.OTAUtils;
import com.belrorio.HiwearPlus.ble.utils.NotifyWriteUtils;
import com.belrorio.HiwearPlus.event.OtaStatusEvent;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.schedulers.SchedulerProvider;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.ys.module.toast.ToastTool;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.Map;

import io.reactivex.disposables.Disposable;
import okhttp3.ResponseBody;

/**
 * The watch's firmware update, opened from the watch settings (DeviceSettingActivity) once the
 * watch's OTA info is known. It shows the watch's firmware and the backend's newest one for the
 * watch's OTA unique code. Update downloads the newest file, asks the watch to start its OTA and,
 * when the watch is ready (OtaStatusEvent 2), pushes the file through OTAUtils; the watch then
 * reports the result (OtaStatusEvent 3 updated, 4 failed) and its new version.
 */
public class DeviceOtaActivity extends BaseActivity {
    private TextView versionTv;
    private TextView newestTv;
    private TextView stateTv;
    private ProgressBar progressBar;
    private Button updateBtn;
    /**
     * Both newest and url stay null until the firmware query succeeds; update() does nothing while
     * url is null, for instance after a network error.
     */
    private String newest;
    private String url;
    /** The downloaded firmware, until the watch is ready for it. */
    private byte[] firmware;
    private Disposable download;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_device_ota;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.text_device_ota));
        titleBar.setLeftImage(R.mipmap.icon_back);
        versionTv = findViewById(R.id.tv_ota_version);
        newestTv = findViewById(R.id.tv_ota_newest);
        stateTv = findViewById(R.id.tv_ota_state);
        progressBar = findViewById(R.id.pb_ota);
        updateBtn = findViewById(R.id.btn_ota_update);
        updateBtn.setOnClickListener(v -> update());
        EventBus.getDefault().register(this);
        // Called directly once to show the version already known, before any event arrives.
        showVersion("OTA_INFO_READY");
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("code", AppConfig.getInstance().getOtaUniqueCode());
        // The sign is computed after "code" is added, so it covers the code; adding code
        // afterwards would leave it out of the sign.
        map.put("sign", SignUtils.getSign(map, true));
        NetWorkManager.toSubscribe(NetWorkManager.getRequest().getFirmware(map), result -> {
            newest = result.get("version");
            url = result.get("url");
            newestTv.setText(getString(R.string.ota_newest_version, newest));
        }, error -> stateTv.setText(R.string.net_error));
    }

    /** The watch reports its version again after an update. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void showVersion(String event) {
        if ("OTA_INFO_READY".equals(event)) {
            versionTv.setText(getString(R.string.ota_watch_version, SettingIssuedUtils.FRIMWARE_REVISION));
        }
    }

    private void update() {
        // Ignored without feedback until the query has answered and the watch is linked and
        // synced.
        if (url == null || !isConnect() || !isSync()) {
            return;
        }
        // An exact string match with the watch's reported revision; any difference, even an older
        // backend version, goes on to update.
        if (newest.equals(SettingIssuedUtils.FRIMWARE_REVISION)) {
            ToastTool.showNormalShort(this, R.string.ota_up_to_date);
            return;
        }
        updateBtn.setEnabled(false);
        progressBar.setProgress(0);
        stateTv.setText(R.string.ota_downloading);
        // The body is read fully into memory with ResponseBody.bytes(), then delivered through
        // applySchedulers.
        download = NetWorkManager.getRequest().download(url).map(ResponseBody::bytes).toObservable()
                .compose(SchedulerProvider.getInstance().applySchedulers())
                .subscribe(bytes -> {
                    firmware = bytes;
                    // The firmware waits in memory until the watch answers with OtaStatusEvent 2.
                    NotifyWriteUtils.getInstance().write(GeneralUtils.requestStartOTA());
                }, error -> end(R.string.net_error));
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOtaStatus(OtaStatusEvent event) {
        // A state 2 with no downloaded firmware, such as one not started from this screen, is
        // ignored.
        if (event.getState() == 2 && firmware != null) {
            // type 1: the watch's firmware
            OTAUtils ota = new OTAUtils(this, (byte) 1, (byte) 1, firmware, "", false);
            // Cleared right away, so a repeated state 2 cannot start a second push of the same
            // file.
            firmware = null;
            ota.setCallback(new OTAUtils.Callback() {
                @Override
                public void progress(int progress) {
                    progressBar.setProgress(progress);
                    stateTv.setText(getString(R.string.ota_pushing, progress));
                }

                @Override
                public void OTAFinish() {
                    // The push is done but the result is not; the button stays disabled until the
                    // watch reports state 3 or 4.
                    stateTv.setText(R.string.ota_installing);
                }

                @Override
                public void OTAError() {
                    end(R.string.ota_fail);
                }
            });
        } else if (event.getState() == 3 || event.getState() == 4) {
            // State 3 shows success and 4 shows failure; either one ends the update and re-enables
            // the button.
            end(event.getState() == 3 ? R.string.ota_success : R.string.ota_fail);
        }
    }

    private void end(int text) {
        stateTv.setText(text);
        updateBtn.setEnabled(true);
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        // Stops a running download so its subscriber does not touch a finished screen.
        if (download != null) {
            download.dispose();
        }
        super.onDestroy();
    }
}
