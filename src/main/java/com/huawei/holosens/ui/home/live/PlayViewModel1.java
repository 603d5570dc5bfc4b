/*
 * Holds the state behind a screen that plays live video and recorded playback for a list of camera
 * channels: the current PlayItem1, the list of items by page, the playback day, record lists,
 * calendar dates and UI signals, all exposed as LiveData. Public methods called by the screen
 * start RxJava repository requests or PlayUtil player calls, and the replies write back into
 * LiveData that the screen observes. Record lists come from the cloud or from the device depending
 * on isCloudRequest. Each list passes through setRecords, which drops replies whose source or
 * device no longer matches. Most methods read mCurrentPlayItem1 first, so setSourceData must run
 * before playback and control calls.
 */
package com.huawei.holosens.ui.home.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.alibaba.fastjson.JSON;
import com.google.gson.Gson;
import com.huawei.holosens.App;
import com.huawei.holosens.R;
import com.huawei.holosens.business.BaseViewModel;
import com.huawei.holosens.common.AlarmTypeSource;
import com.huawei.holosens.common.DeviceType;
import com.huawei.holosens.data.local.db.dao.Channel;
import com.huawei.holosens.data.local.db.dao.ChannelDao;
import com.huawei.holosens.data.local.db.dao.Message;
import com.huawei.holosens.data.local.db.database.AppDatabase;
import com.huawei.holosens.data.model.live.CloudPlayRecordsBean;
import com.huawei.holosens.data.model.live.PrivacyMaskBean;
import com.huawei.holosens.data.network.api.ApiForMessage;
import com.huawei.holosens.data.network.request.ResponseData;
import com.huawei.holosens.ui.devices.list.data.model.MtsJvmpListBean;
import com.huawei.holosens.ui.devices.list.data.model.P2PResp;
import com.huawei.holosens.ui.devices.list.data.model.PtzToken;
import com.huawei.holosens.ui.devices.list.data.model.ViewChannelBean;
import com.huawei.holosens.ui.discovery.data.model.StreamDefinition;
import com.huawei.holosens.ui.home.data.LiveBroadRepository1;
import com.huawei.holosens.ui.home.data.model.AlarmDetail;
import com.huawei.holosens.ui.home.data.model.CloudRecordList;
import com.huawei.holosens.ui.home.data.model.GetStreamDetailResp;
import com.huawei.holosens.ui.home.data.model.HoloLocalCalendar;
import com.huawei.holosens.ui.home.data.model.LocalRecordBean;
import com.huawei.holosens.ui.home.data.model.LocalRecordListBean;
import com.huawei.holosens.ui.home.data.model.PbCalendarData;
import com.huawei.holosens.ui.home.data.model.Record;
import com.huawei.holosens.ui.home.data.model.RecordDatesBean;
import com.huawei.holosens.ui.home.data.model.Resolution;
import com.huawei.holosens.ui.home.data.model.ResolutionList;
import com.huawei.holosens.ui.home.data.model.StreamInfoBean;
import com.huawei.holosens.ui.home.download.DownloadActivity;
import com.huawei.holosens.ui.home.live.bean.PlayBackDate;
import com.huawei.holosens.ui.home.live.bean.PlayEvent;
import com.huawei.holosens.ui.home.live.bean.PlayItem1;
import com.huawei.holosens.ui.home.live.bean.PlaySpeed;
import com.huawei.holosens.ui.home.live.bean.RecordData;
import com.huawei.holosens.ui.home.live.player.CountDownTimer1;
import com.huawei.holosens.ui.home.live.player.LiveStatus;
import com.huawei.holosens.ui.home.live.player.LoadingStatus;
import com.huawei.holosens.ui.login.data.model.Bean;
import com.huawei.holosens.utils.AppUtils;
import com.huawei.holosens.utils.DateUtil;
import com.huawei.holosens.utils.ErrorUtil;
import com.huawei.holosens.utils.FileUtil;
import com.huawei.holosens.utils.ResUtils;
import com.huawei.holosens.utils.StringUtils;
import com.dratelor.jvplay.PlayUtil;
import com.prolificinteractive.materialcalendarview.CalendarDay;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

import timber.log.Timber;

/**
 * Built around one LiveBroadRepository1. The constructor also takes the channel table from
 * AppDatabase, so the database instance must be available when the view model is created.
 */
public class PlayViewModel1 extends BaseViewModel {
  /**
   * Source of every network request here; each call returns an rx Observable that is subscribed to
   * in place.
   */
  private final LiveBroadRepository1 mRepo;
  public MutableLiveData<ArrayList<StreamInfoBean>> mStreamInfos = new MutableLiveData<>();
  public MutableLiveData<ResolutionList> mResolutionLevels = new MutableLiveData<>();
  public MutableLiveData<RecordData> mCurRecordData = new MutableLiveData<>();
  public MutableLiveData<RecordData> mAllRecordData = new MutableLiveData<>();
  /**
   * The day whose records and calendar are shown. initCurPlayBackDate and switchToLiveBroad set
   * it, and every record request reads it and returns quietly while it is null.
   */
  public MutableLiveData<PlayBackDate> mCurPlayBackDate;
  public MutableLiveData<LiveStatus> mCurStatus = new MutableLiveData<>();
  public MutableLiveData<Boolean> mShowEventFilterDialog;
  public MutableLiveData<Boolean> mShowEventRecordView;
  public MutableLiveData<Boolean> mShowCantCancelLoading;
  public MutableLiveData<Boolean> mVideoPause = new MutableLiveData<>();
  public MutableLiveData<Boolean> mTLVClosed = new MutableLiveData<>();
  public MutableLiveData<RecordData> mPbScrollToTop = new MutableLiveData<>();
  public MutableLiveData<Boolean> mRefreshThumbView = new MutableLiveData<>();
  public MutableLiveData<String> mSelectedAlarmTypes = new MutableLiveData<>();
  public MutableLiveData<Boolean> mShowSeeking = new MutableLiveData<>();
  public MutableLiveData<Boolean> mOperateBtnEnabled = new MutableLiveData<>();
  public MutableLiveData<Boolean> mIsListening = new MutableLiveData<>();
  public MutableLiveData<Integer> mTimePos = new MutableLiveData<>();
  /**
   * Kept so cancelLoading can drop the alarm-message fetch; the fetch's own callback sets it back
   * to null when the reply arrives.
   */
  private Subscription mMessageObserver;
  /**
   * Held so that a new personal-cloud request can unsubscribe the previous one; a late reply for
   * an older day can then no longer overwrite the list.
   */
  private Subscription mPersonalCloudRecordsObserver;
  private Subscription mEnterpriseRecordsObserver;
  /**
   * Speed choices handed to the speed dialog. The dialog's returned list replaces it, and
   * switchToLiveBroad restores the initial list.
   */
  private ArrayList<PlaySpeed> mPlaySpeeds = PlaySpeed.getInitSpeeds();
  private boolean mIsBackPressClick = true;   //判断返回强关
  private boolean mSwitchRecordByHand = true; //判断录像退出是否是分页切换
  /**
   * Last event passed to setPlayBackEvent; skipBackTenSeconds derives its seek time from it.
   */
  private PlayEvent mPlayBackEvent;
  private boolean isCloudRequest = true;          // true:向云端拿录像记录   false:向设备拿录像记录
  /**
   * Set by showLocalLoading and cleared by setRecords; getRecordsIfNeeded fetches again only while
   * it is true.
   */
  private boolean mRecordDataDirty = false;
  public MutableLiveData<Boolean> mRecordsDatesChange = new MutableLiveData<>();
  /**
   * Index and time of the record last matched by showTimePosAlarmType, passed back to
   * Record.findAlarmPosition as a starting hint; -1 means no hint, and setAlarmRecord restores
   * that state.
   */
  private int mRecordPosition = -1;
  private long mRecordTimePos = -1;
  private boolean isAudioEnable = false;          // 对讲时 记录用户是否打开过扬声器
  private boolean mInMultiScreenMode = false;
  private String preTimePos;// 上一个time_pos
  public MutableLiveData<ResponseData<PrivacyMaskBean>> mCloseMask = new MutableLiveData<>();
  /**
   * Page counter and page size for GB28181 device records. resetGbLocalInfo sets the page back to
   * 0 before each new paged load.
   */
  private int page = 0;
  private int pageSize = 100;
  /**
   * Alarm types offered in the event filter dialog. It stays null until showEventFilterDialog
   * builds it, and setRecords clears it whenever a new record list arrives.
   */
  private ArrayList<AlarmEventViewBean> mAllAlarmEvents;
  private HoloLocalCalendar mHoloLocalCalendar; //日历记录暂存
  public MutableLiveData<Boolean> mDialogShow = new MutableLiveData<>();
  public MutableLiveData<List<PlayItem1>> mPlayItemList = new MutableLiveData<>();
  /**
   * Records gathered across GB28181 pages; null until the first non-empty page arrives.
   */
  private ArrayList<Record> mGbLocalRecords;
  private String mStartTime;
  /**
   * Channel ids from setSourceData; the position of an id in this list becomes the pageNo of its
   * PlayItem1.
   */
  private List<String> mChannelIdList;
  /**
   * The item every control method acts on. setCurrentPlayItem1 is the only writer here, and the
   * screen reads it through getCurrentPlayItem.
   */
  private MutableLiveData<PlayItem1> mCurrentPlayItem1 = new MutableLiveData<>();
  private MutableLiveData<String> mLoadingText = new MutableLiveData<>();
  public MutableLiveData<LoadingStatus> mShowLoading = new MutableLiveData<>();
  private MutableLiveData<String> mToastText = new MutableLiveData<>();
  public MutableLiveData<Boolean> mHasPreDateRecord; //用于判断是否显示月跳标志
  public MutableLiveData<Boolean> mHasNextDateRecord;
  private PbCalendarData mPbCalendarData = new PbCalendarData();// PB日历弹窗 日期数据缓存
  /**
   * Set when the screen opens for an alarm. Items then start as type 3 at the alarm date and
   * source. setRecords uses its start time once for the first list and then sets it back to null.
   */
  private AlarmDetail mAlarmDetail;
  private MutableLiveData<String> mAlarmInfo;
  private ChannelDao mChannelDao;
  private CountDownTimer1 mCountDownTimer;
  private boolean isScrolled;

