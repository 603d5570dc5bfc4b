/*
 * Binds one attendance row per person in a load-more list. Each row shows the person's name, the
 * name of the face group whose id matches the person's group id, and attendance figures counted
 * from the person's sign records. The face group list is given once at construction and is scanned
 * again for every row that is bound. The figures come from countRecordTypes, and convert then
 * reads that map by fixed sign-type keys.
 */
package com.huawei.holosens.ui.devices.attendance;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.module.LoadMoreModule;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.huawei.holosens.R;
import com.huawei.holosens.data.model.peoplemg.FaceGroup;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.utils.AppUtils;

import java.util.HashMap;
import java.util.List;

import org.jetbrains.annotations.NotNull;

public class SignInRecordAdapter extends BaseQuickAdapter<SignInRecordPerson, BaseViewHolder> implements LoadMoreModule {
    public List<FaceGroup> faceGroups;

    public SignInRecordAdapter(List<FaceGroup> faceGroups) {
        super(R.layout.item_sign_in_record);
        this.faceGroups = faceGroups;
    }

    @Override
    public void convert(@NotNull BaseViewHolder holder, SignInRecordPerson signInRecordPerson) {
        holder.setText(R.id.tv_name, signInRecordPerson.getName());
        // Cleared first because holders are reused: when no group matches, the row would otherwise
        // keep the previous person's department.
        holder.setText(R.id.tv_apartment, "");

        if (faceGroups != null &&faceGroups.size() > 0) {
            for (FaceGroup faceGroup : faceGroups) {
                if (faceGroup.getId() == signInRecordPerson.getGroupId()) {
                    holder.setText(R.id.tv_apartment, faceGroup.getName());
                    break;
                }
            }
        }

        if (signInRecordPerson.getSignRecords() != null && signInRecordPerson.getSignRecords().size() > 0) {
            HashMap<String, Integer> recordTypeCount = countRecordTypes(signInRecordPerson);
            // Attended is the total number of records minus the absences; for example, 5 records
            // with 1 absence show as 4/5.
            int attendance = signInRecordPerson.getSignRecords().size() - recordTypeCount.get("absence");
            int should = signInRecordPerson.getSignRecords().size();
            // Late and leave-early each add the tardy_early count, so one tardy_early record
            // raises both; for example, tardy 2, early 1 and tardy_early 1 show late 3 and leave
            // early 2.
            holder.setText(R.id.tv_should_attendance, String.format(AppUtils.getStringById(R.string.attendance_abs_stub), attendance,
                            should))
                    .setText(R.id.tv_absence, String.valueOf(recordTypeCount.get("absence")))
                    .setText(R.id.tv_late, String.valueOf(recordTypeCount.get("tardy") + recordTypeCount.get("tardy_early")))
                    .setText(R.id.tv_leave_early, String.valueOf(recordTypeCount.get("early") + recordTypeCount.get("tardy_early")));
        } else {
            // With no records, every counter is set to zero and the ratio to 0/0, so no value is
            // left over from a reused holder.
            holder.setText(R.id.tv_should_attendance, "0/0")
                    .setText(R.id.tv_absence, "0")
                    .setText(R.id.tv_late, "0")
                    .setText(R.id.tv_leave_early, "0");
        }
    }

    /**
     * Returns a count for each sign type. The five known types start at 0, so the unboxing lookups
     * in convert always find an entry. A sign type outside these five gets its own key, starting
     * at 1.
     */
    public final HashMap<String, Integer> countRecordTypes(SignInRecordPerson person) {
        HashMap<String, Integer> recordTypeCount = new HashMap<>();
        recordTypeCount.put("normal", 0);
        recordTypeCount.put("absence", 0);
        recordTypeCount.put("tardy", 0);
        recordTypeCount.put("early", 0);
        recordTypeCount.put("tardy_early", 0);

        for (SignInRecordPerson.SignInRecordItem record : person.getSignRecords()) {
            int count = recordTypeCount.containsKey(record.getSignType())
                    ? recordTypeCount.get(record.getSignType()) + 1 : 1;
            recordTypeCount.put(record.getSignType(), count);
        }

        return recordTypeCount;
    }

    /**
     * Passes layout id 0 and leaves faceGroups null, which convert treats as having no groups.
     */
    protected SignInRecordAdapter() {
        super(0);
    }
}
