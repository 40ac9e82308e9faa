/*
 * A VideoCapturer with no camera: the app pushes NV21 frames through putFrameNv21, which converts
 * each to I420, timestamps it and passes it to the observer stored by initialize. initialize must
 * run first, since startCapture and stopCapture call that observer, and status decides whether
 * pushed frames reach it.
 */
package org.webrtc;

import android.content.Context;
import android.os.SystemClock;

import java.util.concurrent.TimeUnit;

import javax.annotation.Nullable;

public class FrameVideoCapture implements VideoCapturer {



	public enum CaptureStatus {
		Start,
		Stop,
	}

	private static final String TAG = "FrameVideoCapture";

	private CaptureStatus status = CaptureStatus.Stop;
	private CapturerObserver capturerObserver;

	public CaptureStatus getStatus() {
		return status;
	}

	// Frames pushed while the capturer is not started are dropped; the caller's data is still
	// handed back through releaseCallback.
	public void putFrameNv21(byte[] data, int width, int height, @Nullable Runnable releaseCallback) {
		if (status != CaptureStatus.Start) {
			if (releaseCallback != null) {
				releaseCallback.run();
			}
			return;
		}
		// toI420 copies the pixels, so the NV21 wrapper can be released at once, which hands the
		// caller's array back through releaseCallback.
		NV21Buffer nv21Buffer = new NV21Buffer(data, width, height, releaseCallback);
		final VideoFrame.Buffer buffer = nv21Buffer.toI420();
		nv21Buffer.release();
		// Milliseconds since boot become nanoseconds, e.g. 1500 ms gives 1500000000 ns; rotation
		// is fixed at 0.
		final long timestampNs = TimeUnit.MILLISECONDS.toNanos(SystemClock.elapsedRealtime());
		VideoFrame frame= new VideoFrame(buffer,0,timestampNs);

		capturerObserver.onFrameCaptured(frame);
		// Releasing drops this method's reference, so an observer that keeps the frame past the
		// call must retain it.
		frame.release();
	}


	@Override
	public void initialize(SurfaceTextureHelper surfaceTextureHelper, Context context, CapturerObserver capturerObserver) {
		this.capturerObserver = capturerObserver;
		status = CaptureStatus.Stop;
	}

	@Override
	public void startCapture(int width, int height, int framerate) {
		status = CaptureStatus.Start;
		capturerObserver.onCapturerStarted(true);
	}

	@Override
	public void stopCapture() throws InterruptedException {
		status = CaptureStatus.Stop;
		capturerObserver.onCapturerStopped();
	}

	@Override
	public void changeCaptureFormat(int width, int height, int framerate) {
	}

	@Override
	public void dispose() {
		status = CaptureStatus.Stop;
	}

	@Override
	public boolean isScreencast() {
		return false;
	}

}