  /**
   * Both month-jump flags start false, so no jump marker shows before any dates are known.
   */
  public PlayViewModel1(LiveBroadRepository1 repo) {
    this.mRepo = repo;
    mCurPlayBackDate = new MutableLiveData<>();
    mShowEventFilterDialog = new MutableLiveData<>();
    mShowEventRecordView = new MutableLiveData<>();
    mShowCantCancelLoading = new MutableLiveData<>();
    mAlarmInfo = new MutableLiveData<>();
    mHasPreDateRecord = new MutableLiveData<>(false);
    mHasNextDateRecord = new MutableLiveData<>(false);
    mChannelDao = AppDatabase.getInstance().getChannelDao();
  }

  /**
   * Returns true only when the current item, its channel and the channel's ability value all exist
   * and the value contains the given name; a missing item, channel or ability value gives false.
   */
  private boolean checkAbility(String ability) {
    PlayItem1 info = mCurrentPlayItem1.getValue();
    if (info == null) {
      return false;
    }
    ViewChannelBean channel = info.getChannel();
    if (channel == null) {
      return false;
    }
    if (channel.getChannelAbility() == null) {
      return false;
    }
    return channel.getChannelAbility().contains(ability);
  }

  /**
   * Builds one filter entry per distinct alarm type among records of type 1. The TreeSet compares
   * by alarm type name, so repeated types collapse to one entry and the result is sorted by name.
   * Returns null while no full record list exists.
   */
  private ArrayList<AlarmEventViewBean> constructAllAlarmEvents() {
    RecordData recordData = mAllRecordData.getValue();
    if (recordData == null) {
      return null;
    }
    TreeSet<AlarmEventViewBean> set = new TreeSet<>((bean1, bean2) -> bean1.getAlarmTypeName().compareTo(bean2.getAlarmTypeName()));
    for (Record record : recordData.getCleanRecords()) {
      if (record.getRecordType() == 1) {
        set.add(AlarmEventViewBean.create(AlarmTypeSource.INSTANCE.getAlarmType(record.getAlarmType())));
      }
    }
    return new ArrayList<>(set);
  }

  /**
   * Must run before the new speed is stored, because getSpeed still holds the old one. When
   * leaving speed 0, audio that is on is turned off and remembered as pre-listening; when
   * returning to speed 0, audio comes back only if it was remembered. Example: listening at 0,
   * change to 2 turns audio off; change 2 to 0 turns it back on; change 2 to 4 does nothing.
   */
  private void dealWithAudioChange(PlayItem1 playItem1, int newSpeed) {
    if (playItem1.getSpeed() == 0) {
      if (playItem1.isListening()) {
        playItem1.setIsPreListening(true);
        playItem1.setListening(false);
        PlayUtil.switchAudio(playItem1.getPlayerId(), false);
      }
    } else if (newSpeed == 0) {
      if (playItem1.isPreListening()) {
        playItem1.setIsPreListening(false);
        playItem1.setListening(true);
        PlayUtil.switchAudio(playItem1.getPlayerId(), true);
      }
    }
  }

  private void getChannelIndex(PlayItem1 item, Channel channel) {

  }

