// The device's EGL context, played by the tests (see EGLImpl): it holds no GL.
package com.google.android.gles_jni;

import javax.microedition.khronos.egl.EGLContext;
import javax.microedition.khronos.opengles.GL;

public class EGLContextImpl extends EGLContext {
    /**
     * The handle is dropped: all instances are alike, and EGLImpl makes only one.
     */
    public EGLContextImpl(long handle) { }

    public GL getGL() { return null; }
}
