/*
 * Starts and controls a WebRTC video call in a room. The call runs either inside the host activity
 * through UmVideoCall or in a launched ConnectActivity. joinRoom sets status to Start, pause and
 * resume move it between Start and Pause, and hungup sets it back to Stop. The launched-screen
 * path returns to Stop at once. Room ids are built from a phone number and version as an MD5 hex
 * string followed by a CRC32 checksum of that string, and can be checked later.
 */
package org.bradarex.apprtc;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.zip.CRC32;

import org.webrtc.FrameVideoCapture;

public class UmVideo {
    public static final String version = "1.1.3";
    private Context context;
    private Activity activity;
    private UmVideoConfig config;
    private Status status;
    private UmVideoCall call;
    private static final char[] HEX_ARRAY = "0123456789abcdef".toCharArray();
    public interface UmVideoListener {
        void onError(String reason);

        void onStop(int duration);
    }

    public enum Status {
        Start,
        Stop,
        Pause
    }

    public UmVideo(Context context) {
        this.config = new UmVideoConfig();
        this.context = context;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = null;
        }
        this.status = Status.Stop;
    }

    /**
     * Passed to the call when joinRoom gets a null listener, and both of its callbacks do nothing.
     */
    private final UmVideoListener defaultListener = new UmVideoListener() {
        @Override
        public void onError(String reason) {
        }

        @Override
        public void onStop(int duration) {
        }
    };

    public void setConfig(UmVideoConfig config) {
        // A null config is ignored and the current one is kept.
        if(config != null && config != this.config) {
            this.config = config;
        }
    }

    public UmVideoConfig getConfig() {
        return this.config;
    }

    public void joinRoom(String roomid, UmVideoListener listener) {
        joinRoom(roomid, "people", listener);
    }

    public void joinRoom(String roomid, String role, UmVideoListener listener) {
        config.setRoomid(roomid);
        config.setRole(role);
        status = Status.Start;
        // Any previous call is destroyed before a new one starts, so at most one UmVideoCall is
        // held.
        if(call != null) {
            call.onDestroy();
            call = null;
        }
        // Embedding needs an activity context and both the remote and local views set in the
        // config. Otherwise the settings go to CallActivity's static setters and the intent, and
        // ConnectActivity runs the call.
        if (activity != null && config.getRemoteView() != null && config.getLocalView() != null) {
            call = new UmVideoCall();
            call.init(this, listener == null ? defaultListener : listener);
            call.startVideo();
        } else {
            CallActivity.setRole(role);
            CallActivity.setIceServerJson(config.getIceServer());
            CallActivity.setSignalServer(config.getSignalServer());
            Intent intent = new Intent(context, ConnectActivity.class);
            intent.setAction(Intent.ACTION_VIEW);
            intent.putExtra("org.bradarex.apprtc.USE_VALUES_FROM_INTENT", true);
            intent.putExtra("org.bradarex.apprtc.ROOMID", roomid);
            intent.putExtra("org.bradarex.apprtc.VIDEO_CALL", config.isHasVideo());
            // The host activity's extras are added last, so any extra with the same name replaces
            // the value set above. Without an activity the screen opens in a new task.
            if (activity != null) {
                intent.putExtras(activity.getIntent());
            } else {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
            // The call now runs in the launched screen, so pause, resume and frame input do
            // nothing until joinRoom embeds a call.
            status = Status.Stop;
        }
    }

    public void hungup() {
        status = Status.Stop;
        if(call != null) {
            call.onDestroy();
        }
        call = null;
    }

    public void pause() {
        if(status != Status.Start) {
            return;
        }
        status = Status.Pause;
        if(call != null) {
            call.onStop();
        }
    }

    public void resume() {
        if(status != Status.Pause) {
            return;
        }
        status = Status.Start;
        if(call != null) {
            call.onStart();
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public Status getStatus() {
        return status;
    }

    public void setVideoEnable(boolean enable) {
        if(call != null && call.getPeerConnectionClient() != null) {
            call.getPeerConnectionClient().setVideoEnabled(enable);
        }
    }

    public void setAudioEnable(boolean enable) {
        if(call != null && call.getPeerConnectionClient() != null) {
            call.getPeerConnectionClient().setAudioEnabled(enable);
        }
    }

    /**
     * Frames are dropped unless the config enables custom frames, status is Start and the call's
     * capturer is a FrameVideoCapture.
     */
    public void putFrameNv21(byte[] frameNv21, int width, int height) {
        FrameVideoCapture fvc = getVideoCapture();
        if(fvc != null) {
            fvc.putFrameNv21(frameNv21, width, height, null);
        }
    }

    /**
     * The MD5 digest is 16 bytes, which gives 32 hex characters. The CRC32 of those characters is
     * appended in decimal, from 0 up to 4294967295, so the id is 33 to 42 characters long.
     */
    public String genRoomId(String phone, String version) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        String str = phone + version;
        byte[] bytes = str.getBytes("UTF-8");
        MessageDigest md = MessageDigest.getInstance("MD5");
        byte[] md5Data = md.digest(bytes);
        String md5 = bytesToHex(md5Data);
        CRC32 crc32 = new CRC32();
        byte[] md5Ascii = md5.getBytes("UTF-8");
        crc32.update(md5Ascii);
        long crc32value = crc32.getValue();
        return md5 + crc32value;
    }

    /**
     * The first 32 characters are hashed with CRC32 and compared with the number after them. Ids
     * shorter than 32 characters throw StringIndexOutOfBoundsException, and a suffix that is empty
     * or not a number throws NumberFormatException.
     */
    public boolean verifyRoomid(String roomid) throws UnsupportedEncodingException {
        String md5 = roomid.substring(0, 32);
        long checksum = Long.parseLong(roomid.substring(32));
        CRC32 crc32 = new CRC32();
        byte[] md5Ascii = md5.getBytes("UTF-8");
        crc32.update(md5Ascii);
        long crc32value = crc32.getValue();
        if(checksum == crc32value) {
            return true;
        }
        return false;
    }

    private synchronized FrameVideoCapture getVideoCapture() {
        if(!config.isCustomFrame() || status != Status.Start || call == null || call.getPeerConnectionClient() == null || call.getPeerConnectionClient().getVideoCapturer() == null) {
            return null;
        }
        if(!(call.getPeerConnectionClient().getVideoCapturer() instanceof FrameVideoCapture)) {
            return null;
        }
        return (FrameVideoCapture) call.getPeerConnectionClient().getVideoCapturer();
    }

    public static String bytesToHex(byte[] bytes) {
        char[] hexChars = new char[bytes.length * 2];
        for (int j = 0; j < bytes.length; j++) {
            // Masking with 0xFF turns the signed byte into a value from 0 to 255. For 0xAB, v is
            // 171: the high nibble 10 gives 'a' and the low nibble 11 gives 'b'.
            int v = bytes[j] & 0xFF;
            hexChars[j * 2] = HEX_ARRAY[v >>> 4];
            hexChars[j * 2 + 1] = HEX_ARRAY[v & 0x0F];
        }
        return new String(hexChars);
    }
}
