/*
 * Runs one workout screen. Location updates from the Tencent SDK add up the straight-line distance
 * between consecutive fixes, and a main-thread ticker refreshes the display each second. The
 * pause, continue and end buttons drive setRunning and end. Moving time is runMillis plus the
 * current stretch since runStart, measured with elapsedRealtime so wall-clock changes do not
 * affect it. Speed and calories are derived from that time and the distance on each refresh.
 * Ending stores a SportDataBean, keeps it as the last sport, notifies listeners and closes the
 * screen, and onDestroy stops the ticker and the location updates.
 */
package com.brirolor.sportmodule;

import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.brirolor.sportmodule.database.bean.SportDataBean;
import com.brirolor.sportmodule.database.manager.SportDataManagerFactory;
import com.brirolor.sportmodule.observer.SportEndHelper;
import com.brirolor.sportmodule.utils.SportSpUtils;
import com.brirolor.sportmodule.utils.SportUtils;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationListener;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.map.geolocation.TencentLocationRequest;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A sport session of the mode in the extra "sportMode" (0 walk, 1 run, 2 cycle, 3 indoor run):
 * the location fixes received while it runs add up to the distance; pause stops the count, end
 * stores the record.
 */
public class SportActivity extends AppCompatActivity implements TencentLocationListener {
    /** kcal per kg of body weight and km, by mode. */
    private static final double[] KCAL_PER_KG_KM = {0.8, 1.036, 0.6, 1.036};
    /** Used while the profile has no weight. */
    private static final double DEFAULT_WEIGHT_KG = 60;

    private final DecimalFormat decimalFormat = new DecimalFormat("0.00");
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int sportMode;
    private boolean isMetric;
    private long startTime;
    /** Time run before the current stretch, and the start of that stretch (elapsed realtime, ms). */
    private long runMillis;
    private long runStart;
    private double distance;
    private boolean running = true;
    /** The last fix of the running stretch; null after a pause, so the pause is not counted. */
    private Location lastLocation;
    private TencentLocationManager locationManager;
    private TextView distanceTv;
    private TextView durationTv;
    private TextView averageSpeedTv;
    private TextView burnedTv;
    private View pauseTv;
    private View pauseViewLl;

