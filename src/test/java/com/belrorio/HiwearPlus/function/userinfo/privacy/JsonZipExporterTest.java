/*
 * Checks that exportMultipleToJsonZip writes one zip entry per map key, named by that key, and
 * that each entry parses back with Gson to the value stored under it.
 */
package com.belrorio.HiwearPlus.function.userinfo.privacy;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class JsonZipExporterTest {

    @Test
    public void eachKeyBecomesAJsonEntryThatReadsBackAsTheObject() throws Exception {
        Map<String, Object> data = new LinkedHashMap<>();
        // Non-ASCII text checks that the entry round-trips when read back as UTF-8.
        data.put("profile.json", Arrays.asList("名字", "nick"));
        // Doubles are used because Gson reads untyped JSON numbers as Double, so 1.0 and 2.5
        // compare equal after the round trip, while Integer values would not.
        data.put("steps.json", Arrays.asList(1.0, 2.5));

        File zip = JsonZipExporter.exportMultipleToJsonZip(RuntimeEnvironment.getApplication(), data, "export.zip");

        try (ZipFile file = new ZipFile(zip)) {
            // Exactly 2 entries for the 2 keys.
            assertEquals(2, file.size());
            for (Map.Entry<String, Object> entry : data.entrySet()) {
                InputStreamReader reader = new InputStreamReader(
                        file.getInputStream(file.getEntry(entry.getKey())), StandardCharsets.UTF_8);
                assertEquals(entry.getValue(), new Gson().fromJson(reader, List.class));
            }
            // No entry exists beyond the map's own keys.
            assertNull(file.getEntry("track.json"));
        }
    }
}
