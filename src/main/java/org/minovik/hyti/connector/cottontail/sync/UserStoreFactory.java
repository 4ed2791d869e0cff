/*
 * Builds a SyncService for Dagger from the same three providers CottontailStoreFactory uses: a
 * RealmRepository, a CottontailConnector and an Android Context. Each create call asks every
 * provider for its current value and passes them to the SyncService constructor in that order. The
 * static of method wraps the providers in a new factory typed as Factory<SyncService>.
 */
package org.minovik.hyti.connector.cottontail.sync;

import android.content.Context;
import org.minovik.hyti.connector.cottontail.CottontailConnector;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class UserStoreFactory implements dagger.internal.Factory {
    private final javax.inject.Provider < RealmRepository > storage;

    private final javax.inject.Provider < CottontailConnector > connector;

    private final javax.inject.Provider < Context > context;

    @Override
    public Object get() {
        return create();
    }

    public UserStoreFactory(
            javax.inject.Provider < RealmRepository > storage,
            javax.inject.Provider < CottontailConnector > connector,
            javax.inject.Provider < Context > context
    ) {
        // The assert lines check for null only when assertions are enabled.
        assert storage != null;
        this.storage = storage;
        assert connector != null;
        this.connector = connector;
        assert context != null;
        this.context = context;
    }

    public SyncService create() {
        // Argument order must match the SyncService constructor: storage, connector, context.
        return new SyncService(
                storage.get(),
                connector.get(),
                context.get()
        );
    }

    public static dagger.internal.Factory<SyncService> of(
            javax.inject.Provider < RealmRepository > storage,
            javax.inject.Provider < CottontailConnector > connector,
            javax.inject.Provider < Context > context
    ) {
        return new UserStoreFactory(
                storage,
                connector,
                context
        );
    }

}
