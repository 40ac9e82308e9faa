// Stand-in for the native WebRTC engine (org.webrtc): NV21 frame data; toI420 converts for real.
package org.webrtc;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class NV21Buffer implements VideoFrame.Buffer {
    private final byte[] data;
    private final int width;
    private final int height;
    private final Runnable releaseCallback;

    public NV21Buffer(byte[] data, int width, int height, Runnable releaseCallback) {
        this.data = data;
        this.width = width;
        this.height = height;
        this.releaseCallback = releaseCallback;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Hands the data back to its owner. */
    public void release() {
        if (releaseCallback != null) releaseCallback.run();
    }

    /** Y copied; the interleaved VU plane split into U and V. */
    public VideoFrame.I420Buffer toI420() {
        int ySize = width * height, cSize = ((width + 1) / 2) * ((height + 1) / 2);
        byte[] y = Arrays.copyOf(data, ySize), u = new byte[cSize], v = new byte[cSize];
        for (int i = 0; i < cSize; i++) {
            v[i] = data[ySize + 2 * i];
            u[i] = data[ySize + 2 * i + 1];
        }
        return new VideoFrame.I420Buffer() {
            public int getWidth() { return width; }
            public int getHeight() { return height; }
            public ByteBuffer getDataY() { return ByteBuffer.wrap(y); }
            public ByteBuffer getDataU() { return ByteBuffer.wrap(u); }
            public ByteBuffer getDataV() { return ByteBuffer.wrap(v); }
        };
    }
}
