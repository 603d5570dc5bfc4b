package com.huawei.holosens.ui.home.add.group.data;

/**
 * Repository handed to SelectVideoSpotViewModel; the group requests go through GroupManagementRepository.
 */
public class SelectVideoSpotRepository {
    public static SelectVideoSpotRepository create() {
        return new SelectVideoSpotRepository();
    }
}
