/*
 * Repeating task that AccountManager schedules once a minute; each run has the manager check and
 * refresh the sid.
 */
package cn.selnemex.account;

class SidRefreshTask implements Runnable {

    final AccountManager manager;

    SidRefreshTask(AccountManager manager) {
        this.manager = manager;
    }

    @Override
    public void run() {
        ReacquireSidResult result = manager.reacquireSid();
        if (result.sidRefreshed) {
        }
    }
}
