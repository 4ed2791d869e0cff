/*
 * Sets the single mainRealm field of a ParentsModeViewModel from a RealmRepository provider. The
 * create method wraps the constructor, and the untyped injectMembers casts and forwards to the
 * typed one, which throws on null before it reads the provider.
 */
package org.minovik.hyti.core.parentsmode;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;

public final class ParentsModeViewModelMembersInjector implements MembersInjector {

    private final Provider<RealmRepository> dataStore;

    @Override
    public void injectMembers(Object object) {
        injectMembers((ParentsModeViewModel) object);
    }

    public ParentsModeViewModelMembersInjector(Provider<RealmRepository> dataStore) {
        assert dataStore != null;
        this.dataStore = dataStore;
    }

    public static MembersInjector<ParentsModeViewModel> create(Provider<RealmRepository> dataStore) {
        return new ParentsModeViewModelMembersInjector(dataStore);
    }

    public void injectMembers(ParentsModeViewModel instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // Unlike the activity injectors, no analytics step runs here, only this one assignment.
        instance.mainRealm = dataStore.get();
    }

}
