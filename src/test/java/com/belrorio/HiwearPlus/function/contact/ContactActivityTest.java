/*
 * Checks the contact picker end to end. The contacts come from a provider registered under the
 * contacts authority, and the test picks two rows and confirms. The choice must be kept in
 * SpUtils, written to the watch's contact file and announced by a sync broadcast. Opening the
 * screen again must show the same rows checked.
 */
package com.belrorio.HiwearPlus.function.contact;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.widget.ListView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class ContactActivityTest {

    /** The phone's contacts. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query gets the same three rows whatever the uri. Each row is a name then a
            // number, so this works only if the screen's projection lists those two columns in
            // that order.
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{"Ann", "123"});
            cursor.addRow(new Object[]{"Bob", "45"});
            cursor.addRow(new Object[]{"Cy", "6789"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void twoPickedContactsAreKeptWrittenForTheWatchAndSynced() throws Exception {
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        ContactActivity activity = Robolectric.buildActivity(ContactActivity.class).setup().get();
        ListView list = activity.findViewById(R.id.contact_lv);
        // Picks the first and third rows; the title's right image then confirms the choice.
        shadowOf(list).performItemClick(0);
        shadowOf(list).performItemClick(2);
        activity.findViewById(R.id.title_right_img).performClick();

        assertTrue(activity.isFinishing());
        ContactActivity.Contact[] kept = SpUtils.getShareData(Constans.SHAREDPREFERENCES_KEY_SELECT_CONTACT, ContactActivity.Contact[].class);
        assertEquals(2, kept.length);
        assertEquals("Cy", kept[1].name);
        // The file starts with the bytes 0 and 2. Each kept contact follows as its name's length
        // and letters, then its number's length and digits: 3 and the first name with 3 and "123",
        // then 2 and the third name with 4 and "6789".
        assertArrayEquals(new byte[]{0, 2, 3, 'A', 'n', 'n', 3, '1', '2', '3', 2, 'C', 'y', 4, '6', '7', '8', '9'},
                Files.readAllBytes(Paths.get(Constans.CONTACT_FILE_PATH)));
        // The sync broadcast must be the first one sent.
        assertEquals(Constans.ACTION_SYNC_CONTACT, shadowOf(MyApp.getApplication()).getBroadcastIntents().get(0).getAction());

        // A fresh screen reads the kept choice and checks the same two rows, the third among them.
        list = Robolectric.buildActivity(ContactActivity.class).setup().get().findViewById(R.id.contact_lv);
        assertEquals(2, list.getCheckedItemCount());
        assertTrue(list.isItemChecked(2));
    }
}
