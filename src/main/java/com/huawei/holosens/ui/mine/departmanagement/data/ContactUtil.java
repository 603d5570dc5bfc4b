/*
 * Reads phone contacts from the Android contacts provider and turns each usable row into a
 * ContactItem. loadContacts queries the number, display name and photo URI, and keeps only rows
 * whose number passes RegularUtil.isPhoneNumber. It then derives the sort letter, one-character
 * group and header id from the name.
 */
package com.huawei.holosens.ui.mine.departmanagement.data;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.huawei.holosens.utils.RegularUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class ContactUtil {

    /**
     * 加载手机通讯录中好友的头像、姓名、手机号码
     *
     * @param context context
     * @return list
     */
    public static List<ContactItem> loadContacts(Context context) {
        List<ContactItem> contactItemList = new ArrayList<>();
        // The query has no selection or sort order, so rows arrive in the provider's default
        // order. A contact with several numbers yields one item per valid number.
        Cursor cursor = context.getContentResolver()
                .query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.PHOTO_URI}, null,
                        null, null);
        //添加好友姓名和手机号码到list列表中
        while (cursor.moveToNext()) {
            // Rows with no number, or whose number, with spaces removed, fails RegularUtil.isPhoneNumber
            // are skipped.
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            if (number == null || !RegularUtil.isPhoneNumber(number.replace(" ", ""))) {
                continue;
            }
            ContactItem item = new ContactItem();
            String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            item.setName(name == null ? "" : name);
            // The stored phone keeps its original spacing; only the validity check uses the
            // space-stripped form.
            item.setPhone(cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)));
            String photoUri = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_URI));
            if (!TextUtils.isEmpty(photoUri)) {
                item.setImageUri(Uri.parse(photoUri));
            }
            // Copies the name character by character, so the builder equals the name; a missing name
            // is stored as empty.
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < item.getName().length(); i++) {
                builder.append(item.getName().charAt(i));
            }
            // Only names made entirely of A-Z after uppercasing keep the name as their sort
            // letter. An empty name, or one with digits, spaces or other scripts, falls back to
            // "#".
            if (RegularUtil.isMatch("^[A-Z]+$", builder.toString().toUpperCase(Locale.ROOT))) {
                item.setSortLetter(builder.toString().toUpperCase(Locale.ROOT));
            } else {
                item.setSortLetter("#");
            }
            item.setGroup(item.getSortLetter().substring(0,1));
            // The char is widened to its code. For example, "Jack" gives sort letter "JACK", group
            // "J" and header id 74, while "#" gives header id 35.
            item.setHeaderId(Integer.valueOf(item.getGroup().charAt(0)));
            contactItemList.add(item);
        }
        cursor.close();
        return contactItemList;
    }
}
