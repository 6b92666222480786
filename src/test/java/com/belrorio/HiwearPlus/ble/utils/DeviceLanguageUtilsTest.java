/*
 * Checks that phone language tags map to indexes into the language_arr names, with -1 for an
 * unknown tag. It also checks that after setDefaultDeviceLanguageList only indexes 0 and 1 count
 * as supported, and that the device list holds names from that array.
 */
package com.belrorio.HiwearPlus.ble.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.belrorio.HiwearPlus.AppConfig;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeviceLanguageUtilsTest {

    @Test
    public void phoneLanguagesMapToTheWatchsCodesAndOnlyReportedOnesAreSupported() {
        String[] names = MyApp.getApplication().getResources().getStringArray(R.array.language_arr);
        // The region only matters where the names differ: en-GB still gives English, while zh-CN
        // and zh-HK give the two Chinese entries.
        assertEquals("English", names[DeviceLanguageUtils.getLanguageCode("en-GB")]);
        assertEquals("Chinese (Simplified)", names[DeviceLanguageUtils.getLanguageCode("zh-CN")]);
        assertEquals("Chinese (Traditional)", names[DeviceLanguageUtils.getLanguageCode("zh-HK")]);
        assertEquals("Indonesian", names[DeviceLanguageUtils.getLanguageCode("in-ID")]);
        assertEquals(-1, DeviceLanguageUtils.getLanguageCode("xx"));

        // the default of a watch that reports no languages: the first two
        AppConfig.getInstance().setDeviceSupportLanguageBytes((byte) 0xC0);
        // Builds the list from the byte set just above.
        AppConfig.getInstance().setDefaultDeviceLanguageList();
        assertTrue(DeviceLanguageUtils.isSupportLanguage(0) && DeviceLanguageUtils.isSupportLanguage(1));
        assertFalse(DeviceLanguageUtils.isSupportLanguage(2));
        // -1, the code of an unknown tag, is not supported either, so an unknown phone language is
        // rejected.
        assertFalse(DeviceLanguageUtils.isSupportLanguage(-1));
        assertEquals(names[1], AppConfig.getInstance().getDeviceLanguageList().get(1));
    }
}
