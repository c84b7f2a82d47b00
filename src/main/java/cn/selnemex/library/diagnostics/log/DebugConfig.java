/*
 * Holds the process-wide log-level bitmask that Logger checks. On first use it turns on
 * FragmentManager debug logging only when the level is all-on (0xff).
 */
package cn.selnemex.library.diagnostics.log;

import android.support.v4.app.FragmentManager;

/**
 * 调试级别配置的单例类
 */
public class DebugConfig {
	// 位掩码，与Logger中的级别按位相与，0xff表示全部开启
	private int level = 0;

	private int mask = 0;

	private static DebugConfig instance;

	/* package */DebugConfig() {
	}

	// 取得单例。第一次调用时初始化。
	public static synchronized DebugConfig getInstance() {
		if (instance == null) {
			instance = new DebugConfig();
			instance.initialize();

		}
		return instance;
	}

	private void initialize() {
		enableFragmentLogging();
	}

	private void enableFragmentLogging() {
		FragmentManager.enableDebugLogging(level == 0xff);
	}

	static boolean isLevelEnabled(int level) {
		// Any shared bit enables a level: with level 0x12, debug (2) and error (16) pass, while
		// info (4) gives 0.
		return (getInstance().level & level) > 0;
	}

	public static boolean isMaxLevel() {
		return getInstance().level == 0xff;
	}

}
