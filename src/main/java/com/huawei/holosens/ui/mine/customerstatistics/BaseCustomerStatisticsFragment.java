/*
 * Loads and shows a customer age and gender analysis for one device channel over a day (dimension
 * 5), week (4), month (2) or year (1). Each period change, whether from the arrows, the calendar
 * dialog or onResume, calls getCustomerAnalysis on the view model, and the LiveData observer set
 * up in initMvvm then updates the date label and fills the ring chart and gender view, or shows
 * the empty view. Week mode keeps its period in mWeekStartCalendar and mWeekEndCalendar, while the
 * other modes share mCalendar. A device picked elsewhere arrives through the LiveEventBus key
 * customer_statistics, which is observed from onResume until onDetach.
 */
package com.huawei.holosens.ui.mine.customerstatistics;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.huawei.holosens.R;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.base.BaseFragment;
import com.huawei.holosens.ui.common.GenderRatioView;
import com.huawei.holosens.ui.common.RingChartView;
import com.huawei.holosens.ui.common.RingChartView.RingChartBean;
import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerAnalysisBean;
import com.huawei.holosens.ui.mine.customerstatistics.data.CustomerStatisticBean;
import com.huawei.holosens.ui.widget.calendar.CalendarPickDialog2;
import com.huawei.holosens.utils.DateUtil;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import timber.log.Timber;

/**
 * Base customer statistics fragment, containing common behaviors for customer statistics.
 */
