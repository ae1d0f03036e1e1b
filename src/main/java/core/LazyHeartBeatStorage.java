/*
 * Provides a HeartBeatStorage for a given context and persistence key. It creates the storage on
 * the first get and returns that same instance on every later call.
 */
package core;

import android.content.Context;

import app.heartbeat.HeartBeatStorage;

import inject.ValueProvider;

public final class LazyHeartBeatStorage implements ValueProvider {
    public final Context context;
    public final String persistenceKey;
    /**
     * Stays null until the first get; a test checks that it is still null when the user is locked.
     */
    public HeartBeatStorage storage;

    public LazyHeartBeatStorage(Context context, String persistenceKey) {
        this.context = context;
        this.persistenceKey = persistenceKey;
    }

    @Override
    public synchronized Object get() {
        // The storage is made on the first call, so nothing touches it before it is needed.
        if (this.storage == null) {
            this.storage = new HeartBeatStorage(this.context, this.persistenceKey);
        }
        return this.storage;
    }
}
