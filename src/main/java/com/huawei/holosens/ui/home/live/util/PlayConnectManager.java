/*
 * Tracks player ids in a process-wide enum singleton and hands their disconnection to the shared
 * thread pool. addPlayer registers ids, disconnectPlayer submits a DisconnectTask for one id, and
 * disconnectAll submits one task per registered id and then empties the list. The playerIds list
 * is the only shared state, and it is guarded by locking on the list itself.
 */
package com.huawei.holosens.ui.home.live.util;

import com.huawei.holosens.core.ThreadPoolManager;
import com.huawei.holosens.ui.home.live.bean.DisconnectTask;
import com.huawei.holosens.utils.FileUtil;
import com.dratelor.jvplay.PlayUtil;

import java.util.ArrayList;

public enum PlayConnectManager {
    INSTANCE;

    /**
     * Other code that touches this list directly should also synchronize on it, since addPlayer
     * and disconnectAll lock on this same object.
     */
    public final ArrayList<Integer> playerIds = new ArrayList<>();

    public void addPlayer(int playerId) {
        // Zero and negative ids are dropped, so they are never registered.
        if (playerId <= 0) {
            return;
        }
        synchronized (playerIds) {
            playerIds.add(playerId);
        }
    }

    public void disconnectPlayer(int playerId) {
        if (playerId <= 0) {
            return;
        }
        PlayUtil.releaseAudioFocus();
        // The id stays in playerIds here, so a later disconnectAll still submits a task for it.
        ThreadPoolManager.getInstance().submitRunnable(DisconnectTask.of(playerId));
    }

    public void disconnectAll() {
        synchronized (playerIds) {
            if (playerIds.size() == 0) {
                // This early return guarantees at least one id, so the trim below never sets a
                // negative length.
                return;
            }
            StringBuilder sb = new StringBuilder();
            for (Integer playerId : playerIds) {
                sb.append(playerId).append(", ");
                ThreadPoolManager.getInstance().submitRunnable(DisconnectTask.of(playerId));
            }
            playerIds.clear();
            // 去掉末尾的分隔符
            sb.setLength(sb.length() - 2);
            FileUtil.logPlay("PlayUtil disconnectAll, players = " + sb);
        }
    }
}
