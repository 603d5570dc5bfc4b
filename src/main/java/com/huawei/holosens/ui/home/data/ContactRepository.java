/*
 * Each method wraps a local database call in an Observable that runs on an IO thread and delivers
 * on the main thread. Each one answers with a ResponseData holding code 1000; the writes carry
 * null data. requestContact first makes an empty list for each category except UNKNOWN, in enum
 * order. It then files each stored contact under the key that matches its category text.
 */
package com.huawei.holosens.ui.home.data;

import com.huawei.holosens.App;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.adapter.ContactCategory;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * The one-touch-call contacts, kept in the local database and grouped by category name.
 */
public enum ContactRepository {
    /**
     * Enum singleton: the one shared instance is created by the JVM when first used.
     */
    INSTANCE;

    /**
     * The contacts under each category's name, in the categories' order.
     */
    public Observable<ResponseData<Map<String, List<Contact>>>> requestContact(boolean isPlatform) {
        return onIo(Observable.<ResponseData<Map<String, List<Contact>>>>fromCallable(() -> {
            List<Contact> contacts = AppDatabase.getInstance().contactDao().loadAll();
            Map<String, List<Contact>> grouped = new LinkedHashMap<>();
            // Keys are the descriptions in the app's current resources. A contact is listed only
            // if its stored category text equals one of them exactly.
            for (ContactCategory category : ContactCategory.values()) {
                // UNKNOWN gets no key, so it never appears as a heading.
                if (category != ContactCategory.UNKNOWN) {
                    grouped.put(category.getDescription(App.getContext()), new ArrayList<>());
                }
            }
            for (Contact contact : contacts) {
                // A null or unmatched category gives null here, and that contact is skipped, not
                // added under a new key.
                List<Contact> list = grouped.get(contact.getCategory());
                if (list != null) {
                    list.add(contact);
                }
            }
            // Categories without contacts stay in the map with empty lists.
            return success(grouped);
        }));
    }

    public Observable<ResponseData> requestAddContact(Contact contact) {
        return onIo(Observable.<ResponseData>fromCallable(() -> {
            AppDatabase.getInstance().contactDao().insert(contact);
            return success(null);
        }));
    }

    /**
     * Stores the contacts again, as when the default phone of a category changes.
     */
    public Observable<ResponseData> requestAddAllContact(List<Contact> contacts) {
        return onIo(Observable.<ResponseData>fromCallable(() -> {
            AppDatabase.getInstance().contactDao().insertAll(contacts);
            return success(null);
        }));
    }

    public Observable<ResponseData> requestDelContact(Contact contact) {
        return onIo(Observable.<ResponseData>fromCallable(() -> {
            // Only the contact id is used, so the other fields of the passed contact do not
            // matter.
            AppDatabase.getInstance().contactDao().deleteByContactId(contact.getContactId());
            return success(null);
        }));
    }

    /**
     * All methods here report success with this same fixed code. A database exception never
     * reaches this point; it goes to onError instead.
     */
    private static <T> ResponseData<T> success(T data) {
        ResponseData<T> response = new ResponseData<>();
        response.setCode(1000);
        response.setData(data);
        return response;
    }

    private static <T> Observable<T> onIo(Observable<T> observable) {
        return observable.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}
