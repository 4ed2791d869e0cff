/*
 * Builds a new ParentsModeDialogFragment on each get() call and returns it after
 * MembersInjectors.injectMembers has run the wrapped members injector on it.
 */
package org.minovik.hyti.core.parentsmode.appusage;

import dagger.MembersInjector;
import dagger.internal.Factory;
import dagger.internal.MembersInjectors;

public final class ParentsModeFactory implements Factory {

    private final MembersInjector<ParentsModeDialogFragment> delegate;

    @Override
    public Object get() {
        return createModel();
    }

    public ParentsModeFactory(MembersInjector<ParentsModeDialogFragment> delegate) {
        assert delegate != null;
        this.delegate = delegate;
    }

    public ParentsModeDialogFragment createModel() {
        // The no-argument constructor runs first, so the injected fields are not yet set while it
        // executes.
        return MembersInjectors.injectMembers(delegate, new ParentsModeDialogFragment());
    }

    public static Factory<ParentsModeDialogFragment> create(MembersInjector<ParentsModeDialogFragment> delegate) {
        return new ParentsModeFactory(delegate);
    }

}
