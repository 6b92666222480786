/*
 * Reads every phone-number row from the contacts provider into two parallel lists, so a list
 * position is also an index into contacts. It then pre-checks the rows whose name and number both
 * match a stored Contact. Confirm collects the checked positions, encodes them with contactFile
 * and writes the file. Only after that write succeeds does it store the choice and broadcast; a
 * failed write shows a toast and leaves the stored choice as it was.
 */
package com.belrorio.HiwearPlus.function.contact;

import android.content.Intent;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belrorio.HiwearPlus.Constans;
import com.belrorio.HiwearPlus.MyApp;
import com.belrorio.HiwearPlus.R;
import com.belrorio.HiwearPlus.base.activity.BaseActivity;
import com.belrorio.HiwearPlus.base.title.TitleBar;
import com.belrorio.HiwearPlus.sharedpreferences.SpUtils;
import com.ys.module.toast.ToastTool;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Picks the phone's contacts to keep on the watch (READ_CONTACTS is granted by the caller). The
 * confirm keeps the choice under "key_select_contact", writes it to Constans.CONTACT_FILE_PATH
 * (see {@link #contactFile}) and broadcasts Constans.ACTION_SYNC_CONTACT, on which MainActivity
 * sends the file to the watch.
 */
public class ContactActivity extends BaseActivity {

    /** A contact as kept under "key_select_contact". */
    public static class Contact {
        public String name;
        public String number;

        public Contact(String name, String number) {
            this.name = name;
            this.number = number;
        }
    }

    /**
     * Same order as the adapter rows, so position i of listView is contacts.get(i); a contact with
     * two numbers gives two entries.
     */
    private final List<Contact> contacts = new ArrayList<>();
    private ListView listView;

    @Override
    protected int setLayoutId() {
        return R.layout.activity_contact;
    }

    @Override
    protected void init() {
        TitleBar titleBar = findViewById(R.id.tb_title);
        titleBar.setTitle(getString(R.string.text_phone_book));
        titleBar.setLeftImage(R.mipmap.icon_back);
        titleBar.setRightImage(R.mipmap.icon_my_dial_confirm);
        titleBar.setRightCallback(v -> save());
        listView = findViewById(R.id.contact_lv);

        List<String> rows = new ArrayList<>();
        // Rows come sorted by display name; try-with-resources closes the cursor, and a null
        // cursor leaves both lists empty.
        try (Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)) {
            while (cursor != null && cursor.moveToNext()) {
                contacts.add(new Contact(cursor.getString(0), cursor.getString(1)));
                rows.add(cursor.getString(0) + "\n" + cursor.getString(1));
            }
        }
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, rows));
        // Null when nothing was stored yet, which skips the matching loop so no row starts
        // checked.
        Contact[] selected = SpUtils.getShareData(Constans.SHAREDPREFERENCES_KEY_SELECT_CONTACT, Contact[].class);
        for (int i = 0; selected != null && i < contacts.size(); i++) {
            for (Contact picked : selected) {
                // A row is checked only when both name and number are equal, so a contact renamed
                // on the phone is no longer pre-selected.
                if (picked.name.equals(contacts.get(i).name) && picked.number.equals(contacts.get(i).number)) {
                    listView.setItemChecked(i, true);
                }
            }
        }
    }

    private void save() {
        List<Contact> picked = new ArrayList<>();
        for (int i = 0; i < contacts.size(); i++) {
            if (listView.isItemChecked(i)) {
                picked.add(contacts.get(i));
            }
        }
        File file = new File(Constans.CONTACT_FILE_PATH);
        // Creates the folder on the first save; an existing folder is left as it is.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(contactFile(picked));
        } catch (IOException e) {
            ToastTool.showNormalShort(this, R.string.setting_fail_text);
            return;
        }
        SpUtils.saveJsonData(Constans.SHAREDPREFERENCES_KEY_SELECT_CONTACT, picked);
        MyApp.getApplication().sendBroadcast(new Intent(Constans.ACTION_SYNC_CONTACT));
        finish();
    }

    /**
     * The contact file that the watch takes (OTA type 4, sub 1): the count (2 bytes, big-endian),
     * then for each contact the length of its name in UTF-8 (1 byte), the name, the length of its
     * number (1 byte) and the number.
     */
    public static byte[] contactFile(List<Contact> contacts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The count takes two bytes; write(int) keeps only the low 8 bits, so 300 contacts give
        // 0x01 then 0x2C.
        out.write(contacts.size() >> 8);
        out.write(contacts.size());
        for (Contact contact : contacts) {
            // Name then number, each preceded by its UTF-8 byte length rather than its char count:
            // name "Al" with number "123" adds 02 'A' 'l' 03 '1' '2' '3', while "é" counts as 2
            // bytes.
            for (String text : Arrays.asList(contact.name, contact.number)) {
                byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
                out.write(bytes.length);
                out.write(bytes, 0, bytes.length);
            }
        }
        return out.toByteArray();
    }
}
