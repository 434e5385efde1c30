/*
 * Creates an offscreen EGL surface at construction. release frees it and drops any held Android
 * Surface, but releases that Surface only when ownsSurface is set.
 */
package com.tencent.ilivefilter.egl;

import android.view.Surface;

public class WindowEglSurface extends EglSurfaceBase {
	
	private Surface surface;
	private boolean ownsSurface;
	
	public WindowEglSurface(EglCore eglCore, int nWidth, int nHeight, boolean bOwnsSurface) {
		
		super(eglCore);
		createSurface(nWidth, nHeight);
		ownsSurface = bOwnsSurface;
	}
	
	public void release() {

		releaseSurface();
		if (this.surface != null) {
			if (ownsSurface) {
				this.surface.release();
			}
			this.surface = null;
		}
	}

}
