// Stand-in for cocos2d-x's Cocos2dxGLSurfaceView: the GL surface a game draws on (the EGL set-up is
// GLSurfaceView's own). Cocos2dxActivity gives it a renderer that clears the surface; no game engine runs.
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
	}
}
