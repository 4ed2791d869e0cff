/*
 * Produces RemoteConfigSource objects for the dependency graph. It stores providers for Context,
 * RealmRepository, DeviceControlService and LauncherControlService. On each get() or create()
 * call, it reads one value from each provider in field order and passes them to a new
 * RemoteConfigSource. The factory holds no built instance, so any sharing of dependencies is
 * decided by the providers passed in.
 */
package org.minovik.hyti.crosscutting.onboarding;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

import org.minovik.hyti.crosscutting.DeviceControlService;
import org.minovik.hyti.crosscutting.launcher.LauncherControlService;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class RouterFactory implements Factory<RemoteConfigSource> {

    private final Provider<Context> context;
    private final Provider<RealmRepository> repository;
    private final Provider<DeviceControlService> sessionManager;
    private final Provider<LauncherControlService> launcherState;

    public RouterFactory(Provider<Context> context, Provider<RealmRepository> repository, Provider<DeviceControlService> sessionManager, Provider<LauncherControlService> launcherState) {
        // The asserts are active only with assertions enabled. Otherwise a null provider is not
        // caught until create() dereferences it.
        assert context != null;
        this.context = context;
        assert repository != null;
        this.repository = repository;
        assert sessionManager != null;
        this.sessionManager = sessionManager;
        assert launcherState != null;
        this.launcherState = launcherState;
    }

    @Override
    public RemoteConfigSource get() {
        return create();
    }

    public RemoteConfigSource create() {
        // The four provider calls are evaluated left to right. A provider that throws here stops
        // construction before the later providers are asked.
        return new RemoteConfigSource(context.get(), repository.get(), sessionManager.get(), launcherState.get());
    }

    public static Factory<RemoteConfigSource> of(Provider<Context> context, Provider<RealmRepository> repository, Provider<DeviceControlService> sessionManager, Provider<LauncherControlService> launcherState) {
        return new RouterFactory(context, repository, sessionManager, launcherState);
    }
}
