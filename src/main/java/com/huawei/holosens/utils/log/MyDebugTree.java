/*
 * Timber debug tree that hands log lines to the Logger library, drops some playback lines, and
 * prints JSON messages through Logger's JSON formatting.
 */
package com.huawei.holosens.utils.log;

import android.util.Log;

import com.huawei.holosens.utils.StringUtils;
import com.orhanobut.logger.AndroidLogAdapter;
import com.orhanobut.logger.Logger;
import com.orhanobut.logger.PrettyFormatStrategy;

import java.util.Locale;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import timber.log.Timber;

public class MyDebugTree extends Timber.DebugTree {
    /**
     * Each construction adds an AndroidLogAdapter to Logger, using tag H-L and no method-count
     * lines.
     */
    public MyDebugTree() {
        PrettyFormatStrategy formatStrategy = PrettyFormatStrategy.newBuilder()
                .methodCount(0)
                .tag("H-L")
                .build();
        Logger.addLogAdapter(new AndroidLogAdapter(formatStrategy));

    }

    @Override
    public void log(int priority, @Nullable String tag, @NotNull String message, @Nullable Throwable t) {
        // play-event lines are dropped; PlayUtil lines go to Logger.d without the tag or priority
        // handling below.
        if (message.startsWith("play-event") || message.startsWith("PlayUtil ")) {
            if (message.startsWith("PlayUtil ")) Logger.d(message);
            return;
        }
        if (message.contains("player_play_time_pos") || message.contains("TRACK==Point")) return;
        // Sets a one-shot tag that applies to the next Logger call only.
        Logger.t(tag);

        // A JSON message goes to Logger.json and priority is ignored.
        if (StringUtils.isJsonString(message)) {
            Logger.json(message);
            return;
        }

        switch (priority) {
            case Log.VERBOSE:
                Logger.v(message);
                break;
            case Log.ERROR:
                Logger.e(message);
                break;
            case Log.WARN:
                Logger.w(message);
                break;
            case Log.INFO:
                Logger.i(message);
                break;
            default:
                Logger.d(message);
                break;
        }
    }

    @Override
    public String createStackElementTag(@NotNull StackTraceElement element) {
        return String.format(Locale.ROOT, "%s:%s:%s]", super.createStackElementTag(element), element.getLineNumber(), element.getMethodName());
    }
}
