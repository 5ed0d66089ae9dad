/*
 * Hosts the native game inside a full-screen activity. onCreate sets up MCDPlatformHelper, and
 * then init builds a RelativeLayout holding an MCDGLSurfaceView, sets it as the content view and
 * creates MCDInput on that view. init also hands this activity to APKFileHelper and
 * WebViewManager. Several lifecycle callbacks forward to the surface view and input, which exist
 * only after init. The back key asks for confirmation before finishing, and onDestroy ends the
 * whole process.
 */
package com.zalvedor;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;

public class MCDActivity extends Activity{
	
	protected RelativeLayout		m_MainLayout = null;
	protected MCDGLSurfaceView		m_GLSurfaceView = null;
	protected MCDInput 				m_Input = null;
	
	protected boolean	m_UseDefaultKeyHandling;	// If false sound buttons etc forward to onKeyDown of the acrtivity
	
	// -----------------------------------------------------------------------------------------------------------------
	public static void terminateCurrentProcess() {
		System.out.println("MCDActivity.terminateProcess();");
		try
		{
		    Thread.sleep(200L);
		}
		catch (InterruptedException e)
		{
	
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	public MCDActivity() {
		m_MainLayout = null;
		m_GLSurfaceView = null;
		m_Input = null;
		m_UseDefaultKeyHandling = true;
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		// This task is created and executed on the main thread before any other setup; its
		// background step does nothing.
		new FixAsyncTaskNoClassDefFound().execute();
		// MCDPlatformHelper gets the activity before super.onCreate and before init builds the
		// views.
		MCDPlatformHelper.init(this);
	
		super.onCreate(savedInstanceState);
						
		init();
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	@Override
	protected void  onDestroy	()  {		
		MCDLog.write("MCDActivity.onDestroy()");
		
		super.onDestroy();
		
		// Called after super.onDestroy, so every destroy ends the process, including the one that
		// follows finish() from the back dialog.
		terminateCurrentProcess();
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	public void 	onStart() {
		MCDLog.write("MCDActivity.onStart()");
		super.onStart();
		
	}
   
    
	public void onWindowFocusChanged(boolean focus) {
	    super.onWindowFocusChanged(focus);
	    // The immersive flags are applied again each time the window regains focus on API 19 and
	    // up. m_MainLayout is set by init in onCreate, before focus can arrive.
	    if (focus && Build.VERSION.SDK_INT >= 19) {
	         m_MainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
	                                                                                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
	                                                                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
	                                                                                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
	                                                                                    | View.SYSTEM_UI_FLAG_FULLSCREEN
	                                                                                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
	    }
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	public void 	onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		MCDLog.write("MCDActivity.onSaveInstanceState()");	
		// Runs after the framework has saved its own state; the native side saves its data, but
		// nothing is written into outState here.
		MCDNativeCallbacks.appSaveInstanceData();
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	public void onRestart() {
		MCDLog.write("MCDActivity.onRestart()");	
		super.onRestart();
		// The surface view restarts after the framework's restart, whereas onStop below stops it
		// before the framework's stop.
		m_GLSurfaceView.onRestart();
		
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	public void 	onStop() {
		MCDLog.write("MCDActivity.onStop()");	
		m_GLSurfaceView.onStop();
		super.onStop();
		
	}

	// -----------------------------------------------------------------------------------------------------------------
	public void 	onResume() {
		MCDLog.write("MCDActivity.onResume()");
		super.onResume();
		// Resumes after super, input first and then the surface view; onPause pauses both in the
		// same order before calling super.onPause.
		m_Input.onResume();
		m_GLSurfaceView.onResume();
	}
	
	// -----------------------------------------------------------------------------------------------------------------
    public void 	onPause() {
    	MCDLog.write("MCDActivity.onPause()");
		m_Input.onPause();
		m_GLSurfaceView.onPause();
	   	super.onPause();
	   	
	   
	}

	// -----------------------------------------------------------------------------------------------------------------
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		// With default handling off, every key goes straight to the framework handler. With it on,
		// both volume keys change the music stream, show the system volume UI and are consumed.
		if(m_UseDefaultKeyHandling) {
	        switch (keyCode) {
		        case KeyEvent.KEYCODE_VOLUME_DOWN: {
		    		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		    		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,                            AudioManager.FLAG_SHOW_UI);
		    		return true;
		        }
		        case KeyEvent.KEYCODE_VOLUME_UP: {
		    		AudioManager audio = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		    		audio.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,                            AudioManager.FLAG_SHOW_UI);
		    		return true;
		        }
		        case KeyEvent.KEYCODE_BACK: {
			        // Back is consumed and opens a dialog that back presses and outside touches
			        // cannot dismiss. Yes finishes the activity, which leads to onDestroy and the
			        // process kill; No only closes the dialog.
			        AlertDialog.Builder builder = new AlertDialog.Builder(this);
			        builder.setMessage(R.string.mcd_kill_app_msg)
			               .setCancelable(false)
			               .setPositiveButton(R.string.mcd_button_yes, new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                        finish();
			                   }
			               })
			               .setNegativeButton(R.string.mcd_button_no, new DialogInterface.OnClickListener() {
			                   public void onClick(DialogInterface dialog, int id) {
			                        dialog.cancel();
			                   }
			               });
			        AlertDialog alert = builder.create();
			        alert.show();
			        return true;
		        }
	        }
		}
		// Keys not handled above go on to the default handler.
		return super.onKeyDown(keyCode, event);
	}
	
	// -----------------------------------------------------------------------------------------------------------------
	private class FixAsyncTaskNoClassDefFound extends AsyncTask<Void, Void, Void> {

	    @Override
	    protected Void doInBackground(Void... params) {
	        return null;
	    }
	}
	
	public RelativeLayout getMainLayout() {
		return m_MainLayout;
	}
	
	
    protected void init() {
    	// APKFileHelper's asset methods get their AssetManager from the context set here, so they
    	// fail until this runs.
    	APKFileHelper.getInstance().setContext(this);
    	
    	WebViewManager.getInstance().setContext(this, this);
		// Create Main Layout
		
		m_MainLayout = new RelativeLayout(this);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
			    RelativeLayout.LayoutParams.MATCH_PARENT,
			    RelativeLayout.LayoutParams.MATCH_PARENT);
		m_MainLayout.setLayoutParams(params);
		
        // Hide Softbars if they are available
        if(Build.VERSION.SDK_INT >= 19) 
        {
        	m_MainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                                                                   | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                                                                                   | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                                                                   | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                                                                                   | View.SYSTEM_UI_FLAG_FULLSCREEN
                                                                                   | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        else
        {
        	this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        	this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
                
        m_GLSurfaceView = new MCDGLSurfaceView(this);
		m_MainLayout.addView(m_GLSurfaceView);

		//Set the View as the Main Layout from now on
		setContentView(m_MainLayout);	
	
		//Init Input
		m_Input = new MCDInput(this, m_GLSurfaceView);
    }
}
