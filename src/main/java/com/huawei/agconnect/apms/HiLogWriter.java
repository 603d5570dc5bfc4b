/*
 * Formats each log record as one line of time, pid:tid, level label, tag and message joined by
 * bars, and hands it to a HiLogAbility built from a Config. The constructor copies the minimum
 * level, interceptors and an optional shared line buffer from the Config; write, flush and release
 * pass straight through to HiLogAbility.
 */
package com.huawei.agconnect.apms;

import com.huawei.agconnect.apms.hilog.HiLogAbility;

import java.util.ArrayList;
import java.util.List;

/**
 * Log sink that writes formatted lines through {@link HiLogAbility}.
 *
 */
public class HiLogWriter extends AbstractLogSink {

    public final HiLogAbility hiLog;

    public LogLineBuffer buffer;

    public HiLogWriter(Config config) {
        this.hiLog = new HiLogAbility(Config.getTag(config),
                Config.getMaxLength(config),
                Config.getDomain(config),
                Config.isEnabled(config));

        setMinLevel(Config.getMinLevel(config));

        if (Config.getInterceptors(config) != null) {
            for (LogInterceptor hiLogInterceptor : (List<LogInterceptor>) Config.getInterceptors(config)) {
                addInterceptor(hiLogInterceptor);
            }
        }

        // setBuffer ignores null, so a Config without a buffer leaves buffer null and doLog then
        // builds a new StringBuilder for each record.
        setBuffer(Config.getBuffer(config));
    }

    @Override
    public void write(String logInfo) {
        hiLog.write(logInfo);
    }

    @Override
    public void flush() {
        hiLog.flush();
    }

    @Override
    public void release() {
        hiLog.release();
    }

    public void setBuffer(LogLineBuffer buffer) {
        if (buffer != null) {
            this.buffer = buffer;
        }
    }

    /**
     * With a shared buffer its builder is cleared and reused under the buffer's lock, so
     * concurrent records never mix; toString inside the lock copies the line before another thread
     * can clear it, and only the append runs outside the lock.
     */
    @Override
    public void doLog(int level, String tag, String msg) {
        HiLogAbility hiLog = this.hiLog;
        LogLineBuffer buffer = this.buffer;
        StringBuilder target = buffer != null ? buffer.builder : new StringBuilder();
        String line;
        synchronized (buffer != null ? buffer : target) {
            long currentTimeMillis = System.currentTimeMillis();
            if (target.length() > 0) {
                StringBuilder builder = target;
                builder.delete(0, builder.length());
            }
            line = target.append(currentTimeMillis).append("|").append(android.os.Process.myPid())
                    .append(":").append(android.os.Process.myTid()).append("|").append(LogLevels.toLabel(level))
                    .append("|").append(tag).append("|").append(msg).append('\n').toString();
        }
        hiLog.append(line);
    }

    public static class Config {

        public String tag;
        public String domain;
        public final List<LogInterceptor> interceptors = new ArrayList<LogInterceptor>();
        public boolean enabled;
        public int minLevel = 2;
        public int maxLength = 4096;
        public LogLineBuffer buffer;

        public static String getTag(Config config) {
            return config.tag;
        }

        public static int getMaxLength(Config config) {
            return config.maxLength;
        }

        public static int getMinLevel(Config config) {
            return config.minLevel;
        }

        public static String getDomain(Config config) {
            return config.domain;
        }

        public static boolean isEnabled(Config config) {
            return config.enabled;
        }

        public static List getInterceptors(Config config) {
            return config.interceptors;
        }

        public static LogLineBuffer getBuffer(Config config) {
            return config.buffer;
        }
    }
}
