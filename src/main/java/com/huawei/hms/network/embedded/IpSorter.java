/*
 * Learns per-address connect times from finished requests and reorders resolved addresses so
 * faster ones are tried first. onRequestFinished hands each request to a background task. That
 * task updates the host's last successful address and its streak count, folds the connect time
 * into a smoothed per-address average, and periodically persists both maps through the store.
 * sortAddresses puts under-sampled addresses first, least-sampled leading, then well-sampled ones
 * by ascending average. It may rotate the head away from an address reused too often and reports
 * the reordering asynchronously.
 */
package com.huawei.hms.network.embedded;

import android.text.TextUtils;

import com.huawei.hms.network.inner.api.RequestContext;

import java.net.InetAddress;
import java.security.SecureRandom;
import java.util.AbstractMap;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Sorts resolved addresses by their recorded connect time.
 */
public class IpSorter implements NetworkModel {
    /**
     * sort type
     */
    public static final String SORT_TYPE = "ipsort";

    /**
     * Amount of the measured connect time charged to each earlier address that was tried before
     * the successful one.
     */
    public static final int CONNECT_TIME_STEP_MS = 500;

    /**
     * Weight per list position added to the reported time difference, so a difference found
     * further down the list reports a larger value.
     */
    public static final int ORDER_PENALTY = 1000;

    /**
     * Keyed by host address; each value is {smoothed connect time in ms, number of samples}.
     */
    public Map<String, int[]> ipStats = new HashMap<String, int[]>();

    /**
     * Host to (last successful address, number of consecutive successes on it).
     */
    public Map<String, AbstractMap.SimpleEntry<String, Integer>> hostLastIp = new HashMap<String, AbstractMap.SimpleEntry<String, Integer>>();

    /**
     * Address to the streak count last written for it; rotateHead resets it to 1 after rotating
     * away.
     */
    public Map<String, Integer> ipSuccessCount = new HashMap<String, Integer>();

    public int reuseThreshold = 20;

    public long lastSaveTime = System.currentTimeMillis();

    public long refreshIntervalMillis;

    public SecureRandom random = new SecureRandom();

    public float smoothingFactor = (float) 0.62;

    public int minConnectCount = 3;

    public IpSortStore store;

    /**
     * The store is used both for periodic saves and for the background reload in loadCaches.
     */
    public IpSorter(IpSortStore store) {
        this.store = store;
    }

    private void persistStats() {
        long now = System.currentTimeMillis();
        // Throttles saves to once per interval; before loadCaches the interval is 0, so every
        // recorded request saves.
        if (now - lastSaveTime < refreshIntervalMillis) {
            return;
        }
        lastSaveTime = now;
        store.saveIpStats((Object) ipStats);
        store.saveHostRecords(hostLastIp);
    }

    private boolean isInvalidTiming(RequestContext requestContext) {
        long elapsed = requestContext.requestFinishedInfo().getMetricsTime().getConnectEndTime()
            - requestContext.requestFinishedInfo().getMetricsTime().getConnectStartTime();
        // Keeping the duration within (0, Integer.MAX_VALUE] lets addConnectSample cast it to int
        // without overflow.
        return elapsed <= 0 || elapsed > Integer.MAX_VALUE;
    }

    private void recordRequest(RequestContext requestContext) {
        if (isInvalidTiming(requestContext)) {
            return;
        }
        updateHostRecord(requestContext);
        recordConnectTime(requestContext);
        // Persisting last means the save includes this request's update.
        persistStats();
    }

    private void addConnectSample(String ip, long elapsed) {
        if (!ipStats.containsKey(ip)) {
            ipStats.put(ip, new int[] {(int) elapsed, 1});
        } else {
            // Exponential smoothing that keeps 62% of the old average: old 400 and sample 1000
            // give 248 + 380 = 628, truncated to int.
            int newValue = (int) (smoothingFactor * ipStats.get(ip)[0] + (1 - smoothingFactor) * elapsed);
            int newCount = ipStats.get(ip)[1] + 1;
            ipStats.put(ip, new int[] {newValue, newCount});
        }
    }

