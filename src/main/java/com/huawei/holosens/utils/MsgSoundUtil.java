/*
 * Plays short prompt sounds from a SoundPool. The constructor builds the pool (up to five streams,
 * ring stream type) and starts loading three raw resources. play looks up a sound by key and
 * remembers the stream it started, which release stops before freeing the pool.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.content.res.Resources;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class MsgSoundUtil {
    public SoundPool soundPool;
    public Map<Integer, Integer> soundIds;
    public int streamId;
    public Context context;
    /**
     * Set to true when any sample finishes loading, whatever status is reported.
     */
    public boolean loaded;

    public MsgSoundUtil(Context context) {
        this.context = context;
        initSoundPool();
        loadSounds();
    }

    public final void initSoundPool() {
        SoundPool.Builder builder = new SoundPool.Builder();
        builder.setMaxStreams(5);
        AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
        attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
        builder.setAudioAttributes(attrBuilder.build());
        soundPool = builder.build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                loaded = true;
            }
        });
    }

    public final void loadSounds() {
        soundIds = new HashMap<>();
        try {
            // Loading runs asynchronously; each returned sample id is stored under keys 1 to 3.
            soundIds.put(1, soundPool.load(context, R.raw.alarm, 0));
            soundIds.put(2, soundPool.load(context, R.raw.cat, 0));
            soundIds.put(3, soundPool.load(context, R.raw.one_touch_call, 0));
        } catch (Resources.NotFoundException e) {
            Timber.e("Resources NotFoundException");
        }
    }

    /**
     * Plays the sound stored under the key (1 alarm, 2 cat, 3 one-touch call); loop is passed to
     * SoundPool as is (0 plays once, -1 repeats).
     */
    public void play(int key, int loop) {
        Integer soundId = soundIds.get(key);
        if (soundId == null) {
            Timber.e("sound not loaded: %d", key);
            return;
        }
        // Plays at full volume on both sides, priority 0 and normal rate; only the latest stream
        // id is kept.
        streamId = soundPool.play(soundId, 1f, 1f, 0, loop, 1f);
    }

    public void release() {
        soundPool.stop(streamId);
        soundPool.release();
    }

}
