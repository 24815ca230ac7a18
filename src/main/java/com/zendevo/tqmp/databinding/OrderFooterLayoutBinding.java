/*
 * Connects an order footer layout to a ConfirmOrderActivity instance held as its view model. It
 * finds the footer's views once, watches five observable fields on that model, and on each rebind
 * sets four checkboxes from payTypeV2 and shows or hides four payment rows from the has* flags. A
 * long bitmask of dirty flags records which inputs changed: the observable callbacks and
 * setViewModel set bits, and executeBindings takes and clears them, then touches only the views
 * whose inputs are marked. Taps on the four payment rows go through numbered click callbacks into
 * _internalCallbackOnClick, which calls the matching select method on the view model current at
 * tap time.
 */
package com.zendevo.tqmp.databinding;

import android.databinding.ViewDataBinding;
import android.databinding.adapters.CompoundButtonBindingAdapter;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zendevo.tqmp.BR;
import com.zendevo.tqmp.R;

/**
 * Implements the click callback interface so that the single method _internalCallbackOnClick
 * serves all four row listeners, which it tells apart by the source id each listener was built
 * with.
 */
public class OrderFooterLayoutBinding extends ViewDataBinding implements android.databinding.generated.callback.OnClickListener.Listener {

    /**
     * No included sub-layouts, so mapBindings has none to resolve.
     */
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;

    /**
     * Maps resource ids of views that have no binding expression to their slots 9 through 34 in
     * the array mapBindings returns; slots 0 through 8 belong to views reached through binding
     * tags in the layout instead.
     */
    private static final android.util.SparseIntArray sViewsWithIds;

