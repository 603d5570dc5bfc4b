/*
 * Keeps the routing tables that link player ids to receiver keys and receiver keys to listeners,
 * held in a single enum instance. PlayUtil.registerPlayer fills playerReceivers and receiverIds
 * for each positive id, and putReceiver stores the listener under the same key. An event id can
 * therefore be turned into a listener through getPlayerReceiver followed by getReceiver. Each map
 * is cleared only by its own remove method.
 */
package com.dratelor.jvplay;

import com.huawei.holosens.play.OnSdkPlayEventListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import timber.log.Timber;

/**
 * SDK回调管理类
 *
 */
public enum SDKEventManager {
    INSTANCE;

    /**
     * 回调接收对象标识符
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface EventReceiver {
    }
    /**
     * 记录playerId对应的receiver类型
     */
    public final HashMap<Integer, String> playerReceivers = new HashMap<>(16);

    /**
     * 记录receiver对应的playerIds
     */
    public final HashMap<String, List<Integer>> receiverIds = new HashMap<>(16);

    /**
     * 记录receiver的实例
     */
    public final HashMap<String, WeakReference<OnSdkPlayEventListener>> receiverRefs = new HashMap<>(16);

    /**
     * Appends without a duplicate check, so registering the same id twice lists it twice.
     */
    public void addReceiverId(@EventReceiver String receiver, int playId) {
        List<Integer> ids = receiverIds.get(receiver);
        if (null == ids) {
            ids = new ArrayList<>(10);
            ids.add(playId);
            receiverIds.put(receiver, ids);
        } else {
            ids.add(playId);
        }
    }

    public void putReceiver(@EventReceiver String receiver, OnSdkPlayEventListener listener) {
        // The listener is held weakly, so this map does not keep it alive; once it is collected,
        // its key stays with an empty reference.
        receiverRefs.put(receiver, new WeakReference<>(listener));
    }

    public void putPlayerReceiver(int playId, @EventReceiver String receiver) {
        playerReceivers.put(playId, receiver);
    }

    public List<Integer> getReceiverIds(@EventReceiver String receiver) {
        List<Integer> ids = receiverIds.get(receiver);
        // An unknown receiver gets a fresh empty list that is not stored, so adding to it changes
        // nothing; a known receiver gets the live stored list.
        if (null == ids) {
            return new ArrayList<>();
        }

        return ids;
    }

    public OnSdkPlayEventListener getReceiver(@EventReceiver String receiver) {
        WeakReference<OnSdkPlayEventListener> listenerReference = receiverRefs.get(receiver);
        // Returns null both when no listener was put and when the listener has been collected.
        return null != listenerReference ? listenerReference.get() : null;
    }

    /**
     * 获取playerId对应的receiver
     */
    @EventReceiver
    public String getPlayerReceiver(int playId) {
        return playerReceivers.get(playId);
    }

    public void logState() {
        StringBuilder stringBuilder1 = new StringBuilder();
        stringBuilder1.append("player_id").append("——>").append("receiver").append("\n");
        for (Integer key : playerReceivers.keySet()) {
            stringBuilder1.append(key).append("\t").append(playerReceivers.get(key)).append("\n");
        }
        Timber.d(stringBuilder1.toString());
        StringBuilder stringBuilder2 = new StringBuilder();
        stringBuilder2.append("receiver").append("——>").append("ids").append("\n");
        for (Map.Entry<String, List<Integer>> entry : receiverIds.entrySet()) {
            List<Integer> list = entry.getValue();
            // Null lists and cleared references print as empty text rather than failing the dump.
            String ids = null != list ? Arrays.toString(list.toArray()) : "";
            stringBuilder2.append(entry.getKey()).append("\t").append(ids).append("\n");
        }
        Timber.d(stringBuilder2.toString());
        StringBuilder stringBuilder3 = new StringBuilder();
        stringBuilder3.append("receiver").append("——>").append("ref").append("\n");
        for (Map.Entry<String, WeakReference<OnSdkPlayEventListener>> entry : receiverRefs.entrySet()) {
            WeakReference<OnSdkPlayEventListener> weakReference = entry.getValue();
            String ref = (null != weakReference) && (null != weakReference.get()) ? String.valueOf(weakReference.get()) : "";
            stringBuilder3.append(entry.getKey()).append("\t").append(ref).append("\n");
        }
        Timber.d(stringBuilder3.toString());
    }


    /**
     * 移除playIds引用
     */
    public void removeReceiverIds(@EventReceiver String receiver) {
        // Removes only the id list; the matching entries in playerReceivers remain until
        // removePlayerReceiver is called for each id.
        receiverIds.remove(receiver);
    }

    /**
     * 移除回调监听
     */
    public void removeReceiver(@EventReceiver String receiver) {
        receiverRefs.remove(receiver);
    }

    /**
     * 移除playerId对应的事件处理者
     */
    public void removePlayerReceiver(int playId) {
        playerReceivers.remove(playId);
    }

}