    /**
     * Posted only while running. setRunning removes it on pause and reposts it on continue, and
     * onDestroy removes it so it cannot run after the views are gone.
     */
    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            showData();
            // Next at the turn of the second run, so the shown time keeps step.
            handler.postDelayed(this, 1000 - runningMillis() % 1000);
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport);
        if (SportConfigure.getInstance().isKeepScreenOn()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
        // The mode must be 0 to 3, because it indexes KCAL_PER_KG_KM in calorie().
        sportMode = getIntent().getIntExtra("sportMode", 0);
        isMetric = SportConfigure.getInstance().isMetric();
        startTime = System.currentTimeMillis();
        runStart = SystemClock.elapsedRealtime();
        distanceTv = findViewById(R.id.sport_distance_tv);
        durationTv = findViewById(R.id.sport_duration_tv);
        averageSpeedTv = findViewById(R.id.sport_average_speed_tv);
        burnedTv = findViewById(R.id.sport_burned_tv);
        pauseTv = findViewById(R.id.sport_pause_tv);
        pauseViewLl = findViewById(R.id.sport_pause_view_ll);
        ((TextView) findViewById(R.id.sport_distance_unit_tv)).setText(isMetric ? R.string.text_km : R.string.text_mile);
        pauseTv.setOnClickListener(v -> setRunning(false));
        findViewById(R.id.sport_continue_tv).setOnClickListener(v -> setRunning(true));
        findViewById(R.id.sport_end_tv).setOnClickListener(v -> end());

        TencentLocationRequest request = TencentLocationRequest.create();
        request.setAllowGPS(true);
        request.setIndoorLocationMode(sportMode == 3);
        locationManager = TencentLocationManager.getInstance(this);
        locationManager.requestLocationUpdates(request, this);
        showData();
        // The first tick comes one second after start, while the showData call above fills the
        // fields at once.
        handler.postDelayed(tick, 1000);
    }

    @Override
    public void onLocationChanged(TencentLocation location, int errorCode, String reason) {
        // Fixes that arrive during a pause or carry an error are dropped, so they neither add
        // distance nor become the next starting point.
        if (!running || errorCode != TencentLocation.ERROR_OK) {
            return;
        }
        // Wrapping the fix in an Android Location gives access to distanceTo, which returns
        // metres.
        Location current = new Location("");
        current.setLatitude(location.getLatitude());
        current.setLongitude(location.getLongitude());
        // The first fix after start or after a pause only sets the starting point. For example,
        // fixes A, B and C add AB + BC metres.
        if (lastLocation != null) {
            distance += lastLocation.distanceTo(current);
        }
        lastLocation = current;
        showData();
    }

    @Override
    public void onStatusUpdate(String name, int status, String desc) {
    }

    private void setRunning(boolean running) {
        this.running = running;
        // Clearing the last fix makes the first fix after continue a fresh starting point, so
        // ground covered while paused is not counted.
        lastLocation = null;
        handler.removeCallbacks(tick);
        if (running) {
            runStart = SystemClock.elapsedRealtime();
            handler.postDelayed(tick, 1000);
        } else {
            // Banks the stretch that just ended. For example, runMillis of 60000 plus a 30000 ms
            // stretch gives 90000, and runningMillis stays there until continue.
            runMillis += SystemClock.elapsedRealtime() - runStart;
        }
        pauseTv.setVisibility(running ? View.VISIBLE : View.GONE);
        pauseViewLl.setVisibility(running ? View.GONE : View.VISIBLE);
    }

    private long runningMillis() {
        // While paused, this returns only the banked time, so the shown duration freezes.
        return runMillis + (running ? SystemClock.elapsedRealtime() - runStart : 0);
    }

    private long seconds() {
        return runningMillis() / 1000;
    }

    /** km/h over the time run so far. */
    private double speed() {
        long seconds = seconds();
        // distance is in metres, so metres per second times 3.6 gives km/h. For example, 1500 m in
        // 600 s is 2.5 m/s, or 9 km/h. Zero seconds gives 0 instead of dividing by zero.
        return seconds == 0 ? 0 : distance / seconds * 3.6;
    }

    private int calorie() {
        double weight = SportConfigure.getInstance().getUserInfo().getWeight();
        // A weight of 0 or less falls back to 60 kg. For example, running (1.036) 3000 m at 70 kg
        // gives 70 × 3 × 1.036 = 217.56, rounded to 218 kcal.
        return (int) Math.round((weight > 0 ? weight : DEFAULT_WEIGHT_KG) * distance / 1000.0 * KCAL_PER_KG_KM[sportMode]);
    }

    private void showData() {
        // 0.621 converts km to miles, and the same factor turns km/h into mph for the speed.
        double factor = isMetric ? 1 : 0.621;
        distanceTv.setText(decimalFormat.format(distance / 1000.0 * factor));
        durationTv.setText(SportUtils.formatDuration(seconds()));
        averageSpeedTv.setText(decimalFormat.format(speed() * factor) + " "
                + getString(isMetric ? R.string.text_speed_unit : R.string.text_speed_unit_miles));
        burnedTv.setText(String.valueOf(calorie()));
    }

    private void end() {
        String date = new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(startTime);
        SportDataBean bean = new SportDataBean(date, sportMode, startTime, seconds(), distance, calorie(), speed());
        SportDataManagerFactory.getInstance().getSportDataManager().insert(bean);
        SportSpUtils.saveShareData("share_name_last_sport_data", bean);
        SportEndHelper.getInstance().notifySportEnd();
        finish();
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacks(tick);
        locationManager.removeUpdates(this);
        super.onDestroy();
    }
}
