/*
 * Sets the permissionService field of a ParentsModeMenu from a PermissionService provider held in
 * the field named navigationHelper.
 */
package org.minovik.hyti.core.parentsmode.appusage;

import dagger.MembersInjector;
import javax.inject.Provider;
import org.minovik.hyti.crosscutting.permissions.PermissionService;

public final class ParentsModeScreenMembersInjector implements MembersInjector {

    private final Provider<PermissionService> navigationHelper;

    @Override
    public void injectMembers(Object object) {
        // A null argument passes the cast and is rejected by the typed overload's check, while an
        // object of another type throws ClassCastException.
        injectMembers((ParentsModeMenu) object);
    }

    public ParentsModeScreenMembersInjector(Provider<PermissionService> navigationHelper) {
        assert navigationHelper != null;
        this.navigationHelper = navigationHelper;
    }

    public static MembersInjector<ParentsModeMenu> create(Provider<PermissionService> navigationHelper) {
        return new ParentsModeScreenMembersInjector(navigationHelper);
    }

    public void injectMembers(ParentsModeMenu instance) {
        if (instance == null) {
            throw new NullPointerException("Cannot inject members into a null reference");
        }

        // The provider is read on each injection rather than once at construction.
        instance.permissionService = navigationHelper.get();
    }

}
