// Stand-in for the beauty renderer's EGL context holder: no GPU here, so no EGL call is made;
// surfaces are EGL10.EGL_NO_SURFACE and swapping succeeds.
package com.tencent.ilivefilter.egl;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLSurface;

public class EglCore {
    public EGLSurface createOffscreenSurface(int width, int height) {
        return EGL10.EGL_NO_SURFACE;
    }

    public void releaseSurface(EGLSurface surface) {
    }

    public void makeCurrent(EGLSurface surface) {
    }

    public boolean swapBuffers(EGLSurface surface) {
        return true;
    }

    public void release() {
    }
}
