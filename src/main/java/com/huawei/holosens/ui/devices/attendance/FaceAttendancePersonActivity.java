/*
 * Shows one person's attendance. The caller passes a device, a channel and a person record through
 * launch, and initViews reads them back. The record's sign-in items are labelled with their month,
 * sorted newest first, listed in the adapter and tallied into full, late, early-leave and absence
 * counts. A faceDatabase_read command for the record's face id is then sent to the device, and the
 * first face returned fills the photo, name, work number, gender and title. Nothing is listed or
 * loaded when no record is passed.
 */
package com.huawei.holosens.ui.devices.attendance;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.huawei.holosens.R;
import com.huawei.holosens.data.local.prefs.LocalStore;
import com.huawei.holosens.data.model.peoplemg.SignInRecordPerson;
import com.huawei.holosens.data.network.api.Api;
import com.huawei.holosens.data.network.request.BaseRequestParam;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.devices.list.data.model.CmdResult;
import com.huawei.holosens.ui.home.data.model.FaceDataBean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.HeaderUtil;
import com.huawei.holosens.utils.ToastUtils;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import rx.Observable;
import rx.functions.Action1;

import timber.log.Timber;

public class FaceAttendancePersonActivity extends BaseActivity {
    private String deviceId;
    private String channelId;

    // Personal information
    private ImageView faceImageView;
    private TextView nameView;
    private TextView workNoView;
    private TextView genderView;

    // Attendance statistics information
    private TextView quanqinCountView;
    private TextView lateCountView;
    private TextView leaveEarlyCountView;
    private TextView queqinCountView;
    private RecyclerView recyclerView;
    private SignInPersonAdapter adapter;

    private SignInRecordPerson faceRecord;

    /**
     * The extra keys set here must match the ones read back in initViews, and the record travels
     * as a Serializable extra.
     */
    public static void launch(Context context, String deviceId, String channelId, SignInRecordPerson bean) {
        Intent intent = new Intent();
        intent.setComponent(new ComponentName(context, FaceAttendancePersonActivity.class));
        intent.putExtra("device_id", deviceId);
        intent.putExtra("channel_id", channelId);
        intent.putExtra("face_record_bean", bean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_face_attendance_person);
        getTopBarLayout().initTopBar(R.drawable.selector_back_icon, -1, "", this);
        initViews();
    }

