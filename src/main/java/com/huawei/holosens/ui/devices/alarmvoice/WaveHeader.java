package com.huawei.holosens.ui.devices.alarmvoice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;

/**
 * The 44-byte header of a PCM WAV file: the RIFF chunk, the "fmt " chunk and the start of the
 * "data" chunk, little-endian as the format wants.
 */
public class WaveHeader {
    private static final int HEADER_SIZE = 44;

    public int chunkSize;
    public int subChunkSize1;
    public short audioFormat;
    public short numChannels;
    public int sampleRate;
    public int byteRate;
    public short blockAlign;
    public short bitsPerSample;
    public int subChunkSize2;

    public byte[] getHeader() {
        ByteBuffer buffer = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        buffer.put("RIFF".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(chunkSize);
        buffer.put("WAVE".getBytes(StandardCharsets.US_ASCII));
        buffer.put("fmt ".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(subChunkSize1);
        buffer.putShort(audioFormat);
        buffer.putShort(numChannels);
        buffer.putInt(sampleRate);
        buffer.putInt(byteRate);
        buffer.putShort(blockAlign);
        buffer.putShort(bitsPerSample);
        buffer.put("data".getBytes(StandardCharsets.US_ASCII));
        buffer.putInt(subChunkSize2);
        return buffer.array();
    }
}
