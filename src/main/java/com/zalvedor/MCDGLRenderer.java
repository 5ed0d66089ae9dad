/*
 * Runs the native app's lifecycle on the GL render thread. UI-thread calls (onResume, onPause,
 * requestQuit) only set atomic flags, and onDrawFrame acts on them at the next frame. A pending
 * quit is handled first, then pause, then resume. The first resume runs appInit with the size that
 * onSurfaceChanged stored, and later resumes run appOnResume. A paused renderer only clears the
 * screen; otherwise each frame calls appUpdate.
 */
package com.zalvedor;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.opengl.GLSurfaceView;

import java.util.concurrent.atomic.AtomicBoolean;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MCDGLRenderer implements GLSurfaceView.Renderer {
	private Context						m_Context;
	private AtomicBoolean 				m_Inited;
	private AtomicBoolean 				m_Paused;
	private AtomicBoolean 				m_Quitted;	
	private AtomicBoolean				m_NeedQuit;
	private AtomicBoolean				m_NeedResume;
	private AtomicBoolean				m_NeedPause;
	/**
	 * Written by onSurfaceChanged and read by onDrawFrame, both on the GL thread, so plain ints
	 * are enough. They stay 0 until the first surface change.
	 */
	private int 						m_ScreenWidth = 0;
	private int							m_ScreenHeight = 0;

	public MCDGLRenderer(Context context) 
	{ 
		m_Context = context;
		m_Inited = new AtomicBoolean(false);
		m_Paused = new AtomicBoolean(false);
		m_Quitted = new AtomicBoolean(false);		
		m_NeedQuit = new AtomicBoolean(false);
		m_NeedResume = new AtomicBoolean(false);
		m_NeedPause = new AtomicBoolean(false);
	}
	
	public boolean isInited()
	{
		return m_Inited.get();
	}
	
	public boolean isQuitted()
	{
		return m_Quitted.get();
	}
	
	public boolean isPaused()
	{
		return m_Paused.get();
	}
	
	public void requestQuit()
	{
		m_NeedQuit.set(true);
	}
	
	/**
	 * Only sets a flag, so that the native resume or init runs on the render thread at the next
	 * frame rather than on the caller's thread.
	 */
	public void onResume() 
	{
		m_NeedResume.set(true);
	}
	
	public void onPause() 
	{ 
		m_NeedPause.set(true);
	}
	
	public void onRestart() 
	{ 
	}
	
	public void onStop() 
	{ 
	}


	@Override
	public void onDrawFrame(GL10 gl10)
	{
		// A quit request wins over any pending pause or resume; once quitted, later frames do
		// nothing.
		if (m_NeedQuit.get())
		{
			// release me.			
			MCDNativeCallbacks.appFinal();
			m_NeedQuit.set(false);
			m_Quitted.set(true);									
			
			return;
		}
		else if (!m_Quitted.get())
		{
			// Pause is checked before resume, so if both are pending in one frame the app pauses,
			// then resumes, and ends the frame unpaused.
			if (m_NeedPause.get())
			{
				MCDNativeCallbacks.appOnPause();	
				m_NeedPause.set(false);
				m_Paused.set(true);
			}
			
			if (m_NeedResume.get())
			{
				// m_Inited is never cleared, so appInit runs at most once per renderer and every
				// later resume goes to appOnResume.
				if (m_Inited.get() == false)
				{
					ApplicationInfo info = m_Context.getApplicationInfo();
					// Debuggable builds wait 3 seconds before native init so a debugger can
					// attach; an interrupt just ends the wait early.
					if ((info.flags & ApplicationInfo.FLAG_DEBUGGABLE) > 0 ) 
					{						 
						MCDLog.write("Wait for GDB...");
						try 
						{
						     Thread.sleep(3000);
						} 
						catch (InterruptedException e) 
						{
						}						
					}
					
					MCDNativeCallbacks.appInit(m_ScreenWidth, m_ScreenHeight, info);
					
					m_Inited.set(true);
				}
				else
				{
					MCDNativeCallbacks.appOnResume();
				}					
					
				
				// Clearing m_Paused here lets this same frame fall through to appUpdate.
				m_NeedResume.set(false);
				m_Paused.set(false);
			}
			
			// Between appOnPause and the next resume, frames only clear to black.
			if (isPaused())
			{
				gl10.glClearColor(0.0f, 0.0f, 0.0f, 1.0f);
				gl10.glClear(GL10.GL_COLOR_BUFFER_BIT);	
			}
			else
			{
				MCDNativeCallbacks.appUpdate();				
			}
		}
	}	
	
	@Override
	public void onSurfaceChanged(GL10 gl10, int width, int height)
	{
		MCDLog.write(String.format("GL onSurfaceChanged %d %d\n",width, height));

		m_ScreenWidth = width;
		m_ScreenHeight = height;
		
		// Also publishes the size to MCDPlatformHelper for code outside the renderer.
		MCDPlatformHelper.setScreenResolutionWidth(m_ScreenWidth);
		MCDPlatformHelper.setScreenResolutionHeight(m_ScreenHeight);

	}
	
	@Override
	public void onSurfaceCreated(GL10 gl10, EGLConfig eglConfig)
	{
		MCDLog.write(String.format("GL onSurfaceCreated %s\n", eglConfig.toString()));
	}
	
}
