// Stand-in for WebRTC's VideoRenderer: only its I420 frame, whose three planes are allocated when none are given.
package org.webrtc;

import java.nio.ByteBuffer;

public class VideoRenderer {

	public static class I420Frame {
		public final int width;
		public final int height;
		public final int[] yuvStrides;
		public final ByteBuffer[] yuvPlanes;

		public I420Frame(int width, int height, int[] yuvStrides, ByteBuffer[] yuvPlanes) {
			this.width = width;
			this.height = height;
			this.yuvStrides = yuvStrides;
			if (yuvPlanes == null) {
				yuvPlanes = new ByteBuffer[3];
				yuvPlanes[0] = ByteBuffer.allocateDirect(yuvStrides[0] * height);
				yuvPlanes[1] = ByteBuffer.allocateDirect(yuvStrides[1] * height / 2);
				yuvPlanes[2] = ByteBuffer.allocateDirect(yuvStrides[2] * height / 2);
			}
			this.yuvPlanes = yuvPlanes;
		}
	}
}
