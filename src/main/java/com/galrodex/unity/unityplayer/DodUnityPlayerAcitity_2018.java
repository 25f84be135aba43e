/*
 * Hosts the Unity player inside an Android activity and relays the activity's lifecycle, input and
 * result callbacks to both the UnityPlayer and PlatformPlugin. onCreate first lets subclasses
 * rewrite the "unity" intent extra, then initialises DodLib with the external files directory and
 * the app label, and finishes at once if that fails. Otherwise it installs the UnityPlayer as the
 * content view and starts the privacy helper; only its agree callback initialises the crash
 * reporter, PlatformPlugin and the permission utility. Key and touch events are offered to
 * PlatformPlugin first, and the rest reach Unity through injectEvent.
 */
package com.galrodex.unity.unityplayer;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;

import com.galrodex.platform.PlatformPlugin;
import com.galrodex.privacy.DodPrivacyCallback;
import com.galrodex.privacy.DodPrivacyHelper;
import com.galrodex.xgame.DodLib;
import com.galrodex.xgame.DodPermissionUtil;
import com.unity3d.player.UnityPlayer;

import java.io.File;

/**
 * galrodex unity player activity
 */
public class DodUnityPlayerAcitity_2018 extends Activity
{
	protected UnityPlayer mUnityPlayer;
	/**
	 * Created with the activity so it exists before onCreate runs; onDestroy and onActivityResult
	 * use it without a null check.
	 */
	protected DodLib mDodLib = new DodLib();
	private Activity mActivity;
	
	/**
	 * Directory handed to DodLib in both Init_2018 and Init_Bugly; it is null when
	 * getExternalFilesDir has no shared storage to return, so callees receive null in that case.
	 */
	protected String GetAbDir()
	{
		File abDir = getExternalFilesDir(null);
		if(abDir == null)
			return null;
		
		return abDir.getAbsolutePath();
	}
	
	public DodLib GetDodLib()
	{
		return mDodLib;
	}
	
	// override this function to update unity command line arguments
	// remember to call the parent function if you want to keep its features
	protected String updateUnityCommandLineArguments(String cmdLine) {
		// The returned string replaces the "unity" intent extra in onCreate before UnityPlayer is
		// built, so an override must return the full argument string, including any null passed
		// in.
		return cmdLine;
	}

	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{ 
		// The no-title feature has to be requested before super.onCreate and setContentView,
		// because window features can't be changed once content is added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);

		String cmdLine = updateUnityCommandLineArguments(getIntent().getStringExtra("unity"));
		// Writing the extra back onto the intent is what makes the updated arguments visible,
		// since the intent is where the arguments are read from.
		getIntent().putExtra("unity", cmdLine);

		mActivity = this;

		PackageManager packageManager = null;
		ApplicationInfo applicationInfo = null;
		try
		{
			packageManager = getApplicationContext().getPackageManager();
			applicationInfo = packageManager.getApplicationInfo(getPackageName(), 0);
		}
		catch (PackageManager.NameNotFoundException ex)
		{
			applicationInfo = null;
		}

		// The app label is cast to String and passed to Init_2018.
		String fixAppName = (String)packageManager.getApplicationLabel(applicationInfo);
		// When DodLib refuses to start, the activity finishes before a UnityPlayer exists, leaving
		// mUnityPlayer null.
		if(!mDodLib.Init_2018(mActivity, GetAbDir(), fixAppName))
		{
			finish();
			return;
		}
		
		mUnityPlayer = new UnityPlayer(mActivity);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();

		// Crash reporting, PlatformPlugin and permission setup wait for the user's privacy
		// consent; if the user cancels, none of them are initialised.
		DodPrivacyHelper.getInstance().Init(this, new DodPrivacyCallback() {
			@Override
			public void agree() {
				mDodLib.Init_Bugly(mActivity, GetAbDir());

				// savedInstanceState is captured from onCreate, so PlatformPlugin gets the bundle
				// from the creation that showed the prompt.
				PlatformPlugin.init(mActivity, "", savedInstanceState);
				DodPermissionUtil.getInstance().Init(mActivity);
			}

			@Override
			public void cancel() {

			}
		});
	}

	// Quit Unity
	@Override protected void onDestroy ()
	{
		// The null check covers the path where onCreate finished early without creating the
		// player.
		if (mUnityPlayer != null)
			mUnityPlayer.destroy();
		mDodLib.Destroy();
		PlatformPlugin.onDestroy();
		super.onDestroy();
	}



