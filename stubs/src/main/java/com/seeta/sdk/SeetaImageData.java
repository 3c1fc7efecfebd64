// Stand-in for the Seeta face SDK (com.seeta.sdk), a native engine that no JVM can load and no
// registry serves. An image handed to the detector: size, channel count and pixel bytes.
package com.seeta.sdk;

public class SeetaImageData {
    public int width;
    public int height;
    public int channels;
    public byte[] data;

    public SeetaImageData(int width, int height, int channels) {
        this.width = width;
        this.height = height;
        this.channels = channels;
        this.data = new byte[width * height * channels];
    }
}
