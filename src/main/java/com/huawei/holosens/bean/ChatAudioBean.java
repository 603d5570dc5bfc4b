/*
 * Holds the audio parameters of a talkback stream as four integers: channel count, codec code,
 * sample bit depth and sample rate. It is a plain mutable bean with one getter and setter per
 * field and no validation.
 */
package com.huawei.holosens.bean;

/**
 * 对讲音频包
 */
public class ChatAudioBean
{
    /**
     * Each int field defaults to 0 until its setter runs, so a fresh instance reports zero
     * channels and a zero rate rather than a missing value.
     */
    private int audio_channels;
    
    private int audio_codec;
    
    private int audio_sample_bits;
    
    private int audio_sample_rate;
    
    public int getAudio_channels()
    {
        return this.audio_channels;
    }
    
    public int getAudio_codec()
    {
        return this.audio_codec;
    }
    
    public int getAudio_sample_bits()
    {
        return this.audio_sample_bits;
    }
    
    public int getAudio_sample_rate()
    {
        return this.audio_sample_rate;
    }
    
    public void setAudio_channels(int audio_channels)
    {
        this.audio_channels = audio_channels;
    }
    
    public void setAudio_codec(int audio_codec)
    {
        this.audio_codec = audio_codec;
    }
    
    public void setAudio_sample_bits(int audio_sample_bits)
    {
        this.audio_sample_bits = audio_sample_bits;
    }
    
    public void setAudio_sample_rate(int audio_sample_rate)
    {
        this.audio_sample_rate = audio_sample_rate;
    }
}
