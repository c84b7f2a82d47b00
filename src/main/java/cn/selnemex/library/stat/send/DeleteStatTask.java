/*
 * Deletes the stat rows named by a single ids string, using the StatStore instance taken from
 * InstanceRegistry. It then logs those ids with the count that deleteByIds returns.
 */
package cn.selnemex.library.stat.send;

import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.stat2.StatStore;
import cn.selnemex.library.storage.db.InstanceRegistry;

class DeleteStatTask implements Runnable {
    final ActionDispatcher owner;
    final String ids;

    DeleteStatTask(ActionDispatcher owner, String ids) {
        this.owner = owner;
        this.ids = ids;
    }

    @Override
    public void run() {
        int count = ((StatStore) InstanceRegistry.getInstance(StatStore.class))
                .deleteByIds(this.ids);
        Logger.debug("%s stat deleteStatFromDB ids: %s %s deleted", "Stat#",
                this.ids, Integer.valueOf(count));
    }
}
