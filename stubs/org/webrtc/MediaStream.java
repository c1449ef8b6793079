// Stand-in for WebRTC's MediaStream: the local camera and microphone stream, passed around as a whole.
package org.webrtc;

public class MediaStream {
}
