/*
 * Holds fixed tuning values for timeouts, caching, batching, retries, scoring, connection pool and
 * queue limits as public static constants, with no instance state or methods.
 */
package com.huawei.hms.network.embedded;

public class NetworkConfig {

    public static final int CONNECT_TIMEOUT = 2_000;

    public static final int READ_TIMEOUT = 4_000;

    public static final int WRITE_TIMEOUT = 4_000;

    /**
     * 10 × 60 × 1,000 evaluates to 600,000; the L suffix keeps the arithmetic in long.
     */
    public static final long LONG_CACHE_DURATION = 10 * 60 * 1_000L;

    /**
     * 5 × 60 × 1,000 evaluates to 300,000, half the long duration.
     */
    public static final long SHORT_CACHE_DURATION = 5 * 60 * 1_000L;

    public static final long CACHE_REFRESH_INTERVAL = 5 * 60 * 1_000L;

    public static final int MIN_BATCH_SIZE = 50;

    public static final int MAX_BATCH_SIZE = 100;

    public static final float LOAD_FACTOR = 0.7f;

    public static final int MIN_RETRY_COUNT = 10;

    public static final int MAX_RETRY_COUNT = 5;

    public static final float BACKOFF_FACTOR = 0.4f;

    public static final float JITTER_FACTOR = 0.2f;
    public static final float SMOOTHING_FACTOR = 0.4f;
    public static final float MAX_SCORE = 50.0f;
    public static final float MID_SCORE = 30.0f;
    public static final float MIN_SCORE = 10.0f;
    public static final long IDLE_TIMEOUT = 60_000L;

    public static final int MIN_CONNECTIONS = 2;
    public static final int MAX_CONNECTIONS = 10;

    public static final float HIGH_WATERMARK = 0.8f;
    public static final float LOW_WATERMARK = 0.2f;
    public static final int MIN_QUEUE_SIZE = 50;
    /**
     * The product is computed as a long and cast to int; 600,000 is far below the int limit, so
     * the cast keeps the value.
     */
    public static final int SESSION_TIMEOUT = (int) (10 * 60 * 1_000L);
    public static final int MAX_QUEUE_SIZE = 50;

    /**
     * Same pattern as the session timeout: 3 × 60 × 1,000 gives 180,000, which fits in an int.
     */
    public static final int RENEW_TIMEOUT = (int) (3 * 60 * 1_000L);
    public static final int MAX_PENDING = 20;
    public static final float HIGH_RATIO = 0.94f;
    public static final float MEDIUM_RATIO = 0.95f;
    public static final float LOW_RATIO = 0.8f;
}
