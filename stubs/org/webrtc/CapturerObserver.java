// Stand-in for the native WebRTC engine (org.webrtc): receives captured frames.
package org.webrtc;

public interface CapturerObserver {
    void onFrameCaptured(VideoFrame frame);

    /** The stand-in's video source keeps no capture state. */
    default void onCapturerStarted(boolean success) {
    }

    default void onCapturerStopped() {
    }
}