    /**
     * Builds a device command with method faceDatabase_read and a face_ids array holding only this
     * record's face id, plus headers carrying the stored token. It reads faceRecord, so it must
     * run after initViews has taken the record from the intent.
     */
    public Observable<ResponseData<CmdResult<Object>>> requestFaceData() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("face_ids", new String[]{String.valueOf(faceRecord.getFaceId())});
        } catch (JSONException ex) {
            // A failed put is only logged, and the request is still built and sent.
            Timber.e(ex);
        }
        BaseRequestParam baseRequestParam = new BaseRequestParam();
        LinkedHashMap<String, Object> paramMap = new LinkedHashMap<>();
        paramMap.put("method", "faceDatabase_read");
        paramMap.put("param", jsonObject);
        baseRequestParam.putAll(paramMap);
        baseRequestParam.putAllHeader(HeaderUtil.getHeadersWithToken(LocalStore.INSTANCE.getString("token")));
        // Official builds use sendDeviceCommand; other builds send the same request with
        // "set_info".
        if (AppUtils.isOfficialBuild()) {
            return Api.Imp.sendDeviceCommand(baseRequestParam, deviceId, channelId,
                    new TypeToken<CmdResult<Object>>() {
                    }.getType());
        } else {
            return Api.Imp.sendDeviceCommand(baseRequestParam, deviceId, channelId, "set_info",
                    new TypeToken<CmdResult<Object>>() {
                    }.getType());
        }
    }

    /**
     * Treats a missing key as zero, so the totals below never unbox null.
     */
    private int getSignCount(@NonNull Map<String, Integer> countMap, @NonNull String key) {
        Integer count = countMap.get(key);
        return count == null ? 0 : count;
    }

    private void loadFaceInfo() {
        // The indicator is dismissed at the start of the response callback, for success and error
        // codes alike.
        showLoading(false);
        requestFaceData().subscribe(new Action1<ResponseData<CmdResult<Object>>>() {
            @Override
            public void call(ResponseData<CmdResult<Object>> response) {
                dismissLoading();
                if (response.getCode() == ResponseData.SUCCESS_CODE) {
                    if (response.getData() != null) {
                        Gson gson = new Gson();
                        FaceDataBean bean =
                                gson.fromJson(gson.toJson(response.getData().getResult()), FaceDataBean.class);
                        // If there is no face, or the first face has no image data, the header
                        // views stay as laid out. Only the first face in the list is ever used.
                        if (bean == null || bean.getFaces() == null || bean.getFaces().size() <= 0
                                || TextUtils.isEmpty(bean.getFaces().get(0).getJpg())) {
                            return;
                        }
                        // The first face's jpg field is Base64 text, and its decoded bytes become
                        // the bitmap shown below.
                        byte[] decode = Base64.decode(bean.getFaces().get(0).getJpg(), Base64.DEFAULT);
                        for (int i = 0; i < decode.length; ++i) {
                            if (decode[i] < 0) {
                                decode[i] += 256;
                            }
                        }

                        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);
                        faceImageView.setImageBitmap(bitmap);
                        // The Base64 string is kept as the view's tag, so the image data can be
                        // read back from the view.
                        faceImageView.setTag(bean.getFaces().get(0).getJpg());
                        getTopBarLayout().setTitle(getString(R.string.name_attendance_format, bean.getFaces().get(0).getName()));
                        nameView.setText(bean.getFaces().get(0).getName());
                        workNoView.setText(
                                getString(R.string.work_no_format, bean.getFaces().get(0).getWorkNo()));
                        // Only the exact value male picks the male label. Any other value,
                        // including null, shows female.
                        String genderStr = getString((TextUtils.equals(bean.getFaces().get(0).getGender(), "male"))
                                ? R.string.gender_male : R.string.gender_female);
                        genderView.setText(getString(R.string.gender_format, genderStr));
                    }
                } else if (ErrorUtil.INSTANCE.shouldShowError(response.getCode())) {
                    ToastUtils.showToastIfNotEmpty(currentActivity,
                            ErrorUtil.INSTANCE.getErrorMessage(response.getCode()));
                }
            }
        });
    }

    private void initViews() {
        faceImageView = findViewById(R.id.iv_face);
        nameView = findViewById(R.id.tv_name);
        workNoView = findViewById(R.id.tv_work_no);
        genderView = findViewById(R.id.tv_gender);

        quanqinCountView = findViewById(R.id.tv_quanqin_count);
        lateCountView = findViewById(R.id.tv_late_count);
        leaveEarlyCountView = findViewById(R.id.tv_leave_early_count);
        queqinCountView = findViewById(R.id.tv_queqin_count);
        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setHasFixedSize(true);
        adapter = new SignInPersonAdapter();
        recyclerView.setAdapter(adapter);

        deviceId = getIntent().getStringExtra("device_id");
        channelId = getIntent().getStringExtra("channel_id");
        // Everything below depends on this record. Without it, the list, the counts and the face
        // request are all skipped.
        faceRecord = (SignInRecordPerson) getIntent().getSerializableExtra("face_record_bean");
        if (faceRecord != null) {
            String[] monthArray = getResources().getStringArray(R.array.array_calendar_month);
            if (faceRecord.getSignRecords() != null) {
                for (SignInRecordPerson.SignInRecordItem item : faceRecord.getSignRecords()) {
                    // Each date is in yyyyMMdd form. Converting it to pattern M gives the month
                    // from 1 to 12, which then indexes the zero-based month-name array, so a March
                    // date gives 3 and index 2.
                    int pos = Integer.parseInt(DateUtil.convertFormat(item.getDate(), "yyyyMMdd", "M"));
                    item.setMonth(monthArray[pos - 1]);
                }
                // Sorts the record's own list in place, newest first, by parsed milliseconds.
                // Because Collections.sort is stable, items with equal dates keep their relative
                // order.
                Collections.sort(faceRecord.getSignRecords(), new Comparator<SignInRecordPerson.SignInRecordItem>() {
                    @Override
                    public int compare(SignInRecordPerson.SignInRecordItem o1, SignInRecordPerson.SignInRecordItem o2) {
                        long time1 = DateUtil.parseToMillis(o1.getDate(), "yyyyMMdd");
                        long time2 = DateUtil.parseToMillis(o2.getDate(), "yyyyMMdd");
                        if (time1 > time2) {
                            return -1;
                        } else if (time1 < time2) {
                            return 1;
                        }
                        return 0;
                    }
                });
                // The adapter gets the same list object that is sorted here and counted below.
                adapter.setList(faceRecord.getSignRecords());
            }

            if (faceRecord.getSignRecords() != null && faceRecord.getSignRecords().size() > 0) {
                // The five known sign types are seeded with zero. Other types, null included,
                // start at 1 on first sight and count up after that, but none of them is shown.
                HashMap<String, Integer> countMap = new HashMap<>();
                countMap.put("normal", 0);
                countMap.put("absence", 0);
                countMap.put("tardy", 0);
                countMap.put("early", 0);
                countMap.put("tardy_early", 0);
                for (SignInRecordPerson.SignInRecordItem item : faceRecord.getSignRecords()) {
                    int count = 1;
                    if (countMap.containsKey(item.getSignType())) {
                        count = getSignCount(countMap, item.getSignType()) + 1;
                    }
                    countMap.put(item.getSignType(), count);
                }
                // Full attendance is the record count minus each non-normal type, so unknown types
                // still count as full. With 10 records holding 1 absence, 2 tardy, 1 early and 1
                // tardy_early, full is 10 - 1 - 2 - 1 - 1 = 5.
                quanqinCountView.setText(String.valueOf(faceRecord.getSignRecords().size()
                        - getSignCount(countMap, "absence")
                        - getSignCount(countMap, "tardy")
                        - getSignCount(countMap, "early")
                        - getSignCount(countMap, "tardy_early")));
                // A tardy_early day counts as both late and early leave, so the same example shows
                // 3 late and 2 early.
                lateCountView.setText(String.valueOf(getSignCount(countMap, "tardy")
                        + getSignCount(countMap, "tardy_early")));
                leaveEarlyCountView.setText(String.valueOf(getSignCount(countMap, "early")
                        + getSignCount(countMap, "tardy_early")));
                // Read straight from the map, where absence was seeded with 0, so it is never null
                // here.
                queqinCountView.setText(String.valueOf(countMap.get("absence")));
            }
            // The face request runs after the local counts, and only when a record was passed.
            loadFaceInfo();
        }
    }
}
