/*
 * Declares the static JNI entry points into native code. In this code, the renderer calls the
 * lifecycle and per-frame methods on the GL thread, and MCDInput calls appReceiveInput from touch
 * and sensor callbacks.
 */
package com.zalvedor;

public class MCDNativeCallbacks {
	public static native void appInit(int width, int height, Object appInfo);

	public static native void appFinal();

	public static native void appOnPause();

	public static native void appOnResume();

	public static native void appUpdate();

	public static native void appSaveInstanceData();

	public static native void appReceiveInput(int type, int id, float x, float y, float z, float timestamp);

	public static native void appHandleSystemEvent(int type, String info, String user, String extra);
}
