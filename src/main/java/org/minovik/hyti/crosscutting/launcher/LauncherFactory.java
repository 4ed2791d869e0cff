/*
 * Turns a Context provider into LauncherControlService objects. Each get() or create() call asks
 * the provider for a Context and wraps it in a newly built service. of() is a static shorthand for
 * the constructor.
 */
package org.minovik.hyti.crosscutting.launcher;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class LauncherFactory implements Factory<LauncherControlService> {

    private final Provider<Context> context;

    public LauncherFactory(Provider<Context> context) {
        assert context != null;
        this.context = context;
    }

    @Override
    public LauncherControlService get() {
        return create();
    }

    public LauncherControlService create() {
        return new LauncherControlService(context.get());
    }

    public static Factory<LauncherControlService> of(Provider<Context> context) {
        return new LauncherFactory(context);
    }
}
