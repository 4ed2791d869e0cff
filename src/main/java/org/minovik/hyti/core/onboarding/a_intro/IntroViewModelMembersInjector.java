/*
 * Sets the two fields of an IntroViewModel from an Android Context provider and a RealmRepository
 * provider, calling get() once on each per injectMembers call.
 */
package org.minovik.hyti.core.onboarding.a_intro;

import android.content.Context;

import dagger.MembersInjector;

import javax.inject.Provider;

import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class IntroViewModelMembersInjector implements MembersInjector<IntroViewModel> {
    private final Provider<Context> appContext;
    private final Provider<RealmRepository> preferencesStore;

    public IntroViewModelMembersInjector(Provider<Context> appContext, Provider<RealmRepository> preferencesStore) {
        assert appContext != null;
        this.appContext = appContext;
        assert preferencesStore != null;
        this.preferencesStore = preferencesStore;
    }

    public static MembersInjector<IntroViewModel> create(Provider<Context> appContext, Provider<RealmRepository> preferencesStore) {
        return new IntroViewModelMembersInjector(appContext, preferencesStore);
    }

    @Override
    public void injectMembers(IntroViewModel instance) {
        // Rejects a null view model before either provider is touched.
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }
        // Unlike the activity injectors, this one runs no shared helper first. The context and
        // mainRealm are assigned directly, context before mainRealm.
        instance.context = this.appContext.get();
        instance.mainRealm = this.preferencesStore.get();
    }

}
