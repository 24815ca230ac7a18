/*
 * Keeps the views of one layout in step with a RefundActivityV2 view model that holds four
 * observable strings (title1, title2, priceDesc, desc) and one observable boolean (hasMoney). Each
 * observable, the view model itself and a full rebind own a bit in mDirtyFlags; setViewModel,
 * invalidateAll and onFieldChange set bits and ask for a rebind, and executeBindings then takes
 * and clears the flags under the lock, rereads only the fields whose bits are set and writes texts
 * and visibility. Text typed into etReason flows back into desc, and clicks on tvReason and
 * tvCommit reach selectReason and submit through _internalCallbackOnClick. Instances come from the
 * static inflate and bind methods.
 */
package com.zendevo.tqmp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zendevo.tqmp.BR;
import com.zendevo.tqmp.R;

public class ActivityGoodRefundBinding extends android.databinding.ViewDataBinding  implements android.databinding.generated.callback.OnClickListener.Listener {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    /**
     * The three image views have ids but no expressions; this table puts them in binding slots 7,
     * 8 and 9 so mapBindings finds them by id.
     */
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.iv_1, 7);
        sViewsWithIds.put(R.id.iv_2, 8);
        sViewsWithIds.put(R.id.iv_3, 9);
    }
    // views
    @NonNull
    public final android.widget.EditText etReason;
    @NonNull
    public final android.widget.ImageView iv1;
    @NonNull
    public final android.widget.ImageView iv2;
    @NonNull
    public final android.widget.ImageView iv3;
    /**
     * Views without ids are kept private and are reached only through slots 0, 2, 3 and 4 of the
     * bindings array.
     */
    @NonNull
    private final android.widget.LinearLayout mboundView0;
    @NonNull
    private final android.widget.LinearLayout mboundView2;
    @NonNull
    private final android.widget.TextView mboundView3;
    @NonNull
    private final android.widget.TextView mboundView4;
    @NonNull
    public final android.widget.TextView tvCommit;
    @NonNull
    public final android.widget.TextView tvReason;
    // variables
    @Nullable
    private com.zendevo.tqmp.acitity.RefundActivityV2 mViewModel;
    // listeners
    @Nullable
    private final android.view.View.OnClickListener mSelectReasonListener;
    /**
     * Both click listeners are created once in the constructor; their source ids 1 and 2 are what
     * _internalCallbackOnClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mSubmitListener;
    // Inverse Binding Event Handlers
    private android.databinding.InverseBindingListener etReasonTextAttrChanged = new android.databinding.InverseBindingListener() {
        // Runs when etReason's text changes and copies it into viewModel.desc, doing nothing if
        // the view model or desc is null; that set reaches onDescChanged, which marks bit 0x8 and
        // so writes desc back to etReason on the next pass.
        @Override
        public void onChange() {
            // Inverse of viewModel.desc.get()
            //         is viewModel.desc.set((java.lang.String) callbackArg_0)
            java.lang.String callbackArg_0 = android.databinding.adapters.TextViewBindingAdapter.getTextString(etReason);
            // viewModel != null
            boolean viewModelJavaLangObjectNull = false;
            // viewModel
            com.zendevo.tqmp.acitity.RefundActivityV2 viewModel = mViewModel;
            // viewModel.desc != null
            boolean viewModelDescJavaLangObjectNull = false;
            // viewModel.desc
            android.databinding.ObservableField<java.lang.String> viewModelDesc1 = null;



            viewModelJavaLangObjectNull = (viewModel) != (null);
            if (viewModelJavaLangObjectNull) {


                viewModelDesc1 = viewModel.desc;

                viewModelDescJavaLangObjectNull = (viewModelDesc1) != (null);
                if (viewModelDescJavaLangObjectNull) {




                    viewModelDesc1.set(((java.lang.String) (callbackArg_0)));
                }
            }
        }
    };

    /**
     * Bits: 0x1 title2, 0x2 priceDesc, 0x4 title1, 0x8 desc, 0x10 hasMoney, 0x20 view model, 0x40
     * full rebind; every read and write is under synchronized(this). The starting value is
     * replaced by 0x40 in the constructor.
     */
    private long mDirtyFlags = -1L;
    public ActivityGoodRefundBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the number of observable slots; ids 0 to 4 are the ones used by updateRegistration
        // and onFieldChange.
        super(bindingComponent, root, 5);
        // 10 slots: views found through their layout tags fill 0 to 6, and the id-only image views
        // fill 7 to 9.
        final Object[] bindings = mapBindings(bindingComponent, root, 10, sIncludes, sViewsWithIds);
        this.etReason = (android.widget.EditText) bindings[5];
        this.etReason.setTag(null);
        this.iv1 = (android.widget.ImageView) bindings[7];
        this.iv2 = (android.widget.ImageView) bindings[8];
        this.iv3 = (android.widget.ImageView) bindings[9];
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView2 = (android.widget.LinearLayout) bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (android.widget.TextView) bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (android.widget.TextView) bindings[4];
        this.mboundView4.setTag(null);
        this.tvCommit = (android.widget.TextView) bindings[6];
        this.tvCommit.setTag(null);
        this.tvReason = (android.widget.TextView) bindings[1];
        this.tvReason.setTag(null);
        setRootTag(root);
        // listeners
        mSelectReasonListener = new android.databinding.generated.callback.OnClickListener(this, 1);
        mSubmitListener = new android.databinding.generated.callback.OnClickListener(this, 2);
        // The first pass must see bit 0x40 so that the text watcher and click listeners are
        // attached and every field is read.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // This assigns instead of ORing, but 0x40 is part of every mask that
                // executeBindings tests, so every part of the pass runs.
                mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any bit is set, which covers a rebind that has been requested but not run
            // yet.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Only BR.viewModel is accepted and any other id returns false; an object that is not a
        // RefundActivityV2 fails the cast with ClassCastException.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            setViewModel((com.zendevo.tqmp.acitity.RefundActivityV2) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.zendevo.tqmp.acitity.RefundActivityV2 ViewModel) {
        this.mViewModel = ViewModel;
        synchronized(this) {
            // 0x20 is in every field mask (0x61 to 0x70) but not in the 0x40-only branch, so a new
            // view model rereads and re-registers all five observables without attaching the
            // listeners again.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }
    @Nullable
    public com.zendevo.tqmp.acitity.RefundActivityV2 getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot passed to updateRegistration: 0 title2, 1 priceDesc, 2 title1,
        // 3 desc, 4 hasMoney; returning true tells the base class that a rebind is needed, and
        // false ignores the event.
        switch (localFieldId) {
            case 0 :
                return onTitle2Changed((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 1 :
                return onPriceDescChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 2 :
                return onTitle1Changed((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 3 :
                return onDescChanged((android.databinding.ObservableField<java.lang.String>) object, fieldId);
            case 4 :
                return onHasMoneyChanged((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onTitle2Changed(android.databinding.ObservableField<java.lang.String> ViewModelTitle2, int fieldId) {
        // Id 0 is what an observable field reports when its whole value is set; changes reported
        // under any other property id leave the flags untouched.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onPriceDescChanged(android.databinding.ObservableField<java.lang.String> ViewModelPriceDesc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onTitle1Changed(android.databinding.ObservableField<java.lang.String> ViewModelTitle1, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onDescChanged(android.databinding.ObservableField<java.lang.String> ViewModelDesc, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onHasMoneyChanged(android.databinding.ObservableBoolean ViewModelHasMoney, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        // Taking and clearing the flags under the lock means a change that arrives during this
        // pass sets fresh bits and gets a pass of its own instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        int dataBindingVariableViewModelHasMoneyViewVISIBLEViewGONE = 0;
        java.lang.String viewModelTitle2Get = null;
        java.lang.String viewModelPriceDescGet = null;
        android.databinding.ObservableField<java.lang.String> viewModelPriceDesc = null;
        android.databinding.ObservableField<java.lang.String> viewModelTitle1 = null;
        boolean viewModelHasMoneyGet = false;
        java.lang.String viewModelDescGet = null;
        java.lang.String viewModelTitle1Get = null;
        android.databinding.ObservableField<java.lang.String> viewModelDesc = null;
        android.databinding.ObservableField<java.lang.String> viewModelTitle2 = null;
        android.databinding.ObservableBoolean viewModelHasMoney = null;
        com.zendevo.tqmp.acitity.RefundActivityV2 viewModel = mViewModel;

        // 0x7f covers all seven bits; without any of them nothing is read and no view is written.
        if ((dirtyFlags & 0x7fL) != 0) {


            // Example: setting title2 ORs in 0x1; 0x1 & 0x61 is nonzero, so title2 is reread,
            // while 0x1 & 0x62 is zero, so priceDesc is neither read nor written.
            if ((dirtyFlags & 0x61L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.title2
                        viewModelTitle2 = viewModel.title2;
                    }
                    // Moves the slot-0 listener to the current title2 observable, which is null
                    // when there is no view model, so later sets on it arrive at onFieldChange as
                    // field 0.
                    updateRegistration(0, viewModelTitle2);


                    if (viewModelTitle2 != null) {
                        // read viewModel.title2.get()
                        viewModelTitle2Get = viewModelTitle2.get();
                    }
            }
            if ((dirtyFlags & 0x62L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.priceDesc
                        viewModelPriceDesc = viewModel.priceDesc;
                    }
                    updateRegistration(1, viewModelPriceDesc);


                    if (viewModelPriceDesc != null) {
                        // read viewModel.priceDesc.get()
                        viewModelPriceDescGet = viewModelPriceDesc.get();
                    }
            }
            if ((dirtyFlags & 0x64L) != 0) {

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
            if ((dirtyFlags & 0x68L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.desc
                        viewModelDesc = viewModel.desc;
                    }
                    updateRegistration(3, viewModelDesc);


                    if (viewModelDesc != null) {
                        // read viewModel.desc.get()
                        viewModelDescGet = viewModelDesc.get();
                    }
            }
            if ((dirtyFlags & 0x70L) != 0) {

                    if (viewModel != null) {
                        // read viewModel.hasMoney
                        viewModelHasMoney = viewModel.hasMoney;
                    }
                    updateRegistration(4, viewModelHasMoney);


                    if (viewModelHasMoney != null) {
                        // read viewModel.hasMoney.get()
                        viewModelHasMoneyGet = viewModelHasMoney.get();
                    }
                if((dirtyFlags & 0x70L) != 0) {
                    if(viewModelHasMoneyGet) {
                            dirtyFlags |= 0x100L;
                    }
                    else {
                            dirtyFlags |= 0x80L;
                    }
                }


                    // read viewModel.hasMoney.get() ? View.VISIBLE : View.GONE
                    dataBindingVariableViewModelHasMoneyViewVISIBLEViewGONE = ((viewModelHasMoneyGet) ? (android.view.View.VISIBLE) : (android.view.View.GONE));
            }
        }
        // Writes desc to etReason, including after the user types, since the inverse listener sets
        // desc and marks bit 0x8.
        if ((dirtyFlags & 0x68L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.etReason, viewModelDescGet);
        }
        // Runs only with bit 0x40, on the first pass or after invalidateAll; the watcher gets only
        // the inverse listener and null before, on and after callbacks.
        if ((dirtyFlags & 0x40L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setTextWatcher(this.etReason, (android.databinding.adapters.TextViewBindingAdapter.BeforeTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.OnTextChanged)null, (android.databinding.adapters.TextViewBindingAdapter.AfterTextChanged)null, etReasonTextAttrChanged);
            this.tvCommit.setOnClickListener(mSubmitListener);
            this.tvReason.setOnClickListener(mSelectReasonListener);
        }
        // Example: hasMoney set to false ORs in 0x10, so both views become GONE; mboundView4's
        // price text is written only when bit 0x2, 0x20 or 0x40 is set.
        if ((dirtyFlags & 0x70L) != 0) {

            this.mboundView2.setVisibility(dataBindingVariableViewModelHasMoneyViewVISIBLEViewGONE);
            this.mboundView4.setVisibility(dataBindingVariableViewModelHasMoneyViewVISIBLEViewGONE);
        }
        if ((dirtyFlags & 0x61L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView3, viewModelTitle2Get);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.mboundView4, viewModelPriceDescGet);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            android.databinding.adapters.TextViewBindingAdapter.setText(this.tvReason, viewModelTitle1Get);
        }
    }
    // callback impls
    @Override
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // viewModel
        com.zendevo.tqmp.acitity.RefundActivityV2 viewModel = mViewModel;
        // viewModel != null
        boolean viewModelJavaLangObjectNull = false;



        // Source 1 is the tvReason listener and calls selectReason; source 2 is the tvCommit
        // listener and calls submit; with no view model set, a click does nothing.
        switch(sourceId) {
            case 1: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.selectReason();
                }
                break;
            }
            case 2: {
                // viewModel != null
                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {




                    viewModel.submit();
                }
                break;
            }
        }
    }
    @NonNull
    public static ActivityGoodRefundBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default binding component.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityGoodRefundBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates through DataBindingUtil, which honours the given parent and attachToRoot.
        return android.databinding.DataBindingUtil.<ActivityGoodRefundBinding>inflate(inflater, com.zendevo.tqmp.R.layout.activity_good_refund, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ActivityGoodRefundBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityGoodRefundBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates without a parent and then binds the new view with the given component.
        return bind(inflater.inflate(com.zendevo.tqmp.R.layout.activity_good_refund, null, false), bindingComponent);
    }
    @NonNull
    public static ActivityGoodRefundBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ActivityGoodRefundBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view whose root carries this layout's tag can be bound; any other view throws a
        // RuntimeException that shows the tag it found.
        if (!"layout/activity_good_refund_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ActivityGoodRefundBinding(bindingComponent, view);
    }
}
