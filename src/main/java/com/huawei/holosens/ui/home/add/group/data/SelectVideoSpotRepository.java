package com.huawei.holosens.ui.home.add.group.data;

/**
 * Repository handed to SelectVideoSpotViewModel; the group requests go through GroupManagementRepository.
 */
public enum SelectVideoSpotRepository {
    INSTANCE
}
