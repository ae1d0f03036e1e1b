package app.heartbeat;

import android.content.Context;

import compat.ContextChecks;

import core.LazyHeartBeatStorage;

import inject.ValueProvider;

import java.util.Set;
import java.util.concurrent.Executor;

import tasks.AsyncResult;
import util.AppUtils;

public final class HeartBeatController implements HeartBeatHeaderSource, HeartBeatTrigger {
    public final Context context;
    public final Executor executor;
    public final Set heartbeatFlags;
    public final LazyHeartBeatStorage store;
    public final ValueProvider userAgentProvider;

    public HeartBeatController(Context context, String persistenceKey, Set heartbeatFlags, ValueProvider userAgentProvider, Executor executor) {
        // Storage is wrapped lazily and only reached through store.get().
        this.executor = executor;
        this.store = new LazyHeartBeatStorage(context, persistenceKey);
        this.heartbeatFlags = heartbeatFlags;
        this.userAgentProvider = userAgentProvider;
        this.context = context;
    }

    public final AsyncResult getHeartBeatHeader() {
        // Before the context is ready, an empty header is returned and storage is not touched.
        if (!ContextChecks.isReady(this.context)) {
            return AppUtils.completedResult("");
        }
        return AppUtils.callAsync(this.executor, new HeartBeatCallable(this, 0));
    }

    public final void sendHeartBeat() {
        // With no registered flags, no heartbeat is recorded. The results are discarded in every
        // branch, so callers cannot wait for the store to finish.
        if (this.heartbeatFlags.size() <= 0) {
            AppUtils.completedResult(null);
            return;
        }
        if (!ContextChecks.isReady(this.context)) {
            AppUtils.completedResult(null);
        } else {
            AppUtils.callAsync(this.executor, new HeartBeatCallable(this, 1));
        }
    }
}
