/*
 * Creates a new PlayStoreMetaService from the current Context value each time get() or create()
 * runs. of() is a static shorthand for the constructor, and no result is kept between calls.
 */
package org.minovik.hyti.crosscutting.appmeta;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class StoreFactory implements Factory<PlayStoreMetaService> {

    private final Provider<Context> context;

    public StoreFactory(Provider<Context> context) {
        assert context != null;
        this.context = context;
    }

    @Override
    public PlayStoreMetaService get() {
        return create();
    }

    public PlayStoreMetaService create() {
        return new PlayStoreMetaService(context.get());
    }

    public static Factory<PlayStoreMetaService> of(Provider<Context> context) {
        return new StoreFactory(context);
    }
}