	/**
	 * ACTION_MULTIPLE events go straight to Unity and are never shown to PlatformPlugin; all other
	 * key events let PlatformPlugin consume them before normal dispatch reaches onKeyDown and
	 * onKeyUp.
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE)
		{
			return mUnityPlayer.injectEvent(event);
		}
		else
		{
			if (PlatformPlugin.dispatchKeyEvent(event))
			{
				return true;
			}
			return super.dispatchKeyEvent(event);
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev)
	{
		// A touch that PlatformPlugin consumes never reaches the views or onTouchEvent, so Unity
		// does not see it.
		if (PlatformPlugin.dispatchTouchEvent(ev))
		{
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// Each result is delivered to both DodLib and PlatformPlugin; neither one's handling stops
		// the other from seeing the same request code.
		super.onActivityResult(requestCode, resultCode, data);
		mDodLib.onActivityResult(requestCode, resultCode, data);
		PlatformPlugin.onActivityResult(requestCode, resultCode, data);
	}

	@Override public void onBackPressed ()
	{
		super.onBackPressed();
		PlatformPlugin.onBackPressed();
	}

	@Override public void onConfigurationChanged (Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);

		// Unity is told about rotation and similar changes so it can adapt without the activity
		// being recreated.
		mUnityPlayer.configurationChanged(newConfig);
		PlatformPlugin.onConfigurationChanged(newConfig);
	}

	// Pause Unity
	@Override protected void onPause()
	{
		super.onPause();
		mUnityPlayer.pause();
		PlatformPlugin.onPause();
	}

	@TargetApi(Build.VERSION_CODES.M)
	@Override public void onRequestPermissionsResult (int requestCode,
													  String permissions[], int[] grantResults)
	{
		// Permission results go to DodPermissionUtil first, then to PlatformPlugin, with identical
		// arguments.
		DodPermissionUtil.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
		PlatformPlugin.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	// Resume Unity
	@Override protected void onResume()
	{
		super.onResume();
		mUnityPlayer.resume();
		PlatformPlugin.onResume();
	}

	// Low Memory Unity
	@Override public void onLowMemory()
	{
		super.onLowMemory();
		mUnityPlayer.lowMemory();
		// Besides the engine hook, the low-memory warning is sent to the Unity object "SDK_Object"
		// as an "OnLowMemoryWarning" call with an empty argument.
		UnityPlayer.UnitySendMessage("SDK_Object", "OnLowMemoryWarning", "");
	}

	// Trim Memory Unity
	@Override public void onTrimMemory(int level)
	{
		super.onTrimMemory(level);
		// Only the critical trim level is passed to Unity; lower levels are ignored, and no
		// message is sent to "SDK_Object" here.
		if (level == TRIM_MEMORY_RUNNING_CRITICAL)
		{
			mUnityPlayer.lowMemory();
		}
	}

	// Start Unity
	@Override protected void onStart()
	{
		super.onStart();
		mUnityPlayer.start();
		PlatformPlugin.onStart();
	}

	// Stop Unity
	@Override protected void onStop()
	{
		super.onStop();
		mUnityPlayer.stop();
		PlatformPlugin.onStop();
	}

	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public boolean onKeyUp(int keyCode, KeyEvent event)     { return mUnityPlayer.injectEvent(event); }
	@Override public boolean onTouchEvent(MotionEvent event)          { return mUnityPlayer.injectEvent(event); }
	/**
	 * Volume keys are handled here and return true, so Unity never receives them; every other key
	 * goes to Unity.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);

			// Voice-call volume changes silently, with flag 0, while the music stream change below
			// shows the volume UI and plays the feedback sound.
			audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_RAISE, 0);

			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
			audioManager.adjustStreamVolume(AudioManager.STREAM_VOICE_CALL,
					AudioManager.ADJUST_LOWER, 0);

			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC,
					AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI | AudioManager.FLAG_PLAY_SOUND);
			return true;
		}

		return mUnityPlayer.injectEvent(event);
	}
	@Override public boolean onGenericMotionEvent(MotionEvent event)  { return mUnityPlayer.injectEvent(event); }

	/**
	 * setIntent runs first so later getIntent calls, including those of plugins reacting to this
	 * callback, see the new intent rather than the launch intent.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		setIntent(intent);
		super.onNewIntent(intent);
		PlatformPlugin.onNewIntent(intent);
	}

	@Override protected void onRestart() {
		super.onRestart();
		PlatformPlugin.onRestart();
	}

	/**
	 * Hides the status and navigation bars in sticky immersive mode, so bars swiped into view hide
	 * again on their own; the version check repeats the annotation's level at run time.
	 */
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void HideNaviBar(){
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {// 如果当前的版本大于等于4.4（kitkat）则进行如下的设置
			mUnityPlayer.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
					| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
					| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
					| View.SYSTEM_UI_FLAG_FULLSCREEN
					| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
	}

	// Notify Unity of the focus change and hide the navigation bar when focused.
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		mUnityPlayer.windowFocusChanged(hasFocus);
		// The flags are reapplied each time focus returns, since the bars can come back while the
		// window is unfocused, for example behind a dialog.
		if(hasFocus){
			HideNaviBar();
		}
	}

	@Override protected void onSaveInstanceState(Bundle outInstanceState){
		super.onSaveInstanceState(outInstanceState);
		PlatformPlugin.onSaveInstanceState(outInstanceState);
	}
}
