/*
 * Prepares the owner's share params, then posts FinishShareTask to the main thread through
 * TaskScheduler.postToMain.
 */
package cn.selnemex.library.share.core;

import cn.selnemex.library.thread.TaskScheduler;

class PrepareShareTask implements Runnable {
	final AbstractShare owner;

	PrepareShareTask(AbstractShare owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// This may block while loading the thumbnail, and it must finish before FinishShareTask is
		// posted.
		owner.prepareParams();
		TaskScheduler.postToMain(new FinishShareTask(this));
	}
}
