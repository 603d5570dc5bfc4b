/*
 * Records mono 16-bit PCM at 8000 Hz from the voice-communication source into the pcm file on a
 * background thread, then wraps it into a wav file that MediaPlayer can play back. startRecording
 * starts the recorder and spawns AudioRecordThread. Its writePcmFile loop reads until isRecording
 * clears, either through stopRecording or once maxTime has elapsed. It then converts the file to
 * wav and reports onStop with the too-short and notification flags that stopRecording stored. The
 * recorder is shared between the caller's thread and the writer thread, which both use the
 * instance lock around it.
 */
package com.huawei.holosens.utils;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaPlayer;
import android.media.MediaRecorder;

import com.huawei.holosens.ui.devices.alarmvoice.WaveHeader;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

import timber.log.Timber;

/**
 * 录音功能工具类
 */

public class AudioRecordUtil {

  /**
   * 8000 samples per second of 16-bit mono gives 16000 bytes of PCM per second, the byteRate
   * written into the wav header.
   */
  private static final int DEFAULT_AUDIO_SAMPLE_RATE = 8000;
  private static final int DEFAULT_AUDIO_CHANNEL = AudioFormat.CHANNEL_IN_MONO;
  private static final int DEFAULT_AUDIO_FORMAT = AudioFormat.ENCODING_PCM_16BIT;
  private static final int DEFAULT_AUDIO_SOURCE = MediaRecorder.AudioSource.VOICE_COMMUNICATION;
  /**
   * A recording stopped less than 2000 ms after it started is flagged as too short in onStop.
   */
  private static final long DEFAULT_MIN_TIME = 2000;
  /**
   * Default cap in milliseconds; setMaxDuration replaces it with a value given in seconds.
   */
  private static final long DEFAULT_MAX_TIME = 4000;
  /**
   * Set by initAudioRecord; writePcmFile sizes its read buffer from it, so it must be set before
   * the writer thread starts, which startRecording ensures.
   */
  private int bufferSize = 0;
  private String pcmPath;
  private String wavPath;

  private MediaPlayer mediaPlayer;
  /**
   * Volatile because stopRecording clears it on one thread while the writer loop polls it on
   * another.
   */
  private volatile boolean isRecording = false;

  private AudioRecordCallback callback;
  private AudioRecord audioRecord;
  private long maxTime;
  private long minTime;

  /**
   * Wall-clock start of the current recording; progress, the max-duration check and the too-short
   * check all measure from it.
   */
  private long startTime = 0;
  private boolean isPlaying = false;
  /**
   * Written by stopRecording and read by the writer thread after its loop ends, when it calls
   * onStop.
   */
  private volatile boolean stopTooShort = false;
  private volatile boolean stopNotificationPost = false;

  /**
   * The pcm file is recreated on each recording and the wav file is overwritten after it.
   */
  public AudioRecordUtil(String pcmSaveUrl, String wavSaveUrl) {
    bufferSize = 0;
    maxTime = DEFAULT_MAX_TIME;
    minTime = DEFAULT_MIN_TIME;
    this.pcmPath = pcmSaveUrl;
    this.wavPath = wavSaveUrl;
  }

  /**
   * 切换录音播放状态
   */
  public void togglePlayback() {
    // Toggling while playing releases the player, so the next toggle prepares a new one from the
    // wav file and starts from the beginning.
    if (isPlaying) {
      stopPlayback();
      return;
    }
    // If initMediaPlayer hit an IOException the player is released and playback is not started.
    if (mediaPlayer == null) {
      initMediaPlayer();
    }
    if (mediaPlayer == null) {
      return;
    }
    mediaPlayer.start();
    isPlaying = true;
    if (callback != null) {
      callback.onPlayStateChanged(true);
    }
  }

  /**
   * audio Record init
   */
  private void initAudioRecord() {
    // The minimum buffer for 8000 Hz mono 16-bit is also the chunk size of each read in
    // writePcmFile.
    bufferSize = AudioRecord.getMinBufferSize(DEFAULT_AUDIO_SAMPLE_RATE, DEFAULT_AUDIO_CHANNEL,
        DEFAULT_AUDIO_FORMAT);
    audioRecord = new AudioRecord(DEFAULT_AUDIO_SOURCE, DEFAULT_AUDIO_SAMPLE_RATE,
        DEFAULT_AUDIO_CHANNEL, DEFAULT_AUDIO_FORMAT, bufferSize);
  }

