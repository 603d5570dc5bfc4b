package com.huawei.holosens.play;

/**
 * Receives the player SDK's events for the players registered under a receiver name.
 */
public interface OnSdkPlayEventListener {
    void onPlayEvent(int eventType, int playerId, int eventState, String eventData);
}
