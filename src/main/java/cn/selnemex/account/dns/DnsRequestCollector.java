/*
 * Collects the results of three DnsResolveTasks racing the same lookup, keeping the first success
 * and counting failures. pendingCount and the lock are shared with the waiting caller. The count
 * starts at 3, is set to -1 by the first success and is decremented by each failure, and the lock
 * is notified once the race is decided. The winning answer is parsed into host-to-IP pairs and
 * stored in MemoryCache, where the caller reads it.
 */
package cn.selnemex.account.dns;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.storage.db.MemoryCache;

final class DnsRequestCollector implements DnsResolveCallback {

    final Object lock;
    /**
     * 3 while undecided, -1 once a task succeeded, 0 when all three failed; the waiter reads it
     * under the lock.
     */
    int pendingCount;

    final DnsResolveTask firstTask;
    final DnsResolveTask secondTask;
    final DnsResolveTask thirdTask;

    DnsRequestCollector(DnsResolveTask task1, DnsResolveTask task2, DnsResolveTask task3, Object lock) {
        firstTask = task1;
        secondTask = task2;
        thirdTask = task3;
        this.lock = lock;
        pendingCount = 3;
    }

    @Override
    public void onSuccess(DnsResolveTask task, String result) {
        synchronized (lock) {
        // -1 means another task already won, so later successes are ignored.
        if (pendingCount == -1) {
            return;
        }
        pendingCount = -1;

        Logger.debug("UCDNSHelper# onComplete " + task);

        // The losing tasks are cancelled with interruption, since their answers are no longer
        // used.
        if (task != firstTask) {
            firstTask.cancel(true);
        }
        if (task != secondTask) {
            secondTask.cancel(true);
        }
        if (task != thirdTask) {
            thirdTask.cancel(true);
        }

        Logger.debug("UCDNSHelper# receive: " + result);
        // result 为dn_ip|dn_ip
        String[] ipSet = result.split("\\|");
        if (ipSet != null && ipSet.length > 0) {
            String[] dnIP;
            MemoryCache cache = MemoryCache.getInstance();
            for (String dnIPString : ipSet) {
                dnIP = dnIPString.split("\\_");
                // Parts without an underscore-separated IP are skipped.
                if (dnIP == null || dnIP.length < 2) {
                    continue;
                }
                // 缓存到内存缓存
                Logger.debug("UCDNSHelper# setCache: " + dnIP[0] + " to " + dnIP[1]);
                cache.put(dnIP[0], dnIP[1], 3600, true);
            }
        }
        reportRequest(task, 1);

        // Re-entering the monitor already held is allowed; notify wakes the single caller blocked
        // in resolveHostToIp.
        synchronized (lock) {
            lock.notify();
        }
        }
    }

    @Override
    public void onFailure(DnsResolveTask task) {
        synchronized (lock) {
            // After a success the count is already -1, so a later failure moves it further below
            // zero and never triggers the notify.
            pendingCount--;
        }
        Logger.debug("UCDNSHelper# onError " + task);
        reportRequest(task, 0);

        if (pendingCount == 0) {
            synchronized (lock) {
                lock.notify();
            }
        }
    }

    /**
     * Logs state 1 for success or 0 for failure, under an index 1 to 3 that follows the
     * constructor order.
     */
    private void reportRequest(DnsResolveTask task, int state) {
        if (task == firstTask) {
            Logger.print("UCDNS#Req_1,%d", state);
        } else if (task == secondTask) {
            Logger.print("UCDNS#Req_2,%d", state);
        } else if (task == thirdTask) {
            Logger.print("UCDNS#Req_3,%d", state);
        }
    }

}
