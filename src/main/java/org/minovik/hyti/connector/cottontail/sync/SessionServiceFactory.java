/*
 * Builds a SyncCoordinator for Dagger from four providers: a RealmRepository, a ChangeObserver, a
 * RemoteSyncer and a SyncService. Because Dagger's Factory extends Provider, the
 * Factory<RemoteSyncer> returned by CottontailStoreFactory.of and the Factory<SyncService>
 * returned by UserStoreFactory.of can serve as the last two providers. Each create call asks all
 * four providers for their values at that moment.
 */
package org.minovik.hyti.connector.cottontail.sync;

import org.minovik.hyti.crosscutting.persistence.ChangeObserver;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SessionServiceFactory implements dagger.internal.Factory {
    private final javax.inject.Provider < RealmRepository > storage;

    /**
     * Supplies the ChangeObserver that create passes second.
     */
    private final javax.inject.Provider < ChangeObserver > persistenceStore;

    /**
     * Supplies the RemoteSyncer that create passes third.
     */
    private final javax.inject.Provider < RemoteSyncer > cottontailStore;

    /**
     * Supplies the SyncService that create passes fourth.
     */
    private final javax.inject.Provider < SyncService > userStore;

    @Override
    public Object get() {
        return create();
    }

    public SessionServiceFactory(
            javax.inject.Provider < RealmRepository > storage,
            javax.inject.Provider < ChangeObserver > persistenceStore,
            javax.inject.Provider < RemoteSyncer > cottontailStore,
            javax.inject.Provider < SyncService > userStore
    ) {
        // Null checks that take effect only when assertions are enabled in the JVM.
        assert storage != null;
        this.storage = storage;
        assert persistenceStore != null;
        this.persistenceStore = persistenceStore;
        assert cottontailStore != null;
        this.cottontailStore = cottontailStore;
        assert userStore != null;
        this.userStore = userStore;
    }

    public SyncCoordinator create() {
        // Argument order must match the SyncCoordinator constructor: repository, observer, syncer,
        // service.
        return new SyncCoordinator(
                storage.get(),
                persistenceStore.get(),
                cottontailStore.get(),
                userStore.get()
        );
    }

    public static dagger.internal.Factory<SyncCoordinator> of(
            javax.inject.Provider < RealmRepository > storage,
            javax.inject.Provider < ChangeObserver > persistenceStore,
            javax.inject.Provider < RemoteSyncer > cottontailStore,
            javax.inject.Provider < SyncService > userStore
    ) {
        // Shortcut that wraps the four providers in a new factory typed as
        // Factory<SyncCoordinator>.
        return new SessionServiceFactory(
                storage,
                persistenceStore,
                cottontailStore,
                userStore
        );
    }

}
