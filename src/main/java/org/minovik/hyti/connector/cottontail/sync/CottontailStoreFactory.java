/*
 * Builds a RemoteSyncer for Dagger from three providers: a RealmRepository, a CottontailConnector
 * and an Android Context. Each create call asks every provider for its value at that moment and
 * passes the three values to the RemoteSyncer constructor in that order. The static of method is a
 * shortcut that wraps the same three providers in a new factory typed as Factory<RemoteSyncer>.
 */
package org.minovik.hyti.connector.cottontail.sync;

import android.content.Context;
import org.minovik.hyti.connector.cottontail.CottontailConnector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class CottontailStoreFactory implements dagger.internal.Factory {
    private final javax.inject.Provider < RealmRepository > storage;

    private final javax.inject.Provider < CottontailConnector > connector;

    private final javax.inject.Provider < Context > context;

    @Override
    public Object get() {
        return create();
    }

    public CottontailStoreFactory(
            javax.inject.Provider < RealmRepository > storage,
            javax.inject.Provider < CottontailConnector > connector,
            javax.inject.Provider < Context > context
    ) {
        // These asserts run only when the JVM has assertions enabled.
        assert storage != null;
        this.storage = storage;
        assert connector != null;
        this.connector = connector;
        assert context != null;
        this.context = context;
    }

    public RemoteSyncer create() {
        // Argument order must match the RemoteSyncer constructor: storage, connector, context.
        return new RemoteSyncer(
                storage.get(),
                connector.get(),
                context.get()
        );
    }

    public static dagger.internal.Factory<RemoteSyncer> of(
            javax.inject.Provider < RealmRepository > storage,
            javax.inject.Provider < CottontailConnector > connector,
            javax.inject.Provider < Context > context
    ) {
        return new CottontailStoreFactory(
                storage,
                connector,
                context
        );
    }

}
