/*
 * Fills the dependency fields of a SetPinDuringOnboardingActivity from three providers handed in
 * at construction. The static create method builds the injector. The untyped injectMembers casts
 * its argument and forwards it to the typed overload. That overload passes the analytics tracker
 * provider to ComponentMembersInjector before it assigns the repository and router fields.
 */
package org.minovik.hyti.core.onboarding.g_pin;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ComponentMembersInjector;
import org.minovik.hyti.crosscutting.onboarding.OnboardingRouter;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class SetPinActivityMembersInjector implements MembersInjector {

    private final Provider<AnalyticsTracker> injector;

    private final Provider<RealmRepository> dataStore;

    private final Provider<OnboardingRouter> settings;

    /**
     * The cast makes any object that is not a SetPinDuringOnboardingActivity fail with
     * ClassCastException, while a null passes the cast and reaches the null check in the typed
     * overload.
     */
    @Override
    public void injectMembers(Object object) {
        injectMembers((SetPinDuringOnboardingActivity) object);
    }

    public SetPinActivityMembersInjector(Provider<AnalyticsTracker> injector, Provider<RealmRepository> dataStore, Provider<OnboardingRouter> settings) {
        assert injector != null;
        this.injector = injector;
        assert dataStore != null;
        this.dataStore = dataStore;
        assert settings != null;
        this.settings = settings;
    }

    public static MembersInjector<SetPinDuringOnboardingActivity> create(Provider<AnalyticsTracker> injector, Provider<RealmRepository> dataStore, Provider<OnboardingRouter> settings) {
        return new SetPinActivityMembersInjector(injector, dataStore, settings);
    }

    public void injectMembers(SetPinDuringOnboardingActivity instance) {
        // A null instance fails here, before any provider is asked for a value.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        ComponentMembersInjector.injectComponentWith(instance, injector);
        instance.mainRealm = dataStore.get();
        instance.onboardingNavigationService = settings.get();
    }

}
