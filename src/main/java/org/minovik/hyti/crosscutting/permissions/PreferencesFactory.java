/*
 * Makes a new PermissionService from the Context provider each time get() or create() is called.
 * The static of() builds the factory the same way the constructor does, and no result is cached.
 */
package org.minovik.hyti.crosscutting.permissions;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class PreferencesFactory implements Factory<PermissionService> {

    private final Provider<Context> context;

    public PreferencesFactory(Provider<Context> context) {
        assert context != null;
        this.context = context;
    }

    @Override
    public PermissionService get() {
        return create();
    }

    public PermissionService create() {
        return new PermissionService(context.get());
    }

    public static Factory<PermissionService> of(Provider<Context> context) {
        return new PreferencesFactory(context);
    }
}
