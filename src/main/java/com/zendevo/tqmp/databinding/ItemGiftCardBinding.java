/*
 * Gives typed access to the views of the item_gift_card layout without binding any data. There are
 * no variables or observable slots, so setVariable keeps nothing, onFieldChange never reports a
 * change, and executeBindings only clears the dirty flag. Callers get the CardView root and its
 * five id'd views through inflate or bind, then fill them directly.
 */
package com.zendevo.tqmp.databinding;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.zendevo.tqmp.R;

public class ItemGiftCardBinding extends android.databinding.ViewDataBinding  {

    @Nullable
    private static final android.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        sViewsWithIds = new android.util.SparseIntArray();
        // Each id maps to its slot in the bindings array; slot 0 is kept for the CardView root,
        // which is found through its tag.
        sViewsWithIds.put(R.id.layout, 1);
        sViewsWithIds.put(R.id.image, 2);
        sViewsWithIds.put(R.id.tv_state, 3);
        sViewsWithIds.put(R.id.tv_price, 4);
        sViewsWithIds.put(R.id.tv_use, 5);
    }
    // views
    @NonNull
    public final android.widget.ImageView image;
    @NonNull
    public final android.widget.RelativeLayout layout;
    @NonNull
    private final android.support.v7.widget.CardView mCardView;
    @NonNull
    public final android.widget.TextView tvPrice;
    @NonNull
    public final android.widget.TextView tvState;
    @NonNull
    public final android.widget.TextView tvUse;

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;

    public ItemGiftCardBinding(@NonNull android.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // Zero observable slots, because nothing in this layout reads an observable.
        super(bindingComponent, root, 0);
        // The 6 is the array size, one slot for the root and one for each of the five id'd views.
        final Object[] bindings = mapBindings(bindingComponent, root, 6, sIncludes, sViewsWithIds);
        this.image = (android.widget.ImageView) bindings[2];
        this.layout = (android.widget.RelativeLayout) bindings[1];
        this.mCardView = (android.support.v7.widget.CardView) bindings[0];
        // Only the root had a binding tag, so only its tag is cleared; the five id'd views keep
        // their tags as set in the layout.
        this.mCardView.setTag(null);
        this.tvPrice = (android.widget.TextView) bindings[4];
        this.tvState = (android.widget.TextView) bindings[3];
        this.tvUse = (android.widget.TextView) bindings[5];
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit stands for the whole binding, since there are no fields to track apart.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Reports every variable id as accepted even though the value is never stored.
        boolean variableSet = true;
            return variableSet;
    }


    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With no observable slots no field change is known, so false is always returned and no
        // rebind is requested.
        switch (localFieldId) {
        }
        return false;
    }



    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Clearing the flag is the whole bind step; after it hasPendingBindings returns false
            // until invalidateAll sets the bit again.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
    }
    @NonNull
    public static ItemGiftCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot) {
        return inflate(inflater, root, attachToRoot, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemGiftCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.view.ViewGroup root, boolean attachToRoot, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates under root, attaching only when attachToRoot is true, and returns the binding
        // for the new view.
        return android.databinding.DataBindingUtil.<ItemGiftCardBinding>inflate(inflater, com.zendevo.tqmp.R.layout.item_gift_card, root, attachToRoot, bindingComponent);
    }
    @NonNull
    public static ItemGiftCardBinding inflate(@NonNull android.view.LayoutInflater inflater) {
        return inflate(inflater, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemGiftCardBinding inflate(@NonNull android.view.LayoutInflater inflater, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Inflates with no parent and without attaching, then applies the tag check in bind.
        return bind(inflater.inflate(com.zendevo.tqmp.R.layout.item_gift_card, null, false), bindingComponent);
    }
    @NonNull
    public static ItemGiftCardBinding bind(@NonNull android.view.View view) {
        return bind(view, android.databinding.DataBindingUtil.getDefaultComponent());
    }
    @NonNull
    public static ItemGiftCardBinding bind(@NonNull android.view.View view, @Nullable android.databinding.DataBindingComponent bindingComponent) {
        // Only a view inflated from item_gift_card carries this tag; any other view throws
        // RuntimeException instead of being cast into the wrong fields.
        if (!"layout/item_gift_card_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        }
        return new ItemGiftCardBinding(bindingComponent, view);
    }
}
