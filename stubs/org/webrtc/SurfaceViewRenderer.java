// Stand-in for the native WebRTC engine (org.webrtc): a SurfaceView that keeps the last frame shown.
package org.webrtc;

import android.content.Context;
import android.view.SurfaceView;

public class SurfaceViewRenderer extends SurfaceView {
    private volatile VideoFrame frame;

    public SurfaceViewRenderer(Context context) {
        super(context);
    }

    public void onFrame(VideoFrame frame) {
        this.frame = frame;
    }

    public VideoFrame getFrame() {
        return frame;
    }
}
