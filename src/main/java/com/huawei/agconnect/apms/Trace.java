/*
 * Records one named unit of work: the creating thread, a random id, timing, nesting depth and a
 * concurrent set of child ids. The two-argument constructor also stamps the start time and picks
 * the mode from whether it runs on the main looper.
 */
package com.huawei.agconnect.apms;

import android.os.Looper;

import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentSkipListSet;

public class Trace {

    public int mode;

    public String name;
    public volatile Set<UUID> childIds;
    public UUID id;
    public long startTime;
    public long endTime;
    public TraceEvent parent;
    public int depth;

    public String threadName;
    public long threadId;
    public boolean finished;

    public Trace(String name) {
        this.name = name;
        this.threadId = Thread.currentThread().getId();
        this.threadName = Thread.currentThread().getName();
        Random random = new Random();
        // The id is built from two random longs.
        this.id = new UUID(random.nextLong(), random.nextLong());
        initChildIds();
        finished = false;
        mode = 1;
        depth = 0;
        parent = null;
    }

    public Trace(String name, int depth) {
        this(name);
        this.finished = false;
        // A thread on the main looper gets the SYNC value and any other thread gets ASYNC; the
        // one-argument constructor leaves mode at 1.
        this.mode = Looper.myLooper() == Looper.getMainLooper() ? ExecutionMode.SYNC.getValue() : ExecutionMode.ASYNC.getValue();
        this.name = name;
        this.depth = depth;
        // Only this constructor stamps startTime; the one-argument form leaves it at 0 until
        // setStartTime is called.
        this.startTime = System.currentTimeMillis();
        this.parent = null;
    }

    public void setDepthLevel(int depth) { }

    /**
     * Double-checked lazy creation: the volatile field plus the lock on this ensure only one set
     * is ever assigned, even when two threads race. The skip-list set then accepts concurrent adds
     * without further locking.
     */
    public final void initChildIds() {
        if (childIds == null) {
            synchronized (this) {
                if (childIds == null) {
                    childIds = new ConcurrentSkipListSet<UUID>();
                }
            }
        }
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }
}