  /**
   * MediaPlayer init
   */
  private void initMediaPlayer() {
    try {
      // The player is prepared synchronously from wavPath, so the wav must already exist; the
      // completion listener clears isPlaying so the next toggle starts playback again instead of
      // stopping it.
      mediaPlayer = new MediaPlayer();
      mediaPlayer.reset();
      mediaPlayer.setDataSource(wavPath);
      mediaPlayer.prepare();
      mediaPlayer.setOnCompletionListener(mp -> {
        isPlaying = false;
        if (callback != null) {
          callback.onPlayStateChanged(false);
        }
      });
    } catch (IOException e) {
      Timber.e("exception happened: %s", e.getMessage());
      // Releasing and nulling the player lets togglePlayback see the failure and return without
      // starting.
      mediaPlayer.release();
      mediaPlayer = null;
    }
  }

  /**
   * delete record files
   */
  public void deleteRecordFiles() {
    // Playback is stopped and its player released before the files are removed; a failed delete is
    // only logged, not reported to the caller.
    stopPlayback();
    File file = new File(pcmPath);
    boolean delete = file.delete();
    Timber.d("delete pcm %s", delete ? "success" : "fail");
    file = new File(wavPath);
    delete = file.delete();
    Timber.d("delete wav %s", delete ? "success" : "fail");
  }

  /**
   * Returns milliseconds, although setMaxDuration takes seconds.
   */
  public long getMaxDuration() {
    return maxTime;
  }

  /**
   * pcm格式的音频文件转wav格式的音频文件
   */
  private void convertPcmToWav(String inFilename, String outFilename) {
    // The input is opened twice: the first stream only measures the PCM length the header needs,
    // the second copies the samples after the header.
    try (FileInputStream in = new FileInputStream(inFilename);
        FileInputStream in2 = new FileInputStream(inFilename);
        FileOutputStream out = new FileOutputStream(outFilename)) {
      int buff = 1024000;
      byte[] data = new byte[buff];
      int totalAudioLen = 0;
      int len = in.read(data);
      while (len != -1) {
        totalAudioLen += len;
        len = in.read(data);
      }
      // chunkSize counts the 36 header bytes after the RIFF size field plus the data, so one
      // second of audio (16000 bytes) gives 16036.
      WaveHeader mWavHeader = new WaveHeader();
      //表示文件的大小
      mWavHeader.chunkSize = totalAudioLen + 36;
      //表示文件大小1
      mWavHeader.subChunkSize1 = 16;
      //表示存储位深度
      mWavHeader.bitsPerSample = 16;
      //表示声道个数
      short channel = DEFAULT_AUDIO_CHANNEL == AudioFormat.CHANNEL_IN_MONO ? 1 : 2;
      // Mono gives 1 channel, so blockAlign is 1 × 16 / 8 = 2 bytes per frame and byteRate is 2 ×
      // 8000 = 16000 bytes per second.
      mWavHeader.numChannels = channel;
      // 音频格式，1表示PCM
      mWavHeader.audioFormat = 1;
      //表示采样率
      mWavHeader.sampleRate = DEFAULT_AUDIO_SAMPLE_RATE;
      // 表示每个采样帧的字节数
      mWavHeader.blockAlign = (short) (channel * 16 / 8);
      //表示每秒钟播放字节数
      mWavHeader.byteRate = mWavHeader.blockAlign * DEFAULT_AUDIO_SAMPLE_RATE;
      //表示实际录制的帧数
      mWavHeader.subChunkSize2 = totalAudioLen;
      // The header bytes go first, then the raw PCM is appended unchanged.
      byte[] headers = mWavHeader.getHeader();
      out.write(headers, 0, headers.length);
      int resLen = in2.read(data);
      while (resLen != -1) {
        out.write(data, 0, resLen);
        resLen = in2.read(data);
      }
    } catch (IOException e) {
      // A failed conversion is only logged; writePcmFile still reports onStop afterwards.
      Timber.e("pcm2wavFile failed");
    }
  }

  /**
   * 停止录音播放
   */
  public void stop() {
    // The stop is reported as not coming from a notification; with no recording active only
    // playback is stopped.
    stopRecording(false);
    stopPlayback();
  }

  /**
   * Does nothing when no player exists, so onPlayStateChanged(false) is sent only when a player
   * was actually released.
   */
  private void stopPlayback() {
    if (mediaPlayer != null) {
      if (mediaPlayer.isPlaying()) {
        mediaPlayer.stop();
      }
      mediaPlayer.release();
      mediaPlayer = null;
      isPlaying = false;
      if (callback != null) {
        callback.onPlayStateChanged(false);
      }
    }
  }

  public void setCallback(AudioRecordCallback callback) {
    this.callback = callback;
  }

  /**
   * Converts seconds to milliseconds and truncates: 4.5 becomes 4500, 0.0005 becomes 0.
   */
  public void setMaxDuration(double milTime) {
    this.maxTime = (long) (milTime * 1000);
  }