public class BaseCustomerStatisticsFragment extends BaseFragment
        implements View.OnClickListener, CalendarPickDialog2.OnCalendarSelectListener {
    /**
     * Date dimension: 5 day, 4 week, 2 month, 1 year.
     */
    private int mDateDimension;

    /**
     * The start date of a week.
     */
    public Calendar mWeekStartCalendar;

    /**
     * The end date of a week.
     */
    public Calendar mWeekEndCalendar;

    /**
     * Calendar for current displayed day, month or year.
     */
    public Calendar mCalendar;

    /**
     * Device sent with every analysis request; the device observer replaces it, and it is mirrored
     * into the arguments.
     */
    public String mDeviceId;

    /**
     * Channel sent with every request, parsed from a string in the constructor and in the device
     * observer.
     */
    public int mChannelId;

    /**
     * 86,400,000 ms; used by the day arrows to shift mCalendar by one day.
     */
    private final long ONE_DAY = 24 * 60 * 60 * 1000;

    /**
     * 604,800,000 ms, which still fits in an int, so the int product does not overflow before it
     * widens to long; shifts both week calendars.
     */
    private final long ONE_WEEK = 7 * 24 * 60 * 60 * 1000;

    private ImageView mIvPreDate;

    private TextView mTvDate;

    private ImageView mIvNextDate;

    private CalendarPickDialog2 mCalendarPickDialog;

    private RingChartView mRingChartView;

    /**
     * Created once by initMvvm; every request method depends on it, so none may run before
     * initView.
     */
    private CustomerStatisticsViewModel mViewModel;

    /**
     * Created in initEvent; onResume and onDetach skip registration while it is still null.
     */
    private Observer<CustomerStatisticBean> mSelectDeviceObserver;

    private LinearLayout mEmptyView;

    private GenderRatioView mGenderRatioView;

    private View mRootView;

    /**
     * The system recreates the fragment through this constructor. Each dimension reads only its
     * own calendars, so all are set to the current period here; onCreate takes the dimension,
     * device and channel back from the arguments.
     */
    public BaseCustomerStatisticsFragment() {
        Calendar[] currentWeek = DateUtil.getCurrentWeek();
        mWeekStartCalendar = currentWeek[0];
        mWeekEndCalendar = currentWeek[1];
        mCalendar = Calendar.getInstance();
    }

    /**
     * Construct function for dimension fragment.
     *
     * @param dateDimension date dimension
     * @param deviceId device id
     * @param channelId channel id
     */
    public BaseCustomerStatisticsFragment(int dateDimension, String deviceId, String channelId) {
        this.mDateDimension = dateDimension;
        // Dimension 4 (week) keeps its state in the start/end calendars and here creates no
        // mCalendar; every other dimension uses mCalendar only, so week code must not touch
        // mCalendar before a range is selected.
        if (mDateDimension == 4) {
            Calendar[] currentWeek = DateUtil.getCurrentWeek();
            mWeekStartCalendar = currentWeek[0];
            mWeekEndCalendar = currentWeek[1];
        } else {
            mCalendar = Calendar.getInstance();
        }
        this.mDeviceId = deviceId;
        // channelId must be a decimal integer string, otherwise parseInt throws
        // NumberFormatException.
        this.mChannelId = Integer.parseInt(channelId);
        // Kept in the arguments too, so a fragment the system recreates gets them back.
        Bundle args = new Bundle();
        args.putInt("date_dimension", mDateDimension);
        args.putString("device_id", mDeviceId);
        args.putInt("channel_id", mChannelId);
        setArguments(args);
    }

    /**
     * Values from the arguments override the constructor fields; with no arguments mDateDimension
     * stays 0, which every dimension switch only logs as unknown.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mDateDimension = getArguments().getInt("date_dimension");
            mDeviceId = getArguments().getString("device_id");
            mChannelId = getArguments().getInt("channel_id");
        }
    }

    @Override
    public int layoutId() {
        return R.layout.fragment_customer_statistics_content;
    }

    @Override
    public void initView(View rootView) {
        this.mRootView = rootView;
        mIvPreDate = rootView.findViewById(R.id.iv_portrait_pre_date);
        // The starting period is the current one, so back is shown active while next is drawn
        // inactive and ignores clicks until a step back.
        mIvPreDate.setSelected(true);
        mTvDate = rootView.findViewById(R.id.tv_date);
        mIvNextDate = rootView.findViewById(R.id.iv_portrait_next_date);
        mIvNextDate.setSelected(false);
        mIvNextDate.setClickable(false);
        mRingChartView = rootView.findViewById(R.id.ring_chart);
        mGenderRatioView = rootView.findViewById(R.id.gender_ratio_view);

        mEmptyView = rootView.findViewById(R.id.empty_view);

        rootView.findViewById(R.id.iv_portrait_pre_date).setOnClickListener(this);
        rootView.findViewById(R.id.iv_portrait_next_date).setOnClickListener(this);
        // initMvvm runs before initEvent, so the analysis observer is attached before onResume
        // issues the first request.
        initMvvm();
        initEvent();
    }

    private void initEvent() {
        mTvDate.setOnClickListener(this);

        // Updates only the device and channel and does not request data itself; the next request,
        // for example from onResume or an arrow, uses the new values.
        mSelectDeviceObserver = new Observer<CustomerStatisticBean>() {
            @Override
            public void onChanged(CustomerStatisticBean customerStatisticBean) {
                mDeviceId = customerStatisticBean.getDeviceId();
                mChannelId = Integer.parseInt(customerStatisticBean.getChannelId());
                // The arguments follow, so a recreated fragment keeps the device picked.
                getArguments().putString("device_id", mDeviceId);
                getArguments().putInt("channel_id", mChannelId);
            }
        };
    }

    private void initMvvm() {
        // Guards against a second ViewModel lookup and a duplicate observer if initView runs again
        // for a recreated view.
        if (mViewModel != null) {
            return;
        }

        mViewModel = new ViewModelProvider(this, new CustomerStatisticsViewModelFactory())
                .get(CustomerStatisticsViewModel.class);

        // Observed with the fragment as lifecycle owner; each response ends the loading indicator
        // that the request paths started with loading(false).
        mViewModel.getCustomerAnalysisBean().observe(this, new Observer<ResponseData<CustomerAnalysisBean>>() {
            @Override
            public void onChanged(ResponseData<CustomerAnalysisBean> customerAnalysisBeanResponseData) {
                hideLoading();
                if (customerAnalysisBeanResponseData.getCode() == ResponseData.SUCCESS_CODE
                        && customerAnalysisBeanResponseData.getData() != null) {
                    // The label is refreshed only on success, so after the calendar dialog a
                    // failed response leaves the previous label showing.
                    updateDate();
                    CustomerAnalysisBean data = customerAnalysisBeanResponseData.getData();
                    setContainerData(data);
                } else {
                    mRootView.findViewById(R.id.customer_analysis_view).setVisibility(View.GONE);
                    mEmptyView.setVisibility(View.VISIBLE);
                }
            }
        });
    }

    private void setContainerData(CustomerAnalysisBean data) {
        // Gender and age are both required; if either is missing, or no customer was counted, the
        // whole analysis is treated as empty rather than drawing a partial chart.
        if (data == null || data.getGender() == null || data.getAge() == null || data.getAge().getTotal() == 0) {
            mRootView.findViewById(R.id.customer_analysis_view).setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
            return;
        }
        // The charts are filled before the container is made visible, so the old values never show
        // with the new state.
        setRingChartView(data);
        setGenderRatioView(data);

        mRootView.findViewById(R.id.customer_analysis_view).setVisibility(View.VISIBLE);
        mEmptyView.setVisibility(View.GONE);
    }

    private void setGenderRatioView(CustomerAnalysisBean data) {
        mGenderRatioView.setData(data.getGender().getMale(), data.getGender().getFemale());
    }

    /**
     * Builds five ring segments, one for each of four age bands plus an other segment for ages 36
     * and up, each as a percentage of the total rounded half-up to one decimal. The caller has
     * checked that total is not 0. Segments are rounded separately, so their sum can differ from
     * 100; three equal thirds give 33.3 each, 99.9 in all.
     */
    private void setRingChartView(CustomerAnalysisBean data) {
        List<RingChartBean> ringChartDataList = new ArrayList<>();
        RingChartBean chartBean = new RingChartBean();
        CustomerAnalysisBean.CustomerAnalysisAge age = data.getAge();
        chartBean.setValue(getString(R.string.age0_17));
        // Example: 3 customers aged 0 to 17 out of 8 gives 3 * 100 / 8 = 37.5; 1 out of 3 gives
        // 33.333..., stored as 33.3.
        float age0To17Percent = BigDecimal.valueOf(age.getAge17() * 100f / age.getTotal())
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        chartBean.setPercent(age0To17Percent);
        ringChartDataList.add(chartBean);

        chartBean = new RingChartBean();
        chartBean.setValue(getString(R.string.age18_25));
        float age18To25Percent = BigDecimal.valueOf(age.getAge1825() * 100f / age.getTotal())
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        chartBean.setPercent(age18To25Percent);
        ringChartDataList.add(chartBean);

        chartBean = new RingChartBean();
        chartBean.setValue(getString(R.string.age26_30));
        float age26To30Percent = BigDecimal.valueOf(age.getAge2630() * 100f / age.getTotal())
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        chartBean.setPercent(age26To30Percent);
        ringChartDataList.add(chartBean);

        chartBean = new RingChartBean();
        chartBean.setValue(getString(R.string.age31_35));
        float age31To35Percent = BigDecimal.valueOf(age.getAge3135() * 100f / age.getTotal())
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        chartBean.setPercent(age31To35Percent);
        ringChartDataList.add(chartBean);

        chartBean = new RingChartBean();
        // The three remaining bands are scaled by 100 before the division; for example 2 + 1 + 0
        // out of 8 gives 300 / 8 = 37.5.
        double otherCustomers = age.getAge3640() * 100f + age.getAge4150() * 100f + age.getAge51() * 100f;
        chartBean.setValue(getString(R.string.other));
        float otherPercent = BigDecimal.valueOf(otherCustomers / age.getTotal())
                .setScale(1, BigDecimal.ROUND_HALF_UP)
                .floatValue();
        chartBean.setPercent(otherPercent);
        ringChartDataList.add(chartBean);

        // The total goes to the chart with the percentages, so the view gets both the count and
        // the shares.
        mRingChartView.setData(age.getTotal(), ringChartDataList);
    }

    /**
     * Picks the label formatter for the current dimension; any other value only logs.
     */
    private void updateDate() {
        if (mDateDimension == 5) {
            setDayDate();
        } else if (mDateDimension == 4) {
            setWeekDate();
        } else if (mDateDimension == 2) {
            setMonthDate();
        } else if (mDateDimension == 1) {
            setYearDate();
        } else {
            Timber.i("unknown date dimension.");
        }
    }

    /**
     * Calendar.MONTH is zero-based, hence the + 1 in the day and month labels.
     */
    private void setDayDate() {
        if (DateUtil.isCurrentDay(mCalendar)) {
            mTvDate.setText(getString(R.string.today));
        } else {
            mTvDate.setText(getString(
                    R.string.date_str, mCalendar.get(Calendar.MONTH) + 1, mCalendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    private void setMonthDate() {
        if (DateUtil.isCurrentMonth(mCalendar)) {
            mTvDate.setText(getString(R.string.current_month));
        } else {
            mTvDate.setText(getString(
                    R.string.month_date, mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH) + 1));
        }
    }

    private void setWeekDate() {
        if (DateUtil.isCurrentWeek(mWeekStartCalendar)) {
            mTvDate.setText(getString(R.string.current_week));
        } else {
            // The label shows start and end as month/day pairs; a range that crosses a month shows
            // both months.
            mTvDate.setText(
                    getString(R.string.week_date_range, mWeekStartCalendar.get(Calendar.MONTH) + 1,
                            mWeekStartCalendar.get(Calendar.DAY_OF_MONTH), mWeekEndCalendar.get(Calendar.MONTH) + 1,
                            mWeekEndCalendar.get(Calendar.DAY_OF_MONTH)));
        }
    }

    private void setYearDate() {
        if (DateUtil.isCurrentYear(mCalendar)) {
            mTvDate.setText(getString(R.string.current_year));
        } else {
            // The year label reuses the R.string.device_single_num format with the year as its
            // only argument.
            mTvDate.setText(getString(R.string.device_single_num, mCalendar.get(Calendar.YEAR)));
        }
    }

    /**
     * Expects a yyyy-MM-dd string and sets only day, month and year, so mCalendar keeps its time
     * of day.
     */
    private void setDateHelper(String date) {
        String[] arr = date.split("-");
        mCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(arr[2]));
        mCalendar.set(Calendar.MONTH, Integer.parseInt(arr[1]) - 1);
        mCalendar.set(Calendar.YEAR, Integer.parseInt(arr[0]));
    }

    /**
     * Shifts both week calendars by formatting the given millis as yyyy-MM-dd and copying the date
     * fields back, so their times of day stay unchanged.
     */
    private void setWeekHelper(long startDate, long endDate) {
        String startDateString = DateUtil.millis2String(startDate, "yyyy-MM-dd");
        String endDateString = DateUtil.millis2String(endDate, "yyyy-MM-dd");

        String[] startArr = startDateString.split("-");
        String[] endArr = endDateString.split("-");
        mWeekStartCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(startArr[2]));
        mWeekStartCalendar.set(Calendar.MONTH, Integer.parseInt(startArr[1]) - 1);
        mWeekStartCalendar.set(Calendar.YEAR, Integer.parseInt(startArr[0]));

        mWeekEndCalendar.set(Calendar.DAY_OF_MONTH, Integer.parseInt(endArr[2]));
        mWeekEndCalendar.set(Calendar.MONTH, Integer.parseInt(endArr[1]) - 1);
        mWeekEndCalendar.set(Calendar.YEAR, Integer.parseInt(endArr[0]));
    }

    @Override
    public void onClick(View view) {
        // The dialog reports back through onDateSelected or onRangeSelected; each arrow path
        // starts loading, and the analysis observer hides it.
        switch (view.getId()) {
            case R.id.tv_date:
                showCalendarDialog();
                break;
            case R.id.iv_portrait_pre_date:
                goPreviousDate();
                // Any step back leaves a later period available, so the next arrow is made
                // active and clickable without checking.
                mIvNextDate.setSelected(true);
                mIvNextDate.setClickable(true);
                loading(false);
                break;
            case R.id.iv_portrait_next_date:
                goNextDate();
                // Next can reach the current period, so the arrow state is checked again after the
                // step.
                checkNextIconClickable();
                loading(false);
                break;
            default:
                Timber.d("Unexpected position clicked.");
                break;
        }
    }

    /**
     * At the current period the next arrow is turned off entirely. Otherwise it only becomes
     * clickable, and its selected look stays as it was.
     */
    private void checkNextIconClickable() {
        if (mDateDimension == 5) {
            if (DateUtil.isCurrentDay(mCalendar)) {
                mIvNextDate.setSelected(false);
                mIvNextDate.setClickable(false);
            } else {
                mIvNextDate.setClickable(true);
            }
        } else if (mDateDimension == 4) {
            if (DateUtil.isCurrentWeek(mWeekStartCalendar)) {
                mIvNextDate.setSelected(false);
                mIvNextDate.setClickable(false);
            } else {
                mIvNextDate.setClickable(true);
            }
        } else if (mDateDimension == 2) {
            if (DateUtil.isCurrentMonth(mCalendar)) {
                mIvNextDate.setSelected(false);
                mIvNextDate.setClickable(false);
            } else {
                mIvNextDate.setClickable(true);
            }
        } else if (mDateDimension == 1) {
            if (DateUtil.isCurrentYear(mCalendar)) {
                mIvNextDate.setSelected(false);
                mIvNextDate.setClickable(false);
            } else {
                mIvNextDate.setClickable(true);
            }
        } else {
            Timber.i("unknown date dimension.");
        }
    }

    /**
     * Moves back one period, updates the label at once and requests data. Going back has no lower
     * limit.
     */
    private void goPreviousDate() {
        if (mDateDimension == 5) {
            // Example: from the 1st of a month, subtracting ONE_DAY and reparsing gives the last
            // day of the month before.
            setDateHelper(DateUtil.millis2String(mCalendar.getTimeInMillis() - ONE_DAY, "yyyy-MM-dd"));
            setDayDate();
            requestDayData();
        } else if (mDateDimension == 4) {
            // Both ends move back seven days, so a seven-day range stays seven days.
            setWeekHelper(mWeekStartCalendar.getTimeInMillis() - ONE_WEEK, mWeekEndCalendar.getTimeInMillis() - ONE_WEEK);
            setWeekDate();
            requestWeekData();
        } else if (mDateDimension == 2) {
            goPreMonth();
            setMonthDate();
            requestMonthData();
        } else if (mDateDimension == 1) {
            goPreYear();
            setYearDate();
            requestYearData();
        } else {
            Timber.i("unknown date dimension.");
        }
    }

    /**
     * Every dimension returns early at the current period, so no future period is ever requested.
     * For month and year the check, label and request sit inside goNextMonth and goNextYear.
     */
    private void goNextDate() {
        if (mDateDimension == 5) {
            if (DateUtil.isCurrentDay(mCalendar)) {
                return;
            }
            setDateHelper(DateUtil.millis2String(mCalendar.getTimeInMillis() + ONE_DAY, "yyyy-MM-dd"));
            setDayDate();
            requestDayData();
        } else if (mDateDimension == 4) {
            if (DateUtil.isCurrentWeek(mWeekStartCalendar)) {
                return;
            }
            setWeekHelper(mWeekStartCalendar.getTimeInMillis() + ONE_WEEK, mWeekEndCalendar.getTimeInMillis() + ONE_WEEK);
            setWeekDate();
            requestWeekData();
        } else if (mDateDimension == 2) {
            // goNextMonth also updates the label and requests the data.
            goNextMonth();
        } else if (mDateDimension == 1) {
            goNextYear();
        } else {
            Timber.i("unknown date dimension.");
        }
    }

    private void goNextMonth() {
        if (DateUtil.isCurrentMonth(mCalendar)) {
            return;
        }
        // Pinning the day to 1 first stops a day such as 31 from rolling into a later month when
        // the month changes.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int currentMonth = mCalendar.get(Calendar.MONTH);
        int currentYear = mCalendar.get(Calendar.YEAR);
        if (currentMonth == 11) {
            // 如果是本年的最后1个月时，加1年;否则不加
            currentYear = currentYear + 1;
        }

        // December (11) wraps to January (0), and the year was raised above; any other month just
        // adds one.
        mCalendar.set(Calendar.MONTH, (currentMonth + 1) % 12);
        mCalendar.set(Calendar.YEAR, currentYear);
        setMonthDate();
        requestMonthData();
    }

    private void goNextYear() {
        if (DateUtil.isCurrentYear(mCalendar)) {
            return;
        }
        // Day and month are pinned to 1 before the year changes, so only the year moves; the year
        // request and label read only the year.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, 1);
        mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) + 1);
        setYearDate();
        requestYearData();
    }

    private void goPreMonth() {
        // Day 1 keeps the month change from spilling over; for January the month becomes -1, which
        // a lenient calendar resolves to December of the year before.
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        int currentMonth = mCalendar.get(Calendar.MONTH);
        // For January this yields month -1, and the following get(Calendar.YEAR) already returns
        // the normalized, earlier year.
        mCalendar.set(Calendar.MONTH, currentMonth - 1);
        mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
    }

    private void goPreYear() {
        mCalendar.set(Calendar.DAY_OF_MONTH, 1);
        mCalendar.set(Calendar.MONTH, 1);
        mCalendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR) - 1);
    }

    /**
     * Week mode opens the dialog with the current range, and the other modes open it with the
     * dimension and mCalendar. A new dialog is built on each open with the fragment as listener.
     */
    private void showCalendarDialog() {
        if (mDateDimension == 4) {
            mCalendarPickDialog = new CalendarPickDialog2(mWeekStartCalendar, mWeekEndCalendar);
        } else {
            mCalendarPickDialog = new CalendarPickDialog2(mDateDimension, mCalendar);
        }
        mCalendarPickDialog.setOnCalendarSelectListener(this);
        mCalendarPickDialog.show(mActivity.getSupportFragmentManager(), "");
    }

    @Override
    public void onDateSelected(Calendar calendar, int type) {
        loading(false);
        // The dialog's calendar object replaces mCalendar, so later arrow steps change that same
        // object.
        this.mCalendar = calendar;
        // Dimension 4 is not handled here because week selection arrives through
        // onRangeSelected.
        if (mDateDimension == 5) {
            requestDayData();
        } else if (mDateDimension == 2) {
            requestMonthData();
        } else if (mDateDimension == 1) {
            requestYearData();
        } else {
            Timber.i("unknown date dimension.");
        }
        // The arrow state follows the chosen period, and the label is updated only when the
        // response arrives.
        checkNextIconClickable();
    }

    @Override
    public void onRangeSelected(Calendar startDate, Calendar endDate) {
        loading(false);
        // Replaced together before the request, because requestWeekData formats both ends.
        mWeekStartCalendar = startDate;
        mWeekEndCalendar = endDate;
        requestWeekData();
        checkNextIconClickable();
    }

    /**
     * One day is sent as an equal start and end date.
     */
    private void requestDayData() {
        String date = DateUtil.millis2String(mCalendar.getTimeInMillis(), "yyyy-MM-dd");
        mViewModel.getCustomerAnalysis(mDeviceId, mChannelId, date, date);
    }

    private void requestMonthData() {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.YEAR, mCalendar.get(Calendar.YEAR));
        calendar.set(Calendar.MONTH, mCalendar.get(Calendar.MONTH));
        // Starts from now and overwrites year and month, then sets the first and last days in
        // turn. For a month index 1 in a leap year, this gives days 1 and 29.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getMinimum(Calendar.DAY_OF_MONTH));
        String startDate = DateUtil.millis2String(calendar.getTimeInMillis(), "yyyy-MM-dd");
        calendar.set(Calendar.DAY_OF_MONTH, calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
        String endDate = DateUtil.millis2String(calendar.getTimeInMillis(), "yyyy-MM-dd");
        mViewModel.getCustomerAnalysis(mDeviceId, mChannelId, startDate, endDate);
    }

    private void requestWeekData() {
        String startDate = DateUtil.millis2String(mWeekStartCalendar.getTimeInMillis(), "yyyy-MM-dd");
        String endDate = DateUtil.millis2String(mWeekEndCalendar.getTimeInMillis(), "yyyy-MM-dd");
        mViewModel.getCustomerAnalysis(mDeviceId, mChannelId, startDate, endDate);
    }

    private void requestYearData() {
        // The year is joined to resource strings that supply the rest of the first and last date
        // of that year.
        String startDate = mCalendar.get(Calendar.YEAR) + getString(R.string.first_day_of_year);
        String endDate = mCalendar.get(Calendar.YEAR) + getString(R.string.last_day_of_year);
        mViewModel.getCustomerAnalysis(mDeviceId, mChannelId, startDate, endDate);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Removed on detach to balance the observeForever call made in onResume.
        if (mSelectDeviceObserver != null) {
            LiveEventBus.get("customer_statistics", CustomerStatisticBean.class).removeObserver(mSelectDeviceObserver);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mSelectDeviceObserver != null) {
            // observeForever is not tied to a lifecycle, so only the removal in onDetach stops it.
            LiveEventBus.get("customer_statistics", CustomerStatisticBean.class).observeForever(mSelectDeviceObserver);
        }
        // Every resume re-requests the period on display, so returning to the fragment refreshes
        // the data and picks up a newly chosen device.
        loading(false);
        if (mDateDimension == 5) {
            requestDayData();
        } else if (mDateDimension == 4) {
            requestWeekData();
        } else if (mDateDimension == 2) {
            requestMonthData();
        } else if (mDateDimension == 1) {
            requestYearData();
        } else {
            Timber.i("unknown date dimension.");
        }
    }
}
