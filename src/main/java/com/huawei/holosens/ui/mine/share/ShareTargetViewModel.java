/*
 * Holds the contact list used to choose share targets, plus the results of the receiver,
 * shareable-times and account-search requests, each exposed as LiveData. loadReceivers must run
 * first: it keys the caller's contacts by user id into contactsById, then fetches receivers and
 * carries over their selection state before posting them. mergeContacts later folds selection
 * changes into that same map, while the other list helpers read and replace the value of
 * contactsLiveData. Async results arrive through postValue; the list editors call setValue, which
 * LiveData allows only on the main thread.
 */
package com.huawei.holosens.ui.mine.share;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.mine.share.data.model.MyContacts;
import com.huawei.holosens.ui.mine.share.data.model.SearchAccountResultBean;
import com.huawei.holosens.ui.mine.share.data.model.ShareableTimesBean;
import com.huawei.holosens.utils.ArrayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import rx.Observable;
import rx.functions.Func1;

public class ShareTargetViewModel extends BaseViewModel implements Serializable {
    private static final long serialVersionUID = 2303101725090885437L;
    /**
     * Contact list shown on screen; the helpers below treat a null value as an empty list.
     */
    public MutableLiveData<List<MyContacts>> contactsLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<ShareableTimesBean>> shareableTimesLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<List<MyContacts>>> receiversLiveData = new MutableLiveData<>();
    public MutableLiveData<ResponseData<SearchAccountResultBean>> searchResultLiveData = new MutableLiveData<>();
    public ShareTargetRepository repository;
    /**
     * Maps user id to contact in insertion order; it is null until loadReceivers runs, and
     * mergeContacts needs it set.
     */
    public LinkedHashMap<String, MyContacts> contactsById;

    public ShareTargetViewModel(ShareTargetRepository repository) {
        this.repository = repository;
    }

    /**
     * The raw response is always posted so observers see failures; the contact list is replaced
     * only on success with data.
     */
    private void postReceivers(ResponseData<List<MyContacts>> receivers) {
        receiversLiveData.postValue(receivers);
        if (receivers.getCode() == ResponseData.SUCCESS_CODE && receivers.getData() != null) {
            contactsLiveData.postValue(receivers.getData());
        }
    }

    private void postShareableTimes(ResponseData<ShareableTimesBean> times) {
        shareableTimesLiveData.postValue(times);
    }

    private void postSearchResult(ResponseData<SearchAccountResultBean> result) {
        searchResultLiveData.postValue(result);
    }

    public void loadReceivers(List<MyContacts> initialContacts) {
        // If two initial contacts share a user id, the later one wins in the map.
        LinkedHashMap<String, MyContacts> contactMap = new LinkedHashMap<>();
        for (MyContacts contacts : initialContacts) {
            contactMap.put(contacts.getUserId(), contacts);
        }

        this.contactsById = contactMap;
        repository.fetchReceivers().flatMap(new Func1<ResponseData<List<MyContacts>>, Observable<ResponseData<List<MyContacts>>>>() {
            @Override
            public Observable<ResponseData<List<MyContacts>>> call(ResponseData<List<MyContacts>> data) {
                if (data.getCode() != ResponseData.SUCCESS_CODE || data.getData() == null) {
                    return Observable.just(data);
                }

                List<MyContacts> receivers = data.getData();
                // Each fetched receiver that was already known copies its selected flag, and the
                // old object is removed from initialContacts, which is the caller's list.
                // Afterwards that list holds only contacts the server did not return. Example:
                // initial A (selected) and B, with A and C fetched, gives A selected, C
                // unselected, and initialContacts left holding B.
                for (MyContacts receiver : receivers) {
                    MyContacts oldReceiver = contactsById.get(receiver.getUserId());
                    if (oldReceiver != null) {
                        receiver.setSelected(oldReceiver.isSelected());
                        initialContacts.remove(oldReceiver);
                    }
                }

                return Observable.just(data);
            }
        }).subscribe(this::postReceivers);
    }

    public void fetchShareableTimes(List<Channel> channels) {
        repository.fetchShareableTimes(channels).subscribe(this::postShareableTimes);
    }

    /**
     * Re-sets the current list, or an empty one when it is null, so observers are notified after
     * items changed in place.
     */
    public void notifyContactsChanged() {
        contactsLiveData.setValue(ArrayUtil.orEmptyList(contactsLiveData.getValue()));
    }

    public void searchAccount(String account) {
        repository.searchAccount(account).subscribe(this::postSearchResult);
    }

