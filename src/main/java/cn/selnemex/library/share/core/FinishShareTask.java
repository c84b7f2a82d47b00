/*
 * Runs after PrepareShareTask has prepared the params: it hides the owner's progress dialog, then
 * passes the owner's params to onShareFinished.
 */
package cn.selnemex.library.share.core;

class FinishShareTask implements Runnable {
	final PrepareShareTask prepareTask;

	FinishShareTask(PrepareShareTask prepareTask) {
		this.prepareTask = prepareTask;
	}

	@Override
	public void run() {
		prepareTask.owner.hideProgress();
		prepareTask.owner.onShareFinished(prepareTask.owner.params);
	}
}
