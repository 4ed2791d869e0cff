/*
 * Supplies AppLoader objects to the dependency graph: get() hands off to create(), which reads one
 * value from each of the three stored providers and passes them to the AppLoader constructor as
 * context, repository, timer. Nothing is cached here, so every call returns a new AppLoader.
 */
package org.minovik.hyti.crosscutting.appmeta;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import org.minovik.hyti.crosscutting.debugmode.DebugConfigurator;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ManagerFactory implements Factory<AppLoader> {

    private final Provider<Context> context;
    private final Provider<RealmRepository> repository;
    private final Provider<DebugConfigurator> timer;

    public ManagerFactory(Provider<Context> context, Provider<RealmRepository> repository, Provider<DebugConfigurator> timer) {
        // These null checks run only when Java assertions are enabled. Without assertions, a null
        // provider is stored as-is and fails only when create() calls get() on it.
        assert context != null;
        this.context = context;
        assert repository != null;
        this.repository = repository;
        assert timer != null;
        this.timer = timer;
    }

    @Override
    public AppLoader get() {
        return create();
    }

    public AppLoader create() {
        return new AppLoader(context.get(), repository.get(), timer.get());
    }

    public static Factory<AppLoader> of(Provider<Context> context, Provider<RealmRepository> repository, Provider<DebugConfigurator> timer) {
        return new ManagerFactory(context, repository, timer);
    }
}