  /**
   * 开始录音
   */
  public void startRecording() {
    // A call while already recording is ignored, so only one writer thread runs per recording.
    if (isRecording) {
      return;
    }
    stopPlayback();
    // stopRecording releases and nulls the recorder, so each new recording builds a fresh one
    // here.
    if (audioRecord == null) {
      initAudioRecord();
    }
    startTime = System.currentTimeMillis();
    // 开启音频录制
    audioRecord.startRecording();
    isRecording = true;
    // The thread starts only after isRecording is true; otherwise its loop would see false and
    // exit at once.
    new Thread(new AudioRecordThread()).start();
    if (callback != null) {
      callback.onStart();
    }
  }

  /**
   * 停止录音
   */
  public synchronized void stopRecording(boolean isNotificationPost) {
    // Only acts while a recorder exists, so the stop is recorded once per recording even if called
    // again; the writer thread reports onStop after the wav is written.
    if (audioRecord != null) {
      // Clearing the flag ends the writer loop. Because the writer reads under the same lock, no
      // read is in progress while the recorder is released here.
      isRecording = false;
      audioRecord.release();
      audioRecord = null;
      // For example, stopping 1500 ms after the start with minTime 2000 sets stopTooShort to true.
      stopTooShort = System.currentTimeMillis() - startTime < minTime;
      stopNotificationPost = isNotificationPost;
    }
  }

  /**
   * 录音线程
   */
  public class AudioRecordThread implements Runnable {

    @Override
    public void run() {//将录音内容输出到指定路径文件夹内
      // Writing, conversion and the onStop callback all run on this thread, not on the thread that
      // called stopRecording.
      writePcmFile();
    }
  }

  /**
   * 写pcm文件
   */
  private void writePcmFile() {
    byte[] audioData = new byte[bufferSize];
    FileOutputStream fos = null;
    File file = null;
    try {
      file = new File(pcmPath);
      // An earlier pcm file is removed so each recording starts from an empty file; a failed
      // delete is only logged.
      if (file.exists()) {
        boolean delete = file.delete();
        Timber.d("delete file %s", delete ? "success" : "fail");
      }
    } catch (Exception e) {
      Timber.e("exception happened: %s", e.getMessage());
    }

    try {
      fos = new FileOutputStream(file);
      while (isRecording) {
        // Read under the lock so stopRecording on another thread cannot release the recorder
        // during the read.
        int read;
        synchronized (this) {
          AudioRecord record = audioRecord;
          if (record == null) {
            break;
          }
          read = record.read(audioData, 0, bufferSize);
        }
        // Error codes and empty reads are skipped without writing, so no stale buffer goes into
        // the file.
        if (read <= 0) {
          continue;
        }

        long now = System.currentTimeMillis();
        if (callback != null) {
          callback.onProgress(now - startTime);
        }
        Timber.d("duration %d maxTime %d", now - startTime, maxTime);
        // Progress is reported after each non-empty read. Once the elapsed time reaches maxTime
        // the recording stops itself, but the chunk just read is still written before the loop
        // sees isRecording false.
        if (now - startTime >= maxTime) {
          stopRecording(false);
        }
        try {
          // Only the bytes read are written, so a short read adds no trailing data.
          fos.write(audioData, 0, read);
        } catch (IOException e) {
          Timber.e("exception happened: %s", e.getMessage());
        }
      }
    } catch (Exception e) {
      Timber.e("exception happened: %s", e.getMessage());
    } finally {
      // The stream is closed before conversion so all PCM bytes are on disk when the second pass
      // reads them.
      try {
        if (fos != null) {
          fos.close();// 关闭写入流
        }
      } catch (IOException e) {
        Timber.e("exception happened: %s", e.getMessage());
      }
    }

    // 将pcm录音文件转换为wav文件
    try {
      convertPcmToWav(pcmPath, wavPath);
    } catch (Exception e) {
      Timber.e("exception happened: %s", e.getMessage());
    }
    // onStop is reported only once the wav file is complete.
    if (callback != null) {
      // The flags come from the stopRecording call that ended this recording, or false and the
      // too-short value when maxTime stopped it.
      callback.onStop(stopTooShort, stopNotificationPost);
    }
  }

  /**
   * 录音回调
   */
  public interface AudioRecordCallback {

    /**
     * 播放状态变化回调方法
     */
    void onPlayStateChanged(boolean isPlaying);

    /**
     * 录音开始回调方法
     */
    void onStart();

    /**
     * 录音进度变化回调
     */
    void onProgress(long progress);

    /**
     * 录音结束回调方法
     */
    void onStop(boolean tooShort, boolean isNotificationPost);
  }
}
