/*
 * Records microphone audio to AMR files, uploads them and plays audio clips through one shared
 * instance. startRecord creates a time-named file in a "sounds" folder on external storage and
 * starts a MediaRecorder; stopRecord finishes it and passes the file to uploadFile, which posts it
 * as multipart with the token saved by startRecord and reports a JSON message through
 * OnUploadRecordListener. playAudio and stopAudio share one MediaPlayer, so starting a clip first
 * stops the one still playing.
 */
package com.beldano.umgrit.utils;

import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Environment;
import android.widget.Toast;

import com.beldano.umgrit.CustomApplication;

import java.io.File;
import java.io.IOException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class RecordHelper {
    /**
     * Non-null while a recording is running; startRecord does nothing while it is set, and stop or
     * cancel set it back to null.
     */
    private MediaRecorder mr = null;
    private MediaPlayer mediaPlayer = new MediaPlayer();
    private String mToken;
    private File soundFile;

    /**
     * Holder idiom: the instance is created when getInstance first touches Holder, and class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final RecordHelper INSTANCE = new RecordHelper();
    }

    public static RecordHelper getInstance() {
        return RecordHelper.Holder.INSTANCE;
    }

    public interface OnUploadRecordListener {
        void onUpload(boolean success, String url);
    }

    public interface OnPlayingListener {
        void onLastAudioStopped();

        void onPlayingFinished(boolean success);
    }

    public void startRecord(String token) {
        // The token is stored even when a recording is already running, so the next upload uses
        // the latest token.
        this.mToken = token;
        if (mr == null) {
            File dir = new File(Environment.getExternalStorageDirectory(), "sounds");
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Named after the current time in milliseconds, so each recording gets its own file
            // unless two start in the same millisecond.
            soundFile = new File(dir, System.currentTimeMillis() + ".amr");
            if (!soundFile.exists()) {
                try {
                    soundFile.createNewFile();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            mr = new MediaRecorder();
            // MediaRecorder requires this order: source, then output format, then encoder and
            // output file, then prepare and start.
            mr.setAudioSource(MediaRecorder.AudioSource.MIC);
            mr.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mr.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            mr.setOutputFile(soundFile.getAbsolutePath());
            try {
                mr.prepare();
                mr.start();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * MediaRecorder.stop() throws a RuntimeException when no valid audio was captured, such as a
     * stop right after start; that lands in the catch, which shows a "speaking time too short"
     * toast and never calls the listener. Only a clean stop uploads.
     */
    public void stopRecord(OnUploadRecordListener listener) {
        try {
            if (mr != null) {
                mr.stop();
                mr.release();
                mr = null;

                if (soundFile != null) {
                    uploadFile(listener);
                }
            }
        } catch (Exception e) {
            mr.release();
            mr = null;
            Toast.makeText(CustomApplication.getContext(), "说话时间太短", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Stops and discards the recorder without uploading; the file stays on disk and errors are
     * swallowed. The catch checks for null because the exception may come after mr was already
     * released.
     */
    public void cancelCurrentRecording(){
        try {
            if (mr != null) {
                mr.stop();
                mr.release();
                mr = null;
            }
        }catch (Exception e){
            if (mr != null) {
                mr.release();
            }
            mr = null;
        }
    }

    private void uploadFile(OnUploadRecordListener listener) {
        // A later recording replaces soundFile, so this upload keeps its own file.
        File file = soundFile;
        RequestParams params = new RequestParams("https://files.example/files.lua");
        params.setMultipart(true);
        // The audio is sent as the form part "filename0", with the token passed unchanged as the
        // Authorization header.
        params.addBodyParameter("filename0", file, "multipart/form-data");
        params.addHeader("Authorization", mToken);
        x.http().post(params, new Callback.CommonCallback<String>() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expects a JSON array whose first object has "fullpath"; the listener
                    // receives {"type":3,"url":fullpath,"duration":ms,"isClick":false}, with the
                    // duration measured from the local file.
                    JSONArray json = new JSONArray(result);
                    String urlPath = json.getJSONObject(0).getString("fullpath");
                    int audioDuration = getAudioDuration(file);

                    JSONObject obj = new JSONObject();
                    obj.put("type", 3);
                    obj.put("url", urlPath);
                    obj.put("duration", audioDuration);
                    obj.put("isClick", false);
                    listener.onUpload(true,obj.toString());
                } catch (JSONException e) {
                    listener.onUpload(false,"");
                    e.printStackTrace();
                } catch (IOException e) {
                    listener.onUpload(false,"");
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Throwable ex, boolean isOnCallback) {
                // Any network or server error reports false with an empty string; cancellation and
                // onFinished do not call the listener.
                listener.onUpload(false,"");
            }

            @Override
            public void onCancelled(CancelledException cex) {
            }

            @Override
            public void onFinished() {
            }
        });


    }

    /**
     * Uses a player of its own, so a clip playing on the shared player is left alone.
     */
    public int getAudioDuration(File file) throws IOException {
        MediaPlayer player = new MediaPlayer();
        player.setDataSource(file.getAbsolutePath());
        player.prepare();
        // Duration in milliseconds, read after a synchronous prepare of the local file.
        int duration = player.getDuration();
        player.release();
        return duration;
    }

    /**
     * Only acts while a clip is playing; stop() followed by reset() returns the player to idle so
     * a new data source can be set.
     */
    public void stopAudio() {
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.stop();
            mediaPlayer.reset();
        }
    }

    /**
     * prepare() is synchronous, so for a network URL this call blocks its thread until the stream
     * is ready.
     */
    public void playAudio(String path, RecordHelper.OnPlayingListener listener) {
        System.out.println("---------------------------------->url = " + path);
        try {
            if (mediaPlayer.isPlaying()) {
                // setDataSource only works in the idle state, so a playing clip is stopped and
                // reset first, and the listener learns it was cut off.
                mediaPlayer.stop();
                mediaPlayer.reset();
                if (listener != null)
                    listener.onLastAudioStopped();
            }

            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
            if (!mediaPlayer.isPlaying()) {
                mediaPlayer.start();
                // On completion the player is reset to idle before reporting success, so the next
                // playAudio can set a new source.
                mediaPlayer.setOnCompletionListener(mp -> {
                    mediaPlayer.reset();
                    if (listener != null)
                        listener.onPlayingFinished(true);
                });
            }
        } catch (IOException e) {
            // Back to idle, so the next clip can set its data source.
            mediaPlayer.reset();
            if (listener != null)
                listener.onPlayingFinished(false);
            e.printStackTrace();
        }
    }
}
