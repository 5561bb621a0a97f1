/*
 * Forwards an activity's lifecycle, key, back and focus events to an AppContext created in
 * onCreate, leaving subclasses only setupContent to supply.
 */
package jp.obdeTia;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;

import androidx.fragment.app.FragmentActivity;

import g2.DebugLog;

public abstract class NormalAppActivity extends FragmentActivity {

	public AppContext core = null;
	public abstract void setupContent();

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		DebugLog.log("LoginManager onActivityResult");
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
		// A true result from core.handleBack consumes the press; otherwise the default back
		// handling runs.
		if(core.handleBack()) return;
		super.onBackPressed();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		System.out.println("onConfigurationChanged " + newConfig);
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		core = new AppContext();
		// core exists before setupContent runs, so subclasses can use it there.
		setupContent();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		core.destroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// super.onKeyDown is not called, so the core's return value alone decides whether the key
		// is consumed.
		return core.handleKey(keyCode, event);
	}

	@Override
	protected void onPause() {
		// core pauses before the framework's onPause and resumes before its onResume, while start,
		// stop and destroy reach core after the framework's calls.
		core.pause();
		super.onPause();
	}

	@Override
	protected void onResume() {
		core.resume();
		super.onResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
		core.start();
	}

	@Override
	protected void onStop() {
		super.onStop();
		core.stop();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		System.out.println("onWindowFocusChanged " + hasFocus);
		super.onWindowFocusChanged(hasFocus);
		core.onWindowFocus(hasFocus);
	}
		
}
