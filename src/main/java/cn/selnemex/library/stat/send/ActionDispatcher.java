/*
 * Batches stat events in memory, moves them into StatStore on flush, and uploads the stored rows
 * one priority at a time. Events enter through sendAction or the dispatch aliases. The pending
 * list is the only state shared between callers and the flush, and it is guarded by its own lock.
 * Uploaded rows are deleted only after the server answers 2000000.
 */
package cn.selnemex.library.stat.send;

import android.content.Context;

import cn.selnemex.framework.SelnemexClientApplication;
import cn.selnemex.library.diagnostics.log.Logger;
import cn.selnemex.library.net.ApiRequest;
import cn.selnemex.library.net.ApiUrls;
import cn.selnemex.library.stat2.StatStore;
import cn.selnemex.library.storage.db.InstanceRegistry;
import cn.selnemex.library.thread.TaskScheduler;
import cn.selnemex.request.model.ApiResponse;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Collects stat actions. StatSender's tick calls onFlush, which stores the collected actions
 * through StatStore; FlushTask then calls onFlushMode, which sends the stored rows to logStatUrl
 * and deletes them once the server has taken them. Rows of a failed send stay for the next tick.
 */
public class ActionDispatcher extends StatListener {
    /**
     * Created lazily in getInstance with the application context, so one dispatcher serves the
     * whole process.
     */
    private static ActionDispatcher instance;
    /**
     * Holds events not yet written to StatStore; every access synchronizes on this list.
     */
    private final List<StatRecord> pending = new ArrayList<StatRecord>();

    private ActionDispatcher(Context context) {
        super(context);
    }

    public static synchronized ActionDispatcher getInstance() {
        if (instance == null) {
            instance = new ActionDispatcher(SelnemexClientApplication.getInstance());
        }
        return instance;
    }

    public void sendAction(String action) {
        sendAction(action, null, null, null);
    }

    /** Events that StatEventFilter lists get priority 2, all others 1. */
    public void sendAction(String action, String a1, String a2, String a3) {
        try {
            JSONObject event = new JSONObject();
            // org.json drops a key whose value is null, so a missing a1 to a3 is absent from the
            // event rather than stored as null.
            event.put("action", action);
            event.put("a1", a1);
            event.put("a2", a2);
            event.put("a3", a3);
            long now = System.currentTimeMillis();
            event.put("time", now);
            byte[] payload = event.toString().getBytes("UTF-8");
            synchronized (pending) {
                // The record carries the UTF-8 bytes, their length, the timestamp and the action.
                // An encoding or JSON failure loses only this one event.
                pending.add(new StatRecord(0, payload, payload.length, now,
                        StatEventFilter.isReportable(action) ? 2 : 1, action));
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }

    public void dispatch(String action) {
        sendAction(action, null, null, null);
    }

    public void dispatch(String action, String a1) {
        sendAction(action, a1, null, null);
    }

    public void dispatch(String action, String a1, String a2, String a3) {
        sendAction(action, a1, a2, a3);
    }

    @Override
    protected void onFlush() {
        List<StatRecord> records;
        synchronized (pending) {
            // Copies and clears under the lock, then inserts outside it, so callers are not
            // blocked by database writes. Actions added in the meantime wait for the next flush.
            records = new ArrayList<StatRecord>(pending);
            pending.clear();
        }
        StatStore store = (StatStore) InstanceRegistry.getInstance(StatStore.class);
        for (StatRecord record : records) {
            store.insertStat(record);
        }
    }

    @Override
    protected void onFlushMode(int mode) {
        // mode is used as the priority, so each call uploads only the rows of that one priority.
        List<StatRecord> rows = ((StatStore) InstanceRegistry.getInstance(StatStore.class)).queryByPriority(mode);
        if (rows.isEmpty()) {
            return;
        }
        try {
            JSONArray stats = new JSONArray();
            StringBuilder ids = new StringBuilder("(");
            for (StatRecord row : rows) {
                stats.put(new JSONObject(new String(row.payload, "UTF-8")));
                // StatStore.queryStats hands the row _id back in the type field.
                ids.append(ids.length() > 1 ? "," : "").append(row.type);
            }
            JSONObject params = new JSONObject();
            params.put("stats", stats);
            ApiRequest request = new ApiRequest(context);
            request.setUrl(ApiUrls.logStatUrl);
            request.setParams(params);
            ApiResponse resp = request.request();
            if (resp.getCode() == 2000000) {
                TaskScheduler.execute(new DeleteStatTask(this, ids.append(')').toString()));
            } else {
                // The rows stay in the store and are picked up again on the next flush.
                Logger.warn("%s send failed: %d %s", "Stat#", resp.getCode(), resp.getMsg());
            }
        } catch (Exception e) {
            Logger.warn(e);
        }
    }
}
