/*
 * Gives five integer rule codes, 0 to 4, and maps each to two strings, one returned by getGetMap
 * and one by getSetMap. Both maps use the same codes as keys.
 */
package com.huawei.holosens.common;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class CrowdConfigType {
    public final static int PASSENGER_FLOW_STATISTICS = 0;
    public final static int LENGTH_OF_QUEUE = 1;
    public final static int REGIONAL_POPULATION_STATISTICS = 2;
    public final static int HEAT_MAP = 3;
    public final static int STAFF_LEAVE = 4;

    /**
     * Built once with double-brace initialisation and wrapped unmodifiable, so a later put throws
     * UnsupportedOperationException.
     */
    private static final Map<Integer, String> mCrowdConfigSetMap = Collections.unmodifiableMap(new HashMap<Integer, String>() {{
        put(PASSENGER_FLOW_STATISTICS, "people_count_set");
        put(LENGTH_OF_QUEUE, "people_queue_set");
        put(REGIONAL_POPULATION_STATISTICS, "people_count_region_set");
        put(HEAT_MAP, "heatmap_set");
        put(STAFF_LEAVE, "leave_station_detection_set");
    }});

    private static final Map<Integer, String> mCrowdConfigGetMap = Collections.unmodifiableMap(new HashMap<Integer, String>() {{
        put(PASSENGER_FLOW_STATISTICS, "people_count_get");
        put(LENGTH_OF_QUEUE, "people_queue_get");
        put(REGIONAL_POPULATION_STATISTICS, "people_count_region_get");
        put(HEAT_MAP, "heatmap_get");
        put(STAFF_LEAVE, "leave_station_detection_get");
    }});

    /**
     * Boxes the code and looks it up. Any code outside 0 to 4 gives null, for example
     * getGetMap(5).
     */
    public static String getGetMap(int rule){
        return mCrowdConfigGetMap.get(rule);
    }
    /**
     * Same lookup on the set map, for example getSetMap(HEAT_MAP) gives "heatmap_set".
     */
    public static String getSetMap(int rule){
        return mCrowdConfigSetMap.get(rule);
    }
}