    static {
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.rl_invoice, 9);
        sViewsWithIds.put(R.id.iv_go_invoice, 10);
        sViewsWithIds.put(R.id.tv_title_invoice, 11);
        sViewsWithIds.put(R.id.rl_price, 12);
        sViewsWithIds.put(R.id.tv_price, 13);
        sViewsWithIds.put(R.id.rl_coupon, 14);
        sViewsWithIds.put(R.id.iv_go, 15);
        sViewsWithIds.put(R.id.tv_coupon, 16);
        sViewsWithIds.put(R.id.tv_title, 17);
        sViewsWithIds.put(R.id.tv_count, 18);
        sViewsWithIds.put(R.id.rl_gift, 19);
        sViewsWithIds.put(R.id.iv_go_gift, 20);
        sViewsWithIds.put(R.id.tv_coupon_gift, 21);
        sViewsWithIds.put(R.id.tv_title_gift, 22);
        sViewsWithIds.put(R.id.rl_yunfei, 23);
        sViewsWithIds.put(R.id.tv_yunfei, 24);
        sViewsWithIds.put(R.id.rl_remark, 25);
        sViewsWithIds.put(R.id.tv_tttt, 26);
        sViewsWithIds.put(R.id.et_remark, 27);
        sViewsWithIds.put(R.id.iv_balance_pay, 28);
        sViewsWithIds.put(R.id.tv_balance_pay, 29);
        sViewsWithIds.put(R.id.tv_balance_content, 30);
        sViewsWithIds.put(R.id.tv_balance_not_enough, 31);
        sViewsWithIds.put(R.id.iv_zhifubao_pay, 32);
        sViewsWithIds.put(R.id.iv_weixin_pay, 33);
        sViewsWithIds.put(R.id.iv_public_pay, 34);
    }
    // views
    @NonNull
    public final android.widget.CheckBox cbBalance;
    @NonNull
    public final android.widget.CheckBox cbPublic;
    @NonNull
    public final android.widget.CheckBox cbWeixin;
    @NonNull
    public final android.widget.CheckBox cbZhifubao;
    @NonNull
    public final android.widget.EditText etRemark;
    @NonNull
    public final android.widget.ImageView ivBalancePay;
    @NonNull
    public final android.widget.ImageView ivGo;
    @NonNull
    public final android.widget.ImageView ivGoGift;
    @NonNull
    public final android.widget.ImageView ivGoInvoice;
    @NonNull
    public final android.widget.ImageView ivPublicPay;
    @NonNull
    public final android.widget.ImageView ivWeixinPay;
    @NonNull
    public final android.widget.ImageView ivZhifubaoPay;
    @NonNull
    public final android.widget.LinearLayout layout;
    @NonNull
    private final android.widget.RelativeLayout mboundView7;
    @NonNull
    public final android.widget.RelativeLayout rlBalance;
    @NonNull
    public final android.widget.RelativeLayout rlCoupon;
    @NonNull
    public final android.widget.RelativeLayout rlGift;
    @NonNull
    public final android.widget.RelativeLayout rlInvoice;
    @NonNull
    public final android.widget.RelativeLayout rlPrice;
    @NonNull
    public final android.widget.RelativeLayout rlRemark;
    @NonNull
    public final android.widget.RelativeLayout rlWeixin;
    @NonNull
    public final android.widget.RelativeLayout rlYunfei;
    @NonNull
    public final android.widget.RelativeLayout rlZhifubao;
    @NonNull
    public final android.widget.TextView tvBalanceContent;
    @NonNull
    public final android.widget.TextView tvBalanceNotEnough;
    @NonNull
    public final android.widget.TextView tvBalancePay;
    @NonNull
    public final android.widget.TextView tvCount;
    @NonNull
    public final android.widget.TextView tvCoupon;
    @NonNull
    public final android.widget.TextView tvCouponGift;
    @NonNull
    public final android.widget.TextView tvPrice;
    @NonNull
    public final android.widget.TextView tvTitle;
    @NonNull
    public final android.widget.TextView tvTitleGift;
    @NonNull
    public final android.widget.TextView tvTitleInvoice;
    @NonNull
    public final android.widget.TextView tvTttt;
    @NonNull
    public final android.widget.TextView tvYunfei;
    /**
     * Read at bind time and again at click time; may be null, in which case the bindings fall back
     * to unchecked boxes and hidden rows, and clicks do nothing.
     */
    @Nullable
    private com.zendevo.tqmp.acitity.ConfirmOrderActivity mViewModel;
    /**
     * Bit set of pending work. Bits 0x1, 0x2, 0x4, 0x8 and 0x10 mark a change in payTypeV2,
     * hasZhifu, hasWeiChat, hasPublicPay and hasBalance; 0x20 marks a new view model; 0x40 marks a
     * full rebind. It is read and written only under synchronized(this). Starting at -1 makes
     * hasPendingBindings report true until the constructor's invalidateAll sets it to 0x40.
     */
    private long mDirtyFlags = -1L;
    /**
     * Each listener is created once in the constructor and never replaced; the number passed to it
     * (1 to 4) is the sourceId that _internalCallbackOnClick switches on.
     */
    @Nullable
    private final android.view.View.OnClickListener mCallback2;
    @Nullable
    private final android.view.View.OnClickListener mCallback1;
    @Nullable
    private final android.view.View.OnClickListener mCallback4;
    @Nullable
    private final android.view.View.OnClickListener mCallback3;

    public OrderFooterLayoutBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 5 is the count of observable slots, matching localFieldId 0 to 4 in onFieldChange
        // and the updateRegistration calls in executeBindings.
        super(bindingComponent, root, 5);
        // 35 is one more than the highest slot index, 34, used in sViewsWithIds, so every captured
        // view has a place in the array.
        final Object[] bindings = mapBindings(bindingComponent, root, 35, sIncludes, sViewsWithIds);
        this.cbBalance = (android.widget.CheckBox) bindings[2];
        // Views in slots 0 to 8 are located through their binding tags, and each has its tag reset
        // to null right after capture. Views in slots 9 to 34 are found by id and are left as they
        // are.
        this.cbBalance.setTag(null);
        this.cbPublic = (android.widget.CheckBox) bindings[8];
        this.cbPublic.setTag(null);
        this.cbWeixin = (android.widget.CheckBox) bindings[6];
        this.cbWeixin.setTag(null);
        this.cbZhifubao = (android.widget.CheckBox) bindings[4];
        this.cbZhifubao.setTag(null);
        this.etRemark = (android.widget.EditText) bindings[27];
        this.ivBalancePay = (android.widget.ImageView) bindings[28];
        this.ivGo = (android.widget.ImageView) bindings[15];
        this.ivGoGift = (android.widget.ImageView) bindings[20];
        this.ivGoInvoice = (android.widget.ImageView) bindings[10];
        this.ivPublicPay = (android.widget.ImageView) bindings[34];
        this.ivWeixinPay = (android.widget.ImageView) bindings[33];
        this.ivZhifubaoPay = (android.widget.ImageView) bindings[32];
        this.layout = (android.widget.LinearLayout) bindings[0];
        this.layout.setTag(null);
        this.mboundView7 = (android.widget.RelativeLayout) bindings[7];
        this.mboundView7.setTag(null);
        this.rlBalance = (android.widget.RelativeLayout) bindings[1];
        this.rlBalance.setTag(null);
        this.rlCoupon = (android.widget.RelativeLayout) bindings[14];
        this.rlGift = (android.widget.RelativeLayout) bindings[19];
        this.rlInvoice = (android.widget.RelativeLayout) bindings[9];
        this.rlPrice = (android.widget.RelativeLayout) bindings[12];
        this.rlRemark = (android.widget.RelativeLayout) bindings[25];
        this.rlWeixin = (android.widget.RelativeLayout) bindings[5];
        this.rlWeixin.setTag(null);
        this.rlYunfei = (android.widget.RelativeLayout) bindings[23];
        this.rlZhifubao = (android.widget.RelativeLayout) bindings[3];
        this.rlZhifubao.setTag(null);
        this.tvBalanceContent = (android.widget.TextView) bindings[30];
        this.tvBalanceNotEnough = (android.widget.TextView) bindings[31];
        this.tvBalancePay = (android.widget.TextView) bindings[29];
        this.tvCount = (android.widget.TextView) bindings[18];
        this.tvCoupon = (android.widget.TextView) bindings[16];
        this.tvCouponGift = (android.widget.TextView) bindings[21];
        this.tvPrice = (android.widget.TextView) bindings[13];
        this.tvTitle = (android.widget.TextView) bindings[17];
        this.tvTitleGift = (android.widget.TextView) bindings[22];
        this.tvTitleInvoice = (android.widget.TextView) bindings[11];
        this.tvTttt = (android.widget.TextView) bindings[26];
        this.tvYunfei = (android.widget.TextView) bindings[24];
        // Links the root view to this binding so the binding can later be looked up from that
        // view.
        setRootTag(root);
        // listeners
        mCallback2 = new android.databinding.generated.callback.OnClickListener(this, 2);
        mCallback1 = new android.databinding.generated.callback.OnClickListener(this, 1);
        mCallback4 = new android.databinding.generated.callback.OnClickListener(this, 4);
        mCallback3 = new android.databinding.generated.callback.OnClickListener(this, 3);
        // Only queues the first full bind; no view is filled with model data inside the
        // constructor itself.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized (this) {
            // Assigns rather than ORs. Bit 0x40 alone is enough because every mask tested in
            // executeBindings includes 0x40, so all checkboxes, visibilities and click listeners
            // are rebound on the next pass.
            mDirtyFlags = 0x40L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized (this) {
            // Any set bit, including the initial -1, means executeBindings still has work to do.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // viewModel is the only variable this layout knows; any other id returns false so the
        // caller can tell the variable does not belong here.
        if (BR.viewModel == variableId) {
            // The cast throws ClassCastException for any non-null object that is not a
            // ConfirmOrderActivity; null passes through and clears the model.
            setViewModel((com.zendevo.tqmp.acitity.ConfirmOrderActivity) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setViewModel(@Nullable com.zendevo.tqmp.acitity.ConfirmOrderActivity ViewModel) {
        // Only the flag update is locked; the field itself is written before entering the lock.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 0x20 is part of every per-field mask, so a new view model rereads all five
            // observables and moves every listener registration onto the new model's fields.
            mDirtyFlags |= 0x20L;
        }
        notifyPropertyChanged(BR.viewModel);
        // The rebind is requested, not run here; views change only when executeBindings runs
        // later.
        super.requestRebind();
    }
    @Nullable
    public com.zendevo.tqmp.acitity.ConfirmOrderActivity getViewModel() {
        return mViewModel;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot number given to updateRegistration, so slot 0 is payTypeV2 and
        // slots 1 to 4 are hasZhifu, hasWeiChat, hasPublicPay and hasBalance; any other slot
        // reports no change.
        switch (localFieldId) {
            case 0 :
                return onChangeViewModelPayTypeV2((android.databinding.ObservableInt) object, fieldId);
            case 1 :
                return onChangeViewModelHasZhifu((android.databinding.ObservableBoolean) object, fieldId);
            case 2 :
                return onChangeViewModelHasWeiChat((android.databinding.ObservableBoolean) object, fieldId);
            case 3 :
                return onChangeViewModelHasPublicPay((android.databinding.ObservableBoolean) object, fieldId);
            case 4 :
                return onChangeViewModelHasBalance((android.databinding.ObservableBoolean) object, fieldId);
        }
        return false;
    }
    private boolean onChangeViewModelPayTypeV2(android.databinding.ObservableInt ViewModelPayTypeV2, int fieldId) {
        // fieldId 0 means the whole observable changed, which is how ObservableInt and
        // ObservableBoolean report a set(). Other ids are ignored and return false, so no rebind
        // is scheduled for them.
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x1 appears only in masks 0x61 and 0x7f, so the rebind this triggers
                    // redoes just the four checkbox states.
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasZhifu(android.databinding.ObservableBoolean ViewModelHasZhifu, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x2 only matches mask 0x62, so the rebind touches just the visibility of
                    // rlZhifubao.
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasWeiChat(android.databinding.ObservableBoolean ViewModelHasWeiChat, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x4 only matches mask 0x64, so the rebind touches just the visibility of
                    // rlWeixin.
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasPublicPay(android.databinding.ObservableBoolean ViewModelHasPublicPay, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x8 only matches mask 0x68, so the rebind touches just the visibility of
                    // mboundView7.
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeViewModelHasBalance(android.databinding.ObservableBoolean ViewModelHasBalance, int fieldId) {
        if (fieldId == 0) {
            synchronized(this) {
                    // Bit 0x10 only matches mask 0x70, so the rebind touches just the visibility
                    // of rlBalance.
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // The flags are copied and cleared in one locked step. A change that arrives while
            // views are being updated sets a fresh bit and causes another pass instead of being
            // lost.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        boolean viewModelPayTypeV2CbPublicAndroidDatabindingJavaLangBooleanFalse = false;
        boolean viewModelPayTypeV2CbBalanceAndroidDatabindingJavaLangBooleanFalse = false;
        android.databinding.ObservableInt viewModelPayTypeV2 = null;
        int viewModelHasZhifuAndroidViewViewGONEViewVISIBLE = 0;
        boolean viewModelPayTypeV2CbWeixinAndroidDatabindingJavaLangBooleanFalse = false;
        android.databinding.ObservableBoolean viewModelHasBalance = null;
        int viewModelHasWeiChatAndroidViewViewGONEViewVISIBLE = 0;
        android.databinding.ObservableBoolean viewModelHasPublicPay = null;
        android.databinding.ObservableBoolean viewModelHasWeiChat = null;
        android.databinding.ObservableBoolean viewModelHasZhifu = null;
        int viewModelHasBalanceAndroidViewViewGONEViewVISIBLE = 0;
        boolean viewModelPayTypeV2CbZhifubaoAndroidDatabindingJavaLangBooleanFalse = false;
        int viewModelHasPublicPayAndroidViewViewGONEViewVISIBLE = 0;
        boolean viewModelHasBalanceGetAndroidDatabindingJavaLangBooleanFalse = false;
        boolean viewModelHasPublicPayGetAndroidDatabindingJavaLangBooleanFalse = false;
        boolean viewModelHasZhifuGetAndroidDatabindingJavaLangBooleanFalse = false;
        boolean viewModelHasWeiChatGetAndroidDatabindingJavaLangBooleanFalse = false;
        // A local copy keeps one view model reference for the whole pass, even if setViewModel
        // runs in between.
        com.zendevo.tqmp.acitity.ConfirmOrderActivity viewModel = mViewModel;


        // 0x7f covers bits 0 through 6; when none is set, no model value is read and every view
        // update below is skipped as well.
        if ((dirtyFlags & 0x7fL) != 0) {


                // 0x61 is 0x40 | 0x20 | 0x1, so payTypeV2 is reread on a full rebind, on a new
                // view model, or when payTypeV2 itself changes.
                if ((dirtyFlags & 0x61L) != 0) {
                        if (viewModel != null) {
                            // read ViewModel.payTypeV2
                            viewModelPayTypeV2 = viewModel.payTypeV2;
                        }
                        // Moves the slot 0 watch onto the current observable; when there is no
                        // view model this passes null, and no payTypeV2 field stays watched.
                        updateRegistration(0, viewModelPayTypeV2);
                        // Defaults to 0 when there is no view model or no field. Zero matches none
                        // of 1 to 4, so all four boxes end up unchecked.
                        int viewModelPayTypeV2Get = 0;
                        if (viewModelPayTypeV2 != null) {
                            // read ViewModel.payTypeV2.get()
                            viewModelPayTypeV2Get = viewModelPayTypeV2.get();
                        }


                        // read ViewModel.payTypeV2.get() == 4
                        viewModelPayTypeV2CbPublicAndroidDatabindingJavaLangBooleanFalse = (viewModelPayTypeV2Get) == (4);
                        // read ViewModel.payTypeV2.get() == 1
                        viewModelPayTypeV2CbWeixinAndroidDatabindingJavaLangBooleanFalse = (viewModelPayTypeV2Get) == (1);
                        // read ViewModel.payTypeV2.get() == 3
                        viewModelPayTypeV2CbBalanceAndroidDatabindingJavaLangBooleanFalse = (viewModelPayTypeV2Get) == (3);
                        // read ViewModel.payTypeV2.get() == 2
                        viewModelPayTypeV2CbZhifubaoAndroidDatabindingJavaLangBooleanFalse = (viewModelPayTypeV2Get) == (2);
                    if((dirtyFlags & 0x61L) != 0) {
                        if(viewModelPayTypeV2CbPublicAndroidDatabindingJavaLangBooleanFalse) {
                                dirtyFlags |= 0x100L;
                        }
                        else {
                                dirtyFlags |= 0x80L;
                        }
                    }
                    if((dirtyFlags & 0x61L) != 0) {
                        if(viewModelPayTypeV2CbWeixinAndroidDatabindingJavaLangBooleanFalse) {
                                dirtyFlags |= 0x400000L;
                        }
                        else {
                                dirtyFlags |= 0x200000L;
                        }
                    }
                    if((dirtyFlags & 0x61L) != 0) {
                        if(viewModelPayTypeV2CbBalanceAndroidDatabindingJavaLangBooleanFalse) {
                                dirtyFlags |= 0x10000L;
                        }
                        else {
                                dirtyFlags |= 0x8000L;
                        }
                    }
                    if((dirtyFlags & 0x61L) != 0) {
                        if(viewModelPayTypeV2CbZhifubaoAndroidDatabindingJavaLangBooleanFalse) {
                                dirtyFlags |= 0x1000L;
                        }
                        else {
                                dirtyFlags |= 0x800L;
                        }
                    }
                }

                // 0x62 rereads hasZhifu on a full rebind, a new view model, or its own change. The
                // same pattern follows below, with masks 0x64, 0x68 and 0x70 for hasWeiChat,
                // hasPublicPay and hasBalance.
                if ((dirtyFlags & 0x62L) != 0) {
                        if (viewModel != null) {
                            // read ViewModel.hasZhifu
                            viewModelHasZhifu = viewModel.hasZhifu;
                        }
                        // Slot 1 must match the case 1 branch in onFieldChange, or hasZhifu
                        // changes would set the wrong dirty bit.
                        updateRegistration(1, viewModelHasZhifu);


                        // A missing view model or field leaves the value false, which makes
                        // rlZhifubao GONE below.
                        if (viewModelHasZhifu != null) {
                            // read ViewModel.hasZhifu.get()
                            viewModelHasZhifuGetAndroidDatabindingJavaLangBooleanFalse = viewModelHasZhifu.get();
                        }
                        if((dirtyFlags & 0x62L) != 0) {
                            if(viewModelHasZhifuGetAndroidDatabindingJavaLangBooleanFalse) {
                                dirtyFlags |= 0x4000L;
                            }
                            else {
                                dirtyFlags |= 0x2000L;
                            }
                        }


                        // read ViewModel.hasZhifu.get() ? View.VISIBLE : View.GONE
                        viewModelHasZhifuAndroidViewViewGONEViewVISIBLE = viewModelHasZhifuGetAndroidDatabindingJavaLangBooleanFalse ? android.view.View.VISIBLE : android.view.View.GONE;
                }

                if ((dirtyFlags & 0x64L) != 0) {
                        if (viewModel != null) {
                            // read ViewModel.hasWeiChat
                            viewModelHasWeiChat = viewModel.hasWeiChat;
                        }
                        // Slot 2 ties hasWeiChat to case 2 in onFieldChange and its bit 0x4.
                        updateRegistration(2, viewModelHasWeiChat);


                        if (viewModelHasWeiChat != null) {
                            // read ViewModel.hasWeiChat.get()
                            viewModelHasWeiChatGetAndroidDatabindingJavaLangBooleanFalse = viewModelHasWeiChat.get();
                        }
                        if((dirtyFlags & 0x64L) != 0) {
                            if(viewModelHasWeiChatGetAndroidDatabindingJavaLangBooleanFalse) {
                                dirtyFlags |= 0x100000L;
                            }
                            else {
                                dirtyFlags |= 0x80000L;
                            }
                        }


                        // read ViewModel.hasWeiChat.get() ? View.VISIBLE : View.GONE
                        viewModelHasWeiChatAndroidViewViewGONEViewVISIBLE = viewModelHasWeiChatGetAndroidDatabindingJavaLangBooleanFalse ? android.view.View.VISIBLE : android.view.View.GONE;
                }

                if ((dirtyFlags & 0x68L) != 0) {
                        if (viewModel != null) {
                            // read ViewModel.hasPublicPay
                            viewModelHasPublicPay = viewModel.hasPublicPay;
                        }
                        // Slot 3 ties hasPublicPay to case 3 in onFieldChange and its bit 0x8.
                        updateRegistration(3, viewModelHasPublicPay);


                        if (viewModelHasPublicPay != null) {
                            // read ViewModel.hasPublicPay.get()
                            viewModelHasPublicPayGetAndroidDatabindingJavaLangBooleanFalse = viewModelHasPublicPay.get();
                        }
                        if((dirtyFlags & 0x68L) != 0) {
                            if(viewModelHasPublicPayGetAndroidDatabindingJavaLangBooleanFalse) {
                                dirtyFlags |= 0x400L;
                            }
                            else {
                                dirtyFlags |= 0x200L;
                            }
                        }


                        // read ViewModel.hasPublicPay.get() ? View.VISIBLE : View.GONE
                        viewModelHasPublicPayAndroidViewViewGONEViewVISIBLE = viewModelHasPublicPayGetAndroidDatabindingJavaLangBooleanFalse ? android.view.View.VISIBLE : android.view.View.GONE;
                }

                if ((dirtyFlags & 0x70L) != 0) {
                        if (viewModel != null) {
                            // read ViewModel.hasBalance
                            viewModelHasBalance = viewModel.hasBalance;
                        }
                        // Slot 4 ties hasBalance to case 4 in onFieldChange and its bit 0x10.
                        updateRegistration(4, viewModelHasBalance);


                        if (viewModelHasBalance != null) {
                            // read ViewModel.hasBalance.get()
                            viewModelHasBalanceGetAndroidDatabindingJavaLangBooleanFalse = viewModelHasBalance.get();
                        }
                        if((dirtyFlags & 0x70L) != 0) {
                            if(viewModelHasBalanceGetAndroidDatabindingJavaLangBooleanFalse) {
                                dirtyFlags |= 0x40000L;
                            }
                            else {
                                dirtyFlags |= 0x20000L;
                            }
                        }


                        // read ViewModel.hasBalance.get() ? View.VISIBLE : View.GONE
                        viewModelHasBalanceAndroidViewViewGONEViewVISIBLE = viewModelHasBalanceGetAndroidDatabindingJavaLangBooleanFalse ? android.view.View.VISIBLE : android.view.View.GONE;
                }
        }
        // batch finished
        if ((dirtyFlags & 0x61L) != 0) {

            // At most one box is checked. For example, payTypeV2 3 makes cbBalance true and the
            // other three false, 2 checks only cbZhifubao, and 0 or 5 leaves all four unchecked.
            CompoundButtonBindingAdapter.setChecked(this.cbBalance, viewModelPayTypeV2CbBalanceAndroidDatabindingJavaLangBooleanFalse);
            CompoundButtonBindingAdapter.setChecked(this.cbPublic, viewModelPayTypeV2CbPublicAndroidDatabindingJavaLangBooleanFalse);
            CompoundButtonBindingAdapter.setChecked(this.cbWeixin, viewModelPayTypeV2CbWeixinAndroidDatabindingJavaLangBooleanFalse);
            CompoundButtonBindingAdapter.setChecked(this.cbZhifubao, viewModelPayTypeV2CbZhifubaoAndroidDatabindingJavaLangBooleanFalse);
        }
        // Click listeners are attached only on a full rebind (0x40). They need no view model data,
        // because each one reads mViewModel at tap time, so setViewModel does not have to reattach
        // them.
        if ((dirtyFlags & 0x40L) != 0) {

            // Wiring: mboundView7 uses callback 4 (selectPublic), rlBalance uses 1
            // (selectBalance), rlWeixin uses 3 (selectWeiChat), and rlZhifubao uses 2
            // (selectZhifu).
            this.mboundView7.setOnClickListener(mCallback4);
            this.rlBalance.setOnClickListener(mCallback1);
            this.rlWeixin.setOnClickListener(mCallback3);
            this.rlZhifubao.setOnClickListener(mCallback2);
        }
        // Worked case: hasPublicPay flips to false, so onChangeViewModelHasPublicPay sets 0x8.
        // Then 0x8 & 0x68 is non-zero and mboundView7 becomes GONE, while 0x8 & 0x61, 0x62, 0x64
        // and 0x70 are all zero and no other view is touched.
        if ((dirtyFlags & 0x68L) != 0) {

            this.mboundView7.setVisibility(viewModelHasPublicPayAndroidViewViewGONEViewVISIBLE);
        }
        // Runs when hasBalance was read above, so the visibility value is fresh, never the 0
        // default from a skipped read.
        if ((dirtyFlags & 0x70L) != 0) {

            this.rlBalance.setVisibility(viewModelHasBalanceAndroidViewViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x64L) != 0) {

            this.rlWeixin.setVisibility(viewModelHasWeiChatAndroidViewViewGONEViewVISIBLE);
        }
        if ((dirtyFlags & 0x62L) != 0) {

            this.rlZhifubao.setVisibility(viewModelHasZhifuAndroidViewViewGONEViewVISIBLE);
        }
    }
    // Listener Stub Implementations
    public final void _internalCallbackOnClick(int sourceId , android.view.View callbackArg_0) {
        // sourceId is the number each listener was built with in the constructor; an id outside 1
        // to 4 does nothing.
        switch(sourceId) {
            case 1: {
                // mViewModel is read at tap time, so taps follow the latest setViewModel; with no
                // view model the tap is ignored.
                com.zendevo.tqmp.acitity.ConfirmOrderActivity viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // No checkbox is changed here by this binding; the checkbox states are rebound
                    // from payTypeV2 only when that field reports a change through slot 0.
                    viewModel.selectBalance();
                }
                break;
            }
            case 2: {
                com.zendevo.tqmp.acitity.ConfirmOrderActivity viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Reached from taps on rlZhifubao, through callback 2.
                    viewModel.selectZhifu();
                }
                break;
            }
            case 3: {
                com.zendevo.tqmp.acitity.ConfirmOrderActivity viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Reached from taps on rlWeixin, through callback 3.
                    viewModel.selectWeiChat();
                }
                break;
            }
            case 4: {
                com.zendevo.tqmp.acitity.ConfirmOrderActivity viewModel = mViewModel;
                // ViewModel != null
                boolean viewModelJavaLangObjectNull = false;



                viewModelJavaLangObjectNull = (viewModel) != (null);
                if (viewModelJavaLangObjectNull) {



                    // Reached from taps on mboundView7, the slot 7 row, which has no public field
                    // and is reachable only through this binding.
                    viewModel.selectPublic();
                }
                break;
            }
        }
    }
    @NonNull
    public static OrderFooterLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which may be null; the
        // constructor passes it straight to the base class.
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderFooterLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates the layout and returns its binding; root and attachToRoot act
        // as in LayoutInflater.inflate, so root may be null when attachToRoot is false.
        return android.databinding.DataBindingUtil.<OrderFooterLayoutBinding>inflate(inflater, com.zendevo.tqmp.R.layout.order_footer_layout, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static OrderFooterLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderFooterLayoutBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attach, so the root element's layout parameters have no
        // parent to apply to. bind then checks the tag and builds the binding.
        return bind(inflater.inflate(com.zendevo.tqmp.R.layout.order_footer_layout, null, false), bindingComponent);
    }
    @NonNull
    public static OrderFooterLayoutBinding bind(@NonNull android.view.View view) {
        // Same as the two-argument bind, with the default component.
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static OrderFooterLayoutBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a root view tagged for this layout is accepted. Any other view, including one with
        // no tag, throws RuntimeException naming the tag found, before any child view is looked
        // up.
        if (!"layout/order_footer_layout_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        // Each call builds a new binding, and the constructor's invalidateAll schedules its first
        // full bind.
        return new OrderFooterLayoutBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): viewModel.payTypeV2
        flag 1 (0x2L): viewModel.hasZhifu
        flag 2 (0x4L): viewModel.hasWeiChat
        flag 3 (0x8L): viewModel.hasPublicPay
        flag 4 (0x10L): viewModel.hasBalance
        flag 5 (0x20L): viewModel
        flag 6 (0x40L): null
        flag 7 (0x80L): viewModel.payTypeV2.get() == 4 ? true : false
        flag 8 (0x100L): viewModel.payTypeV2.get() == 4 ? true : false
        flag 9 (0x200L): viewModel.hasPublicPay.get() ? View.VISIBLE : View.GONE
        flag 10 (0x400L): viewModel.hasPublicPay.get() ? View.VISIBLE : View.GONE
        flag 11 (0x800L): viewModel.payTypeV2.get() == 2 ? true : false
        flag 12 (0x1000L): viewModel.payTypeV2.get() == 2 ? true : false
        flag 13 (0x2000L): viewModel.hasZhifu.get() ? View.VISIBLE : View.GONE
        flag 14 (0x4000L): viewModel.hasZhifu.get() ? View.VISIBLE : View.GONE
        flag 15 (0x8000L): viewModel.payTypeV2.get() == 3 ? true : false
        flag 16 (0x10000L): viewModel.payTypeV2.get() == 3 ? true : false
        flag 17 (0x20000L): viewModel.hasBalance.get() ? View.VISIBLE : View.GONE
        flag 18 (0x40000L): viewModel.hasBalance.get() ? View.VISIBLE : View.GONE
        flag 19 (0x80000L): viewModel.hasWeiChat.get() ? View.VISIBLE : View.GONE
        flag 20 (0x100000L): viewModel.hasWeiChat.get() ? View.VISIBLE : View.GONE
        flag 21 (0x200000L): viewModel.payTypeV2.get() == 1 ? true : false
        flag 22 (0x400000L): viewModel.payTypeV2.get() == 1 ? true : false
    flag mapping end*/
}
