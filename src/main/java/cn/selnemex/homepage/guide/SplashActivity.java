package cn.selnemex.homepage.guide;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import cn.selnemex.R;
import cn.selnemex.library.thread.TaskScheduler;

public class SplashActivity extends FragmentActivity {

	boolean isFirstLaunch = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_page);
		setupSplash();
	}

	/**
	 * The session check task and the delayed main screen run independently; nothing here waits for
	 * InitTask to finish.
	 */
	private void setupSplash() {
		TaskScheduler.execute(new InitTask(this));
		SharedPreferences sharedPreferences = this.getSharedPreferences(
				"first_pref", Context.MODE_PRIVATE);
		isFirstLaunch = sharedPreferences.getBoolean("is_first_in", true);
		scheduleMain();
	}

	private void scheduleMain() {
		// Opens the guide on the first launch, else the main screen, after 1200 ms.
		TaskScheduler.postToMainDelayed(1200L, new OpenMainTask(this));
	}
}
