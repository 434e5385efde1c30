/*
 * Wraps one offscreen EGL surface made through a shared EglCore and records its size.
 * createSurface must run before makeCurrent or swapBuffers. releaseSurface returns the object to
 * its empty state, so the surface can be created again.
 */
package com.tencent.ilivefilter.egl;

import android.util.Log;

import javax.microedition.khronos.egl.EGL11;
import javax.microedition.khronos.egl.EGLSurface;

public class EglSurfaceBase {
	
	private EGLSurface eglSurface = EGL11.EGL_NO_SURFACE;
	protected EglCore eglCore;
	private int surfaceWidth = -1;
	private int surfaceHeight = -1;
	
	protected EglSurfaceBase(EglCore eglCore) {
		
		this.eglCore = eglCore;
	}
	
	public void createSurface(int width, int height) {

		// EGL_NO_SURFACE marks the empty state, so a second create without a release in between
		// throws.
		if (eglSurface != EGL11.EGL_NO_SURFACE) {
			throw  new IllegalStateException("surface already created");
		}
		eglSurface = eglCore.createOffscreenSurface(width, height);
		surfaceWidth = width;
		surfaceHeight = height;
	}
	
	public void releaseSurface() {

		eglCore.releaseSurface(eglSurface);
		eglSurface = EGL11.EGL_NO_SURFACE;
		// -1 means no surface exists.
		surfaceWidth = surfaceHeight = -1;
	}

	public void makeCurrent() {

		eglCore.makeCurrent(eglSurface);
	}
	
	public boolean swapBuffers() {
		
		boolean res = eglCore.swapBuffers(eglSurface);
		if (!res) {
			Log.d("GlUtil", "WARNING: swapBuffers() failed");
		}
		return res;
	}

}
