/*
 * Hosts MCDGLRenderer in a GLES 2 surface and forwards activity lifecycle calls to it and to the
 * music and sound helpers. onPause records whether the activity is finishing. If it is,
 * surfaceDestroyed asks the renderer to quit and blocks until the GL thread has run appFinal. The
 * surface is handed to the base class for teardown only after that.
 */
package com.zalvedor;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.util.AttributeSet;
import android.view.SurfaceHolder;

public class MCDGLSurfaceView extends GLSurfaceView {
	protected MCDGLRenderer m_Renderer;
	protected boolean m_Finishing;

	public MCDGLSurfaceView(Context context) {
		super(context);
		m_Renderer = null;
		m_Finishing = false;
		initView(context);
	}
	
	public MCDGLSurfaceView(Context context, AttributeSet attributeSet)  
	{  
		super(context, attributeSet);
		m_Renderer = null;
		m_Finishing = false;
		initView(context);		
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) 
	{ 
		MCDLog.write("MCDGLSurfaceView.surfaceDestroyed()");

		if (m_Finishing == true)
		{
			// The quit is carried out inside onDrawFrame, so it has to complete while the GL
			// thread still draws frames. The loop spins until isQuitted turns true, and only then
			// does super.surfaceDestroyed run.
			m_Renderer.requestQuit();	

			// wait for quit
			while (m_Renderer.isQuitted() == false)
			{
			}			
		}
		
		super.surfaceDestroyed (holder);
	}  
	
	@Override
	public void onResume() 
	{
		if (m_Renderer != null)
		{
			m_Renderer.onResume();
			com.zalvedor.MCDPlatformHelper.m_MCDMusic.onEnterForeground();
			com.zalvedor.MCDPlatformHelper.m_MCDSound.onEnterForeground();
		}
	}
	
	@Override
	public void onPause() 
	{ 
		if (m_Renderer != null)
		{		
			m_Renderer.onPause();
			com.zalvedor.MCDPlatformHelper.m_MCDMusic.onEnterBackground();
			com.zalvedor.MCDPlatformHelper.m_MCDSound.onEnterBackground();

			// The view's context must be an Activity, or this cast throws.
			m_Finishing  = ((Activity) this.getContext()).isFinishing();
		}
		
		if (m_Finishing == true)
		{
			MCDLog.write("m_Finishing = true");
		}
		else
		{
			MCDLog.write("m_Finishing = false");
		}

	}
	
	public void onRestart() 
	{ 
		if (m_Renderer != null)
		{	
			m_Renderer.onRestart();
		}
	}
	
	public void onStop() 
	{ 
		if (m_Renderer != null)
		{	
			m_Renderer.onStop();
		}
	}	
		
	protected void initView(Context context) 
	{
		if (!isFocusableInTouchMode())
		{
			setFocusableInTouchMode(true);
		}

		// Must come before setRenderer, which GLSurfaceView requires; it selects an OpenGL ES 2.0
		// context.
		setEGLContextClientVersion(2);
		m_Renderer = new MCDGLRenderer(context);
		
		setRenderer(m_Renderer); 
	}
	
}
