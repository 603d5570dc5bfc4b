/*
 * Bridges ContactRepository calls to LiveData the screens observe. Each request method subscribes
 * to the repository's observable and puts the delivered ResponseData into its own MutableLiveData:
 * contacts, add, add-all or delete. Observers such as ContactActivity react to those values rather
 * than to return values. LiveData.setValue only works on the main thread, so results must arrive
 * there.
 */
package com.huawei.holosens.ui.home;

import androidx.lifecycle.MutableLiveData;

import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.data.local.db.dao.Contact;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.home.data.ContactRepository;

import java.util.List;
import java.util.Map;

import rx.functions.Action1;

public class ContactViewModel extends BaseViewModel {

    /**
     * Holds the latest contact load, a map from category name to that category's contacts wrapped
     * with its response code.
     */
    private MutableLiveData<ResponseData<Map<String, List<Contact>>>> cContactBeans =
            new MutableLiveData<>();
    private MutableLiveData<ResponseData> addResponse = new MutableLiveData<>();
    /**
     * Receives the result of saving a whole category list, as sent when the default phone changes.
     */
    private MutableLiveData<ResponseData> addAllResponse = new MutableLiveData<>();
    private MutableLiveData<ResponseData> delResponse = new MutableLiveData<>();
    private MutableLiveData<Contact> contactBean = new MutableLiveData<>();
    private ContactRepository cRepo;

    public ContactViewModel(ContactRepository repo) {
        this.cRepo = repo;
    }

    public MutableLiveData<ResponseData<Map<String, List<Contact>>>> contacts() {
        return cContactBeans;
    }

    public MutableLiveData<ResponseData> getAddAllResponse() {
        return addAllResponse;
    }

    public MutableLiveData<ResponseData> getAddResponse() {
        return addResponse;
    }

    public MutableLiveData<Contact> getContactBean() {
        return contactBean;
    }

    public MutableLiveData<ResponseData> getDelResponse() {
        return delResponse;
    }

    public void requestAddAllContact(List<Contact> contactList) {
        // Only the next-value callback is supplied, so the LiveData changes only when the
        // repository emits a response.
        cRepo.requestAddAllContact(contactList).subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData bean) {
                addAllResponse.setValue(bean);
            }
        });
    }

    public void requestAddContact(Contact contact) {
        cRepo.requestAddContact(contact).subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData bean) {
                addResponse.setValue(bean);
            }
        });
    }

    /**
     * The flag is passed straight to the repository; ContactActivity sends its isPersonal value
     * here.
     */
    public void requestContacts(boolean isPlatform) {
        cRepo.requestContact(isPlatform).subscribe(new Action1<ResponseData<Map<String, List<Contact>>>>() {
            @Override
            public void call(ResponseData<Map<String, List<Contact>>> bean) {
                // Each emission replaces the previous value, so observers see only the latest
                // contact map.
                cContactBeans.setValue(bean);
            }
        });
    }

    public void requestDelContact(Contact contact) {
        cRepo.requestDelContact(contact).subscribe(new Action1<ResponseData>() {
            @Override
            public void call(ResponseData bean) {
                delResponse.setValue(bean);
            }
        });
    }
}
