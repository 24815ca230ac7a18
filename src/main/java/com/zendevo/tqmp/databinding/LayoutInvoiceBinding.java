/*
 * Keeps an invoice form's views and an Invoice model in step in both directions. Changes on the
 * model's observable fields set bits in mDirtyFlags through onFieldChange, and the rebind that
 * follows runs executeBindings, which reads the model once, derives colors, backgrounds, enabled
 * states and visibility, and writes only the views whose bits are set. Typed text and the switch
 * flow back into the model through four inverse listeners, and clicks on five views are routed by
 * source id to methods on the Invoice. The binding must sit on a view inflated from
 * layout_invoice, because bind rejects any other root tag. While no Invoice is set, views get
 * false, zero and null values, and clicks and edits do nothing.
 */
package com.zendevo.tqmp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.InverseBindingListener;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.adapters.ViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.SwitchCompat;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.tqmp.BR;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.viewmodel.Invoice;

/**
 * Implements OnClickListener.Listener so that the five click wrappers made in the constructor can
 * call back into _internalCallbackOnClick, each with its own source id.
 */
public class LayoutInvoiceBinding extends ViewDataBinding implements OnClickListener.Listener {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Both stay null because every view is reached by index through the bindings array, so
        // there are no included layouts and no lookups by view id alone.
        sIncludes = null;
        sViewsWithIds = null;
    }
    /**
     * Public so callers can reach the close icon directly; its click reaches Invoice.close through
     * source id 1.
     */
    @NonNull
    public final ImageView imgClose;
    @NonNull
    private final RelativeLayout rootLayout;
    @NonNull
    private final TextView phoneLabel;
    @NonNull
    private final EditText phoneEdit;
    @NonNull
    private final LinearLayout codeContainer;
    @NonNull
    private final TextView codeLabel;
    @NonNull
    private final EditText codeEdit;
    @NonNull
    private final View divider;
    @NonNull
    private final TextView hasInvoiceHint;
    @NonNull
    private final TextView hintLabel;
    @NonNull
    private final TextView invoiceStatusText;
    @NonNull
    private final SwitchCompat invoiceSwitch;
    @NonNull
    private final TextView invoiceLabel;
    @NonNull
    private final TextView typeValueText;
    @NonNull
    private final TextView typeLabel;
    @NonNull
    private final TextView titleType0Button;
    @NonNull
    private final TextView titleType1Button;
    @NonNull
    private final EditText titleEdit;
    /**
     * Public; a click on it calls Invoice.switchType through source id 2, and its text color
     * follows hasInvoice.
     */
    @NonNull
    public final TextView switchType;
    /**
     * Public; a click on it calls Invoice.sure through source id 5.
     */
    @NonNull
    public final TextView tvSure;
    /**
     * Writes edits in phoneEdit back into invoice.phone. The model write marks bit 0x20 through
     * onChangeInvoicePhone, so the next rebind sets the same text back, which
     * TextViewBindingAdapter.setText leaves alone when the contents are unchanged, keeping the
     * round trip from looping.
     */
    private InverseBindingListener phoneTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of invoice.phone.get()
            //         is invoice.phone.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(LayoutInvoiceBinding.this.phoneEdit);
            // localize variables for thread safety
            // invoice.phone
            ObservableField<String> invoicePhone = null;
            // invoice != null
            boolean invoiceJavaLangObjectNull = false;
            // invoice
            Invoice invoice = mInvoice;
            // invoice.phone != null
            boolean invoicePhoneJavaLangObjectNull = false;

            // The invoice and its field are both checked; if either is null the typed text is
            // dropped and the model is not touched.
            invoiceJavaLangObjectNull = (invoice) != (null);
            if (invoiceJavaLangObjectNull) {

                invoicePhone = invoice.phone;

                invoicePhoneJavaLangObjectNull = (invoicePhone) != (null);
                if (invoicePhoneJavaLangObjectNull) {

                    invoicePhone.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same round trip for codeEdit and invoice.code; the model write raises bit 0x10, which only
     * refreshes codeEdit's text.
     */
    private InverseBindingListener codeTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of invoice.code.get()
            //         is invoice.code.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(LayoutInvoiceBinding.this.codeEdit);
            // localize variables for thread safety
            // invoice.code != null
            boolean invoiceCodeJavaLangObjectNull = false;
            // invoice.code
            ObservableField<String> invoiceCode = null;
            // invoice != null
            boolean invoiceJavaLangObjectNull = false;
            // invoice
            Invoice invoice = mInvoice;

            invoiceJavaLangObjectNull = (invoice) != (null);
            if (invoiceJavaLangObjectNull) {

                invoiceCode = invoice.code;

                invoiceCodeJavaLangObjectNull = (invoiceCode) != (null);
                if (invoiceCodeJavaLangObjectNull) {

                    invoiceCode.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Pushes the switch's checked state into invoice.hasInvoice. That raises bit 0x1, so the
     * rebind recolors the labels, toggles the enabled state of the three edit fields and restyles
     * the title-type buttons.
     */
    private InverseBindingListener invoiceSwitchListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of invoice.hasInvoice.get()
            //         is invoice.hasInvoice.set((boolean) callbackArg_0)
            boolean callbackArg_0 = SwitchCompatAdapter.getChecked(LayoutInvoiceBinding.this.invoiceSwitch);
            // localize variables for thread safety
            // invoice != null
            boolean invoiceJavaLangObjectNull = false;
            // invoice.hasInvoice != null
            boolean invoiceHasInvoiceJavaLangObjectNull = false;
            // invoice.hasInvoice
            ObservableBoolean invoiceHasInvoice = null;
            // invoice
            Invoice invoice = mInvoice;

            invoiceJavaLangObjectNull = (invoice) != (null);
            if (invoiceJavaLangObjectNull) {

                invoiceHasInvoice = invoice.hasInvoice;

                invoiceHasInvoiceJavaLangObjectNull = (invoiceHasInvoice) != (null);
                if (invoiceHasInvoiceJavaLangObjectNull) {

                    invoiceHasInvoice.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Same round trip for titleEdit and invoice.title; the model write raises bit 0x8, which only
     * refreshes titleEdit's text.
     */
    private InverseBindingListener titleTextListener = new InverseBindingListener() {
        @Override
        public void onChange() {
            // Inverse of invoice.title.get()
            //         is invoice.title.set((java.lang.String) callbackArg_0)
            String callbackArg_0 = TextViewBindingAdapter.getTextString(LayoutInvoiceBinding.this.titleEdit);
            // localize variables for thread safety
            // invoice != null
            boolean invoiceJavaLangObjectNull = false;
            // invoice.title != null
            boolean invoiceTitleJavaLangObjectNull = false;
            // invoice.title
            ObservableField<String> invoiceTitle = null;
            // invoice
            Invoice invoice = mInvoice;

            invoiceJavaLangObjectNull = (invoice) != (null);
            if (invoiceJavaLangObjectNull) {

                invoiceTitle = invoice.title;

                invoiceTitleJavaLangObjectNull = (invoiceTitle) != (null);
                if (invoiceTitleJavaLangObjectNull) {

                    invoiceTitle.set(callbackArg_0);
                }
            }
        }
    };
    /**
     * Click wrappers made once in the constructor; the number each carries is the case in
     * _internalCallbackOnClick: mCallback19 gives 1, mCallback23 gives 2, mCallback18 gives 3,
     * mCallback21 gives 4 and mCallback20 gives 5.
     */
    @Nullable
    private final View.OnClickListener mCallback20;
    @Nullable
    private final View.OnClickListener mCallback21;
    @Nullable
    private final View.OnClickListener mCallback23;
    @Nullable
    private final View.OnClickListener mCallback19;
    @Nullable
    private final View.OnClickListener mCallback18;
    // variables
    @Nullable
    private Invoice mInvoice;
    /**
     * Guarded by synchronized(this). It starts with every bit set until the constructor's
     * invalidateAll replaces it with 0x80. Only the eight low bits listed at the end of the class
     * are stored here; higher bits exist only in the local copy inside executeBindings.
     */
    private long mDirtyFlags = -1L;

    /**
     * The 6 passed to the base class is the number of observable slots, matching local field ids 0
     * to 5 used by updateRegistration and onFieldChange.
     */
    public LayoutInvoiceBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        super(bindingComponent, root, 6);
        // Gathers the layout's 20 tagged views into an array indexed 0 to 19, with the
        // RelativeLayout root at index 0; each cast below must match the view type at that index.
        final Object[] bindings = mapBindings(bindingComponent, root, 20, sIncludes, sViewsWithIds);
        this.imgClose = (ImageView) bindings[1];
        // The tags only serve to locate views for mapBindings, so each is cleared once the view is
        // stored.
        this.imgClose.setTag(null);
        this.rootLayout = (RelativeLayout) bindings[0];
        this.rootLayout.setTag(null);
        this.phoneLabel = (TextView) bindings[10];
        this.phoneLabel.setTag(null);
        this.phoneEdit = (EditText) bindings[11];
        this.phoneEdit.setTag(null);
        this.codeContainer = (LinearLayout) bindings[12];
        this.codeContainer.setTag(null);
        this.codeLabel = (TextView) bindings[13];
        this.codeLabel.setTag(null);
        this.codeEdit = (EditText) bindings[14];
        this.codeEdit.setTag(null);
        this.divider = (View) bindings[15];
        this.divider.setTag(null);
        this.hasInvoiceHint = (TextView) bindings[16];
        this.hasInvoiceHint.setTag(null);
        this.hintLabel = (TextView) bindings[17];
        this.hintLabel.setTag(null);
        this.invoiceStatusText = (TextView) bindings[18];
        this.invoiceStatusText.setTag(null);
        this.invoiceSwitch = (SwitchCompat) bindings[2];
        this.invoiceSwitch.setTag(null);
        this.invoiceLabel = (TextView) bindings[3];
        this.invoiceLabel.setTag(null);
        this.typeValueText = (TextView) bindings[4];
        this.typeValueText.setTag(null);
        this.typeLabel = (TextView) bindings[6];
        this.typeLabel.setTag(null);
        this.titleType0Button = (TextView) bindings[7];
        this.titleType0Button.setTag(null);
        this.titleType1Button = (TextView) bindings[8];
        this.titleType1Button.setTag(null);
        this.titleEdit = (EditText) bindings[9];
        this.titleEdit.setTag(null);
        this.switchType = (TextView) bindings[5];
        this.switchType.setTag(null);
        this.tvSure = (TextView) bindings[19];
        this.tvSure.setTag(null);
        // Links the root view to this binding, so DataBindingUtil can later find the binding from
        // the view.
        setRootTag(root);
        // listeners
        mCallback20 = new OnClickListener(this, 5);
        mCallback21 = new OnClickListener(this, 4);
        mCallback23 = new OnClickListener(this, 2);
        mCallback19 = new OnClickListener(this, 1);
        mCallback18 = new OnClickListener(this, 3);
        // Must come after the views and click wrappers are assigned, because the first
        // executeBindings it schedules attaches those wrappers and the text watchers.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Bit 0x80 alone forces a full pass, because every mask
                // that writes views includes it, and it is the only bit that attaches listeners.
                mDirtyFlags = 0x80L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Any set bit, including the 0x80 left by invalidateAll, means a rebind is still
            // pending.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Only the invoice variable is accepted; any other id returns false, so a caller setting
        // variables by id can tell this layout has no such variable.
        if (BR.invoice == variableId) {
            setInvoice((Invoice) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setInvoice(@Nullable Invoice Invoice) {
        // The field is assigned before the bit is raised, so the rebind that follows reads the new
        // model. Bit 0x40 is in every view mask, so all values are rebound and updateRegistration
        // moves the observers from the old invoice's fields to the new one's; listeners are not
        // attached again, since they read mInvoice on each event.
        this.mInvoice = Invoice;
        synchronized(this) {
            mDirtyFlags |= 0x40L;
        }
        // Tells anyone observing this binding that its invoice variable changed.
        notifyPropertyChanged(BR.invoice);
        super.requestRebind();
    }
    @Nullable
    public Invoice getInvoice() {
        return mInvoice;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // localFieldId is the slot given to updateRegistration: 0 hasInvoice, 1 titleType, 2
        // typeStr, 3 title, 4 code, 5 phone; any other slot returns false and sets no bit.
        switch (localFieldId) {
            case 0 :
                return onChangeInvoiceHasInvoice((ObservableBoolean) object, fieldId);
            case 1 :
                return onChangeInvoiceTitleType((ObservableInt) object, fieldId);
            case 2 :
                return onChangeInvoiceTypeStr((ObservableField<String>) object, fieldId);
            case 3 :
                return onChangeInvoiceTitle((ObservableField<String>) object, fieldId);
            case 4 :
                return onChangeInvoiceCode((ObservableField<String>) object, fieldId);
            case 5 :
                return onChangeInvoicePhone((ObservableField<String>) object, fieldId);
        }
        return false;
    }
    private boolean onChangeInvoiceHasInvoice(ObservableBoolean Invoice_hasInvoice, int fieldId) {
        // Property id 0 is what the Observable field types send when their whole value changes;
        // returning true makes the base class schedule a rebind, and any other id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x1L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInvoiceTitleType(ObservableInt Invoice_titleType, int fieldId) {
        // Bit 0x2 redoes the code container and divider visibility and the styling of both
        // title-type buttons.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x2L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInvoiceTypeStr(ObservableField<String> Invoice_typeStr, int fieldId) {
        // Bit 0x4 only refreshes typeValueText's text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x4L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInvoiceTitle(ObservableField<String> Invoice_title, int fieldId) {
        // Bit 0x8 only refreshes titleEdit's text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x8L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInvoiceCode(ObservableField<String> Invoice_code, int fieldId) {
        // Bit 0x10 only refreshes codeEdit's text.
        if (fieldId == 0) {
            synchronized(this) {
                    mDirtyFlags |= 0x10L;
            }
            return true;
        }
        return false;
    }
    private boolean onChangeInvoicePhone(ObservableField<String> Invoice_phone, int fieldId) {
        // Bit 0x20 only refreshes phoneEdit's text.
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
        // Taking and clearing the bits inside the lock means a field change that arrives while
        // views are being written sets fresh bits and leads to another pass instead of being lost.
        long dirtyFlags = 0;
        synchronized(this) {
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        // localize variables for thread safety
        // invoice.hasInvoice
        ObservableBoolean invoiceHasInvoice = null;
        // invoice.titleType
        ObservableInt invoiceTitleType = null;
        // invoice.typeStr
        ObservableField<String> invoiceTypeStr = null;
        // invoice.title
        ObservableField<String> invoiceTitle = null;
        // invoice.code
        ObservableField<String> invoiceCode = null;
        // invoice.phone
        ObservableField<String> invoicePhone = null;
        // invoice.hasInvoice.get()
        boolean invoiceHasInvoiceGet = false;
        // !invoice.hasInvoice.get()
        boolean invoiceHasNoInvoice = false;
        // invoice.titleType.get()
        int invoiceTitleTypeGet = 0;
        // invoice.titleType.get() == 0
        boolean invoiceTitleType0 = false;
        // invoice.titleType.get() == 1
        boolean invoiceTitleType1 = false;
        // invoice.typeStr.get()
        String invoiceTypeStrGet = null;
        // invoice.title.get()
        String invoiceTitleGet = null;
        // invoice.code.get()
        String invoiceCodeGet = null;
        // invoice.phone.get()
        String invoicePhoneGet = null;
        // These locals keep their 0 or null start values unless the block that computes them runs,
        // and they are written to views only under the mask that computed them.
        int colorTextColorBlackPhoneLabelTextColor = 0;
        int colorTextColorBlackCodeLabelTextColor = 0;
        int colorTextColorBlackHasInvoiceHintTextColor = 0;
        int colorTextColorBlackHintLabelTextColor = 0;
        int colorTextColorBlackInvoiceLabelTextColor = 0;
        int colorTextColorBlackTypeValueTextTextColor = 0;
        int colorTextColorBlackTypeLabelTextColor = 0;
        int colorTextColorBlackSwitchTypeTextColor = 0;
        int colorTextColorGrayInvoiceStatusTextTextColor = 0;
        Drawable invoiceStatusTextBackground = null;
        int codeContainerVisibility = 0;
        Drawable colorBackgroundInvoiceTitleType0ButtonBackground = null;
        Drawable colorBackgroundInvoiceTitleType1ButtonBackground = null;
        // text color of a title type button while an invoice is wanted
        int colorPrimaryInvoiceTitleType0ButtonTextColor = 0;
        int colorPrimaryInvoiceTitleType1ButtonTextColor = 0;
        int invoiceTitleType0ButtonTextColor = 0;
        int invoiceTitleType1ButtonTextColor = 0;
        // The model is read once, so a setInvoice on another thread during this pass cannot mix
        // values from two invoices.
        Invoice invoice = mInvoice;

        // 0xff covers all eight stored bits, so with nothing dirty the whole read phase is
        // skipped.
        if ((dirtyFlags & 0xffL) != 0) {

            // 0xc3 is hasInvoice, titleType, a new invoice or a full pass; both values are read
            // together because the title-type button styling depends on both of them.
            if ((dirtyFlags & 0xc3L) != 0) {

                if (invoice != null) {
                    // read invoice.hasInvoice
                    invoiceHasInvoice = invoice.hasInvoice;
                    // read invoice.titleType
                    invoiceTitleType = invoice.titleType;
                }
                // Points slots 0 and 1 at the current invoice's fields; with no invoice, null is
                // passed and the previous observation is dropped.
                updateRegistration(0, invoiceHasInvoice);
                updateRegistration(1, invoiceTitleType);
                // If the invoice or its field is null, hasInvoice stays false and the form is
                // drawn as if no invoice is wanted: gray labels and disabled fields.
                if (invoiceHasInvoice != null) {
                    // read invoice.hasInvoice.get()
                    invoiceHasInvoiceGet = invoiceHasInvoice.get();
                }
                // The bits ORed below only mark which side of each hasInvoice choice was taken,
                // and they go into the local copy; mDirtyFlags is not touched.
                if ((dirtyFlags & 0xc1L) != 0) {
                    if (invoiceHasInvoiceGet) {
                            dirtyFlags |= 0x2000L;
                            dirtyFlags |= 0x20000L;
                            dirtyFlags |= 0x800000L;
                            dirtyFlags |= 0x2000000L;
                            dirtyFlags |= 0x20000000L;
                            dirtyFlags |= 0x80000000L;
                            dirtyFlags |= 0x200000000L;
                            dirtyFlags |= 0x2000000000L;
                            dirtyFlags |= 0x20000000000L;
                    }
                    else {
                            dirtyFlags |= 0x1000L;
                            dirtyFlags |= 0x10000L;
                            dirtyFlags |= 0x400000L;
                            dirtyFlags |= 0x1000000L;
                            dirtyFlags |= 0x10000000L;
                            dirtyFlags |= 0x40000000L;
                            dirtyFlags |= 0x100000000L;
                            dirtyFlags |= 0x1000000000L;
                            dirtyFlags |= 0x10000000000L;
                    }
                }
                if (invoiceTitleType != null) {
                    // read invoice.titleType.get()
                    invoiceTitleTypeGet = invoiceTitleType.get();
                }
                // 0xc1 is hasInvoice, a new invoice or a full pass: labels turn black when an
                // invoice is wanted and gray otherwise, and the status text gets the selected or
                // the plain border.
                if ((dirtyFlags & 0xc1L) != 0) {

                    // read invoice.hasInvoice.get() ? @color/textColor_black : @color/textColor_gray
                    colorTextColorBlackHasInvoiceHintTextColor = invoiceHasInvoiceGet ? getColorFromResource(hasInvoiceHint, R.color.textColor_black) : getColorFromResource(hasInvoiceHint, R.color.textColor_gray);
                    colorTextColorBlackHintLabelTextColor = invoiceHasInvoiceGet ? getColorFromResource(hintLabel, R.color.textColor_black) : getColorFromResource(hintLabel, R.color.textColor_gray);
                    colorTextColorBlackPhoneLabelTextColor = invoiceHasInvoiceGet ? getColorFromResource(phoneLabel, R.color.textColor_black) : getColorFromResource(phoneLabel, R.color.textColor_gray);
                    colorTextColorBlackSwitchTypeTextColor = invoiceHasInvoiceGet ? getColorFromResource(switchType, R.color.textColor_black) : getColorFromResource(switchType, R.color.textColor_gray);
                    colorTextColorBlackTypeValueTextTextColor = invoiceHasInvoiceGet ? getColorFromResource(typeValueText, R.color.textColor_black) : getColorFromResource(typeValueText, R.color.textColor_gray);
                    colorTextColorBlackCodeLabelTextColor = invoiceHasInvoiceGet ? getColorFromResource(codeLabel, R.color.textColor_black) : getColorFromResource(codeLabel, R.color.textColor_gray);
                    colorTextColorBlackInvoiceLabelTextColor = invoiceHasInvoiceGet ? getColorFromResource(invoiceLabel, R.color.textColor_black) : getColorFromResource(invoiceLabel, R.color.textColor_gray);
                    colorTextColorBlackTypeLabelTextColor = invoiceHasInvoiceGet ? getColorFromResource(typeLabel, R.color.textColor_black) : getColorFromResource(typeLabel, R.color.textColor_gray);
                    // read invoice.hasInvoice.get() ? @drawable/tv_border_selected : @drawable/tv_border
                    invoiceStatusTextBackground = invoiceHasInvoiceGet ? getDrawableFromResource(invoiceStatusText, R.drawable.tv_border_selected) : getDrawableFromResource(invoiceStatusText, R.drawable.tv_border);
                }

                    // read !invoice.hasInvoice.get()
                    invoiceHasNoInvoice = !invoiceHasInvoiceGet;
                    // read invoice.titleType.get() == 1
                    invoiceTitleType1 = invoiceTitleTypeGet == 1;
                    // read invoice.titleType.get() == 0
                    invoiceTitleType0 = invoiceTitleTypeGet == 0;
                // Bits 0x100 and 0x4000000000 are set only when an invoice is wanted; they gate
                // the white or gray color lookups for the two title-type buttons, which are not
                // needed when the plain gray is used at the end.
                if ((dirtyFlags & 0xc3L) != 0) {
                    if (invoiceHasNoInvoice) {
                            dirtyFlags |= 0x200L;
                            dirtyFlags |= 0x8000000000L;
                    }
                    else {
                            dirtyFlags |= 0x100L;
                            dirtyFlags |= 0x4000000000L;
                    }
                }
                if ((dirtyFlags & 0xc1L) != 0) {
                    if (invoiceHasNoInvoice) {
                            dirtyFlags |= 0x80000L;
                    }
                    else {
                            dirtyFlags |= 0x40000L;
                    }
                }
                // Only inside that 0x4000000000 case does titleType 1 choose between the two
                // branch bits, matching the text color lookup for the second button.
                if ((dirtyFlags & 0x4000000000L) != 0) {
                    if (invoiceTitleType1) {
                            dirtyFlags |= 0x800000000L;
                    }
                    else {
                            dirtyFlags |= 0x400000000L;
                    }
                }
                if ((dirtyFlags & 0xc3L) != 0) {
                    if (invoiceTitleType1) {
                            dirtyFlags |= 0x80000000000L;
                    }
                    else {
                            dirtyFlags |= 0x40000000000L;
                    }
                }
                if ((dirtyFlags & 0xc3L) != 0) {
                    if (invoiceTitleType0) {
                            dirtyFlags |= 0x8000L;
                    }
                    else {
                            dirtyFlags |= 0x4000L;
                    }
                }
                if ((dirtyFlags & 0x100L) != 0) {
                    if (invoiceTitleType0) {
                            dirtyFlags |= 0x200000L;
                    }
                    else {
                            dirtyFlags |= 0x100000L;
                    }
                }
                // 0xc2 is titleType, a new invoice or a full pass, the same mask that decides the
                // code container's visibility below.
                if ((dirtyFlags & 0xc2L) != 0) {
                    if (invoiceTitleType0) {
                            dirtyFlags |= 0x8000000L;
                    }
                    else {
                            dirtyFlags |= 0x4000000L;
                    }
                }
                // The status text is gray with no invoice and white once an invoice is wanted,
                // shown on the selected border set above.
                if ((dirtyFlags & 0xc1L) != 0) {

                    // read !invoice.hasInvoice.get() ? @color/textColor_gray : @android:color/white
                    colorTextColorGrayInvoiceStatusTextTextColor = invoiceHasNoInvoice ? getColorFromResource(invoiceStatusText, R.color.textColor_gray) : getColorFromResource(invoiceStatusText, R.color.white);
                }
                // titleType 0 hides the code row and its divider; any other value, such as 1,
                // shows them.
                if ((dirtyFlags & 0xc2L) != 0) {

                    // read invoice.titleType.get() == 0 ? View.GONE : View.VISIBLE
                    codeContainerVisibility = invoiceTitleType0 ? View.GONE : View.VISIBLE;
                }
            }
            // read invoice.typeStr.get()
            if ((dirtyFlags & 0xc4L) != 0) {

                    // read invoice.typeStr
                    invoiceTypeStr = ((invoice != null) ? invoice.typeStr : null);
                // Slot 2 follows typeStr; it is registered again whenever the invoice changes, so
                // the observer stays on the current field object.
                updateRegistration(2, invoiceTypeStr);
                if (invoiceTypeStr != null) {
                    // read invoice.typeStr.get()
                    invoiceTypeStrGet = invoiceTypeStr.get();
                }
            }
            // read invoice.title.get()
            if ((dirtyFlags & 0xc8L) != 0) {

                    // read invoice.title
                    invoiceTitle = ((invoice != null) ? invoice.title : null);
                // Slot 3 follows title; with no invoice, null is registered and titleEdit is given
                // null text.
                updateRegistration(3, invoiceTitle);
                if (invoiceTitle != null) {
                    // read invoice.title.get()
                    invoiceTitleGet = invoiceTitle.get();
                }
            }
            // read invoice.code.get()
            if ((dirtyFlags & 0xd0L) != 0) {

                    // read invoice.code
                    invoiceCode = ((invoice != null) ? invoice.code : null);
                // Slot 4 follows code, under the same rule as the other text slots.
                updateRegistration(4, invoiceCode);
                if (invoiceCode != null) {
                    // read invoice.code.get()
                    invoiceCodeGet = invoiceCode.get();
                }
            }
            // read invoice.phone.get()
            if ((dirtyFlags & 0xe0L) != 0) {

                    // read invoice.phone
                    invoicePhone = ((invoice != null) ? invoice.phone : null);
                // Slot 5 follows phone, under the same rule as the other text slots.
                updateRegistration(5, invoicePhone);
                if (invoicePhone != null) {
                    // read invoice.phone.get()
                    invoicePhoneGet = invoicePhone.get();
                }
            }
        }
        // A title-type button counts as selected only when an invoice is wanted and its type
        // matches. For example, with hasInvoice true and titleType 1 the first button gets
        // tv_border and the second gets tv_border_selected; with hasInvoice false both get
        // tv_border whatever the type.
        if ((dirtyFlags & 0xc3L) != 0) {

                // read invoice.titleType.get() == 0 ? invoice.hasInvoice.get() : false
                boolean colorPrimaryInvoiceTitleType0HasInvoice = ((invoiceTitleType0) ? (invoiceHasInvoiceGet) : (false));
                // read invoice.titleType.get() == 1 ? invoice.hasInvoice.get() : false
                boolean colorPrimaryInvoiceTitleType1HasInvoice = ((invoiceTitleType1) ? (invoiceHasInvoiceGet) : (false));
            if ((dirtyFlags & 0xc3L) != 0) {
                if (colorPrimaryInvoiceTitleType0HasInvoice) {
                        dirtyFlags |= 0x200000000000L;
                }
                else {
                        dirtyFlags |= 0x100000000000L;
                }
            }
            if ((dirtyFlags & 0xc3L) != 0) {
                if (colorPrimaryInvoiceTitleType1HasInvoice) {
                        dirtyFlags |= 0x800L;
                }
                else {
                        dirtyFlags |= 0x400L;
                }
            }

                // read colorPrimary ? @drawable/tv_border_selected : @drawable/tv_border
                colorBackgroundInvoiceTitleType0ButtonBackground = colorPrimaryInvoiceTitleType0HasInvoice ? getDrawableFromResource(titleType0Button, R.drawable.tv_border_selected) : getDrawableFromResource(titleType0Button, R.drawable.tv_border);
                // read colorPrimary ? @drawable/tv_border_selected : @drawable/tv_border
                colorBackgroundInvoiceTitleType1ButtonBackground = colorPrimaryInvoiceTitleType1HasInvoice ? getDrawableFromResource(titleType1Button, R.drawable.tv_border_selected) : getDrawableFromResource(titleType1Button, R.drawable.tv_border);
        }
        // Runs only when bit 0x100 was set above, that is when an invoice is wanted: white if type
        // 0 is chosen, gray otherwise.
        if ((dirtyFlags & 0x100L) != 0) {

                // read invoice.titleType.get() == 0 ? @android:color/white : @color/textColor_gray
                colorPrimaryInvoiceTitleType0ButtonTextColor = invoiceTitleType0 ? getColorFromResource(titleType0Button, R.color.white) : getColorFromResource(titleType0Button, R.color.textColor_gray);
        }
        // Runs only when bit 0x4000000000 was set above, that is when an invoice is wanted: white
        // if type 1 is chosen, gray otherwise.
        if ((dirtyFlags & 0x4000000000L) != 0) {

                // read invoice.titleType.get() == 1 ? @android:color/white : @color/textColor_gray
                colorPrimaryInvoiceTitleType1ButtonTextColor = invoiceTitleType1 ? getColorFromResource(titleType1Button, R.color.white) : getColorFromResource(titleType1Button, R.color.textColor_gray);
        }
        // With no invoice both buttons use gray; otherwise they take the colors picked just above.
        // For example, with hasInvoice true and titleType 0, the first button gets white and the
        // second gets gray.
        if ((dirtyFlags & 0xc3L) != 0) {

                // read !invoice.hasInvoice.get() ? @color/textColor_gray : colorPrimary
                invoiceTitleType0ButtonTextColor = invoiceHasNoInvoice ? getColorFromResource(titleType0Button, R.color.textColor_gray) : colorPrimaryInvoiceTitleType0ButtonTextColor;
                invoiceTitleType1ButtonTextColor = invoiceHasNoInvoice ? getColorFromResource(titleType1Button, R.color.textColor_gray) : colorPrimaryInvoiceTitleType1ButtonTextColor;
        }
        // Bit 0x80 is set only by invalidateAll, so listeners and text watchers are attached once
        // per full pass and are not attached again when the invoice is replaced.
        if ((dirtyFlags & 0x80L) != 0) {

            this.imgClose.setOnClickListener(mCallback19);
            // Only the inverse listener is supplied; the before, on and after callbacks are null,
            // so the watcher only writes text back into the model.
            TextViewBindingAdapter.setTextWatcher(this.phoneEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, phoneTextListener);
            TextViewBindingAdapter.setTextWatcher(this.codeEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, codeTextListener);
            // Attaches the switch listener that pushes its checked state into invoice.hasInvoice.
            SwitchCompatAdapter.setCheckedChangeListener(this.invoiceSwitch, invoiceSwitchListener);
            this.titleType0Button.setOnClickListener(mCallback18);
            this.titleType1Button.setOnClickListener(mCallback21);
            TextViewBindingAdapter.setTextWatcher(this.titleEdit, (TextViewBindingAdapter.BeforeTextChanged)null, (TextViewBindingAdapter.OnTextChanged)null, (TextViewBindingAdapter.AfterTextChanged)null, titleTextListener);
            this.switchType.setOnClickListener(mCallback23);
            this.tvSure.setOnClickListener(mCallback20);
        }
        // hasInvoice also sets the enabled state of phoneEdit, codeEdit and titleEdit and the
        // checked state of the switch, so the edit fields accept input only while an invoice is
        // wanted.
        if ((dirtyFlags & 0xc1L) != 0) {

            this.phoneLabel.setTextColor(colorTextColorBlackPhoneLabelTextColor);
            this.phoneEdit.setEnabled(invoiceHasInvoiceGet);
            this.codeLabel.setTextColor(colorTextColorBlackCodeLabelTextColor);
            this.codeEdit.setEnabled(invoiceHasInvoiceGet);
            this.hasInvoiceHint.setTextColor(colorTextColorBlackHasInvoiceHintTextColor);
            this.hintLabel.setTextColor(colorTextColorBlackHintLabelTextColor);
            ViewBindingAdapter.setBackground(this.invoiceStatusText, invoiceStatusTextBackground);
            this.invoiceStatusText.setTextColor(colorTextColorGrayInvoiceStatusTextTextColor);
            SwitchCompatAdapter.setChecked(this.invoiceSwitch, invoiceHasInvoiceGet);
            this.invoiceLabel.setTextColor(colorTextColorBlackInvoiceLabelTextColor);
            this.typeValueText.setTextColor(colorTextColorBlackTypeValueTextTextColor);
            this.typeLabel.setTextColor(colorTextColorBlackTypeLabelTextColor);
            this.titleEdit.setEnabled(invoiceHasInvoiceGet);
            this.switchType.setTextColor(colorTextColorBlackSwitchTypeTextColor);
        }
        // Phone text changes on its own bit or when the invoice is replaced or fully rebound.
        if ((dirtyFlags & 0xe0L) != 0) {

            TextViewBindingAdapter.setText(this.phoneEdit, invoicePhoneGet);
        }
        if ((dirtyFlags & 0xc2L) != 0) {

            // The code container and the divider share one visibility, so they always hide and
            // show together.
            this.codeContainer.setVisibility(codeContainerVisibility);
            this.divider.setVisibility(codeContainerVisibility);
        }
        if ((dirtyFlags & 0xd0L) != 0) {

            TextViewBindingAdapter.setText(this.codeEdit, invoiceCodeGet);
        }
        if ((dirtyFlags & 0xc4L) != 0) {

            TextViewBindingAdapter.setText(this.typeValueText, invoiceTypeStrGet);
        }
        if ((dirtyFlags & 0xc3L) != 0) {

            ViewBindingAdapter.setBackground(this.titleType0Button, colorBackgroundInvoiceTitleType0ButtonBackground);
            this.titleType0Button.setTextColor(invoiceTitleType0ButtonTextColor);
            ViewBindingAdapter.setBackground(this.titleType1Button, colorBackgroundInvoiceTitleType1ButtonBackground);
            this.titleType1Button.setTextColor(invoiceTitleType1ButtonTextColor);
        }
        if ((dirtyFlags & 0xc8L) != 0) {

            TextViewBindingAdapter.setText(this.titleEdit, invoiceTitleGet);
        }
    }

    @Override
    public final void _internalCallbackOnClick(int sourceId , View callbackArg_0) {
        // Source ids match the click wrappers from the constructor: 1 close icon, 2 switchType, 3
        // first title-type button, 4 second title-type button, 5 tvSure.
        switch(sourceId) {
            case 5: {
                // localize variables for thread safety
                // invoice
                Invoice invoice = mInvoice;
                // invoice != null
                boolean invoiceJavaLangObjectNull = false;

                invoiceJavaLangObjectNull = (invoice) != (null);
                // With no invoice set, the click is ignored.
                if (invoiceJavaLangObjectNull) {

                    invoice.sure();
                }
                break;
            }
            case 4: {
                // localize variables for thread safety
                // invoice != null
                boolean invoiceJavaLangObjectNull = false;
                // invoice
                Invoice invoice = mInvoice;

                invoiceJavaLangObjectNull = (invoice) != (null);
                // The second title-type button; the model's titleType change then reaches the view
                // through slot 1 and bit 0x2.
                if (invoiceJavaLangObjectNull) {

                    invoice.selectType1();
                }
                break;
            }
            case 2: {
                // localize variables for thread safety
                // invoice != null
                boolean invoiceJavaLangObjectNull = false;
                // invoice
                Invoice invoice = mInvoice;

                invoiceJavaLangObjectNull = (invoice) != (null);
                // A click on switchType calls switchType on the model; no binding state changes
                // here.
                if (invoiceJavaLangObjectNull) {

                    invoice.switchType();
                }
                break;
            }
            case 1: {
                // localize variables for thread safety
                // invoice
                Invoice invoice = mInvoice;
                // invoice != null
                boolean invoiceJavaLangObjectNull = false;

                invoiceJavaLangObjectNull = (invoice) != (null);
                // A click on the close icon calls close on the model.
                if (invoiceJavaLangObjectNull) {

                    invoice.close();
                }
                break;
            }
            case 3: {
                // localize variables for thread safety
                // invoice
                Invoice invoice = mInvoice;
                // invoice != null
                boolean invoiceJavaLangObjectNull = false;

                invoiceJavaLangObjectNull = (invoice) != (null);
                // The first title-type button; its model change returns through slot 1 as well.
                if (invoiceJavaLangObjectNull) {

                    invoice.selectType0();
                }
                break;
            }
        }
    }
    @NonNull
    public static LayoutInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the app-wide default binding component.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil inflates layout_invoice, attaches it to root only when attachToRoot is
        // true, and returns the binding it builds for that view.
        return (LayoutInvoiceBinding)DataBindingUtil.<ViewDataBinding>inflate(inflater, R.layout.layout_invoice, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static LayoutInvoiceBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutInvoiceBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent, so the parent's layout parameters are not applied, and then
        // goes through bind, which checks the root tag.
        return bind(inflater.inflate(R.layout.layout_invoice, null, false), bindingComponent);
    }
    @NonNull
    public static LayoutInvoiceBinding bind(@NonNull View view) {
        // Uses the app-wide default binding component.
        return bind(view, DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static LayoutInvoiceBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // Only a root inflated from layout_invoice carries this tag; any other view throws a
        // RuntimeException naming the tag it actually had.
        if (!"layout/layout_invoice_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new LayoutInvoiceBinding(bindingComponent, view);
    }
    /* flag mapping
        flag 0 (0x1L): invoice.hasInvoice
        flag 1 (0x2L): invoice.titleType
        flag 2 (0x4L): invoice.typeStr
        flag 3 (0x8L): invoice.title
        flag 4 (0x10L): invoice.code
        flag 5 (0x20L): invoice.phone
        flag 6 (0x40L): invoice
        flag 7 (0x80L): null
    flag mapping end*/
}
