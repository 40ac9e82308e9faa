/*
 * Runs a call inside a host activity. startVideo reads the config, builds the media client and
 * queues a room join. onStart and onStop resume and pause the video source, and onDestroy releases
 * media, queues the leave and reports the call length. init must run first and startVideo before
 * any lifecycle call, because those methods use the listener and media client without null checks.
 */
package org.bradarex.apprtc;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** A call embedded in the host Activity; join and leave run in order on one network thread. */
public class UmVideoCall {
    private final ExecutorService net = Executors.newSingleThreadExecutor();
    private UmVideo umVideo;
    private UmVideo.UmVideoListener listener;
    private PeerConnectionClient peerConnectionClient;
    private String server;
    private String roomId;
    private String clientId;
    private long startTime;

    public void init(UmVideo umVideo, UmVideo.UmVideoListener listener) {
        this.umVideo = umVideo;
        this.listener = listener;
    }

    public void startVideo() {
        UmVideoConfig config = umVideo.getConfig();
        // A null signal server in the config falls back to the same default that CallActivity
        // uses.
        server = config.getSignalServer() == null ? CallActivity.DEFAULT_SERVER : config.getSignalServer();
        roomId = config.getRoomid();
        startTime = SystemClock.elapsedRealtime();
        peerConnectionClient = new PeerConnectionClient(umVideo.getActivity(), config);
        net.execute(() -> {
            try {
                clientId = CallActivity.join(server, roomId).getString("client_id");
            } catch (Exception e) {
                // Join errors reach the listener on the main thread. A failed join leaves clientId
                // null, so the later leave sends nothing.
                new Handler(Looper.getMainLooper()).post(() -> listener.onError(e.getMessage()));
            }
        });
    }

    public void onStart() {
        peerConnectionClient.startVideoSource();
    }

    public void onStop() {
        peerConnectionClient.stopVideoSource();
    }

    public void onDestroy() {
        peerConnectionClient.close();
        net.execute(() -> CallActivity.leave(server, roomId, clientId));
        net.shutdown();
        // Duration is whole seconds since startVideo, truncated. For example, 65400 ms elapsed
        // reports 65.
        listener.onStop((int) ((SystemClock.elapsedRealtime() - startTime) / 1000));
    }

    public PeerConnectionClient getPeerConnectionClient() {
        return peerConnectionClient;
    }
}
