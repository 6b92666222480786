/*
 * Checks the web page screen end to end. A SettingActivity opens it through
 * showActivityForWebView, and the intent it sends is used to build the WebViewActivity. That
 * screen must show the given title and load the given address.
 */
package com.belrorio.HiwearPlus.base.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.webkit.WebView;
import android.widget.TextView;

import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.function.setting.activity.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {

    @Test
    public void theWebPageShowsItsTitleAndLoadsItsUrl() {
        BaseActivity caller = Robolectric.buildActivity(SettingActivity.class).setup().get();
        caller.showActivityForWebView("Keep alive", "https://keepalive.example/web/runset/index?lang=en");
        // Robolectric records the started activity instead of launching it, and reusing its intent
        // keeps the extras exactly as the caller filled them.
        Intent intent = shadowOf(caller).getNextStartedActivity();

        WebViewActivity page = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();

        assertEquals("Keep alive", ((TextView) page.findViewById(R.id.title_text_tv)).getText().toString());
        assertEquals("https://keepalive.example/web/runset/index?lang=en",
                shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
    }
}
