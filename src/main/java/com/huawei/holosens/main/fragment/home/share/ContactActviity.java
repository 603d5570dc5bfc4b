/*
 * A contact picker that loads the phone's contacts once READ_CONTACTS is granted and sorts them by
 * index letter, with "#" last. They appear in a grid next to a letter bar that jumps to each
 * letter's first contact. Pressing Enter in the search box swaps the grid for a list of contacts
 * whose names contain the typed text; back restores the grid before leaving the screen. Tapping a
 * contact in either view returns its contact info under selectedContact, with result code 1, and
 * finishes.
 */
package com.huawei.holosens.main.fragment.home.share;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.huawei.holosens.R;
import com.huawei.holosens.base.BaseActivity;
import com.huawei.holosens.main.fragment.home.share.adapter.ContactSearchAdapter;
import com.huawei.holosens.view.LetterBar;
import com.huawei.holosens.view.TopBarLayout;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

import pub.devrel.easypermissions.EasyPermissions;

import com.chad.library.adapter.base.listener.OnItemChildClickListener;
import com.chad.library.adapter.base.listener.OnItemClickListener;
import com.huawei.holosens.utils.CommonPermissionUtils;
import com.huawei.holosens.utils.ToastUtils;
import com.huawei.holosens.App;

public class ContactActviity extends BaseActivity {
    /**
     * Starts as an empty list and is replaced by the sorted contacts in loadContacts.
     */
    public List<ContactBean> contacts;
    public GridView contactGridView;

    public ContactGridAdapter contactAdapter;

