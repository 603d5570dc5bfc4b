/*
 * Shows a calendar of the days that have chat records for one conversation, identified by the id
 * and type taken from the launching intent. onCreate first draws the calendar with an empty set.
 * It then asks the view model for chat dates, and each delivered list rebuilds the calendar
 * through calendarInit. The date set feeds CalendarDayDecorator, which marks and links those days.
 */
package com.huawei.holosens.ui.home;

import android.os.Bundle;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.ui.base.BaseActivity;
import com.huawei.holosens.ui.home.view.calendarAdapter;
import com.huawei.holosens.utils.DateUtil;
import com.squareup.timessquare.CalendarCellDecorator;
import com.squareup.timessquare.CalendarPickerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import timber.log.Timber;

public class CalendarSearchActivity extends BaseActivity {

    /**
     * Starts empty so the first calendarInit from onCreate has a set to read; the observer
     * replaces it with a sorted TreeSet.
     */
    private Set<String> dateSet = new HashSet<>();
    public MsgSearchViewModel mViewModel;
    String id;
    int type;

    private void calendarInit(Set<String> dates) {//初始化日历控件
        CalendarPickerView calendar = findViewById(R.id.calendar_view);
        Date minDate = new Date();
        // Adds 86,400,000 ms, one day, so this holds the current time plus 24 hours and acts as
        // the end of the range.
        minDate.setTime(minDate.getTime() + 60 * 60 * 24 * 1000);
        SimpleDateFormat mSdf = new SimpleDateFormat("yyyy-MM-dd");
        String todayDate = DateUtil.getCurrentDateAndTime();
        if (dates != null && !dates.isEmpty()) {
            // With data present, the range starts at the first date in the set's order, which for
            // the TreeSet built in dataInit is set by DateUtil.TimeCompare.
            todayDate = dates.iterator().next();
        }
        Date today = new Date();
        try {
            today = mSdf.parse(todayDate);
        } catch (ParseException e) {
            // If parsing fails, today keeps the current time assigned just above, so the range
            // then starts now.
            Timber.d(e.toString());
        }
        calendar.setCustomDayView(new calendarAdapter());//设置日期展示的样式
        CalendarDayDecorator dayDecorator = new CalendarDayDecorator(this, dates, mSdf);
        List<CalendarCellDecorator> decotators = new ArrayList<>();
        decotators.add(dayDecorator);
        calendar.setDecorators(decotators);
        calendar.setStackFromBottom(true);
        //此处设置可选择范围起始日期
        calendar.init(today, minDate);

        calendar.scrollToDate(minDate);
    }

    private void dataInit() {
        type = getIntent().getIntExtra("type", 0);
        id = getIntent().getStringExtra("id");
        MsgSearchViewModelFactory factory = new MsgSearchViewModelFactory();
        mViewModel = new ViewModelProvider(this, factory).get(MsgSearchViewModel.class);
        mViewModel.setType(type);
        mViewModel.setId(id);
        mViewModel.getChatDates().observe(this, new Observer<List<String>>() {
            @Override
            public void onChanged(List<String> strings) {
                // Entries the comparator finds equal as yyyy-MM-dd dates are kept once, and the
                // set's iteration follows that comparator's order.
                dateSet = new TreeSet<>(new Comparator<String>() {
                    @Override
                    public int compare(String v1, String v2) {
                        return DateUtil.TimeCompare(v1, v2, "yyyy-MM-dd");
                    }
                });
                dateSet.addAll(strings);
                calendarInit(dateSet);
            }
        });
        // The observer is registered before the request, so the result reaches onChanged and
        // redraws the calendar.
        mViewModel.requestChatDates(id, type);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_search);
        getTopBarView().setTitle(getResources().getString(R.string.calendar_search_title));
        dataInit();
        calendarInit(dateSet);
    }
}
