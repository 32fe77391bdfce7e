/*
 * Turns surface callbacks into EventListener calls for CkGLSurface: onSurfaceCreated fires
 * onCreated and resets changedSinceCreated, the first onSurfaceChanged after it fires onNativeInit
 * and later ones fire onChangedResume. extra resizes natively and sends LOGO_HIDE.
 */
package kr.co.tk.game;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

import framework.base.opengl.java.android.opengl.GLSurfaceViewForThread;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

class CkRenderer implements GLSurfaceViewForThread.Renderer{

	public interface EventListener {
		void onCreated();
		void onNativeInit();
		void onChanged(int width, int height);
		void onChangedResume();
		void onRotate(int width, int height);	
	}
	private EventListener event;
	
	private Context context;
	private Handler handler;
	/**
	 * False after each onSurfaceCreated, so the next change counts as the first again and reaches
	 * onNativeInit, not onChangedResume.
	 */
	private boolean changedSinceCreated;
	private int old_h, old_w;
	
	public void setListener(EventListener e) {
		event = e;
	}

	public CkRenderer(Context context, Handler h) {
		this.context=context;
		this.handler = h;
		changedSinceCreated = false;
	}

	@Override
	public void onDrawFrame(GL10 gl) {

	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) {
		Log.d("d0", "@CkRenderer(Changed:"+w+","+h+")");
		// event has no null check, so setListener must come before the first surface callback.
		event.onChanged(w, h);
		if(changedSinceCreated)event.onChangedResume();
		else {
			changedSinceCreated = true;
			event.onNativeInit();
			old_w = w;
			old_h = h;
		}
	}

	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		Log.d("d0", "@CkRenderer(Created)");
		changedSinceCreated = false;
		event.onCreated();
	}
	
	public void logoDismiss(){
		handler.sendEmptyMessage(Define.LOGO_HIDE);
	}
	
	public void extra(){
		nativeGameResizeExtra();
		logoDismiss();
	}

	// JNI Methods
	private static native void nativeGameResize(int w, int h);
	/**
	 * These natives bind to this class's JNI names, apart from CkGLSurface's methods of the same
	 * name.
	 */
	private static native void nativeGameResizeExtra();

}
