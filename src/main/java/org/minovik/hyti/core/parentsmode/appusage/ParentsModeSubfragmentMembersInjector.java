/*
 * Fills a ParentsModeDialog with the analytics step and two child dialogs taken from providers.
 * The typed injectMembers rejects null and first passes the analytics tracker provider to
 * ManagerMembersInjector. It then asks the fragment provider for a ParentsModeDialogFragment and
 * the recess provider for a ClassRecessDialog.
 */
package org.minovik.hyti.core.parentsmode.appusage;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.core.parentsmode.class_recess.ClassRecessDialog;
import org.minovik.hyti.crosscutting.analytics.AnalyticsTracker;
import org.minovik.hyti.crosscutting.analytics.ManagerMembersInjector;

public final class ParentsModeSubfragmentMembersInjector implements MembersInjector {

    private final Provider<AnalyticsTracker> injector;

    private final Provider<ParentsModeDialogFragment> fragmentProvider;

    private final Provider<ClassRecessDialog> recessSession;

    @Override
    public void injectMembers(Object object) {
        injectMembers((ParentsModeDialog) object);
    }

    /**
     * All three providers are stored unchanged, and none is read until injectMembers runs.
     */
    public ParentsModeSubfragmentMembersInjector(Provider<AnalyticsTracker> injector, Provider<ParentsModeDialogFragment> fragmentProvider, Provider<ClassRecessDialog> recessSession) {
        assert injector != null;
        this.injector = injector;
        assert fragmentProvider != null;
        this.fragmentProvider = fragmentProvider;
        assert recessSession != null;
        this.recessSession = recessSession;
    }

    public static MembersInjector<ParentsModeDialog> create(Provider<AnalyticsTracker> injector, Provider<ParentsModeDialogFragment> fragmentProvider, Provider<ClassRecessDialog> recessSession) {
        return new ParentsModeSubfragmentMembersInjector(injector, fragmentProvider, recessSession);
    }

    public void injectMembers(ParentsModeDialog instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        ManagerMembersInjector.injectManagerWith(instance, injector);
        // Each injection calls get() again, so the providers decide whether the dialog receives a
        // fresh child or a shared one.
        instance.appUsageEntriesFragment = fragmentProvider.get();
        // The ClassRecessDialog from recessSession is stored in the field named
        // installRecommendedAppsFragment.
        instance.installRecommendedAppsFragment = recessSession.get();
    }

}
