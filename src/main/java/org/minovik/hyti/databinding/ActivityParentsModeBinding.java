/*
 * Connects a parents-mode screen layout to a ParentsModeViewModel. The constructor resolves the
 * views once through mapBindings into public fields, and executeBindings() later pushes two
 * observed values onto them. Changes reach executeBindings() through one long of dirty bits:
 * setViewModel() sets 0x4, changes to the colour or icon observables come through onFieldChange()
 * and set 0x1 or 0x2, and invalidateAll() sets 0x8. executeBindings() takes and clears those bits
 * under the instance lock, then refreshes only the views whose mask they hit: the toolbar
 * background from getColor() and imageView's drawable from getIconDrawable().
 */
package org.minovik.hyti.databinding;

import android.view.View;

import org.minovik.hyti.R;

public class ActivityParentsModeBinding extends android.databinding.ViewDataBinding {

    /**
     * No included sub-layouts, so mapBindings receives null and resolves views of this layout
     * only.
     */
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes = null;
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        // Maps view ids to slots 4–19 of the constructor's bindings array. Slots 0–3 hold the
        // views whose tags are cleared in the constructor. Slot 19 is the highest index read, so
        // that array must hold at least 20 entries.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.drawer_layout, 4);
        sViewsWithIds.put(R.id.content_layout, 5);
        sViewsWithIds.put(R.id.appBarLayout, 6);
        sViewsWithIds.put(R.id.textTopBarTitle, 7);
        sViewsWithIds.put(R.id.topBarParentsMode, 8);
        sViewsWithIds.put(R.id.hytiLogo, 9);
        sViewsWithIds.put(R.id.spinnerKid, 10);
        sViewsWithIds.put(R.id.fragmentContainer, 11);
        sViewsWithIds.put(R.id.bottomBar, 12);
        sViewsWithIds.put(R.id.tabLayout, 13);
        sViewsWithIds.put(R.id.TabItem1, 14);
        sViewsWithIds.put(R.id.contextModeButtonSubmit, 15);
        sViewsWithIds.put(R.id.progressBar, 16);
        sViewsWithIds.put(R.id.tourOverlay, 17);
        sViewsWithIds.put(R.id.overlay, 18);
        sViewsWithIds.put(R.id.divider, 19);
    }

    public final android.support.design.widget.AppBarLayout appBarLayout;
    public final android.widget.FrameLayout bottomBar;
    public final android.support.constraint.ConstraintLayout contentLayout;
    public final android.widget.Button contextModeButtonSubmit;
    public final android.support.design.widget.CoordinatorLayout coordinatorLayout;
    public final android.view.View divider;
    public final android.support.v4.widget.DrawerLayout drawerLayout;
    public final android.widget.FrameLayout fragmentContainer;
    public final android.widget.ImageView hytiLogo;
    public final android.widget.ImageView imageView;
    public final android.widget.LinearLayout linearLayout;
    public final android.view.View overlay;
    public final android.widget.ProgressBar progressBar;
    public final android.widget.Spinner spinnerKid;
    public final android.support.design.widget.TabItem tabItem1;
    public final android.support.design.widget.TabLayout tabLayout;
    public final android.widget.TextView textTopBarTitle;
    public final android.support.v7.widget.Toolbar toolbar;
    public final android.widget.LinearLayout topBarParentsMode;
    public final org.minovik.hyti.core.parentsmode.tour.ParentsTourView tourOverlay;
    /**
     * Written only by setViewModel() and read once per pass in executeBindings(); when it is null,
     * both observables and their values stay null in that pass.
     */
    private org.minovik.hyti.core.parentsmode.ParentsModeViewModel viewModel;

    /**
     * Starts as -1L, but the constructor's invalidateAll() overwrites it with 0x8 before any pass
     * runs. Bits: 0x1 colour observable changed, 0x2 icon observable changed, 0x4 view model
     * replaced, 0x8 full refresh.
     */
    private long dirtyFlags = -1L;
    public ActivityParentsModeBinding(android.databinding.DataBindingComponent bindingComponent, View root) {
        // The 2 is the count of observable slots, matching localFieldId 0 (colour) and 1 (icon) in
        // onFieldChange() and the slots given to updateRegistration().
        super(bindingComponent, root, 2);
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.tabItem1 = (android.support.design.widget.TabItem) bindings[14];
        this.appBarLayout = (android.support.design.widget.AppBarLayout) bindings[6];
        this.imageView = (android.widget.ImageView) bindings[2];
        this.imageView.setTag(null);
        this.bottomBar = (android.widget.FrameLayout) bindings[12];
        this.contentLayout = (android.support.constraint.ConstraintLayout) bindings[5];
        this.contextModeButtonSubmit = (android.widget.Button) bindings[15];
        this.coordinatorLayout = (android.support.design.widget.CoordinatorLayout) bindings[0];
        this.coordinatorLayout.setTag(null);
        this.linearLayout = (android.widget.LinearLayout) bindings[3];
        this.linearLayout.setTag(null);
        this.drawerLayout = (android.support.v4.widget.DrawerLayout) bindings[4];
        this.divider = (android.view.View) bindings[19];
        this.fragmentContainer = (android.widget.FrameLayout) bindings[11];
        this.hytiLogo = (android.widget.ImageView) bindings[9];
        this.progressBar = (android.widget.ProgressBar) bindings[16];
        this.spinnerKid = (android.widget.Spinner) bindings[10];
        this.tabLayout = (android.support.design.widget.TabLayout) bindings[13];
        this.textTopBarTitle = (android.widget.TextView) bindings[7];
        this.toolbar = (android.support.v7.widget.Toolbar) bindings[1];
        this.toolbar.setTag(null);
        this.topBarParentsMode = (android.widget.LinearLayout) bindings[8];
        this.overlay = (android.view.View) bindings[18];
        this.tourOverlay = (org.minovik.hyti.core.parentsmode.tour.ParentsTourView) bindings[17];
        setRootTag(root);
        // Marks everything dirty so the first pass fills both bound views even if no view model is
        // ever set; in that case the toolbar gets colour 0 and imageView a null drawable.
        invalidateAll();
    }
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs; 0x8 lies inside both the 0xd and 0xe masks, so one pass
                // refreshes the toolbar and imageView alike.
                dirtyFlags = 0x8L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // Returns true while any bit is set. executeBindings() clears them all in one step.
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
        // Variable id 1 is the view model, and the cast throws ClassCastException for any other
        // object type; other ids change nothing and return false.
        if (1 == variableId) {
            setViewModel((org.minovik.hyti.core.parentsmode.ParentsModeViewModel) variable);
        } else {
            variableSet = false;
        }
        return variableSet;
    }

    public void setViewModel(org.minovik.hyti.core.parentsmode.ParentsModeViewModel viewModel) {
        this.viewModel = viewModel;
        synchronized(this) {
            // OR keeps bits already pending; 0x4 is inside both masks, so a new view model has
            // both of its observables re-read on the next pass.
            dirtyFlags |= 0x4L;
        }
        // Property id 1 matches the variable id handled in setVariable().
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration() in executeBindings(): 0 for the
        // getColor() observable, 1 for the getIconDrawable() observable; any other slot is
        // ignored.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelTitle((android.databinding.ObservableField<java.lang.Integer>) object, fieldId);
            case 1 :
                return onChangeViewModelIcon((android.databinding.ObservableField<android.graphics.drawable.Drawable>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelTitle(android.databinding.ObservableField<java.lang.Integer> ViewModelTitle, int fieldId) {
        switch (fieldId) {
            // Only fieldId 0 marks the binding dirty and returns true; other ids leave the flags
            // unchanged.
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
    private boolean onChangeViewModelIcon(android.databinding.ObservableField<android.graphics.drawable.Drawable> ViewModelIcon, int fieldId) {
        switch (fieldId) {
            case 0:
            {
                synchronized(this) {
                        // 0x2 lies only in the 0xe mask, so an icon change re-reads the icon and
                        // leaves the toolbar untouched.
                        dirtyFlags |= 0x2L;
                }
                return true;
            }
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Copying and zeroing under the lock means bits set by a change arriving during this pass
        // survive and lead to another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.dirtyFlags;
            this.dirtyFlags = 0;
        }
        org.minovik.hyti.core.parentsmode.ParentsModeViewModel viewModel = this.viewModel;
        android.databinding.ObservableField<java.lang.Integer> viewModelTitle = null;
        java.lang.Integer viewModelTitleGet = null;
        android.databinding.ObservableField<android.graphics.drawable.Drawable> viewModelIcon = null;
        android.graphics.drawable.Drawable viewModelIconGet = null;

        // 0xf covers every bit, so this gate fails only when the pass started with nothing dirty.
        if ((dirtyFlags & 0xfL) != 0) {


            // 0xd is 0x1|0x4|0x8. Example: a colour change alone gives 0x1, and 0x1 & 0xd = 0x1,
            // so this branch runs; an icon change alone gives 0x2, and 0x2 & 0xd = 0, so it is
            // skipped.
            if ((dirtyFlags & 0xdL) != 0) {

                    if (viewModel != null) {
                        viewModelTitle = viewModel.getColor();
                    }
                    // Registers the current colour observable in slot 0 so its later changes come
                    // back through onFieldChange() case 0; this is repeated on each entry so the
                    // observable of a replaced view model takes over the slot.
                    updateRegistration(0, viewModelTitle);


                    if (viewModelTitle != null) {
                        viewModelTitleGet = viewModelTitle.get();
                    }
            }
            if ((dirtyFlags & 0xeL) != 0) {

                    if (viewModel != null) {
                        viewModelIcon = viewModel.getIconDrawable();
                    }
                    updateRegistration(1, viewModelIcon);


                    if (viewModelIcon != null) {
                        viewModelIconGet = viewModelIcon.get();
                    }
            }
        }
        // The same masks as above decide which view is written, so a view is touched only when its
        // value was just re-read.
        if ((dirtyFlags & 0xeL) != 0) {

            android.databinding.adapters.ImageViewBindingAdapter.setImageDrawable(this.imageView, viewModelIconGet);
        }
        if ((dirtyFlags & 0xdL) != 0) {

            // A null colour, whether from a missing view model, a missing observable or an unset
            // value, becomes 0 before conversion. Example: a value of 0xFF00FF00 is converted to a
            // drawable of that colour for the toolbar background.
            android.databinding.adapters.ViewBindingAdapter.setBackground(this.toolbar, android.databinding.adapters.Converters.convertColorToDrawable(viewModelTitleGet == null ? 0 : viewModelTitleGet));
        }
    }

    public static ActivityParentsModeBinding bind(View view, android.databinding.DataBindingComponent bindingComponent) {
        // Accepts only a root whose tag equals this layout's tag string; any other tag, including
        // null, throws before construction.
        if (!"layout/activity_parentsmode_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityParentsModeBinding(bindingComponent, view);
    }
}
