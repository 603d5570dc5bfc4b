/*
 * Plays one of three raw sounds from a static SoundPool on the ring stream at the current ring
 * volume ratio, with vibration, and stops sound and vibration together. The first playCallSound
 * builds the pool and queues the loads. All state is static, so one pool and one current stream
 * are shared by the whole process.
 */
package com.huawei.holosens.utils;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;

import com.huawei.holosens.R;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

/**
 * 一键呼叫声音管理
 */

public class CallSoundUtil {

  private static SoundPool soundPool;
  private static Map<Integer, Integer> soundIds;
  private static boolean soundsLoaded = false;
  /**
   * Set by the load listener on the first finished load, whatever its status, so it does not mean
   * all three sounds are ready.
   */
  private static boolean loadComplete = false;
  /**
   * Only the last played stream is kept; stopSound stops that one.
   */
  private static int streamId;

  /**
   * 初始化播放设备，并设置播放的最大音频流数目
   */
  public static void initSoundPool() {
    SoundPool.Builder builder = new SoundPool.Builder();
    //传入播放流的最大数目
    builder.setMaxStreams(5);
    //AudioAttributes是一个封装音频各种属性的类
    AudioAttributes.Builder attrBuilder = new AudioAttributes.Builder();
    //设置音频流的合适的属性
    attrBuilder.setLegacyStreamType(AudioManager.STREAM_RING);
    //加载一个AudioAttributes
    builder.setAudioAttributes(attrBuilder.build());
    soundPool = builder.build();
    soundPool.setOnLoadCompleteListener(
        (soundPool, sampleId, status) -> {
          loadComplete = true;
        });
  }

  /**
   * 加载声音
   */
  public static void loadSounds(Context context) {
    soundIds = new HashMap<>();
    // Keys 1 to 3 are the soundId values callers pass; the values are the ids SoundPool returns
    // from load.
    soundIds.put(1, soundPool.load(context, R.raw.alarm, 0));
    soundIds.put(2, soundPool.load(context, R.raw.cat, 0));
    soundIds.put(3, soundPool.load(context, R.raw.one_touch_call, 0));
    soundsLoaded = true;
  }

  /**
   * 播放声音
   */
  public static void playCallSound(Context context, int soundId, int playNum) {
    // soundsLoaded is set as soon as the loads are queued, not when they finish; loadComplete
    // tracks that instead.
    if (!soundsLoaded) {
      initSoundPool();
      loadSounds(context);
    }
    final AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    float audioMaxVolum = am.getStreamMaxVolume
        (AudioManager.STREAM_RING);
    float audioCurrentVolum = am
        .getStreamVolume(AudioManager.STREAM_RING);
    // For example, ring volume 3 of a maximum of 7 gives about 0.43 for both channels.
    float audioRatio = audioCurrentVolum / audioMaxVolum;
    try {
      // If loading has not finished, the calling thread is blocked for 1000 ms and then plays
      // anyway; an interrupt logs and skips playing.
      if (!loadComplete) {
        // 等待加载完成后再播放
        Thread.sleep(1000);
        playSound(context, soundId, playNum, audioRatio);
      } else {
        playSound(context, soundId, playNum, audioRatio);
      }
    } catch (InterruptedException e) {
      Timber.e(e);
    }
  }

  private static void playSound(Context context, int soundId, int playNum, float audioRatio) {
    //停止播放的音乐
    stopSound();
    //开启震动
    VibratorUtil.startVibration(context, true);
    //播放音乐
    Integer soundIdReal = soundIds.get(soundId);
    // An unknown id returns without playing but leaves vibration on. playNum is the SoundPool loop
    // count: 0 plays once and -1 loops until stopped.
    if (soundIdReal == null) {
      return;
    }
    // 第一个参数是声音ID
    // 第二个参数是左声道音量
    // 第三个参数是右声道音量
    // 第四个参数是流的优先级（当播放的音乐超过最大播放音频流数目时候，会停止优先级低的音乐）
    // 第五个参数就是循环播放的次数
    // 第六个参数是播放的速度，范围为0.5 - 2.0f之间
    streamId = soundPool.play(soundIdReal, audioRatio, audioRatio, 1, playNum, 1f);
  }

  /**
   * 停止播放的音乐
   */
  public static void stopSound() {
    //取消震动
    VibratorUtil.cancelVibration();
    // Before the pool exists only the vibration is cancelled.
    if (soundPool != null) {
      soundPool.stop(streamId);
    }
  }

}
