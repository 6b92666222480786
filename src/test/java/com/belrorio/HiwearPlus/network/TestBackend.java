package com.belrorio.HiwearPlus.network;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.network.bean.LoginBean;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.belrorio.HiwearPlus.utils.SignUtils;
import com.belrorio.HiwearPlus.utils.StringUtils;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/**
 * The backend stand-in in the test's JVM on a free port, with the app pointed at it.
 */
public class TestBackend {
    private static BackendServer server;

    public static void start() throws IOException {
        if (server == null) server = BackendServer.start(0, new File("stubs/server"));
        SpUtils.saveData(NetWorkManager.KEY_SERVER_URL, "http://localhost:" + server.getPort() + "/");
    }

    /** A name no account has yet; with an e-mail's form when email. */
    public static String newName(boolean email) {
        return "user" + System.nanoTime() + (email ? "@test.example" : "");
    }

    /** Registers the account and keeps its login as the app does. */
    public static void loginNewAccount(String account, String password) {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("account", account);
        map.put("password", StringUtils.md5Encode32(password));
        map.put("sign", SignUtils.getSign(map, false));
        LoginBean bean = NetWorkManager.getRequest().postRegister(map).blockingFirst().getData();
        SpUtils.saveData("key_user_account", account);
        SpUtils.saveData("key_login_authcode", bean.getAuthcode());
    }

    /** The server's answer code to a login with that password. */
    public static String login(String account, String password) {
        Map<String, String> map = Constans.getPubQueryMap();
        map.put("account", account);
        map.put("password", StringUtils.md5Encode32(password));
        map.put("sign", SignUtils.getSign(map, false));
        return NetWorkManager.getRequest().postLogin(map).blockingFirst().getCode();
    }

    /** Runs the main thread's tasks until the condition holds, for up to 5 s. */
    public static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(10);
        }
    }
}