    /**
     * record connect elapsed time of every connect ip
     *
     * @param requestContext request context
     */
    private void recordConnectTime(RequestContext requestContext) {
        // connect to this ip
        String ip = requestContext.requestFinishedInfo().getMetrics().getSuccessIp();
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        List<String> connectIps = requestContext.requestFinishedInfo().getMetrics().getConnectIps();
        if (connectIps.isEmpty()) {
            return;
        }
        long elapsed = requestContext.requestFinishedInfo().getMetricsTime().getConnectEndTime()
            - requestContext.requestFinishedInfo().getMetricsTime().getConnectStartTime();
        // When the first attempt succeeded, the whole connect time belongs to that address.
        if (connectIps.get(0).equals(ip)) {
            addConnectSample(ip, elapsed);
            return;
        }
        // Earlier failed attempts each take the remaining time, shrinking by 500 per address. For
        // [A,B,C] with C succeeding in 1300 ms, A gets 1300, B gets 800 and C gets 300. With 700
        // ms, A gets 700, B is skipped and C gets 200.
        for (String ipTemp : connectIps) {
            if (ipTemp.equals(ip) || elapsed <= CONNECT_TIME_STEP_MS) {
                break;
            }
            addConnectSample(ipTemp, elapsed);
            elapsed -= CONNECT_TIME_STEP_MS;
        }
        // The successful address is charged at most 500 ms, the share of a single step.
        addConnectSample(ip, elapsed > CONNECT_TIME_STEP_MS ? CONNECT_TIME_STEP_MS : elapsed);
    }

    private void updateHostRecord(RequestContext requestContext) {
        String host = requestContext.requestFinishedInfo().getHost();
        String ip = requestContext.requestFinishedInfo().getMetrics().getSuccessIp();
        if (TextUtils.isEmpty(ip)) {
            return;
        }
        if (!hostLastIp.containsKey(host)) {
            hostLastIp.put(host, new AbstractMap.SimpleEntry<String, Integer>(ip, 1));
            ipSuccessCount.put(ip, 1);
        } else {
            int newCount;
            // Same address as last time extends the streak; a different address restarts it at 1.
            if (hostLastIp.get(host).getKey().equals(ip)) {
                newCount = Math.min(hostLastIp.get(host).getValue() + 1, Integer.MAX_VALUE);
            } else {
                newCount = 1;
            }
            // A streak past the threshold whose address count was reset to 1 by rotateHead starts
            // again at 1. Thus 21 consecutive successes after a rotation count as 1, not 21.
            if (newCount > reuseThreshold && ipSuccessCount.get(ip) != null && ipSuccessCount.get(ip) == 1) {
                newCount = 1;
            }
            hostLastIp.put(host, new AbstractMap.SimpleEntry<String, Integer>(ip, newCount));
            ipSuccessCount.put(ip, newCount);
        }
    }

    @Override
    public void loadCaches() {
        lastSaveTime = System.currentTimeMillis();
        // Stats maps are replaced asynchronously when the load task finishes; callers before
        // then see empty maps.
        refreshIntervalMillis = 180000L;
        reuseThreshold = 20;
        TaskExecutor.getInstance().executeLoad(new Runnable() {
            @Override
            public void run() {
                ipStats = (Map) store.loadIpStats();
                hostLastIp = store.loadHostRecords();
                ipSuccessCount = store.loadSuccessCounts();
            }
        });
    }

    /**
     * Compares the recorded connect time of two addresses.
     *
     * @param address first address
     * @param other second address
     * @return 1 if the first address connects faster, 0 if not, -1 if either has no record
     */
    public int compareConnectTime(InetAddress address, InetAddress other) {
        // Returns 1 only when the first average is strictly smaller; equal averages give 0.
        if (ipStats.containsKey(address.getHostAddress()) && ipStats.containsKey(other.getHostAddress())) {
            return ipStats.get(address.getHostAddress())[0] - ipStats.get(other.getHostAddress())[0] < 0 ? 1 : 0;
        }
        return -1;
    }

    /**
     * sort address, faster address comes first.
     *
     * @param list address list, unsorted address
     * @return List ip sort by connect time
     */
    public List<InetAddress> sortAddresses(List<InetAddress> list) {
        // Under-sampled addresses collect here and end up in front of the measured ones, so they
        // get tried and gain samples.
        List<InetAddress> newList = new LinkedList<InetAddress>();
        List<InetAddress> oldList = new LinkedList<InetAddress>();
        boolean hasNewHost = false;
        for (InetAddress address : list) {
            // At least minConnectCount samples (3) are needed before an address is ranked by
            // speed.
            if (ipStats.containsKey(address.getHostAddress()) && ipStats.get(address.getHostAddress())[1] >= minConnectCount) {
                insertByConnectTime(address, oldList);
            } else {
                insertByUseCount(address, newList);
                hasNewHost = true;
            }
        }
        newList.addAll(oldList);
        // The list is non-empty here when the input was non-empty, which rotateHead's get(0)
        // relies on.
        boolean isRotateHead = rotateHead(newList);
        // Reporting happens on another thread; the returned list is not waited on.
        reportSortResult(list, newList, isRotateHead, hasNewHost);
        return newList;
    }

