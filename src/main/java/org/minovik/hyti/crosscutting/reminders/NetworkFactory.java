/*
 * Turns a Context provider into ReminderScheduler objects. Every get() or create() call fetches a
 * Context and builds a new scheduler with it. of() is a static alternative to the constructor.
 */
package org.minovik.hyti.crosscutting.reminders;

import android.content.Context;

import javax.inject.Provider;

import dagger.internal.Factory;

public final class NetworkFactory implements Factory<ReminderScheduler> {

    private final Provider<Context> context;

    public NetworkFactory(Provider<Context> context) {
        assert context != null;
        this.context = context;
    }

    @Override
    public ReminderScheduler get() {
        return create();
    }

    public ReminderScheduler create() {
        return new ReminderScheduler(context.get());
    }

    public static Factory<ReminderScheduler> of(Provider<Context> context) {
        return new NetworkFactory(context);
    }
}
