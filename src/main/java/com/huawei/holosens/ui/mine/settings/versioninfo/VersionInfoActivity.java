/*
 * Lists the app's releases from the bundled version_info data. onCreate reads the list once
 * through VersionInfoUtil and hands it to a private adapter that shows each entry's version and
 * change text in a platform two-line row. The list is not reloaded while the screen is open, and
 * the back button is the only click handled.
 */
package com.huawei.holosens.ui.mine.settings.versioninfo;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.mine.settings.versioninfo.data.model.VersionInfoBean;
import com.huawei.holosens.utils.VersionInfoUtil;

import java.util.List;

/**
 * The app's releases and what each changed, read from the bundled version_info file.
 */
public class VersionInfoActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_version_info);
        getTopBarLayout().setTopBar(R.drawable.selector_back_icon, -1, R.string.version_info, this);
        RecyclerView recyclerView = findViewById(R.id.rv_version_info);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is read once here and never reloaded while the screen stays open.
        recyclerView.setAdapter(new VersionAdapter(VersionInfoUtil.readVersionInfoList()));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.event_track_fl_left) {
            finish();
        }
    }

    /**
     * Static, so it holds no reference to the activity, only the list it was given.
     */
    private static class VersionAdapter extends RecyclerView.Adapter<VersionAdapter.Holder> {
        /**
         * Used as given, without a copy; its size is the row count.
         */
        private final List<VersionInfoBean> versions;

        VersionAdapter(List<VersionInfoBean> versions) {
            this.versions = versions;
        }

        @NonNull
        @Override
        public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // The platform two-line row provides text1 and text2, which the Holder looks up by
            // those ids.
            return new Holder(LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_2, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull Holder holder, int position) {
            VersionInfoBean bean = versions.get(position);
            holder.version.setText(bean.getVersion());
            holder.content.setText(bean.getContent());
        }

        @Override
        public int getItemCount() {
            return versions.size();
        }

        static class Holder extends RecyclerView.ViewHolder {
            final TextView version;
            final TextView content;

            Holder(@NonNull View itemView) {
                super(itemView);
                // text1 shows the version and text2 the change text.
                version = itemView.findViewById(android.R.id.text1);
                content = itemView.findViewById(android.R.id.text2);
            }
        }
    }
}