    /**
     * Builds a new list in which every item with the same user id as contacts is replaced by it.
     * Order is kept, and nothing is added when no id matches.
     */
    public void replaceContact(MyContacts contacts) {
        if (contacts == null) {
            return;
        }

        List<MyContacts> currentContacts = ArrayUtil.orEmptyList(contactsLiveData.getValue());
        List<MyContacts> resultContacts = new ArrayList<>();
        for (MyContacts item : currentContacts) {
            MyContacts newContacts = TextUtils.equals(item.getUserId(), contacts.getUserId()) ? contacts : item;
            resultContacts.add(newContacts);
        }

        contactsLiveData.setValue(resultContacts);
    }

    public ArrayList<MyContacts> mergeContacts(List<MyContacts> selectedContacts, List<MyContacts> unselectedContacts) {
        // Unselected contacts are written first and overwrite any entry with the same id, keeping
        // that id's original position in the map.
        for (MyContacts contacts : unselectedContacts) {
            contactsById.put(contacts.getUserId(), contacts);
        }

        // A contact unknown to the map is added only when it is selected; a known one keeps its
        // stored object and only takes the new selected flag. Example: map {A} with A off, D on
        // and E off gives A turned off, D appended and E ignored.
        for (MyContacts contacts : selectedContacts) {
            MyContacts oldContacts = contactsById.get(contacts.getUserId());
            if (oldContacts == null && contacts.isSelected()) {
                contactsById.put(contacts.getUserId(), contacts);
            } else if (oldContacts != null) {
                oldContacts.setSelected(contacts.isSelected());
                contactsById.put(contacts.getUserId(), oldContacts);
            }
        }

        // Returns a new list in map order; the map itself stays as the merged state for later
        // calls.
        return new ArrayList<>(contactsById.values());
    }

    public MyContacts findContact(final MyContacts target) {
        List<MyContacts> currentContacts = ArrayUtil.orEmptyList(contactsLiveData.getValue());
        return findInList(target, currentContacts);
    }

    @Nullable
    public final MyContacts findInList(MyContacts target, List<MyContacts> currentContacts) {
        // The lookup relies on MyContacts equality, and the list's own element is returned rather
        // than target.
        int index = currentContacts.indexOf(target);
        if (index == -1) {
            return null;
        }

        return currentContacts.get(index);
    }

    /**
     * Shallow copy: a new list holding the same MyContacts objects, so changing an item's fields
     * also changes it in contactsLiveData.
     */
    public ArrayList<MyContacts> copyContacts() {
        ArrayList<MyContacts> contacts = new ArrayList<>();
        List<MyContacts> oldContacts = ArrayUtil.orEmptyList(contactsLiveData.getValue());
        for (int i = 0; i < oldContacts.size(); i++) {
            MyContacts contacts1 = oldContacts.get(i);
            contacts.add(contacts1);
        }

        return contacts;
    }

    public MutableLiveData<List<MyContacts>> getContactsLiveData() {
        return contactsLiveData;
    }

    public MutableLiveData<ResponseData<List<MyContacts>>> getReceiversLiveData() {
        return receiversLiveData;
    }

    public MutableLiveData<ResponseData<SearchAccountResultBean>> getSearchResultLiveData() {
        return searchResultLiveData;
    }

    /**
     * Collects the user ids of selected contacts in list order; the result is empty when nothing
     * is selected or the list is null.
     */
    public List<String> getSelectedUserIds() {
        List<String> userIds = new ArrayList<>();
        List<MyContacts> contacts = ArrayUtil.orEmptyList(contactsLiveData.getValue());
        for (int i = 0, contactsSize = contacts.size(); i < contactsSize; i++) {
            MyContacts item = contacts.get(i);
            if (item.isSelected()) {
                userIds.add(item.getUserId());
            }
        }
        return userIds;
    }

    public int countSelected(List<MyContacts> contacts) {
        int count = 0;
        for (MyContacts contact : contacts) {
            if (contact.isSelected()) {
                count++;
            }
        }
        return count;
    }

    public MutableLiveData<ResponseData<ShareableTimesBean>> getShareableTimesLiveData() {
        return shareableTimesLiveData;
    }

    public void addContact(MyContacts contacts) {
        if (contacts == null) {
            return;
        }
        List<MyContacts> currentContacts = ArrayUtil.orEmptyList(contactsLiveData.getValue());
        // The current list is mutated in place and then set again, so observers receive the same
        // list reference.
        currentContacts.add(contacts);
        contactsLiveData.setValue(currentContacts);
    }

    public void setContacts(List<MyContacts> contacts) {
        if (contacts == null) {
            return;
        }
        // Null input leaves the list unchanged; otherwise the existing list object is cleared and
        // refilled with contacts.
        List<MyContacts> currentContacts = ArrayUtil.orEmptyList(contactsLiveData.getValue());
        currentContacts.clear();
        currentContacts.addAll(contacts);
        contactsLiveData.setValue(currentContacts);
    }
}
