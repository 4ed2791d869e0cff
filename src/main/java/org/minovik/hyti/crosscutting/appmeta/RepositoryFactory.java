/*
 * Builds a fresh AppInfoRepository on every get() or create() call from three providers: Context,
 * RealmRepository and PlayStoreMetaService. The static of() method is a shorthand for the
 * constructor, and the factory keeps no instance of its own.
 */
package org.minovik.hyti.crosscutting.appmeta;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class RepositoryFactory implements Factory<AppInfoRepository> {

    private final Provider<Context> context;
    private final Provider<RealmRepository> repository;
    private final Provider<PlayStoreMetaService> cacheStore;

    public RepositoryFactory(Provider<Context> context, Provider<RealmRepository> repository, Provider<PlayStoreMetaService> cacheStore) {
        assert context != null;
        this.context = context;
        assert repository != null;
        this.repository = repository;
        assert cacheStore != null;
        this.cacheStore = cacheStore;
    }

    @Override
    public AppInfoRepository get() {
        return create();
    }

    public AppInfoRepository create() {
        // Providers are read left to right, so context is asked first. Whether repeated calls
        // share a repository or cacheStore value depends on those providers, not on this factory.
        return new AppInfoRepository(context.get(), repository.get(), cacheStore.get());
    }

    public static Factory<AppInfoRepository> of(Provider<Context> context, Provider<RealmRepository> repository, Provider<PlayStoreMetaService> cacheStore) {
        return new RepositoryFactory(context, repository, cacheStore);
    }
}