    private void insertByUseCount(InetAddress address, List<InetAddress> oldList) {
        for (int i = 0; i < oldList.size(); i++) {
            int useCount = 0;
            // An address with no stats counts as 0 samples.
            if (ipStats.containsKey(address.getHostAddress())) {
                useCount = ipStats.get(address.getHostAddress())[1];
            }
            // Inserts before the first entry with stats and more samples, keeping the list
            // ascending by sample count.
            if (ipStats.containsKey(oldList.get(i).getHostAddress()) && useCount < ipStats.get(oldList.get(i).getHostAddress())[1]) {
                oldList.add(i, address);
                return;
            }
        }
        oldList.add(address);
    }

    private void insertByConnectTime(InetAddress address, List<InetAddress> oldList) {
        for (int i = 0; i < oldList.size(); i++) {
            // Strict comparison places an address after existing equals, so ties keep their input
            // order.
            if (ipStats.get(address.getHostAddress())[0] < ipStats.get(oldList.get(i).getHostAddress())[0]) {
                oldList.add(i, address);
                return;
            }
        }
        oldList.add(address);
    }

    private void reportSortResult(final List<InetAddress> list, final List<InetAddress> newList, final boolean isRotateHead, final boolean hasNewHost) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Only a pure speed ordering is reported: nothing is sent if the head was rotated
                // or any address was under-sampled.
                if (isRotateHead || hasNewHost || ipStats == null || list == null || list.size() <= 0) {
                    return;
                }
                int connectTimeDiff = 0;
                boolean sorted = false;
                for (int i = 0; i < list.size(); i++) {
                    String ipOld = list.get(i).getHostAddress();
                    String ipNew = newList.get(i).getHostAddress();
                    // sorted marks that the output differs from the input at some position.
                    if (!sorted && ipOld != null && !ipOld.equals(ipNew)) {
                        sorted = true;
                    }
                    connectTimeDiff = ipStats.get(ipOld)[0] - ipStats.get(ipNew)[0];
                    if (connectTimeDiff != 0) {
                        // Only the first position whose averages differ is used. At index 0, an
                        // old head at 300 ms replaced by one at 200 ms reports 100; at index 2 it
                        // would be 2100.
                        connectTimeDiff = connectTimeDiff + i * ORDER_PENALTY;
                        break;
                    }
                    if (ipOld != null && !ipOld.equals(ipNew)) {
                        break;
                    }
                }
                if (sorted) {
                    Map<String, String> map = new HashMap<String, String>();
                    map.put("model_type", "ipsort.model");
                    map.put("sorted_ip", joinAddresses(newList));
                    map.put("dif_connect_time", String.valueOf(connectTimeDiff));
                    ModelReporter.report(map);
                }
            }
        });
    }

    public boolean rotateHead(List<InetAddress> list) {
        String currentIp = list.get(0).getHostAddress();
        int useCount = ipSuccessCount.containsKey(currentIp) ? ipSuccessCount.get(currentIp) : 0;
        // The head has succeeded reuseThreshold times in a row, so another address is tried first.
        if (useCount >= reuseThreshold) {
            if (list.size() > 1) {
                InetAddress first = list.get(0);
                // Moving the old head to the tail keeps it out of the random pick below, which
                // never draws the last index.
                list.remove(0);
                list.add(first);
            }
            if (list.size() > 2) {
                // With size n, picks one of the first n-1 entries; with exactly two entries the
                // move above already swapped them.
                int targetIndex = random.nextInt(list.size() - 1);
                InetAddress target = list.get(targetIndex);
                list.remove(targetIndex);
                list.add(0, target);
            }
            // Resetting to 1 is what lets updateHostRecord restart the host's streak.
            ipSuccessCount.put(currentIp, 1);
            return true;
        }
        return false;
    }

    public String joinAddresses(List<InetAddress> list) {
        StringBuffer stringBuffer = new StringBuffer();
        for (InetAddress address : list) {
            stringBuffer.append(address.getHostAddress());
            stringBuffer.append(";");
        }
        // Drops the trailing separator, giving "a;b" for two addresses.
        return stringBuffer.substring(0, stringBuffer.length() - 1);
    }

    @Override
    public void onEvent(NetworkEvent event) {
    }

    @Override
    public void onRequestFinished(final RequestContext requestContext) {
        TaskExecutor.getInstance().execute(new Runnable() {
            @Override
            public void run() {
                // Recording runs on the executor, off the thread that finished the request.
                recordRequest(requestContext);
            }
        });
    }

    @Override
    public void onResume() {
    }

    @Override
    public void onPause() {
    }
}