    public int clickedPosition;
    public RecyclerView searchResultList;
    public EditText searchEdit;
    public ContactSearchAdapter searchAdapter;
    public View letterBarContainer;
    public int selectedSection;
    public LetterBar letterBar;



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_actviity);
        initToolbar();
        initViews();
        initListeners();
    }

    public final void initListeners() {
        letterBar.setOnLetterChangeListener(new LetterBar.OnLetterChangeListener() {
            @Override
            public void onLetterChanged(String letter, int position) {
                // Relies on the sorted order, so the first contact with the letter starts its
                // section. A letter with no match leaves the grid where it is.
                for (int i = 0; i < contacts.size(); i++) {
                    if (TextUtils.equals(contacts.get(i).getLetter(), letter)) {
                        // The contact's index is the grid position to scroll to.
                        contactGridView.setSelection(i);
                        break;
                    }
                }
            }

            @Override
            public void onLetterReleased(String letter, int position) {

            }
        });
        searchEdit.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {
                    // Blank or whitespace-only input does nothing. Returning false in every case
                    // lets the key event continue to other handlers.
                    if (TextUtils.isEmpty(searchEdit.getText().toString().trim())) {
                        return false;
                    }
                    ((InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The keyboard is hidden before the grid is swapped for the results list.
                    filterContacts();
                }
                return false;
            }
        });

        contactAdapter.setOnContactClickListener(new ContactGridAdapter.OnContactClickListener() {
            @Override
            public void onContactClick(View v, View selected, int position) {
                selectedSection = position;
            }
        });

        searchAdapter.addChildClickViewIds(R.id.contact_state);
        searchAdapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                clickedPosition = position;
            }
        });

        searchAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(@NonNull BaseQuickAdapter adapter, @NonNull View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("selectedContact", searchAdapter.getData().get(position).getContactInfo());
                // Result code 1 equals Activity.RESULT_FIRST_USER rather than RESULT_OK, so the
                // caller must check for 1.
                setResult(1, intent);
                finish();
            }
        });
        contactGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent();
                intent.putExtra("selectedContact", ((ContactBean) contactAdapter.getItem(position)).getContactInfo());
                // Uses the same result key and code as the search list, so the caller handles both
                // the same way.
                setResult(1, intent);
                finish();
            }
        });

    }

    public final void initToolbar() {
        TopBarLayout topBar = getTopBar();
        topBar.initTopBar(R.mipmap.ic_playfunc_close_default, -1, R.string.str_contact, this);
    }

    public final void initViews() {
        contactGridView = (GridView) findViewById(R.id.grid_view);
        // Assigned before the permission check, so other methods see an empty list rather than
        // null while permission is pending or denied.
        contacts = new ArrayList<>();
        contactAdapter = new ContactGridAdapter(mContext);

        letterBarContainer = findViewById(R.id.fl_letter_bar);
        letterBar = findViewById(R.id.letter_bar);
        searchEdit = findViewById(R.id.et_search);

        searchResultList = findViewById(R.id.rv_search);
        searchResultList.setLayoutManager(new LinearLayoutManager(this));
        searchResultList.setHasFixedSize(true);
        searchAdapter = new ContactSearchAdapter();
        searchResultList.setAdapter(searchAdapter);

        String[] permissions = {Manifest.permission.READ_CONTACTS};
        if (EasyPermissions.hasPermissions(this, permissions)) {
            loadContacts();
        } else {
            // Request code 2020 must match the check in onPermissionsGranted, where loadContacts
            // then runs once access is given.
            EasyPermissions.requestPermissions(this, getString(R.string.permission_request, CommonPermissionUtils.getInstance().describePermissions(this, permissions)), 2020, permissions);
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
        super.onPermissionsDenied(requestCode, perms);
        // Denial leaves through onBackPressed, which closes the search list first if it is
        // showing.
        onBackPressed();
    }

    public final void loadContacts() {
        contacts = ContactsHelper.readContacts(this);
        // Sorting before binding and before collecting letters keeps the grid order, the
        // letter-bar order and the section scan in agreement.
        Collections.sort(contacts, new ContactComparator());
        bindContactAdapter();
        List<String> letters = new ArrayList<>();
        for (ContactBean vo : contacts) {
            // Each letter is added once, in first-seen order of the sorted list. Example: contact
            // letters A, A, B, # give the bar [A, B, #].
            if (!letters.contains(vo.getLetter())) {
                letters.add(vo.getLetter());
            }
        }
        letterBar.setLetters(letters);
    }


    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == 2020) {
            loadContacts();
        }
    }

    public final void bindContactAdapter() {
        contactAdapter.setContacts(contacts);
        contactGridView.setAdapter(contactAdapter);
    }


    public final void filterContacts() {
        // With no contacts, a fixed toast is shown and the views stay as they are.
        if (contacts.size() == 0) {
            ToastUtils.showToastIfNotEmpty(App.getInstance(), "暂无手机联系人");
            return;
        }
        String keyword = searchEdit.getText().toString();
        List<ContactBean> res = new ArrayList<>();
        for (ContactBean vo : contacts) {
            // A case-sensitive substring match on the untrimmed text. Example: "an" matches "Dan"
            // but not "Andy".
            if (vo.getName().contains(keyword)) {
                res.add(vo);
            }
        }
        // An empty result still switches to the list view, which then shows no rows.
        searchAdapter.setList(res);
        searchResultList.setVisibility(View.VISIBLE);
        contactGridView.setVisibility(View.GONE);
        letterBarContainer.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        // While results are showing, back clears the search and restores the grid and letter bar
        // instead of closing the screen.
        if (searchResultList.getVisibility() == View.VISIBLE) {
            searchEdit.setText("");
            searchResultList.setVisibility(View.GONE);
            contactGridView.setVisibility(View.VISIBLE);
            letterBarContainer.setVisibility(View.VISIBLE);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.left_btn://返回按钮
                // Going through onBackPressed means the close button also leaves search mode
                // first.
                onBackPressed();
                break;
            default:
                break;
        }
    }

    /**
     * Orders contacts by index letter only, using an English Collator for every letter except "#".
     * Contacts with the same letter compare equal. Because Collections.sort is stable, they keep
     * the order readContacts produced. Example: letters B, #, A sort to A, B, #.
     */
    public class ContactComparator implements Comparator<ContactBean> {
        @Override
        public int compare(ContactBean object1, ContactBean object2) {
            Collator collator = Collator.getInstance(Locale.ENGLISH);
            /**
             * 规则: "#" 排在最后, 其余按字母顺序排列
             */
            if (object1.getLetter().equals("#") && !object2.getLetter().equals("#")) {
                return 1;
            }
            if (!object1.getLetter().equals("#") && object2.getLetter().equals("#")) {
                return -1;
            }

            // Two "#" letters pass both checks above and reach this point, where they compare
            // equal.
            if (collator.compare(object1.getLetter(), object2.getLetter()) < 0) {
                return -1;
            } else if (collator.compare(object1.getLetter(), object2.getLetter()) > 0) {
                return 1;
            } else {
                return 0;
            }
        }
    }
}
