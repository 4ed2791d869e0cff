/*
 * Binds a screen with a title, a button and a grid to an AllAppsSelectionViewModel, colouring the
 * title and button backgrounds from the view model's getColor() observable. The constructor
 * resolves views through mapBindings and calls invalidateAll(). setViewModel(), invalidateAll()
 * and onFieldChange() only set bits in dirtyFlags and request a rebind, and executeBindings()
 * later consumes those bits under the instance lock and re-applies the colour.
 */
package org.minovik.hyti.databinding;

import android.view.View;

import org.minovik.hyti.R;

/**
 * Binds the all-apps selection screen. The Integer observable from getColor() is pushed to both
 * the title text and the button. Dirty bits: 0x1 means the value changed, 0x2 means the view model
 * was replaced, and 0x4 means full invalidation.
 */
public class AllAppsBinding extends android.databinding.ViewDataBinding {

    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        // gridView is the only view mapped by id; slots 0–2 are the root, the title and the
        // button, whose tags the constructor clears, so mapBindings needs 4 slots.
        sViewsWithIds.put(R.id.gridView, 3);
    }

    public final android.widget.Button button;
    public final android.widget.GridView gridView;
    public final android.widget.TextView title;
    private final android.support.constraint.ConstraintLayout rootLayout;
    private org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel viewModel;

    private long dirtyFlags = -1L;
    public AllAppsBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 1 is the number of observable slots; only slot 0, the getColor() observable, is
        // used.
        super(bindingComponent, root, 1);
        final Object[] bindings = mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds);
        this.title = (android.widget.TextView) bindings[1];
        this.title.setTag(null);
        this.button = (android.widget.Button) bindings[2];
        this.button.setTag(null);
        this.gridView = (android.widget.GridView) bindings[3];
        this.rootLayout = (android.support.constraint.ConstraintLayout) bindings[0];
        this.rootLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Assigns 0x4, discarding other pending bits; 0x4 is inside the 0x7 mask, so the
                // next pass still refreshes both views.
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
        boolean variableSet = true;
        // Only variable id 1 is accepted; other ids return false and leave the view model as it
        // is.
        if (1 == variableId) {
            setViewModel((org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // OR keeps pending bits; the view model is not read here but in the next
            // executeBindings() pass.
            dirtyFlags |= 0x2L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }
    /**
     * Returns the last value given to setViewModel(), or null before any call.
     */
    public org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel getViewModel() {
        return viewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Slot 0 is the one filled by updateRegistration(0, ...) in executeBindings(); other slots
        // return false.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(android.databinding.ObservableField<java.lang.Integer> ViewModelTitle, int fieldId) {
        switch (fieldId) {
            case 0:
            {
                synchronized(this) {
                        // Only fieldId 0 sets 0x1 and returns true, which marks the binding as
                        // needing a pass.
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
        // Swapping the flags to 0 under the lock lets changes that arrive mid-pass set fresh bits
        // for another pass.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        org.minovik.hyti.core.onboarding.d_autoselect_classrecess_apps.AllAppsSelectionViewModel viewModel = this.viewModel;
        android.databinding.ObservableField<java.lang.Integer> viewModelTitle = null;
        java.lang.Integer viewModelTitleGet = null;

        // Every dirty bit falls within 0x7, so any change, even just 0x1 from the colour
        // observable, re-reads the view model's observable.
        if ((dirtyFlags & 0x7L) != 0) {


                if (viewModel != null) {
                    viewModelTitle = viewModel.getColor();
                }
                // Re-registering on each pass points slot 0 at whatever observable the current
                // view model returns, so its later changes arrive through onFieldChange().
                updateRegistration(0, viewModelTitle);


                if (viewModelTitle != null) {
                    viewModelTitleGet = viewModelTitle.get();
                }
        }
        if ((dirtyFlags & 0x7L) != 0) {

            // Both views receive the same converted colour; the button has no separate value.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.title, android.databinding.adapters.Converters.convertColorToDrawable(viewModelTitleGet));
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.button, android.databinding.adapters.Converters.convertColorToDrawable(viewModelTitleGet));
        }
    }

    public static AllAppsBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // A root without exactly this tag throws a RuntimeException naming the tag it found.
        if (!"layout/fragment_autoselectapps_3_all_apps_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new AllAppsBinding(bindingComponent, view);
    }
}
