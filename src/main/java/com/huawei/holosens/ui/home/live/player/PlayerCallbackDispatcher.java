package com.huawei.holosens.ui.home.live.player;

/**
 * The shared handling of a connect state change for listeners that only show the state: the state
 * and its text go to onConnectStatusMessage, the helper is not needed.
 */
public final class PlayerCallbackDispatcher {
    private PlayerCallbackDispatcher() {
    }

    public static void dispatch(OnConnectStateChangeListener listener, IPlayerHelper helper, int state, String info) {
        listener.onConnectStatusMessage(state, info);
    }
}
