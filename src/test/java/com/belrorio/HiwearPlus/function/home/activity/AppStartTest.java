/*
 * Starts screens itself from the intents the app queues. start builds each through Robolectric and
 * records its controller, next waits for a queued start of a given class, and the @After method
 * tears every recorded screen down. show and collect turn the visible view tree into one printed
 * line and a PNG. Before login, the test registers the account through NetWorkManager with a
 * signed request, then types it into the login form.
 */
package com.belrorio.HiwearPlus.function.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.login.activity.NewLoginActivity;
import com.belrorio.HiwearPlus.network.NetWorkManager;
import com.belrorio.HiwearPlus.network.TestBackend;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import watch.Watch;

/**
 * The app's start as a phone runs it: the backend and watch stand-ins, MyApp, the launcher of the
 * manifest. A fresh install opens login; an account registered on the backend stand-in logs in
 * and the main screen opens. Each screen's visible texts are printed and a PNG of it is written
 * to target/ (README: the start command).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStartTest {

    private final List<ActivityController<? extends Activity>> started = new ArrayList<>();

    private Activity start(Intent intent) throws Exception {
        // The class comes from the intent's component name, so the intent must be explicit. A
        // class that is not an Activity fails in asSubclass.
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        started.add(Robolectric.buildActivity(cls, intent).setup());
        return started.get(started.size() - 1).get();
    }

    @After
    public void closeTheScreens() {
        for (ActivityController<? extends Activity> controller : started) controller.pause().stop().destroy();
    }

    private static Intent next(Class<?> cls) throws InterruptedException {
        // A one-element array lets the lambda store the matching intent, since locals a lambda
        // captures must be effectively final.
        Intent[] found = new Intent[1];
        TestBackend.waitFor(() -> {
            Intent intent = shadowOf(MyApp.getApplication()).getNextStartedActivity();
            // Each poll consumes one queued start. Intents of other classes are dropped, so a
            // later next call cannot see them.
            if (intent != null && intent.getComponent().getClassName().equals(cls.getName())) found[0] = intent;
            return found[0] != null;
        });
        return found[0];
    }

    /** Prints the screen's visible texts and writes its picture to target/app-start-NAME.png. */
    private static void show(Activity activity, String name) throws Exception {
        StringBuilder texts = new StringBuilder();
        collect(activity.getWindow().getDecorView(), texts);
        System.out.println("[" + activity.getClass().getSimpleName() + "]" + texts);
        View root = activity.getWindow().getDecorView();
        // Before layout a view can measure 0 by 0, and Bitmap.createBitmap rejects zero sizes,
        // hence the floor of 1 pixel.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(root.getWidth(), 1), Math.max(root.getHeight(), 1), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File("target", "app-start-" + name + ".png"))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    private static void collect(View view, StringBuilder texts) {
        // A view that is INVISIBLE or GONE is skipped together with all its children.
        if (view.getVisibility() != View.VISIBLE) return;
        // Only non-empty texts are added, each one prefixed by " | ".
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append(" | ").append(((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), texts);
        }
    }

    @Test
    public void aFreshInstallOpensLoginAndAnAccountLogsInToTheFourTabs() throws Exception {
        TestBackend.start();
        System.out.println("Watch stand-in advertising as " + Watch.get().getName() + " " + Watch.get().getAddress());
        // The launcher intent comes from the package manager, so the test follows whichever
        // activity the manifest marks as launcher.
        Intent launcher = MyApp.getApplication().getPackageManager().getLaunchIntentForPackage(MyApp.getApplication().getPackageName());
        Activity main = start(launcher);
        Activity login = start(next(NewLoginActivity.class));
        // The launcher screen must be finishing once it has sent the user to login.
        assertTrue(main.isFinishing());
        show(login, "login");

        String account = TestBackend.newName(true);
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("account", account);
        map.put("password", StringUtils.md5Encode32("secret1"));
        // The sign is computed last, over a map that already holds the account and the hashed
        // password, so this put must follow every other.
        map.put("sign", SignUtils.getSign(map, false));
        // blockingFirst waits for the register response before login is tried.
        NetWorkManager.getRequest().postRegister(map).blockingFirst();
        System.out.println("Logging in with " + account + ", registered on the backend stand-in");
        ((EditText) login.findViewById(R.id.login_account_et)).setText(account);
        ((EditText) login.findViewById(R.id.login_pwd_et)).setText("secret1");
        // The privacy box is ticked before the login button is clicked.
        login.findViewById(R.id.privacy_user_cb).performClick();
        login.findViewById(R.id.login_btn).performClick();

        Activity home = start(next(MainActivity.class));
        show(home, "main");
        // Each of the four bottom tabs must be visible.
        for (int id : new int[]{R.id.main_tab_health_rbtn, R.id.main_tab_data_rbtn, R.id.main_tab_sport_rbtn, R.id.main_tab_my_rbtn}) {
            assertEquals(View.VISIBLE, home.findViewById(id).getVisibility());
        }
    }
}
