// Stand-in for the native WebRTC engine (org.webrtc): receives captured frames.
package org.webrtc;

public interface CapturerObserver {
    void onFrameCaptured(VideoFrame frame);
}
