/*
 * Runs the face attendance record screen. The view model is built around the shared
 * AttendanceRepository. Four header rows are inflated above the RecyclerView, and each is handed
 * with the view model to its own holder; the adapter's load-more asks the view model for the next
 * page. The view model's LiveData drive the screen: loading shows or hides the dialog, error
 * messages become toasts, and groups refresh the adapter. Each record result replaces or extends
 * the list. Device and group picker results are forwarded to the view model.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Face attendance record: the option, period, summary and filter rows sit above the paged list of
 * people's sign-in records. Device picks come back with request code 1001, group picks with 1002.
 */
public class AttendanceRecordActivity extends BaseActivity {
    private AttendanceRecordViewModel viewModel;
    private SignInRecordAdapter recordAdapter;

    public static void start(Context context) {
        context.startActivity(new Intent(context, AttendanceRecordActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_record);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.face_attendance, this);
        // A custom factory is needed because the view model takes the repository in its
        // constructor. It returns an AttendanceRecordViewModel whatever class is asked for, which
        // the cast relies on.
        viewModel = new ViewModelProvider(this, new ViewModelProvider.Factory() {
            @NonNull
            @Override
            public <T extends ViewModel> T create(@NonNull Class<T> modelClass) {
                return (T) new AttendanceRecordViewModel(AttendanceRepository.INSTANCE);
            }
        }).get(AttendanceRecordViewModel.class);

        RecyclerView recordList = findViewById(R.id.recycler_view);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        // The adapter has to exist before the addHeader calls below, since each header is added to
        // it.
        recordAdapter = new SignInRecordAdapter(new ArrayList<>());
        recordList.setAdapter(recordAdapter);
        // The holders are not kept in fields: each gets the view model and its header view when
        // constructed, while the header itself stays in the adapter.
        new OptionViewHolder(viewModel, new BaseViewHolder(addHeader(R.layout.item_attendance_option)));
        new IndicatorViewHolder(viewModel, new BaseViewHolder(addHeader(R.layout.item_attendance_indicator)), this);
        new DataGramViewHolder(viewModel, new BaseViewHolder(addHeader(R.layout.item_attendance_datagram)), this);
        new AbsenceViewHolder(viewModel, new BaseViewHolder(addHeader(R.layout.item_attendance_absence)), this);
        // Load-more only triggers nextPage; the records of that page come back through
        // recordResult.
        recordAdapter.getLoadMoreModule().setOnLoadMoreListener(() -> viewModel.nextPage());

        observeViewModel();
        viewModel.restoreOptions();
        viewModel.loadCachedGroups();
    }

    private View addHeader(int layoutId) {
        // Inflated with a null parent, so the header's root layout params are left to the adapter.
        View header = LayoutInflater.from(this).inflate(layoutId, null, false);
        recordAdapter.addHeaderView(header);
        return header;
    }

    private void observeViewModel() {
        viewModel.loading.observe(this, loading -> {
            if (loading) {
                showLoading(false);
            } else {
                dismissLoading();
            }
        });
        viewModel.errorLive.observe(this, message -> ToastUtils.showToastIfNotEmpty(this, message));
        viewModel.groupsLive.observe(this, groups -> {
            recordAdapter.faceGroups = groups;
            recordAdapter.notifyDataSetChanged();
        });
        // A null record list counts as empty. When the first value is 1 the list is replaced,
        // otherwise the records are appended. If fewer records came than the second value,
        // load-more ends: 7 against 20 stops paging, while 20 against 20 leaves it open for
        // another page.
        viewModel.recordResult.observe(this, result -> {
            List<SignInRecordPerson> records = result.getThird().getRecords() == null
                    ? new ArrayList<>() : result.getThird().getRecords();
            if (result.getFirst() == 1) {
                recordAdapter.setList(records);
            } else {
                recordAdapter.addData(records);
            }
            if (records.size() < result.getSecond()) {
                recordAdapter.getLoadMoreModule().loadMoreEnd();
            } else {
                recordAdapter.getLoadMoreModule().loadMoreComplete();
            }
        });
        // A failed page puts load-more into its failed state instead of leaving it spinning.
        viewModel.pageErrorLive.observe(this, failed -> recordAdapter.getLoadMoreModule().loadMoreFail());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled picker has nothing to forward, so data is only passed on with RESULT_OK.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == 1001) {
            viewModel.onDeviceResult(data);
        } else if (requestCode == 1002) {
            viewModel.onGroupsResult(data);
        }
    }
}
