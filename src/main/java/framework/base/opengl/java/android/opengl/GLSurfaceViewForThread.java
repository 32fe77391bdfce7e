package framework.base.opengl.java.android.opengl;

import android.content.Context;
import android.opengl.EGL14;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;

/**
 * GLSurfaceView whose frames are presented by the game itself: the native side draws from queued
 * tasks and asks for the swap through staticSwap, on the GL thread.
 */
public class GLSurfaceViewForThread extends GLSurfaceView {

    public GLSurfaceViewForThread(Context context) {
        super(context);
    }

    public GLSurfaceViewForThread(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Presents what was drawn to the EGL surface current on the calling (GL) thread.
     */
    public static void staticSwap() {
        EGL14.eglSwapBuffers(EGL14.eglGetCurrentDisplay(), EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW));
    }
}
