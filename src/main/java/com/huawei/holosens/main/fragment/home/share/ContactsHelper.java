/*
 * Builds the share list from the phone's contacts. readContacts walks every phone-number row and
 * skips rows without a number, and letterOf picks the index letter for each shown name.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Reads the phone's contacts that have a number, each under the letter its name sorts by: the
 * first letter, or the first letter of the first character's pinyin, else "#".
 */
public final class ContactsHelper {
    private ContactsHelper() {
    }

    public static List<ContactBean> readContacts(Context context) {
        List<ContactBean> contacts = new ArrayList<>();
        String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.PHOTO_URI};
        // The cursor is closed when the block ends; a null cursor gives an empty list.
        try (Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                projection, null, null, null)) {
            if (cursor == null) {
                return contacts;
            }
            while (cursor.moveToNext()) {
                // Columns 0, 1 and 2 follow the order of projection: name, number, photo.
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                if (TextUtils.isEmpty(number)) {
                    continue;
                }
                // Spaces and hyphens are dropped, so "12 34-56" becomes "123456"; a row without a
                // name is shown by its number.
                number = number.replace(" ", "").replace("-", "");
                String shown = TextUtils.isEmpty(name) ? number : name;
                contacts.add(new ContactBean(shown, number, cursor.getString(2), letterOf(shown)));
            }
        }
        return contacts;
    }

    private static String letterOf(String name) {
        char first = name.charAt(0);
        String spelled = Pinyin.isChinese(first) ? Pinyin.toPinyin(first) : String.valueOf(first);
        String letter = TextUtils.isEmpty(spelled) ? "#" : spelled.substring(0, 1).toUpperCase(Locale.ROOT);
        // Anything outside A to Z, such as a digit, falls under "#", while "alice" gives "A".
        return letter.charAt(0) >= 'A' && letter.charAt(0) <= 'Z' ? letter : "#";
    }
}
