/*
 * Mutable settings holder for a call: server strings, room id, two video renderers, media flags,
 * role and codec names, each read and written through a plain getter and setter with no
 * validation.
 */
package org.bradarex.apprtc;

import org.webrtc.SurfaceViewRenderer;

public class UmVideoConfig {

    /**
     * Server and room strings start as null and are never checked here, so reading one before its
     * setter runs yields null.
     */
    private String signalServer;
    private String iceServer;
    private String roomid;

    /**
     * Renderers are stored by reference and start as null; this class neither creates nor releases
     * them.
     */
    private SurfaceViewRenderer localView;
    private SurfaceViewRenderer remoteView;
    /**
     * Both media flags default to true, so audio and video stay on unless a caller turns them off.
     */
    private boolean hasVideo = true;
    private boolean hasAudio = true;
    /**
     * Role is free text defaulting to camera, and its setter accepts any string, including null.
     */
    private String role = "camera";

    private boolean customFrame = false;


    /**
     * Codec names default to VP8 and OPUS and stay plain strings, never checked against a list of
     * supported codecs.
     */
    private String videoCodec = "VP8";
    private String audioCodec = "OPUS";


    public String getSignalServer() {
        return signalServer;
    }

    public void setSignalServer(String signalServer) {
        this.signalServer = signalServer;
    }

    public String getIceServer() {
        return iceServer;
    }

    public void setIceServer(String iceServer) {
        this.iceServer = iceServer;
    }

    public boolean isHasVideo() {
        return hasVideo;
    }

    public void setHasVideo(boolean hasVideo) {
        this.hasVideo = hasVideo;
    }

    public boolean isHasAudio() {
        return hasAudio;
    }

    public void setHasAudio(boolean hasAudio) {
        this.hasAudio = hasAudio;
    }

    public String getRole() {
        return role;
    }

    public void setRole(String role) {
        this.role = role;
    }

    public String getRoomid() {
        return roomid;
    }

    public void setRoomid(String roomid) {
        this.roomid = roomid;
    }

    public SurfaceViewRenderer getLocalView() {
        return localView;
    }

    public void setLocalView(SurfaceViewRenderer localView) {
        this.localView = localView;
    }

    public SurfaceViewRenderer getRemoteView() {
        return remoteView;
    }

    public void setRemoteView(SurfaceViewRenderer remoteView) {
        this.remoteView = remoteView;
    }

    public boolean isCustomFrame() {
        return customFrame;
    }

    public void setCustomFrame(boolean customFrame) {
        this.customFrame = customFrame;
    }

    public String getVideoCodec() {
        return videoCodec;
    }

    public void setVideoCodec(String videoCodec) {
        this.videoCodec = videoCodec;
    }

    public String getAudioCodec() {
        return audioCodec;
    }

    public void setAudioCodec(String audioCodec) {
        this.audioCodec = audioCodec;
    }
}
