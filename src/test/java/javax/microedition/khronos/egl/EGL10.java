package javax.microedition.khronos.egl;

/**
 * Test-classpath replacement of the platform's EGL10 for LiveRoomTest. Robolectric never
 * loads javax.* in its sandbox, so the platform EGL10 comes from the plain JVM class loader and its
 * static init (EGLContext -> com.google.android.gles_jni.EGLImpl/GLImpl._nativeClassInit) needs the
 * device's GL driver: no Robolectric shadow can reach it, and the first use of EGL_NO_SURFACE (the
 * renderer's egl/EglSurfaceBase) killed the render thread. Here the "no object" sentinels are
 * plain nulls. Only the sentinels are declared: no EGL call can work without a GL driver anyway.
 */
public interface EGL10 extends EGL {
    Object EGL_DEFAULT_DISPLAY = null;
    EGLDisplay EGL_NO_DISPLAY = null;
    EGLContext EGL_NO_CONTEXT = null;
    EGLSurface EGL_NO_SURFACE = null;
}
