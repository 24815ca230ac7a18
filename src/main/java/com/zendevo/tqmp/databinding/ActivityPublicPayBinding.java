/*
 * Binds the activity_public_pay layout to a PublicPayActivity view model. Four title text views
 * and tvSure show observable string fields, two layouts swap visibility on the uploadSuucess flag,
 * and a tap on tvSure calls the model's submit. Observable changes and setViewModel set bits in
 * mDirtyFlags under the instance lock and request a rebind. executeBindings then takes and clears
 * those bits in one step and re-reads only the fields whose own bit is set, or the model bit 0x40,
 * or the full-refresh bit 0x80. The constructor must map every view and create the click callback
 * before invalidateAll schedules the first full bind.
 */
package com.zendevo.tqmp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zendevo.tqmp.BR;
import com.zendevo.tqmp.R;

public class ActivityPublicPayBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // The three image views have ids but no bound expressions; they take slots 8 to 10 of the
        // bindings array, after the eight bound views at 0 to 7.
        sViewsWithIds.put(R.id.iv_1, 8);
        sViewsWithIds.put(R.id.iv_2, 9);
        sViewsWithIds.put(R.id.iv_3, 10);
    }
    // views
    @NonNull
    public final android.widget.ImageView iv1;
    @NonNull
    public final android.widget.ImageView iv2;
    @NonNull
    public final android.widget.ImageView iv3;
    @NonNull
    private final android.widget.LinearLayout mRootLayout;
    @NonNull
    private final android.widget.LinearLayout mUploadPendingLayout;
    @NonNull
    private final android.widget.TextView mTitle1View;
    @NonNull
    private final android.widget.TextView mTitle2View;
    @NonNull
    private final android.widget.TextView mTitle4View;
    @NonNull
    private final android.widget.TextView mTitle3View;
    @NonNull
    private final android.widget.LinearLayout mUploadSuccessLayout;
    @NonNull
    public final android.widget.TextView tvSure;
    // variables
    @Nullable
    private com.zendevo.tqmp.acitity.PublicPayActivity mViewModel;

    // callbacks
    @Nullable
    private final android.view.View.OnClickListener mCallback6;
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): viewModel.button
        flag 1 (0x2L): viewModel.title2
        flag 2 (0x4L): viewModel.title1
        flag 3 (0x8L): viewModel.title4
        flag 4 (0x10L): viewModel.title3
        flag 5 (0x20L): viewModel.uploadSuucess
        flag 6 (0x40L): viewModel
        flag 7 (0x80L): null
    flag mapping end*/

    public ActivityPublicPayBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 6 is the number of observable slots the base class tracks; slots 0 to 5 match
        // localFieldId in onFieldChange and the first argument of each updateRegistration call.
        super(bindingComponent, root, 6);
        // mapBindings walks the view tree under root and fills an 11-entry array, one slot per
        // indexed view, so each cast below relies on the slot matching that view's type.
        final Object[] bindings = mapBindings(bindingComponent, root, 11, sIncludes, sViewsWithIds);
        this.iv1 = (android.widget.ImageView) bindings[8];
        this.iv2 = (android.widget.ImageView) bindings[9];
        this.iv3 = (android.widget.ImageView) bindings[10];
        this.mRootLayout = (android.widget.LinearLayout) bindings[0];
        // Clears the tag that was used to find this view while mapping, so the view's own tag is
        // left empty.
        this.mRootLayout.setTag(null);
        this.mUploadPendingLayout = (android.widget.LinearLayout) bindings[1];
        this.mUploadPendingLayout.setTag(null);
        this.mTitle1View = (android.widget.TextView) bindings[2];
        this.mTitle1View.setTag(null);
        this.mTitle2View = (android.widget.TextView) bindings[3];
        this.mTitle2View.setTag(null);
        this.mTitle4View = (android.widget.TextView) bindings[4];
        this.mTitle4View.setTag(null);
        this.mTitle3View = (android.widget.TextView) bindings[5];
        this.mTitle3View.setTag(null);
        this.mUploadSuccessLayout = (android.widget.LinearLayout) bindings[6];
        this.mUploadSuccessLayout.setTag(null);
        this.tvSure = (android.widget.TextView) bindings[7];
        this.tvSure.setTag(null);
        // Attaches this binding to the root view so the library can look it up from that view
        // later.
        setRootTag(root);
        // listeners
        mCallback6 = new android.databinding.generated.callback.OnClickListener(this, 1);
        // Must follow the mCallback6 assignment: the first bind runs with bit 0x80, which installs
        // mCallback6 on tvSure.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Setting only 0x80 is enough for a full refresh, because every mask tested in
                // executeBindings (0xc1, 0xc2, 0xc4, 0xc8, 0xd0, 0xe0, 0x80) includes that bit.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit means a rebind is still owed; the field starts as all ones, so the
            // binding counts as pending from construction on.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only BR.viewModel is accepted; any other id returns false and leaves the binding
        // unchanged, while a value of the wrong type fails the cast with ClassCastException.
        if (BR.viewModel == variableId) {
            setViewModel((com.zendevo.tqmp.acitity.PublicPayActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.zendevo.tqmp.acitity.PublicPayActivity ViewModel) {
        // Bit 0x40 is part of every field mask, so a new model, or null, makes the next bind
        // re-read all six fields and move their listeners.
        this.mViewModel = ViewModel;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Nullable
    public com.zendevo.tqmp.acitity.PublicPayActivity getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration in executeBindings; each handler
        // ORs its own bit, and an unknown slot returns false so no rebind is requested.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelButton((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onChangeViewModelTitle2((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onChangeViewModelTitle1((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onChangeViewModelTitle4((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onChangeViewModelTitle3((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 5 :
                return onChangeViewModelUploadSuucess((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelButton(android.databinding.ObservableField<java.lang.String> ViewModelButton, int fieldId) {
        // fieldId 0 is the whole-value change an observable reports from set; returning true makes
        // the base class request a rebind, and other ids are ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle2(android.databinding.ObservableField<java.lang.String> ViewModelTitle2, int fieldId) {
        // Same pattern as the button handler, for title2 and bit 0x2.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle1(android.databinding.ObservableField<java.lang.String> ViewModelTitle1, int fieldId) {
        // Title1 change marks bit 0x4.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle4(android.databinding.ObservableField<java.lang.String> ViewModelTitle4, int fieldId) {
        // Title4 change marks bit 0x8.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelTitle3(android.databinding.ObservableField<java.lang.String> ViewModelTitle3, int fieldId) {
        // Title3 change marks bit 0x10.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelUploadSuucess(android.databinding.ObservableBoolean ViewModelUploadSuucess, int fieldId) {
        // A change of the upload flag marks bit 0x20, which drives both layout visibilities.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x20L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        // Reading and clearing in one locked step means a change that arrives during the bind sets
        // a fresh bit and causes another pass instead of being lost.
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        android.databinding.ObservableField<java.lang.String> viewModelButton = null;
        int notViewModelUploadSuucessViewVISIBLEViewGONE = 0;
        java.lang.String viewModelTitle2Get = null;
        java.lang.String viewModelTitle4Get = null;
        com.zendevo.tqmp.acitity.PublicPayActivity viewModel = mViewModel;
        java.lang.String viewModelTitle3Get = null;
        android.databinding.ObservableField<java.lang.String> viewModelTitle2 = null;
        android.databinding.ObservableField<java.lang.String> viewModelTitle1 = null;
        java.lang.String viewModelTitle1Get = null;
        java.lang.String viewModelButtonGet = null;
        int viewModelUploadSuucessViewVISIBLEViewGONE = 0;
        android.databinding.ObservableField<java.lang.String> viewModelTitle4 = null;
        boolean viewModelUploadSuucessGet = false;
        android.databinding.ObservableField<java.lang.String> viewModelTitle3 = null;
        android.databinding.ObservableBoolean viewModelUploadSuucess = null;

        if ((dirtyFlags & 0xffL) != 0) {


            // 0xc1 is 0x80 | 0x40 | 0x1: a full refresh, a new model, or a change of the button
            // field. A title2-only change (0x2) skips this block.
            if ((dirtyFlags & 0xc1L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.button
                        viewModelButton = viewModel.button;
                    }
                    // Runs even when viewModelButton is null, so with no model the slot's listener
                    // is removed from the old field rather than left attached.
                    updateRegistration(0, viewModelButton);


                    // A missing model or field leaves viewModelButtonGet null, and null is what
                    // setText receives below.
                    if (viewModelButton != null) {
                        // read viewModel.button.get()
                        viewModelButtonGet = viewModelButton.get();
                    }
            }
            if ((dirtyFlags & 0xc2L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title2
                        viewModelTitle2 = viewModel.title2;
                    }
                    updateRegistration(1, viewModelTitle2);


                    if (viewModelTitle2 != null) {
                        // read viewModel.title2.get()
                        viewModelTitle2Get = viewModelTitle2.get();
                    }
            }
            if ((dirtyFlags & 0xc4L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title1
                        viewModelTitle1 = viewModel.title1;
                    }
                    updateRegistration(2, viewModelTitle1);


                    if (viewModelTitle1 != null) {
                        // read viewModel.title1.get()
                        viewModelTitle1Get = viewModelTitle1.get();
                    }
            }
            if ((dirtyFlags & 0xc8L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title4
                        viewModelTitle4 = viewModel.title4;
                    }
                    updateRegistration(3, viewModelTitle4);


                    if (viewModelTitle4 != null) {
                        // read viewModel.title4.get()
                        viewModelTitle4Get = viewModelTitle4.get();
                    }
            }
            if ((dirtyFlags & 0xd0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title3
                        viewModelTitle3 = viewModel.title3;
                    }
                    updateRegistration(4, viewModelTitle3);


                    if (viewModelTitle3 != null) {
                        // read viewModel.title3.get()
                        viewModelTitle3Get = viewModelTitle3.get();
                    }
            }
            // 0xe0 is 0x80 | 0x40 | 0x20; a null model or field leaves viewModelUploadSuucessGet
            // false.
            if ((dirtyFlags & 0xe0L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.uploadSuucess
                        viewModelUploadSuucess = viewModel.uploadSuucess;
                    }
                    updateRegistration(5, viewModelUploadSuucess);


                    if (viewModelUploadSuucess != null) {
                        // read viewModel.uploadSuucess.get()
                        viewModelUploadSuucessGet = viewModelUploadSuucess.get();
                    }
                if((dirtyFlags & 0xe0L) != 0) {
                    if(viewModelUploadSuucessGet) {
                            dirtyFlags |= 0x800L;
                    }
                    else {
                            dirtyFlags |= 0x400L;
                    }
                }
                    // read !viewModel.uploadSuucess
                    boolean notViewModelUploadSuucessGet = !viewModelUploadSuucessGet;
                    // read viewModel.uploadSuucess?View.VISIBLE:View.GONE
                    viewModelUploadSuucessViewVISIBLEViewGONE = ((viewModelUploadSuucessGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
                if((dirtyFlags & 0xe0L) != 0) {
                    if(notViewModelUploadSuucessGet) {
                            dirtyFlags |= 0x200L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                    }
                }
                    // read !viewModel.uploadSuucess?View.VISIBLE:View.GONE
                    notViewModelUploadSuucessViewVISIBLEViewGONE = ((notViewModelUploadSuucessGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Exactly one layout is shown: false (also for a null model) makes the pending layout
        // VISIBLE and the success layout GONE, and true does the reverse.
        if ((dirtyFlags & 0xe0L) != 0) {

            this.mUploadPendingLayout.setVisibility(notViewModelUploadSuucessViewVISIBLEViewGONE);
            this.mUploadSuccessLayout.setVisibility(viewModelUploadSuucessViewVISIBLEViewGONE);
        }
        // Each text view is written only when its own mask matches, so a title1 change (0x4) calls
        // setText on mTitle1View alone.
        if ((dirtyFlags & 0xc4L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mTitle1View, viewModelTitle1Get);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mTitle2View, viewModelTitle2Get);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mTitle4View, viewModelTitle4Get);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mTitle3View, viewModelTitle3Get);
        }
        // The listener is installed only on a full refresh; it reads mViewModel at click time, so
        // setViewModel need not reinstall it.
        if ((dirtyFlags & 0x80L) != 0) {

            this.tvSure.setOnClickListener(mCallback6);
        }
        if ((dirtyFlags & 0xc1L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvSure, viewModelButtonGet);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId, android.view.View callbackArg_0) {
        // localize variables for thread safety
        // viewModel
        com.zendevo.tqmp.acitity.PublicPayActivity viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // mViewModel is read once into a local, so the null check and the submit call use the same
        // object even if setViewModel runs in between; with no model a tap does nothing, and
        // sourceId is not consulted.
        viewModelJavaLangObjectNull = (viewModel) != (null);
        if (viewModelJavaLangObjectNull) {




            viewModel.submit();
        }
    }
    @NonNull
    public static ActivityPublicPayBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component, as do the other overloads that take none.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPublicPayBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with root as parent, attaching to it only when attachToRoot is true, and
        // returns the binding for the new view.
        return android.databinding.DataBindingUtil.<ActivityPublicPayBinding>inflate(inflater, com.zendevo.tqmp.R.layout.activity_public_pay, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityPublicPayBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPublicPayBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then binds through the tag check below.
        return bind(inflater.inflate(com.zendevo.tqmp.R.layout.activity_public_pay, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityPublicPayBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityPublicPayBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // The root view's tag must equal this layout's tag string; a view from another layout, or
        // one with no tag, throws RuntimeException.
        if (!"layout/activity_public_pay_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityPublicPayBinding(bindingComponent, view);
    }
}
