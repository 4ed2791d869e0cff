/*
 * Fills a ParentsModeDialogFragment with usage, realm repository and app info dependencies, then
 * runs the analytics step. The untyped injectMembers casts and forwards to the typed overload,
 * which rejects null and reads the three repository providers once each into the fragment's
 * fields. Only after that does it pass the analytics tracker provider to ManagerMembersInjector.
 * The create method returns a MembersInjector<ParentsModeDialogFragment>, the type
 * ParentsModeFactory takes as its delegate.
 */
package org.minovik.hyti.core.parentsmode.appusage;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;
import org.minovik.hyti.crosscutting.appmeta.AppInfoRepository;
import org.minovik.hyti.crosscutting.persistence.RealmRepository;
import org.minovik.hyti.crosscutting.usage.UsageRepository;

public final class ParentsModeFragmentMembersInjector implements MembersInjector {

    private final Provider<UsageRepository> logger;

    private final Provider<RealmRepository> dataStore;

    private final Provider<AppInfoRepository> userSession;

    private final Provider<AnalyticsTracker> injector;

    @Override
    public void injectMembers(Object object) {
        injectMembers((ParentsModeDialogFragment) object);
    }

    public ParentsModeFragmentMembersInjector(Provider<UsageRepository> logger, Provider<RealmRepository> dataStore, Provider<AppInfoRepository> userSession, Provider<AnalyticsTracker> injector) {
        assert logger != null;
        this.logger = logger;
        assert dataStore != null;
        this.dataStore = dataStore;
        assert userSession != null;
        this.userSession = userSession;
        assert injector != null;
        this.injector = injector;
    }

    public static MembersInjector<ParentsModeDialogFragment> create(Provider<UsageRepository> logger, Provider<RealmRepository> dataStore, Provider<AppInfoRepository> userSession, Provider<AnalyticsTracker> injector) {
        return new ParentsModeFragmentMembersInjector(logger, dataStore, userSession, injector);
    }

    public void injectMembers(ParentsModeDialogFragment instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The logger provider supplies the UsageRepository stored as appUsageTrackerService, and
        // userSession supplies the AppInfoRepository stored as appMetaService.
        instance.appUsageTrackerService = logger.get();
        instance.appUsageStore = dataStore.get();
        instance.appMetaService = userSession.get();
        // The analytics step runs after the fields are set, the reverse of the order in the
        // activity injectors.
        ManagerMembersInjector.injectManagerWith(instance, injector);
    }

}
