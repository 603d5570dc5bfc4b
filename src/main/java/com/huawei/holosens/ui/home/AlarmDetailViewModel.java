/*
 * Alarm detail model that reuses the enterprise behaviour over AlarmDetailRepository.
 */
package com.huawei.holosens.ui.home;

import com.huawei.holosens.ui.home.data.AlarmDetailRepository;

public class AlarmDetailViewModel extends EnterpriseAlarmDetailViewModel {

  public AlarmDetailViewModel(AlarmDetailRepository repository) {
    super(repository);
  }
}
