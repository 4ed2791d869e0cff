/*
 * Binds the apps-scanner layout to an AutoSelectAppsViewModel, tinting the indeterminate progress
 * bar and colouring the root background from the view model's getProgressLive() observable. The
 * constructor maps views into fields and calls invalidateAll(). setViewModel(), invalidateAll()
 * and observable changes through onFieldChange() only set bits and request a rebind.
 * executeBindings() then takes the bits under the lock, re-reads the observable and applies it to
 * both views in one pass.
 */
package org.minovik.hyti.databinding;

import android.view.View;

import org.minovik.hyti.R;

/**
 * Binds the apps-scanner screen. One Integer observable from getProgressLive() feeds both the progress
 * bar tint and the root layout. Dirty bits: 0x1 means the value changed, 0x2 means the view model
 * was replaced, 0x4 means full invalidation, and 0x7 covers all three.
 */
public class FragmentAutoselectappsAppsscannerBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // Four views are mapped by id into slots 2–5; slots 0 and 1 are the root and the progress
        // bar, whose tags the constructor clears, giving 6 slots in all.
        sViewsWithIds.put(R.id.classRecessImage, 2);
        sViewsWithIds.put(R.id.descriptionTop, 3);
        sViewsWithIds.put(R.id.classRecess, 4);
        sViewsWithIds.put(R.id.fragmentContainer, 5);
    }

    public final android.widget.TextView classRecess;
    public final android.widget.ImageView classRecessImage;
    public final android.widget.TextView descriptionTop;
    public final android.widget.FrameLayout fragmentContainer;
    public final android.widget.ProgressBar progressBar;
    public final android.support.constraint.ConstraintLayout rootLayout;
    /**
     * Set only through setViewModel(), with no getter; a null value leaves the bound Integer null
     * on the next pass.
     */
    private org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsViewModel viewModel;

    /**
     * The -1L start value is replaced by 0x4 in the constructor's invalidateAll(), so it matters
     * only before that call.
     */
    private long dirtyFlags = -1L;
    public FragmentAutoselectappsAppsscannerBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // One observable slot, slot 0, used for the getProgressLive() observable.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.classRecess = (android.widget.TextView) bindings[4];
        this.classRecessImage = (android.widget.ImageView) bindings[2];
        this.descriptionTop = (android.widget.TextView) bindings[3];
        this.fragmentContainer = (android.widget.FrameLayout) bindings[5];
        this.progressBar = (android.widget.ProgressBar) bindings[1];
        this.progressBar.setTag(null);
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // This assigns rather than ORs. Bit 0x4 alone satisfies both 0x7 checks in executeBindings(), so
                // every bound view is refreshed.
                dirtyFlags = 0x4L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (dirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, Object variable) {
        // Only variable id 1 is recognized; a wrong object type fails the cast with
        // ClassCastException.
        if (1 == variableId) {
            setViewModel((org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsViewModel) variable);
            return true;
        }
        return false;
    }

    public void setViewModel(org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // Sets 0x2 without clearing other pending bits; the new view model's observable is
            // read on the next pass, not here.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId 0 is the slot registered in executeBindings(); anything else returns false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(android.databinding.ObservableField<java.lang.Integer> ViewModelTitle, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the value as changed; other property ids on the observable are
            // ignored.
            case 0:
            {
                synchronized(this) {
                        dirtyFlags |= 0x1L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // The copy-and-clear happens as one locked step, so a change arriving while views are
        // being set adds new bits and triggers another pass rather than being wiped.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AutoSelectAppsViewModel viewModel = this.viewModel;
        android.databinding.ObservableField<java.lang.Integer> viewModelTitle = null;
        java.lang.Integer viewModelTitleGet = null;

        // Any of the three bits re-reads the observable. Example: a progress change sets 0x1, and
        // 0x1 & 0x7 = 0x1, so the value is fetched again and both views below are updated.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    viewModelTitle = viewModel.getProgressLive();
                }
                // Keeps slot 0 attached to the observable the current view model returns, so its
                // changes arrive in onFieldChange().
                updateRegistration(0, viewModelTitle);


                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // indeterminate tint needs API 21
            if (getBuildSdkInt() >= 21) {
                this.progressBar.setIndeterminateTintList(android.databinding.adapters.Converters.convertColorToColorStateList(viewModelTitleGet));
            }
            // The root background is set on every SDK level, unlike the tint above.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.rootLayout, android.databinding.adapters.Converters.convertColorToDrawable(viewModelTitleGet));
        }
    }

    public static FragmentAutoselectappsAppsscannerBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        if (!"layout/fragment_autoselectapps_2_appsscanner_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new FragmentAutoselectappsAppsscannerBinding(bindingComponent, view);
    }
}
