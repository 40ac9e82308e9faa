// Stand-in for the native WebRTC engine (org.webrtc): type only.
package org.webrtc;

public class SurfaceTextureHelper {
}
