/*
 * Holds a call's local media state: video and audio flags copied from the config. Only when the
 * config asks for custom frames, it also holds a FrameVideoCapture whose frames go to the config's
 * local view while video is enabled. The owner starts and stops capture with its lifecycle and
 * disposes it on close.
 */
package org.bradarex.apprtc;

import android.content.Context;

import org.webrtc.FrameVideoCapture;
import org.webrtc.SurfaceViewRenderer;
import org.webrtc.VideoCapturer;

/** Media side of a call; with custom frames a FrameVideoCapture feeds the local view while video is on. */
public class PeerConnectionClient {
    private VideoCapturer videoCapturer;
    /**
     * volatile so a change made through setVideoEnabled is seen by the frame callback, whichever
     * thread delivers the frames.
     */
    private volatile boolean videoEnabled;
    private volatile boolean audioEnabled;

    PeerConnectionClient(Context context, UmVideoConfig config) {
        videoEnabled = config.isHasVideo();
        audioEnabled = config.isHasAudio();
        if (config.isCustomFrame()) {
            SurfaceViewRenderer localView = config.getLocalView();
            videoCapturer = new FrameVideoCapture();
            videoCapturer.initialize(null, context, frame -> {
                if (videoEnabled) {
                    localView.onFrame(frame);
                }
            });
            startVideoSource();
        }
    }

    public void setVideoEnabled(boolean enable) {
        videoEnabled = enable;
    }

    public void setAudioEnabled(boolean enable) {
        audioEnabled = enable;
    }

    public VideoCapturer getVideoCapturer() {
        return videoCapturer;
    }

    void startVideoSource() {
        // Without custom frames there is no capturer, so start, stop and close do nothing.
        if (videoCapturer != null) videoCapturer.startCapture(0, 0, 0);
    }

    void stopVideoSource() {
        try {
            if (videoCapturer != null) videoCapturer.stopCapture();
        } catch (InterruptedException ignored) {
        }
    }

    void close() {
        if (videoCapturer != null) videoCapturer.dispose();
    }
}