  /**
   * Cloud calendar dates use cache slot 0 of mPbCalendarData. A cached month only raises
   * mRecordsDatesChange; otherwise the dates are fetched, stored and signalled, and a reply with
   * any code other than 1000 is ignored.
   */
  private void getCloudRecordDates(PlayBackDate playBackDate) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (playBackDate == null) {
      playBackDate = mCurPlayBackDate.getValue();
    }
    if (playBackDate == null) {
      return;
    }
    if (mPbCalendarData.hasCache(0, playBackDate)) {
      mRecordsDatesChange.setValue(true);
      return;
    }
    mRepo.getCloudRecordDates(item.getChannel().getParentDeviceId(), item.getChannel().getChannelId(), playBackDate)
        .subscribe(new Action1<ResponseData<RecordDatesBean>>() {
          @Override
          public void call(ResponseData<RecordDatesBean> datesRespData) {
            if (datesRespData.getCode() == 1000) {
              mPbCalendarData.putAll(0, datesRespData.getData());
              mRecordsDatesChange.setValue(true);
            }
          }
        });
  }

  /**
   * Enterprise cloud records for the day, from its begin time up to the begin of the next day. The
   * loading status carries this method as its retry action, and an earlier subscription is dropped
   * first so only the newest reply can land.
   */
  private void getEnterPriseRecordsFromNet() {
    Timber.d("getEnterPriseRecordsFromNet");
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    PlayBackDate playBackDate = mCurPlayBackDate.getValue();
    if (playBackDate == null) {
      return;
    }

    mShowLoading.setValue(new LoadingStatus(0, this::getEnterPriseRecordsFromNet));

    if (mEnterpriseRecordsObserver != null && !mEnterpriseRecordsObserver.isUnsubscribed()) {
      mEnterpriseRecordsObserver.unsubscribe();
    }

    mEnterpriseRecordsObserver = mRepo.getRecords(item.getChannel().getParentDeviceId(), item.getChannel().getChannelId(),
            playBackDate.getBeginTimeInHms(), playBackDate.getNextDayBeginTimeInHms())
        .subscribe(new Action1<ResponseData<CloudRecordList>>() {
          @Override
          public void call(ResponseData<CloudRecordList> recordListResponseData) {
            if (recordListResponseData.getCode() == 1000) {
              mShowLoading.setValue(new LoadingStatus(1));
              CloudRecordList recordList = recordListResponseData.getData();
              setRecords(recordList.getRecords(), true, item.getChannel().getParentDeviceId());
            } else if (recordListResponseData.getCode() == 22068
                || recordListResponseData.getCode() == 22067) {
              mShowLoading.setValue(new LoadingStatus(1));
              setRecords(new ArrayList<>(0), true, item.getChannel().getParentDeviceId());
            } else {
              mShowLoading.setValue(
                  new LoadingStatus(2, PlayViewModel1.this::getEnterPriseRecordsFromNet)
                      .withMessage("请求失败"));
            }
          }
        });
  }

  /**
   * Clears the page counter and gathered pages before starting at page 0. It is also the retry
   * action for GB28181 loading, so a retry always starts over.
   */
  private void getGbLocalRecords() {
    resetGbLocalInfo();
    requestGbLocalRecords(true);
  }

  /**
   * Device calendar dates use cache slot 1. The previous HoloLocalCalendar is marked deprecated so
   * that replies still arriving for it are ignored by resetRecordDates. A fresh one then collects
   * three requests: the shown month and the months before and after it.
   */
  private void getHoloCalendars(PlayBackDate playBackDate) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (playBackDate == null) {
      playBackDate = mCurPlayBackDate.getValue();
    }
    if (playBackDate == null) {
      return;
    }
    if (mPbCalendarData.hasCache(1, playBackDate)) {
      mRecordsDatesChange.setValue(true);
      return;
    }
    if (mHoloLocalCalendar != null) {
      mHoloLocalCalendar.setDeprecated(true);
    }
    PlayBackDate previousMonth = new PlayBackDate(playBackDate.previousMonth());
    PlayBackDate nextMonth = new PlayBackDate(playBackDate.nextMonth());
    mHoloLocalCalendar = new HoloLocalCalendar();
    requestRecordDates(item, playBackDate);
    requestRecordDates(item, previousMonth);
    requestRecordDates(item, nextMonth);
  }

  /**
   * Device records for a non-GB28181 channel. The P2P connection info is serialized with fastjson
   * and handed to PlayUtil, which returns a request id; the list itself arrives later through
   * setLocalRecords, which accepts it only for that id. The loading status carries a 20000
   * timeout.
   */
  private void getHoloLocalRecords() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    PlayBackDate playBackDate = mCurPlayBackDate.getValue();
    if (playBackDate == null) {
      return;
    }
    mShowLoading.setValue(new LoadingStatus(0, 20000L,
        PlayViewModel1.this::getHoloLocalRecords));
    String deviceId = item.getChannel().getParentDeviceId();
    String channelId = item.getChannel().getChannelId();
    String stream = "PRIMARY_STREAM";
    mRepo.getP2pConnectPlayback(deviceId, channelId, stream)
        .subscribe(new Action1<ResponseData<P2PResp>>() {
          @Override
          public void call(ResponseData<P2PResp> p2pRespResponseData) {
            if (p2pRespResponseData.getCode() == 1000) {
              PlayItem1 playItem1 = mCurrentPlayItem1.getValue();
              // Only the first P2P connection's device state is checked. If it is not "ONLINE",
              // loading ends with an empty device list instead of an error.
              if (p2pRespResponseData.getData().getP2p_connections()
                  .get(0)
                  .getDevice_state()
                  .equals("ONLINE")) {
                int requestId =
                    PlayUtil.getPlaybackRecordList(JSON.toJSONString(p2pRespResponseData.getData()), playItem1.getChannelNum(),
                        0, playBackDate.getBeginTimeInRFC3339Format(),
                        playBackDate.getEndTimeInRFC3339Format(), "LiveBroadActivity");
                playItem1.setRecordRequestId(requestId);
              } else {
                mShowLoading.setValue(new LoadingStatus(1));
                setRecords(new ArrayList<>(0), false, playItem1.getChannel().getParentDeviceId());
              }
            } else {
              mShowLoading.setValue(new LoadingStatus(2, PlayViewModel1.this::getHoloLocalRecords));
            }
          }
        });
  }

  /**
   * Only non-GB28181 channels get a device calendar here; GB28181 channels request nothing.
   */
  private void getLocalCalendar(PlayBackDate playBackDate) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (!item.getChannel().isGB28181()) {
      getHoloCalendars(playBackDate);
    }
  }

  /**
   * Personal-version cloud records for the whole day, from "<day> 00:00:00" to "<day> 23:59:59".
   * Any earlier request still running is unsubscribed first, and codes 22068 and 22067 again give
   * an empty day.
   */
  private void getPersonalRecordsFromNet() {
    Timber.d("getPersonalRecordsFromNet");
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    PlayBackDate playBackDate = mCurPlayBackDate.getValue();
    if (playBackDate == null) {
      return;
    }
    String startTime = playBackDate.getCurrentDay() + " 00:00:00";
    String endTime = playBackDate.getCurrentDay() + " 23:59:59";
    mShowLoading.setValue(new LoadingStatus(0, PlayViewModel1.this::getPersonalRecordsFromNet));

    if (mPersonalCloudRecordsObserver != null && !mPersonalCloudRecordsObserver.isUnsubscribed()) {
      mPersonalCloudRecordsObserver.unsubscribe();
    }

    mPersonalCloudRecordsObserver = mRepo.getPersonalRecordsFromNet(item.getChannel().getParentDeviceId(),
            item.getChannel().getChannelId(), startTime, endTime)
        .subscribe(new Action1<ResponseData<CloudPlayRecordsBean>>() {
          @Override
          public void call(ResponseData<CloudPlayRecordsBean> recordsBeanResponseData) {
            if (recordsBeanResponseData.getCode() == 1000) {
              mShowLoading.setValue(new LoadingStatus(1));
              CloudPlayRecordsBean recordsBean = recordsBeanResponseData.getData();
              setRecords(recordsBean.toRecords(), true, item.getChannel().getParentDeviceId());
            } else if (recordsBeanResponseData.getCode() == 22068
                || recordsBeanResponseData.getCode() == 22067) {
              mShowLoading.setValue(new LoadingStatus(1));
              setRecords(new ArrayList<>(0), true, item.getChannel().getParentDeviceId());
            } else {
              mShowLoading.setValue(
                  new LoadingStatus(2, PlayViewModel1.this::getPersonalRecordsFromNet)
                      .withMessage("请求失败"));
            }
          }
        });
  }

  /**
   * True when no entry is checked, which includes an empty list. mAllAlarmEvents must be non-null
   * before this is called.
   */
  private boolean isAllNotChecked() {
    boolean allNotChecked = true;
    for (AlarmEventViewBean alarmEventViewBean : mAllAlarmEvents) {
      if (alarmEventViewBean.isChecked()) {
        allNotChecked = false;
        break;
      }
    }
    return allNotChecked;
  }

  /**
   * Positions count as the same when they differ by less than 10 in the units of
   * DateUtil.getDateTimeInLong. Example: 1000 and 1009 match, 1000 and 1010 do not.
   */
  private boolean isAround(long playTimePos, long recordTimePos) {
    return Math.abs(playTimePos - recordTimePos) < 10;
  }

  /**
   * A player id of 0 is treated as a connection that is not ready yet. The user gets a "too fast,
   * try later" toast and true is returned so the caller stops.
   */
  private boolean isPreConnectNotComplete(PlayItem1 item) {
    boolean preConnecting = item.getPlayerId() == 0;
    if (preConnecting) {
      mToastText.setValue("操作太快，请稍后再试");
    }
    return preConnecting;
  }

  /**
   * Reads stored alarm messages for the given device/channel key within the record day's begin and
   * end times, limited to the system alarm types from AlarmTypeSource.
   */
  private List<Message> loadFromDB(String deviceChannelId, RecordData recordData) {
    String startTime = recordData.getDate().getBeginTimeInRFC3339Format();
    String endTime = recordData.getDate().getEndTimeInRFC3339Format();
    List<String> systemAlarmTypes = AlarmTypeSource.INSTANCE.getSystemAlarmTypes();
    return AppDatabase.getInstance()
        .getMessageDao()
        .queryMessages(deviceChannelId, startTime, endTime, systemAlarmTypes);
  }

  /**
   * Index 0 shows the full list and any other index shows it filtered by mAllAlarmEvents.
   * postValue allows a call from any thread. Nothing happens while no filter list exists or the
   * full list is missing or empty.
   */
  private void refreshRecords(int index) {
    if (mAllAlarmEvents == null) {
      return;
    }
    RecordData record = mAllRecordData.getValue();
    if (record == null || record.isEmpty()) {
      return;
    }
    if (index == 0) {
      mCurRecordData.postValue(record);
    } else {
      mCurRecordData.postValue(record.filterWith(mAllAlarmEvents));
    }
  }

  /**
   * showLoading is true only for the first page; the recursive calls for later pages pass false so
   * the loading view is not restarted.
   */
  private void requestGbLocalRecords(boolean showLoading) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    PlayBackDate playBackDate = mCurPlayBackDate.getValue();
    if (playBackDate == null) {
      return;
    }
    if (showLoading) {
      mShowLoading.setValue(
          new LoadingStatus(0, 20000L, this::getGbLocalRecords));
    }
    String startTime = playBackDate.getBeginTimeInRFC3339Format();
    String endTime = playBackDate.getEndTimeInRFC3339Format();
    // Pages are fetched one after another. Each reply appends to mGbLocalRecords and asks for
    // page+1 until totalCount records are held or a page is empty. Only the first shows the loading.
    mRepo.getGbLocalVideos(item, startTime, endTime, page, pageSize).subscribe(responseData -> {
      if (responseData.getCode() == 1000) {
        if (responseData.getData().isSuccess()) {
          LocalRecordBean recordBean = responseData.getData().getResult();
          // A total of 0 ends loading at once with an empty device list.
          if (recordBean.getTotalCount() == 0) {
            mShowLoading.setValue(new LoadingStatus(1));
            setRecords(new ArrayList<>(0), false, item.getChannel().getParentDeviceId());
          } else {
            List<LocalRecordListBean> list = recordBean.getFileList();
            // Created on the first non-empty page with capacity for the reported total; later
            // pages append to it.
            if (mGbLocalRecords == null) {
              mGbLocalRecords = new ArrayList<>(recordBean.getTotalCount());
            }
            for (LocalRecordListBean bean : list) {
              mGbLocalRecords.add(bean.toRecord());
            }
            // Example with total 250 and page size 100: pages 0, 1 and 2 bring the list to 100,
            // 200 and 250, and then the list is published. An empty page also stops the paging
            // early, and whatever was gathered is published.
            if (!list.isEmpty() && mGbLocalRecords.size() < recordBean.getTotalCount()) {
              page++;
              requestGbLocalRecords(false);
            } else {
              mShowLoading.setValue(new LoadingStatus(1));
              setRecords(mGbLocalRecords, false, item.getChannel().getParentDeviceId());
            }
          }
        } else {
          // An offline device gives an empty list rather than an error; other failures show the
          // reply's errorMessage with a retry.
          if (responseData.getData().isOffline()) {
            mShowLoading.setValue(new LoadingStatus(1));
            setRecords(new ArrayList<>(0), false, item.getChannel().getParentDeviceId());
          } else {
            mShowLoading.setValue(new LoadingStatus(2, PlayViewModel1.this::getGbLocalRecords)
                .withMessage(responseData.getData().errorMessage()));
          }
        }
      } else {
        mShowLoading.setValue(new LoadingStatus(2, PlayViewModel1.this::getGbLocalRecords)
            .withMessage("请求失败"));
      }
    });
  }

  /**
   * mHoloLocalCalendar is copied into a local first, so each reply records its result against the
   * calendar that was current when the request was sent, even if getHoloCalendars has created a
   * newer one since.
   */
  private void requestRecordDates(PlayItem1 item, PlayBackDate playBackDate) {
    String deviceId = item.getChannel().getParentDeviceId();
    String channelId = item.getChannel().getChannelId();
    String stream = item.getStreamStr();
    HoloLocalCalendar calendar = mHoloLocalCalendar;
    mRepo.getP2pConnectPlayback(deviceId, channelId, stream).subscribe(new Action1<ResponseData<P2PResp>>() {
      @Override
      public void call(ResponseData<P2PResp> p2pRespResponseData) {
        // A failed connect or a device that is not "ONLINE" marks the whole calendar deprecated,
        // so none of its three months is stored.
        if (p2pRespResponseData.getCode() == 1000
            && p2pRespResponseData.getData().getP2p_connections()
            .get(0)
            .getDevice_state()
            .equals("ONLINE")) {
          requestRecordDates(JSON.toJSONString(p2pRespResponseData.getData()), item.getChannelNum(), playBackDate);
        } else {
          calendar.setDeprecated(true);
          Timber.d("日历请求失败");
        }
      }

      // Asks the player for recorded days from the first to the last day of the given month. A
      // request id of 0 or less is a failure and deprecates the calendar; a positive id is added
      // so resetRecordDates can tell when all requests have answered.
      private void requestRecordDates(String jsonString, int channelNum, PlayBackDate playBackDate) {
        String startTime = playBackDate.getFirstDayThisMonthInRFC3339Format();
        String endTime = playBackDate.getLastDayThisMonthInRFC3339Format();
        int requestId =
            PlayUtil.getPlaybackRecordDates(jsonString, channelNum, item.getStream(), startTime, endTime, "LiveBroadActivity");
        if (requestId <= 0) {
          calendar.setDeprecated(true);
          Timber.d("日历请求失败");
        } else {
          calendar.addRequestId(requestId);
        }
      }
    });
  }

  private void resetGbLocalInfo() {
    page = 0;
    mGbLocalRecords = null;
  }

  /**
   * Looks up the stored channel by the key "<parentDeviceId>/<channelId>" and returns its
   * display-alarm setting; a channel not in the table gives false.
   */
  private boolean searchDisplayAlarm(PlayItem1 channel) {
    Channel channelDB = mChannelDao.findByDeviceChannelId(channel.getChannel().getParentDeviceId()
        + "/"
        + channel.getChannel().getChannelId());
    if (channelDB != null) {
      return channelDB.isDisplayAlarm();
    }
    return false;
  }

  /**
   * Changes the shared LiveStatus object in place and posts it again, because observers are
   * notified only when a value is set.
   */
  private void setCurStatus(int type, boolean landScape) {
    LiveStatus liveStatus = mCurStatus.getValue();
    if (liveStatus == null) {
      return;
    }
    liveStatus.setFlag(type, landScape);
    mCurStatus.postValue(liveStatus);
  }

  /**
   * Publishes the item as current and also puts it into its page slot, so both LiveData hold the
   * same object.
   */
  private void setPlayItem1Stream(PlayItem1 item) {
    setCurrentPlayItem1(item);
    updatePlayItemList(item);
  }

  /**
   * Ignores a reply whose parent device differs from the current item's, or whose source differs
   * from isCloudRequest. Example: with isCloudRequest false, a late cloud reply is dropped. The
   * full list gets no start time, while the current list gets the alarm start time, so the first
   * list opens at the alarm. The alarm detail is then cleared so later lists open normally, and
   * the filter label goes back to "all".
   */
  private void setRecords(ArrayList<Record> records, boolean isCloud, String parentCode) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (parentCode != null && !parentCode.equals(item.getChannel().getParentDeviceId())) {
      return;
    }
    if ((isCloudRequest && isCloud) || (!isCloudRequest && !isCloud)) {
      PlayBackDate playBackDate = mCurPlayBackDate.getValue();
      mAllRecordData.setValue(RecordData.from(playBackDate, isCloudRequest, records, null));
      mCurRecordData.setValue(
          RecordData.from(playBackDate, isCloudRequest, records, mAlarmDetail == null ? null : mAlarmDetail.getStartTime()));
      mAlarmDetail = null;
      mRecordDataDirty = false;
      mAllAlarmEvents = null;
      mSelectedAlarmTypes.setValue(ResUtils.getString(R.string.all));
    }
  }

  /**
   * Fills in records of a non-zero type whose alarm type is "unknown" from alarm messages, and
   * removes such records when no message lies near them. Records are walked from last to first
   * while the message index i moves forward and is kept across records. A message within 5000
   * outside a record's edges still counts. Afterwards the data is flagged as loaded for
   * showEventView.
   */
  private void setToRecords(List<Message> messages, RecordData recordData) {
    List<Record> records = recordData.getCleanRecords();
    // message index, carried over from one record to the next
    int i = 0;
    // The backward walk keeps the remaining lower indices valid when records.remove(j) drops the
    // current record.
    for (int j = records.size() - 1; j >= 0; j--) {
      Record record = records.get(j);
      if (record.getRecordType() != 0
          && record.getAlarmType().equals("unknown")) {
        // With no messages at all, each unknown record is removed.
        if (messages.size() == 0) {
          records.remove(j);
        } else {
          long oneRecordStartTime = record.getStartTimeInMillis();
          long oneRecordEndTime = record.getEndTimeInMillis();
          // With one message, or once i has passed the last message, only the last message is
          // tested, and only just outside the record. Example: start 10000 and end 20000; a
          // message at 21000 passes the end test (21000 - 5000 <= 20000) and gives its type; a
          // message at 26000 fails both tests and the record is removed.
          if (messages.size() == 1 || messages.size() >= 1 && i == messages.size()) {
            long time =
                messages.get(messages.size() - 1).getAlarmTimeInSeconds();    // 最后一条报警的时间
            boolean byStart = time < oneRecordStartTime && time + 5000 >= oneRecordStartTime;
            boolean byEnd = time > oneRecordEndTime && time - 5000 <= oneRecordEndTime;
            if (byStart || byEnd) {
              record.setAlarmType(messages.get(messages.size() - 1).getEventType());
            } else {
              records.remove(j);
            }
          } else {
            // Each pass looks at message i, either assigns a type or removes the record, and then
            // breaks. Only the branch where a message lies after the end and is not the last one
            // advances i and continues.
            while (i < messages.size()) {
              Message message = messages.get(i);
              long nowMessageTime = message.getAlarmTimeInSeconds();
              if (nowMessageTime > oneRecordEndTime) {
                if (i < messages.size() - 1) {       // 报警在录像结束之后，且不是最后一条
                  i++;
                  continue;
                }
                // 最后一条
                if (nowMessageTime - 5000 > oneRecordEndTime) {
                  // The last message is more than 5000 after the record's end, so the record is
                  // removed.
                  records.remove(j);
                  break;
                }
                // The last message is within 5000 after the end; it supplies the type, and i still
                // advances below.
                record.setAlarmType(message.getEventType());
              } else if (nowMessageTime < oneRecordStartTime) {
                // The message lies before the record's start. The candidates are the previous
                // message, if it is at most 5000 after the end, and this message, if it is within
                // 5000 before the start. With neither, the record is removed.
                String type1 = "";
                long time1 = 0;
                int lastIndex = i - 1;
                if (lastIndex >= 0
                    && messages.get(lastIndex).getAlarmTimeInSeconds() - 5000 <= oneRecordEndTime) {
                  type1 = messages.get(lastIndex).getEventType();
                  time1 = messages.get(lastIndex).getAlarmTimeInSeconds();
                }
                String type2 = "";
                if (nowMessageTime + 5000 >= oneRecordStartTime) {
                  type2 = message.getEventType();
                }
                if ("".equals(type1) && "".equals(type2)) {
                  records.remove(j);
                } else if ("".equals(type1)) {
                  record.setAlarmType(type2);
                } else if ("".equals(type2)) {
                  record.setAlarmType(type1);
                } else {                              // 两种类型均不为空
                  // When both candidates qualify, the one whose distance to its record edge is
                  // smaller wins. Example: previous message 1000 after the end and current 3000
                  // before the start gives the previous type.
                  if (Math.abs(time1 - oneRecordEndTime) > Math.abs(nowMessageTime - oneRecordStartTime)) {
                    type1 = type2;
                  }
                  record.setAlarmType(type1);
                }
                // i is not advanced here, so the same message is tried again for the next, earlier
                // record.
                break;
              } else {
                // 报警时间在 start ~ end 之间
                record.setAlarmType(message.getEventType());
              }
              // The message lay inside the record or was the last one just after it, so it is used
              // up and the next record starts from the following message.
              i++;
              break;
            }
          }
        }
      }
    }
    // Set even when records were removed, so showEventView will not load the alarm types again for
    // this list.
    recordData.setAlarmTypeLoaded();
  }

  /**
   * Shows the alarm name of the record at the given play time. The found index and time are kept
   * as the next search hint, and a time with no record clears the text to "".
   */
  private void showTimePosAlarmType(long timePosDate) {
    RecordData data = mAllRecordData.getValue();
    if (data == null) {
      return;
    }
    if (data.getCleanRecords().isEmpty()) {
      return;
    }
    int index = Record.findAlarmPosition(timePosDate, mRecordPosition, mRecordTimePos, data.getCleanRecords());
    if (index != -1) {
      mRecordPosition = index;
      mRecordTimePos = timePosDate;
      Record record = data.getCleanRecords().get(index);
      mAlarmInfo.setValue(AlarmTypeSource.INSTANCE.chineseAlarmName(record.getAlarmType()));
    } else {
      mAlarmInfo.setValue("");
    }
  }

  /**
   * Stops the timer and drops the reference, so calling this again does nothing.
   */
  private void stopCountDownTimer() {
    if (mCountDownTimer == null) {
      return;
    }
    mCountDownTimer.stop();
    mCountDownTimer = null;
  }

  /**
   * Toggles between stream 1 and stream 0 with the matching definition label, and stores
   * "<stream>/<label>" for the channel through recordStreamType. Operation buttons are disabled
   * here, and updateResolution enables them again.
   */
  private void switchDefaultStream(PlayItem1 item) {
    if (item.getStream() == 1) {
      item.setStream(0);
      item.setDefinition(App.getContext().getString(R.string.hd_720p));
      recordStreamType("0/" + App.getContext().getString(R.string.hd_720p));
    } else {
      item.setStream(1);
      item.setDefinition(App.getContext().getString(R.string.sd_d1));
      recordStreamType("1/" + App.getContext().getString(R.string.sd_d1));
    }
    mOperateBtnEnabled.postValue(false);
    item.setIntelligentMode(false);
    setPlayItem1Stream(item);
  }

  /**
   * Clears flag 2 and sets flag 4 on the shared status; switchToLiveBroad sets both flags true.
   */
  private void switchToPlayBackState() {
    LiveStatus liveStatus = mCurStatus.getValue();
    if (liveStatus == null) {
      return;
    }
    liveStatus.setFlag(2, false).setFlag(4, true);
    mCurStatus.postValue(liveStatus);
  }

  /**
   * Rebuilds one fresh item of type 1 per channel id, after stopping recording, call and PTZ on
   * the old current item. The first build picks the current page from currentPageNo; a rebuild
   * keeps the old item's page and copies its listening, stream and definition into the new one.
   */
  private void updateChannelList(int currentPageNo) {
    stopCurrentFunction(false);
    List<PlayItem1> playerList = new ArrayList<>();
    PlayItem1 oldItem = mCurrentPlayItem1.getValue();
    for (int i = 0; i < mChannelIdList.size(); i++) {
      PlayItem1 item = new PlayItem1();
      item.setPageNo(i);
      item.setDeviceChannelId(mChannelIdList.get(i));
      item.setType(1);
      if (oldItem == null) {
        item.setCurrent(i == currentPageNo);
      } else {
        item.setCurrent(i == oldItem.getPageNo());
      }
      // Only the item on the current page inherits the old playback settings; the others start
      // with a new item's defaults.
      if (oldItem != null && item.isCurrent()) {
        item.setListening(oldItem.isListening());
        item.setStream(oldItem.getStream());
        item.setDefinition(oldItem.getDefinition());
      }
      playerList.add(item);
      if (item.isCurrent()) {
        // An alarm entry turns the current item into type 3 with player id -1 and its date and
        // source.
        if (mAlarmDetail != null) {
          item.setType(3);
          item.setPlayerId(-1);
          item.setDateAndSource(mAlarmDetail.getDate(), mAlarmDetail.isFromCloud());
        }
        // With no definition carried over, the "stream/label" default string is split. Example:
        // "1/label" gives stream 1 and definition "label".
        if (item.getDefinition() == null) {
          String defaultResolution = App.getContext().getString(R.string.default_definition);
          item.setStream(Integer.valueOf(defaultResolution.split("/")[0]));
          item.setDefinition(defaultResolution.split("/")[1]);
        }

        setCurrentPlayItem1(item);

        // In the personal version, a current channel whose model is not IPC-E switches record
        // loading to the device.
        if (AppUtils.isPersonalVersion() && !DeviceType.isIpcE(playerList.get(i).getChannel().getModel())) {
          isCloudRequest = false;
        }
      }
    }
    // An empty channel list still publishes a new empty list so observers are told.
    if (mChannelIdList.size() == 0) {
      mPlayItemList.setValue(new ArrayList<>());
    } else {
      mPlayItemList.setValue(playerList);
    }
  }

  /**
   * Swaps the current item for a new type 1 item that keeps only the channel id, channel and page,
   * with listening off. Every other field is left at a new PlayItem1's default, and the item is
   * published and put back into its page slot.
   */
  private void updatePlayItem1() {
    PlayItem1 oldItem = mCurrentPlayItem1.getValue();
    if (oldItem == null) {
      return;
    }
    Timber.d("new PlayItem1 in Update PlayItem1");
    PlayItem1 item = new PlayItem1();
    item.setDeviceChannelId(oldItem.getDeviceChannelId());
    item.setType(1);
    item.setChannel(oldItem.getChannel());
    item.setPageNo(oldItem.getPageNo());
    item.setListening(false);
    setCurrentPlayItem1(item);
    updatePlayItemList(item);
  }

  /**
   * Only the alarm-message fetch is cancelled; record requests keep running.
   */
  public void cancelLoading() {
    if (mMessageObserver != null && !mMessageObserver.isUnsubscribed()) {
      mMessageObserver.unsubscribe();
    }
  }

  /**
   * Captures only when a key frame has arrived and no fixed begin time is pending. Otherwise a
   * "connect first" toast is shown and "" is returned, so callers must treat an empty string as no
   * capture.
   */
  public String capture() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return "";
    }
    if (item.isIFrameReceive() && !item.isFixBeginTime()) {
      return PlayUtil.captureSnapshot(item.getPlayerId(), item.getChannel().getParentDeviceId(), item.getChannel().getChannelName());
    } else {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
      return "";
    }
  }

  /**
   * Returns false for a page at or past the list size. A negative page, or a missing current item,
   * throws inside the try and also returns false. Choosing the current page returns true and
   * changes nothing. Otherwise recording, call and PTZ on the old item are stopped before the
   * current flags move.
   */
  public boolean changeChannel(int newPage) {
    List<PlayItem1> items = mPlayItemList.getValue();
    if (items == null || newPage >= items.size()) {
      return false;
    }
    try {
      PlayItem1 oldItem = mCurrentPlayItem1.getValue();
      int oldPage = oldItem.getPageNo();
      if (newPage != oldPage) {
        stopCurrentFunction(false);
        items.get(oldPage).setCurrent(false);
        items.get(newPage).setCurrent(true);
        setCurrentPlayItem1(items.get(newPage));
      }
      return true;
    } catch (Exception e) {
      e.printStackTrace();
      return false;
    }
  }

  /**
   * Replaces both LiveData objects instead of clearing their values, so observers attached to the
   * old objects receive nothing from then on and must observe the new ones.
   */
  public void cleanRecords() {
    mAllRecordData = new MutableLiveData<>();
    mCurRecordData = new MutableLiveData<>();
  }

  /**
   * Empties the calendar cache for both cloud and device dates, so the next calendar request goes
   * to the network.
   */
  public void clearPreCalendar() {
    mPbCalendarData.clear();
    mPbCalendarData = new PbCalendarData();
  }

  /**
   * Stops the call only after a key frame has arrived. The speaker is then set back to
   * isAudioEnable, the state saved when the call started.
   */
  public void closeCall() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item != null && item.isIFrameReceive()) {
      PlayUtil.stopCall(item.getCallerId());
      item.setCalling(false);
      item.setCallerId(0);
      setCurrentPlayItem1(item);
      mToastText.setValue("对讲已关闭");
      switchAudio(item, isAudioEnable);
    } else {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
    }
  }


  /**
   * With no item it reports true; otherwise true while recording, in a call, with PTZ open or in
   * playback.
   */
  public boolean disableChangeDevice() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return true;
    }
    return item.isRecording() || item.isCalling() || item.isPtzOpening() || item.isPlayback();
  }

  /**
   * Posts false only when seeking is shown now, so a hidden or unset value causes no extra update.
   */
  public void dismissShowSeeking() {
    Boolean showSeek = mShowSeeking.getValue();
    if (showSeek == null) {
      return;
    }
    if (showSeek) {
      mShowSeeking.postValue(false);
    }
  }

  public LiveData<String> getAlarmInfo() {
    return mAlarmInfo;
  }

  public LiveData<PlayItem1> getCurrentPlayItem() {
    return mCurrentPlayItem1;
  }

  /**
   * Takes the end time of the last record in the current list; the list must exist and hold at
   * least one record.
   */
  public String getEndRecordTime() {
    List<Record> records = mCurRecordData.getValue()
        .getRecords();
    return records.get(records.size() - 1).getEndTimePreSecond();
  }

  /**
   * Returns the full list when no filter list exists or nothing is checked, and a filtered copy
   * otherwise; null means no records yet.
   */
  public RecordData getFilterRecordData() {
    RecordData recordData = mAllRecordData.getValue();
    if (recordData == null) {
      return null;
    }
    if (mAllAlarmEvents == null) {
      return recordData;
    }
    if (isAllNotChecked()) {
      return recordData;
    }
    return recordData.filterWith(mAllAlarmEvents);
  }

  public LiveData<String> getLoadingText() {
    return mLoadingText;
  }

  public LiveData<List<PlayItem1>> getPlayItem1List() {
    return mPlayItemList;
  }

  /**
   * Cloud loading also requests the calendar once; device loading chooses between GB28181 paging
   * and the P2P player request.
   */
  public void getRecords() {
    if (isCloudRequest) {
      getRecordsFromNet();
      getCloudRecordDates(null);    //主动请求一次
    } else {
      PlayItem1 item = mCurrentPlayItem1.getValue();
      if (item == null) {
        return;
      }
      if (item.getChannel().isGB28181()) {
        getGbLocalRecords();
      } else {
        getHoloLocalRecords();
      }
    }
  }

  public void getRecordsFromNet() {
    if (AppUtils.isPersonalVersion()) {
      getPersonalRecordsFromNet();
    } else {
      getEnterPriseRecordsFromNet();
    }
  }

  /**
   * Reloads only in live mode while the data is marked dirty, with no alarm entry, and only in the
   * personal version.
   */
  public void getRecordsIfNeeded() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (item.isPlayback()) {
      return;
    }
    if (!mRecordDataDirty) {
      return;
    }

    if (mAlarmDetail == null && AppUtils.isPersonalVersion()) {
      getRecords();
    }
  }

  public MutableLiveData<ResolutionList> getResolutionLevels() {
    return mResolutionLevels;
  }

  public MutableLiveData<ArrayList<StreamInfoBean>> getStreamInfos() {
    return mStreamInfos;
  }


  public LiveData<ResponseData<PrivacyMaskBean>> getSwitchPlayCloseMaskResp() {
    return mCloseMask;
  }

  public MutableLiveData<Boolean> getTLVClosed() {
    return mTLVClosed;
  }

  public LiveData<String> getToastText() {
    return mToastText;
  }

  public LiveData<Boolean> getmOperateBtnEnabled() {
    return mOperateBtnEnabled;
  }

  /**
   * GB28181 channels pass their channel id as stream id, and all others pass null, together with
   * the item's channel number and stream.
   */
  public void gotoDownloadPage(Context context) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    String streamId = null;
    if (item.getChannel().isGB28181()) {
      streamId = item.getChannel().getChannelId();
    }
    DownloadActivity.startAction(context, item.getChannel().getParentDeviceId(), item.getChannel().getChannelName(),
            item.getChannelNum(), streamId, item.getStream());
  }

  /**
   * On stop with a name given, FileUtil.deleteRelateFile is called with it. The loading text is
   * cleared either way, and the item keeps the name only while recording is on.
   */
  public void handleRecordState(boolean recordOpen, String recordName) {
    Timber.d("recording %s", recordOpen);
    if (!recordOpen && recordName != null) {
      FileUtil.deleteRelateFile(recordName);
    }
    mLoadingText.setValue("");
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item != null) {
      item.setRecording(recordOpen);
      item.setRecordName(recordOpen ? recordName : null);
      setCurrentPlayItem1(item);
    }
  }

  /**
   * Stores callSuccess in the item, then turns audio on and sets the audio volume to 2.0 and the
   * voice volume to 1.0, whatever the result was.
   */
  public void handleStartCallResult(boolean callSuccess) {
    mLoadingText.setValue("");
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item != null) {
      item.setCalling(callSuccess);
      PlayUtil.switchAudio(item.getPlayerId(), true);
      PlayUtil.adjustAudioVolume(item.getPlayerId(), 2.0F);
      PlayUtil.adjustVoiceVolume(item.getPlayerId(), 1.0F);
      setCurrentPlayItem1(item);
    }
  }

  /**
   * Clears the call state on the item without calling PlayUtil.stopCall; closeCall is the method
   * that stops the call in the player.
   */
  public void handleStopCall() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item != null) {
      item.setCalling(false);
      item.setCallerId(0);
      setCurrentPlayItem1(item);
    }
  }

  /**
   * Starts on today unless an alarm entry exists, in which case the alarm's date is used; the
   * second argument differs between these two cases.
   */
  public void initCurPlayBackDate() {
    if (mAlarmDetail == null) {
      mCurPlayBackDate.setValue(new PlayBackDate(CalendarDay.today(), false));
    } else {
      mCurPlayBackDate.setValue(new PlayBackDate(mAlarmDetail.getDate(), true));
    }
  }

  public void initLiveStatus() {
    mCurStatus.setValue(new LiveStatus());
  }

  public boolean isBackPressClick() {
    return mIsBackPressClick;
  }

  /**
   * Reads the current item without a null check, so an item must already be set.
   */
  public boolean isIntelligentMode() {
    return mCurrentPlayItem1.getValue()
        .isIntelligentMode();
  }

  public boolean isPause() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return false;
    }
    return item.isPause();
  }

  /**
   * Playback counts as complete when the item's connect status equals 39.
   */
  public boolean isPbPlayComplete() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return false;
    }
    return item.getConnectStatus() == 39;
  }

  public boolean isRecording() {
    if (getCurrentPlayItem().getValue() == null) {
      return false;
    }
    return getCurrentPlayItem().getValue()
        .isRecording();
  }


  /**
   * A filter dialog can open at once for cloud data or once the types are built; otherwise alarm
   * types are first loaded from messages, and the dialog flag is posted when that finishes.
   */
  public void pickEventTypeFilter() {
    if (mAllRecordData.getValue() == null) {
      return;
    }
    if (mAllAlarmEvents != null || isCloudRequest) {
      mShowEventFilterDialog.postValue(true);
    } else {
      searchDBForAlarmEvents(mShowEventFilterDialog, true);
    }
  }

  /**
   * Asking for the speed already in use does nothing. Audio is adjusted before the speed is
   * stored, and then the player is told the new speed.
   */
  public void playerSpeedPlay(int newSpeed) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (item.getSpeed() == newSpeed) {
      return;
    }
    dealWithAudioChange(item, newSpeed);
    item.setSpeed(newSpeed);
    PlayUtil.changePlaySpeed(item.getPlayerId(), item.getSpeed());
    setCurrentPlayItem1(item);
  }


  /**
   * Runs only while PTZ is open. Reply code 22011 closes PTZ on the item and clears its token; any
   * failure code that ErrorUtil allows is shown as a toast.
   */
  public void ptzFiStart(final int posX, final int posY) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null || !item.isPtzOpening()) {
      return;
    }
    mRepo.ptzFiStart(item, posX, posY).subscribe(new Action1<ResponseData<Bean>>() {
      @Override
      public void call(ResponseData<Bean> beanResponseData) {
        if (beanResponseData.getCode() != 1000) {
          if (beanResponseData.getCode() == 22011) {
            item.setPtzOpening(false);
            item.setPtzControlToken("");
            setCurrentPlayItem1(item);
          }
          if (ErrorUtil.INSTANCE.shouldShowError(beanResponseData.getCode())) {
            mToastText.setValue(ErrorUtil.INSTANCE.getErrorMessage(beanResponseData.getCode()));
          }
        }
      }
    });
  }

  public void ptzFiStop() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    // The stop reply is ignored, even on failure.
    mRepo.ptzFiStop(item).subscribe(beanResponseData -> {

    });
  }

  /**
   * Keeps the PTZ session going; failures are only logged, using the IVM message for known error
   * codes and the general message otherwise.
   */
  public void ptzHeartBeat() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    mRepo.ptzHeartBeat(item).subscribe(beanResponseData -> {
      if (beanResponseData.getCode() == 1000) {
        return;
      }
      ErrorUtil util = ErrorUtil.INSTANCE;
      if (util.isKnownErrorCode(beanResponseData.getErrorCode())) {
        Timber.e("SendPtzHeartBeat fail! Error Code:" + beanResponseData.getErrorCode() + ". ErrorMsg:" + util.getIvmErrorMessage(
            beanResponseData.getErrorCode()));
      } else if (util.shouldShowError(beanResponseData.getCode())) {
        Timber.e("SendPtzHeartBeat fail! Error Code:" + beanResponseData.getCode() + ". ErrorMsg:" + util.getErrorMessage(
            beanResponseData.getCode()));
      }
    });
  }

  /**
   * Same reply handling as ptzFiStart: code 22011 ends PTZ on the item, and other shown errors
   * become toasts.
   */
  public void ptzMoveStart(final int op, final int speed, int level) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null || !item.isPtzOpening()) {
      return;
    }
    mRepo.ptzMoveStart(item, op, speed, level).subscribe(new Action1<ResponseData<Bean>>() {
      @Override
      public void call(ResponseData<Bean> beanResponseData) {
        if (beanResponseData.getCode() != 1000) {
          if (beanResponseData.getCode() == 22011) {
            item.setPtzOpening(false);
            item.setPtzControlToken("");
            setCurrentPlayItem1(item);
          }
          if (ErrorUtil.INSTANCE.shouldShowError(beanResponseData.getCode())) {
            mToastText.setValue(ErrorUtil.INSTANCE.getErrorMessage(beanResponseData.getCode()));
          }
        }
      }
    });
  }

  public void ptzMoveStop() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    mRepo.ptzMoveStop(item).subscribe(beanResponseData -> {

    });
  }

  /**
   * The item is not null-checked, so a current item is required. Stream details are posted on
   * success. Any failure or missing data falls back to toggling the default stream.
   */
  public void queryStreamDetail() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    mRepo.getStreamDetail(item).subscribe(new Action1<ResponseData<GetStreamDetailResp>>() {
      @Override
      public void call(ResponseData<GetStreamDetailResp> getStreamDetailRespResponseData) {
        if (getStreamDetailRespResponseData.getCode() == 1000
            && getStreamDetailRespResponseData.getData() != null) {
          GetStreamDetailResp detailResp = getStreamDetailRespResponseData.getData();
          mStreamInfos.postValue(detailResp.getStreamInfo());
        } else {
          item.setSwitchStream(true);
          switchDefaultStream(item);
        }
      }
    });
  }

  /**
   * Reads the stored "stream/definition" string for "<parentDeviceId>/<channelId>", falling back
   * to the default_definition resource when none is saved.
   */
  public String readStreamType(PlayItem1 playItem) {
    ChannelDao dao = AppDatabase.getInstance()
        .getChannelDao();
    String streamType =
        dao.getStreamType(playItem.getChannel().getParentDeviceId() + "/" + playItem.getChannel()
            .getChannelId());
    if (streamType == null) {
      return App.getContext().getString(R.string.default_definition);
    } else {
      return streamType;
    }
  }

  /**
   * Saves the given "stream/definition" string under the current channel's
   * "<parentDeviceId>/<channelId>" key; readStreamType reads it back.
   */
  public void recordStreamType(String streamType) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    AppDatabase.getInstance()
        .getChannelDao()
        .updateStreamType(item.getChannel().getParentDeviceId()
            + "/"
            + item.getChannel().getChannelId(), streamType);
  }

  /**
   * For device calendars, each reply is collected into the current HoloLocalCalendar. Replies are
   * dropped when no calendar exists or it is deprecated. The dates are cached in slot 1 only after
   * all requests have answered.
   */
  public void resetRecordDates(FragmentManager manager, int requestId, String[] days) {
    if (!isCloudRequest && days != null) {
      if (mHoloLocalCalendar == null) {
        return;
      }
      if (mHoloLocalCalendar.isDeprecated()) {
        return;
      }
      // The player id and dates are added before the completeness check, so each partial reply
      // counts toward isComplete.
      mHoloLocalCalendar.addPlayerId(requestId);
      mHoloLocalCalendar.addDates(days);
      if (!mHoloLocalCalendar.isComplete()) {
        return;
      }
      mPbCalendarData.putAll(1, new RecordDatesBean(mHoloLocalCalendar.allDates()));
    }
    //当是云端日历-->刷新
    //当是本地日历-->所有缓存存在才刷新
    Fragment fragment = (DialogFragment) manager.findFragmentByTag("CalendarPickDialog");
    // The calendar dialog is found by its tag and refreshed only when it is visible, with slot 0
    // for cloud and slot 1 for device dates.
    if (fragment instanceof CalendarPickDialog) {
      if (fragment.isVisible()) {
        int type = isCloudRequest ? 0 : 1;
        ((CalendarPickDialog) fragment).resetRecordDates(type, mPbCalendarData);
      }
    }
  }

  /**
   * Only logs the event next to the current item's player id and channel, so mismatched player ids
   * show up side by side in the log.
   */
  public void saveLog(PlayEvent event) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    int playerId = event.getPlayerId();
    int itemPlayerId = item.getPlayerId();
    String parentDeviceId = item.getChannel()
        .getParentDeviceId();
    String channelId = item.getChannel()
        .getChannelId();
    String eventStr = event.getEventStr();
    String statusStr = event.getStatusStr();
    String data = event.getJsonData();
    Timber.d("play-event;%s; %s, %s; %s; %s; %s; %s; %s", DateUtil.getCurrentTime(), playerId, itemPlayerId,
        parentDeviceId, channelId, eventStr, statusStr, data);
  }

  /**
   * Fills in alarm types for the full record list. This key uses the channel number after the
   * device id, not the channel id. Stored messages are used directly unless there are none or the
   * day is today; then messages are fetched first and read again from the database.
   */
  public void searchDBForAlarmEvents(MutableLiveData<Boolean> showFilerDialog, boolean isShowLoading) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    RecordData recordData = mAllRecordData.getValue();
    if (recordData == null) {
      return;
    }
    List<Record> records = recordData.getCleanRecords();
    if (records == null || records.isEmpty()) {
      return;
    }
    String deviceChannelId = item.getChannel().getParentDeviceId() + "/" + item.getChannelNum();
    List<Message> messages = loadFromDB(deviceChannelId, recordData);
    if (messages.isEmpty() || recordData.isToday()) {
      if (isShowLoading) {
        mShowCantCancelLoading.postValue(true);
      }
      String startTime;
      // For today with messages already stored, the fetch starts at the first stored message's
      // time instead of the day's begin time.
      if (recordData.isToday() && !messages.isEmpty()) {
        startTime = messages.get(0).getTimeOnly();
        Timber.d("startTime : %s", startTime);
      } else {
        startTime = recordData.getDate().getBeginTimeInHms();
      }
      String endTime = recordData.getDate().getEndTimeInHms();
      mMessageObserver =
          ApiForMessage.INSTANCE.newFetch(startTime, endTime, deviceChannelId).subscribe(messageRespData -> {
            mMessageObserver = null;
            if (isShowLoading) {
              mShowCantCancelLoading.postValue(false);
            }
            if (messageRespData.getCode() == 1000) {
              List<Message> messages1 = loadFromDB(deviceChannelId, recordData);
              setToRecords(messages1, recordData);
              if (showFilerDialog != null) {
                showFilerDialog.postValue(true);
              }
            } else {
              mToastText.postValue(ResUtils.getString(R.string.exception_from_alarm_type_request));
            }
          });
    } else {
      setToRecords(messages, recordData);
      if (showFilerDialog != null) {
        showFilerDialog.postValue(true);
      }
    }
  }

  /**
   * Drops the search hint so the next alarm lookup starts without a previous position.
   */
  public void setAlarmRecord() {
    mRecordPosition = -1;
    mRecordTimePos = -1;
  }

  /**
   * Also marks the shown playback date as not switched by hand; mCurPlayBackDate must hold a
   * value.
   */
  public void setCloudRequest(boolean isCloudRequest) {
    this.isCloudRequest = isCloudRequest;
    mCurPlayBackDate.getValue()
        .setSwitchByHand(false);
  }

  /**
   * mIsListening is set before the item is published, so observers of either see matching audio
   * state; the display-alarm check runs on the item after it is published.
   */
  public void setCurrentPlayItem1(PlayItem1 info) {
    mIsListening.setValue(info.isListening());
    mCurrentPlayItem1.setValue(info);
    info.needSearchDisplayAlarm();
  }

  /**
   * Result of the player request started in getHoloLocalRecords. Replies whose id differs from the
   * item's current record request are ignored. A null list counts as empty, and device calendar
   * dates are requested afterwards.
   */
  public void setLocalRecords(ArrayList<Record> records, int requestId) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (requestId != item.getRecordRequestId()) {
      return;
    }
    mShowLoading.setValue(new LoadingStatus(1));
    if (records == null) {
      setRecords(new ArrayList<>(0), false, item.getChannel().getParentDeviceId());
    } else {
      setRecords(records, false, item.getChannel().getParentDeviceId());
    }
    getHoloCalendars(null);
  }

  public void setNetworkQualityDectectable(boolean networkQualityDectectable) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    item.setNetworkQualityDectectable(networkQualityDectectable);
  }

  /**
   * Reads result.time_pos from the event's JSON, using "" when result is missing. The rest runs
   * only in playback with a current record list, and only when the position differs from the
   * previous one.
   */
  public void setPlayBackEvent(PlayEvent event) {
    try {
      JSONObject jsonObj = new JSONObject(event.getJsonData());
      JSONObject result = jsonObj.optJSONObject("result");
      String date;
      if (result != null) {
        date = result.optString("time_pos");
      } else {
        date = "";
      }
      PlayItem1 item = mCurrentPlayItem1.getValue();
      if (item == null || !item.isPlayback()) {
        return;
      }

      RecordData data = mCurRecordData.getValue();
      if (data == null) {
        Timber.d("RecordData is null, dangerous!!");
        return;
      }

      if (!date.equals(preTimePos)) {
        preTimePos = date;
        // preTimePos is updated before this check, so a deprecated item skips that position for
        // good.
        if (item.isDeprecated()) {
          return;
        }
        if (item.needDisplayAlarm()) {
          long timePosDate = DateUtil.getDateTimeInLong(date);
          showTimePosAlarmType(timePosDate);
        }
        // While a seek target is pending, positions are ignored until one lies within 10 of the
        // target or the maximum delay is reached. Then the timer stops, buttons are enabled and
        // the seek view is hidden. A return on any of these paths also skips storing the event
        // below.
        if (item.isFixBeginTime()) {
          if (isAround(DateUtil.getDateTimeInLong(date), DateUtil.getDateTimeInLong(item.getBeginTime()))
              || item.reachMaxDelayTime()) {
            item.resetDelayTime();
            stopCountDownTimer();
            item.fixBeginTime(false);
            mOperateBtnEnabled.postValue(true);
            dismissShowSeeking();
          } else {
            return;
          }
        }

        // The time position is posted only when the current record list comes from the same
        // source, cloud or device, as the item.
        item.setBeginTime(date);
        if (item.sameSource(data.isFromCloud())) {
          mTimePos.postValue(
              event.parseTimePos(date, mCurPlayBackDate.getValue()
                  .getCurrentDay()));
        }
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
    // Also reached after a JSONException, so a bad event still becomes the reference for
    // skipBackTenSeconds.
    mPlayBackEvent = event;
  }

  /**
   * Uses cloud records unless an alarm entry came from the device. Channels arrive as a
   * comma-separated string.
   */
  public void setSourceData(String channels, int index, AlarmDetail alarmDetail, boolean isWarnRecord) {
    mAlarmDetail = alarmDetail;
    isCloudRequest = alarmDetail == null || alarmDetail.isFromCloud();
    mStartTime = DateUtil.getCurrentDateAndTimeInRFC3339();
    String[] channelList = channels.split(",");
    mChannelIdList = new ArrayList<>();
    // For alarm records the list wraps around. Example: "a,b,c" gives [c, a, b, c, a], while a
    // single "a" gives just [a]. Otherwise empty entries are dropped: "a,,b" gives [a, b].
    if (isWarnRecord) {
      mChannelIdList.add(channelList[channelList.length - 1]);
      if (channelList.length > 1) {
        Collections.addAll(mChannelIdList, channelList);
        mChannelIdList.add(channelList[0]);
      }
    } else {
      for (String channel : channelList) {
        if (!TextUtils.isEmpty(channel)) {
          mChannelIdList.add(channel);
        }
      }
    }
    updateChannelList(index);
  }

  /**
   * Builds the type list lazily from the full records and passes it to a full-screen dialog under
   * the key "alarm_types".
   */
  public void showEventFilterDialog(FragmentManager manager) {
    if (mAllAlarmEvents == null) {
      mAllAlarmEvents = constructAllAlarmEvents();
    }
    Bundle bundle = new Bundle();
    bundle.putParcelableArrayList("alarm_types", mAllAlarmEvents);
    EventFilterDialog dialog = EventFilterDialog.newInstance(bundle);
    dialog.setStyle(DialogFragment.STYLE_NORMAL, R.style.FullScreenDialogTheme);
    dialog.show(manager, "");
  }

  /**
   * Cloud data posts false. Device data posts true when types are loaded or no alarm record
   * exists; otherwise the types are loaded first, and that load posts the flag.
   */
  public void showEventView() {
    RecordData recordData = mAllRecordData.getValue();
    if (recordData == null) {
      return;
    }
    if (isCloudRequest) {
      mShowEventRecordView.postValue(false);
    } else {
      if (recordData.isAlarmTypeLoaded()) {
        mShowEventRecordView.postValue(true);
      } else {
        if (!recordData.hasAlarmRecord()) {
          mShowEventRecordView.postValue(true);
        } else {
          searchDBForAlarmEvents(mShowEventRecordView, false);
        }
      }
    }
  }

  /**
   * Marks the data dirty so getRecordsIfNeeded reloads later, and shows loading with an
   * Integer.MAX_VALUE timeout and the device reload as retry.
   */
  public void showLocalLoading() {
    Timber.d("showLocalLoading");
    mRecordDataDirty = true;
    mShowLoading.setValue(new LoadingStatus(0, Integer.MAX_VALUE, this::getHoloLocalRecords));
  }

  public void showLocalLoadingFail() {
    mShowLoading.setValue(new LoadingStatus(2, this::getHoloLocalRecords));
  }

  /**
   * Acts only in live mode, without an alarm entry, and when AppUtils.isPersonal is true.
   */
  public void showRecordFailViewIfNeeded() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (item.isPlayback()) {
      return;
    }
    if (mAlarmDetail == null && AppUtils.isPersonal()) {
      showLocalLoadingFail();
    }
  }

  /**
   * A null speed list from the dialog means nothing was chosen. Otherwise the list is kept for the
   * next opening and the first checked speed is applied. mDialogShow is true while the dialog is
   * open.
   */
  public void showSpeedDialog(FragmentManager childFragmentManager) {
    Bundle bundle = new Bundle();
    LiveStatus status = mCurStatus.getValue();
    if (status == null) {
      return;
    }
    bundle.putParcelableArrayList("speed", mPlaySpeeds);
    bundle.putBoolean("is_land", mCurStatus.getValue()
        .isLandscape());
    PlaybackSpeedSelectDialog dialog = PlaybackSpeedSelectDialog.newInstance(bundle);
    dialog.setCallback((speeds) -> {
      dialog.dismiss();
      mDialogShow.postValue(false);
      if (speeds == null) {
        return;
      }
      mPlaySpeeds = speeds;
      for (PlaySpeed speed : speeds) {
        if (speed.isChecked()) {
          playerSpeedPlay(speed.getSpeed());
          break;
        }
      }
    });
    dialog.show(childFragmentManager, "");
    mDialogShow.postValue(true);
  }

  /**
   * Seeks the player to the time that PlayEvent.parsePlayBackEvent gives for the last stored
   * playback event; a current item is required.
   */
  public void skipBackTenSeconds() {
    String time = PlayEvent.parsePlayBackEvent(mPlayBackEvent);
    int playerId = mCurrentPlayItem1.getValue()
        .getPlayerId();
    PlayUtil.playAtTime(playerId, time);
  }

  /**
   * Stops recording first, then ends an open call and PTZ by calling their toggle methods, which
   * act only because those states are on.
   */
  public void stopCurrentFunction(boolean keepRecord) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    stopRecord(keepRecord);
    if (item.isCalling()) {
      switchCall();
    }
    if (item.isPtzOpening()) {
      switchPtz();
    }
  }

  // stop record if necessary
  public void stopRecord(boolean keepRecord) {
    // keepRecord is passed to switchRecord as its back-press argument, so it also ends up in
    // mIsBackPressClick. The item state is updated here at once rather than after the player
    // reports back.
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (item.isRecording()) {
      switchRecord(keepRecord, false);
      if (!keepRecord) {
        item.setRecordName(null);       // no need to keep path
      }
      handleRecordState(false, item.getRecordName());
    }
  }

  /**
   * Refused while the privacy mask mode is "OPEN", before a key frame arrives, and at any speed
   * other than 0. The speed warning appears in the loading text and is cleared after 2 seconds on
   * the main thread.
   */
  public void switchAudio() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    ViewChannelBean channel = item.getChannel();
    if (StringUtils.isNotBlank(channel.getMaskMode()) && "OPEN".equals(channel.getMaskMode())) {
      mToastText.setValue(ResUtils.getString(R.string.mask_covering_unable));
      return;
    }
    if (!item.isIFrameReceive()) {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
      return;
    }
    if (item.getSpeed() != 0) {
      mLoadingText.setValue("倍速情况下不能切换声音");
      Observable.just("")
          .delay(2, TimeUnit.SECONDS)
          .observeOn(
              AndroidSchedulers.mainThread())
          .subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
              if (mLoadingText != null) {
                mLoadingText.setValue(s);
              }
            }
          });
      return;
    }

    switchAudio(item, !item.isListening());
  }

  /**
   * Requires the "talk" ability and a received key frame. When a call is already open, this closes
   * it; otherwise connect info is fetched and passed to PlayUtil.startCall.
   */
  public void switchCall() {
    if (!checkAbility("talk")) {
      mToastText.setValue("设备不支持");
      return;
    }
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null || !item.isIFrameReceive()) {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
      return;
    }
    if (item.isCalling()) {
      closeCall();
    } else {
      mLoadingText.setValue(ResUtils.getString(R.string.starting_intercom));
      mRepo.getConnectInfo(item).subscribe(new Action1<ResponseData<MtsJvmpListBean>>() {
        @Override
        public void call(ResponseData<MtsJvmpListBean> mtsBean) {
          if (mtsBean.getCode() == 1000) {
            String mtsJason = new Gson().toJson(mtsBean);
            int channelNum = item.getChannelNum();
            int callerId = PlayUtil.startCall(mtsJason, channelNum, "LiveBroadActivity");
            // A caller id of 0 or less means the call did not start, so the loading text is
            // cleared and a failure toast is shown.
            if (callerId <= 0) {
              mLoadingText.setValue("");
              mToastText.setValue(ResUtils.getString(R.string.intercom_state_failed));
              return;
            }
            // The speaker state is saved before it is forced on, so closeCall can restore it.
            isAudioEnable = item.isListening();      // 记录用户设置
            switchAudio(item, true);
            item.setCallerId(callerId);
            setCurrentPlayItem1(item);
          } else {
            mLoadingText.setValue("");
            if (ErrorUtil.INSTANCE.shouldShowError(mtsBean.getCode())) {
              mToastText.setValue(ErrorUtil.INSTANCE.getErrorMessage(mtsBean.getCode()));
            }
          }
        }
      });
    }
  }

  /**
   * Stops recording, call and PTZ when mInMultiScreenMode is false.
   */
  public void switchMultiScreen() {
    if (!mInMultiScreenMode) {
      stopCurrentFunction(false);
    }
  }

  /**
   * Sends "CLOSE" for the current channel's privacy mask and publishes the raw response; the
   * current item must be set.
   */
  public void switchPlayCloseMask() {
    ViewChannelBean channel = mCurrentPlayItem1.getValue()
        .getChannel();
    mRepo.switchPrivacyMask(channel.getParentDeviceId(), channel.getChannelId(),
            "CLOSE")
        .subscribe(responseData -> mCloseMask.setValue(responseData));
  }

  /**
   * Sets flag 1 to the present landscape value and posts the status.
   */
  public void switchPortraitAndLand() {
    LiveStatus liveStatus = mCurStatus.getValue();
    if (liveStatus == null) {
      return;
    }
    setCurStatus(1, liveStatus.isLandscape());
  }

  /**
   * Requires either the "ptz" or "ptzspin" ability and a received key frame. Closing releases the
   * token without waiting for a reply and clears the state right away. Opening succeeds only when
   * a non-empty control token is returned.
   */
  public void switchPtz() {
    if (!checkAbility("ptz") && !checkAbility("ptzspin")) {
      mToastText.setValue("设备不支持");
      return;
    }
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null || !item.isIFrameReceive()) {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
      return;
    }
    if (item.isPtzOpening()) {
      mRepo.releasePtzControlToken(item).subscribe();
      item.setPtzOpening(false);
      item.setPtzControlToken("");
      setCurrentPlayItem1(item);
      mToastText.setValue("已退出云台");
    } else {
      mLoadingText.setValue("正在启动云台...");
      mRepo.getPtzControlToken(item).subscribe(new Action1<ResponseData<PtzToken>>() {
        @Override
        public void call(ResponseData<PtzToken> tokenResponseData) {
          mLoadingText.setValue("");
          if (tokenResponseData.getCode() == 1000) {
            if (TextUtils.isEmpty(tokenResponseData.getData()
                .getControl_token())) {
              mToastText.setValue("获取云台控制权限失败");
            } else {
              item.setPtzOpening(true);
              item.setPtzControlToken(tokenResponseData.getData()
                  .getControl_token());
              setCurrentPlayItem1(item);
            }
          } else {
            if (ErrorUtil.INSTANCE.shouldShowError(tokenResponseData.getCode())) {
              mToastText.setValue(ErrorUtil.INSTANCE.getErrorMessage(tokenResponseData.getCode()));
            } else {
              mToastText.setValue("获取云台控制权限失败");
            }
          }
        }
      });
    }
  }

  /**
   * Both flags are stored first, even when a check below returns early. Starting needs speed 0 and
   * no pause; stopping is allowed in any state. handleRecordState clears the "starting recording"
   * text later.
   */
  public void switchRecord(boolean isBackPress, boolean isSwitchByHand) {
    mIsBackPressClick = isBackPress;
    mSwitchRecordByHand = isSwitchByHand;
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null || !item.isIFrameReceive()) {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
      return;
    }
    if (!item.isRecording() && item.getSpeed() != 0) {
      mToastText.setValue("倍速情况下不能录像");
      return;
    }
    if (!item.isRecording() && item.isPause()) {
      mToastText.setValue("暂停情况下不能录像");
      return;
    }
    if (item.isRecording()) {
      PlayUtil.stopRecord(item.getPlayerId());
    } else {
      PlayUtil.startRecord(item.getPlayerId(), item.getChannel()
              .getParentDeviceId(),
          item.getChannel()
              .getChannelName());
      mLoadingText.setValue("正在开启录像...");
    }
  }

  public boolean switchRecordByHand() {
    return mSwitchRecordByHand;
  }

  /**
   * Saves "<streamType>/<definition>" for the channel, leaves intelligent mode and marks the item
   * as switching; the current item must be set.
   */
  public void switchSelectedStream(StreamDefinition resolutionBean) {
    mOperateBtnEnabled.postValue(false);
    PlayItem1 item = mCurrentPlayItem1.getValue();
    recordStreamType(resolutionBean.getStreamType() + "/" + resolutionBean.getDefinition());
    item.setStream(resolutionBean.getStreamType());
    item.setDefinition(resolutionBean.getDefinition());
    item.setSwitchStream(true);
    item.setIntelligentMode(false);
    setPlayItem1Stream(item);
  }

  /**
   * Only checks readiness: the "soundlightalarm" ability and a received key frame. It returns true
   * when both hold and shows a toast otherwise.
   */
  public boolean switchSoundLight() {
    if (!checkAbility("soundlightalarm")) {
      mToastText.setValue("设备不支持");
      return false;
    }
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null || !item.isIFrameReceive()) {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
      return false;
    }
    return true;
  }

  /**
   * Allowed when not paused and either the item is not type 1 or its connection has completed.
   * GB28181 channels are refused. A scene snapshot is saved before switching. Live mode then asks
   * the player for resolutions, and playback queries stream details.
   */
  public void switchStream(boolean isDefault) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    if (!item.isPause()
        && (item.getType() != 1
        || item.isConnectCompleted())) {
      if (item.getChannel().isGB28181()) {
        mToastText.setValue("国标设备不支持切换码流");
        return;
      }
      stopCurrentFunction(false);
      PlayUtil.saveSceneSnapshot(item.getPlayerId(), item.getChannel()
              .getParentDeviceId(),
          item.getChannel()
              .getChannelId());
      if (isDefault) {
        switchDefaultStream(item);
        return;
      }
      if (!item.isPlayback()) {
        PlayUtil.getResolution(item.getPlayerId());
      } else {
        queryStreamDetail();
      }
    } else {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
    }
  }

  /**
   * Returns the overlay state now in effect. Before a key frame arrives, the opposite of the
   * request is returned so the caller can undo its toggle: a request for true while not connected
   * returns false.
   */
  public boolean switchTlvOverlay(boolean tlvClosed) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item != null && item.isIFrameReceive()) {
      PlayUtil.enableTlvOverlay(item.getPlayerId(), tlvClosed);
    } else {
      mToastText.setValue(ResUtils.getString(R.string.please_op_after_connected));
      return !tlvClosed;
    }
    return tlvClosed;
  }

  /**
   * Type -1 marks the item empty. It is published as current, put in its page slot, and the status
   * is set to playback flags.
   */
  public void switchToEmptyState() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null) {
      return;
    }
    item.setType(-1);
    setCurrentPlayItem1(item);
    updatePlayItemList(item);
    switchToPlayBackState();
  }

  /**
   * Turns on the player's automatic mode and records it on the item; the current item must be set.
   */
  public void switchToIntelligentMode() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    item.setIntelligentMode(true);
    PlayUtil.setAutoMode(item.getPlayerId(), true);
    setCurrentPlayItem1(item);
  }

  /**
   * Returns early if the player is not connected yet. Speeds and alarm text are reset, but the
   * status changes only when currently in playback.
   */
  public void switchToLiveBroad() {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    if (item == null || isPreConnectNotComplete(item)) {
      return;
    }
    dismissShowSeeking();           //关闭 seek bar
    mPlaySpeeds = PlaySpeed.getInitSpeeds();
    mAlarmInfo.postValue("");
    LiveStatus liveStatus = mCurStatus.getValue();
    if (liveStatus == null) {
      return;
    }
    if (!liveStatus.isPlayBack()) {
      return;
    }
    liveStatus.setFlag(2, true).setFlag(4, true);
    mCurStatus.postValue(liveStatus);
    mTLVClosed.postValue(true);          //关闭轨迹线
    // The track overlay is closed and the item replaced by a fresh live one. If the shown day is
    // today, the thumbnail view refreshes and the list scrolls to the top; otherwise the date goes
    // back to today, which triggers the observers of mCurPlayBackDate.
    updatePlayItem1();
    //回到直播状态
    if (CalendarDay.today()
        .equals(mCurPlayBackDate.getValue()
            .getCalendarDay())) {
      mRefreshThumbView.setValue(true);
      mPbScrollToTop.setValue(mCurRecordData.getValue());
    } else {
      mCurPlayBackDate.setValue(new PlayBackDate(CalendarDay.today(), false));
    }
  }

  /**
   * Leaves automatic mode and asks the player for the given resolution; the item is not published
   * again here.
   */
  public void switchToSpecificResolution(int resolution) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    item.setIntelligentMode(false);
    PlayUtil.setAutoMode(item.getPlayerId(), false);
    PlayUtil.setResolution(item.getPlayerId(), resolution);
  }

  /**
   * Replaces the slot at the item's pageNo and sets the same list again so observers are notified;
   * pageNo must be within the list.
   */
  public void updatePlayItemList(PlayItem1 item) {
    List<PlayItem1> items = mPlayItemList.getValue();
    if (items == null) {
      return;
    }
    item.setCurrent(true);
    items.set(item.getPageNo(), item);
    mPlayItemList.setValue(items);
  }

  /**
   * Stores the level and the definition that matches it, publishes the item and enables the
   * operation buttons that stream switching had disabled.
   */
  public void updateResolution(Resolution resolution) {
    PlayItem1 item = mCurrentPlayItem1.getValue();
    item.setResolutionLevel(resolution.getLevel());
    resolution.matchDefinition();
    item.setDefinition(resolution.getDefinition());
    setCurrentPlayItem1(item);
    mOperateBtnEnabled.postValue(true);
  }

  /**
   * Sets listening on the item, tells the player, and mirrors the value into mIsListening on the
   * calling thread.
   */
  public void switchAudio(PlayItem1 item, boolean isEnable) {
    item.setListening(isEnable);
    PlayUtil.switchAudio(item.getPlayerId(), item.isListening());
    mIsListening.setValue(item.isListening());
  }
}
