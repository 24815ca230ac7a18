/*
 * Binds a ShopViewModel's seven observable values to the views of the shop header layout and
 * routes five clicks back to the view model. Observable changes and setViewModel set bits in
 * mDirtyFlags under a lock and ask for a rebind. executeBindings later takes and clears those
 * bits, reads only the values whose bits are set, re-registers listeners on them and pushes the
 * results to the views. The type value drives two text colours, the price text colour and the
 * price icon. Click listeners are attached only on a full invalidation and read mViewModel at
 * click time, so swapping the view model needs no reattachment.
 */
package com.zendevo.tqmp.databinding;

import android.databinding.DataBindingComponent;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.databinding.ViewDataBinding;
import android.databinding.adapters.ImageViewBindingAdapter;
import android.databinding.adapters.TextViewBindingAdapter;
import android.databinding.generated.callback.OnClickListener;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendevo.tqmp.BR;
import com.zendevo.tqmp.R;
import com.zendevo.tqmp.viewmodel.ShopViewModel;
import com.zendevo.tqmp.viewmodel.ViewBindingAdapter;

/**
 * Implements OnClickListener.Listener so that every listener built with this instance and a source
 * id ends up in _internalCallbackOnClick.
 */
public class LayoutShopHeaderBinding extends ViewDataBinding implements OnClickListener.Listener {
    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    /**
     * Bits 1 to 64 mark observable slots 0 to 6 (count, shopUrl, name, collectionCount, isCollect,
     * headerUrl, type), 128 marks a new view model and 256 a full invalidation. Starting at -1
     * sets every bit until the constructor's invalidateAll narrows it to 256.
     */
    private long mDirtyFlags = -1L;
    @NonNull
    public final ImageView ivPrice;
    @NonNull
    public final LinearLayout llConditions;
    @Nullable
    private ShopViewModel mViewModel;
    @NonNull
    private final LinearLayout mboundView0;
    @NonNull
    private final ImageView mboundView1;
    @NonNull
    private final ImageView mboundView2;
    @NonNull
    private final LinearLayout mboundView6;
    @NonNull
    private final ImageView mboundView7;
    @NonNull
    public final RecyclerView recyclerView;
    @NonNull
    public final TextView tvPrice;
    @NonNull
    private final TextView mboundView10;
    @Nullable
    private final View.OnClickListener mCallback15;
    @NonNull
    private final TextView mboundView15;
    @NonNull
    private final TextView mboundView3;
    @NonNull
    private final TextView mboundView4;
    @NonNull
    private final TextView mboundView5;
    @Nullable
    private final View.OnClickListener mCallback16;
    @NonNull
    private final TextView mboundView8;
    @Nullable
    private final View.OnClickListener mCallback13;
    @Nullable
    private final View.OnClickListener mCallback14;
    @NonNull
    private final RelativeLayout mboundView11;
    @Nullable
    private final View.OnClickListener mCallback17;
    @NonNull
    private final RelativeLayout mboundView14;
    @NonNull
    private final RelativeLayout mboundView9;

    static {
        sIncludes = null;
        // Only views that have ids but take no binding expression are listed here, each with its
        // fixed slot in the mapped array.
        sViewsWithIds = new SparseIntArray();

        sViewsWithIds.put(R.id.recyclerView, 16);
        sViewsWithIds.put(R.id.ll_conditions, 17);
    }

    public LayoutShopHeaderBinding(@NonNull DataBindingComponent bindingComponent, @NonNull View root) {
        // The 7 is the number of observable slots this binding registers, matching localFieldId 0
        // to 6 in onFieldChange.
        super(bindingComponent, root, 7);
        // Finds 18 views under root: slots 0 to 15 carry binding tags, and 16 and 17 come from
        // sViewsWithIds.
        Object[] bindings = ViewDataBinding.mapBindings(bindingComponent, root, 18, sIncludes, sViewsWithIds);
        this.ivPrice = (ImageView)bindings[13];
        // Each tagged view has its tag cleared after lookup; llConditions and recyclerView are
        // located by id and their tags are left untouched.
        this.ivPrice.setTag(null);
        this.llConditions = (LinearLayout)bindings[17];
        this.mboundView0 = (LinearLayout)bindings[0];
        this.mboundView0.setTag(null);
        this.mboundView1 = (ImageView)bindings[1];
        this.mboundView1.setTag(null);
        this.mboundView10 = (TextView)bindings[10];
        this.mboundView10.setTag(null);
        this.mboundView11 = (RelativeLayout)bindings[11];
        this.mboundView11.setTag(null);
        this.mboundView14 = (RelativeLayout)bindings[14];
        this.mboundView14.setTag(null);
        this.mboundView15 = (TextView)bindings[15];
        this.mboundView15.setTag(null);
        this.mboundView2 = (ImageView)bindings[2];
        this.mboundView2.setTag(null);
        this.mboundView3 = (TextView)bindings[3];
        this.mboundView3.setTag(null);
        this.mboundView4 = (TextView)bindings[4];
        this.mboundView4.setTag(null);
        this.mboundView5 = (TextView)bindings[5];
        this.mboundView5.setTag(null);
        this.mboundView6 = (LinearLayout)bindings[6];
        this.mboundView6.setTag(null);
        this.mboundView7 = (ImageView)bindings[7];
        this.mboundView7.setTag(null);
        this.mboundView8 = (TextView)bindings[8];
        this.mboundView8.setTag(null);
        this.mboundView9 = (RelativeLayout)bindings[9];
        this.mboundView9.setTag(null);
        this.recyclerView = (RecyclerView)bindings[16];
        this.tvPrice = (TextView)bindings[12];
        this.tvPrice.setTag(null);
        this.setRootTag(root);
        // Source ids 1 to 5 are the case numbers in _internalCallbackOnClick; mCallback13 carries
        // id 1 and mCallback17 carries id 5.
        this.mCallback15 = new OnClickListener(this, 3);
        this.mCallback16 = new OnClickListener(this, 4);
        this.mCallback13 = new OnClickListener(this, 1);
        this.mCallback14 = new OnClickListener(this, 2);
        this.mCallback17 = new OnClickListener(this, 5);
        // Marks bit 256 so the first executeBindings runs every branch, including the one that
        // attaches the click listeners.
        this.invalidateAll();
    }

    public void invalidateAll() {
        synchronized(this) {
            // Assigns rather than ORs, which replaces any pending bits with 256. Nothing is lost,
            // because every mask in executeBindings includes 256.
            this.mDirtyFlags = 256L;
        }

        // requestRebind defers the pass to executeBindings instead of updating views here.
        this.requestRebind();
    }

    public boolean hasPendingBindings() {
        synchronized(this) {
            // True while any change, including the 256 start state, still waits for
            // executeBindings.
            return this.mDirtyFlags != 0L;
        }
    }

    public boolean setVariable(int variableId, @Nullable Object variable) {
        // Returns false for any variable id other than BR.viewModel, so the caller can tell this
        // layout did not take the variable.
        boolean variableSet = true;
        if (BR.viewModel == variableId) {
            this.setViewModel((ShopViewModel)variable);
        } else {
            variableSet = false;
        }

        return variableSet;
    }

    public void setViewModel(@Nullable ShopViewModel ViewModel) {
        // The field itself is written outside the lock; only the dirty bit is guarded.
        this.mViewModel = ViewModel;
        synchronized(this) {
            // Bit 128 is in every value mask, so all seven observables are re-read and
            // re-registered from the new model. It is not in the 256-only listener branch.
            this.mDirtyFlags |= 128L;
        }

        // notifyPropertyChanged lets observers of the binding itself see the viewModel change.
        this.notifyPropertyChanged(BR.viewModel);
        super.requestRebind();
    }

    @Nullable
    public ShopViewModel getViewModel() {
        return this.mViewModel;
    }

    /**
     * localFieldId is the slot passed to updateRegistration in executeBindings. Each case casts to
     * the type registered in that slot and returns whether a rebind is needed.
     */
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        boolean changed;
        switch(localFieldId) {
            case 0:
                changed = this.onChangeViewModelCount((ObservableField)object, fieldId);
                break;
            case 1:
                changed = this.onChangeViewModelShopUrl((ObservableField)object, fieldId);
                break;
            case 2:
                changed = this.onChangeViewModelName((ObservableField)object, fieldId);
                break;
            case 3:
                changed = this.onChangeViewModelCollectionCount((ObservableField)object, fieldId);
                break;
            case 4:
                changed = this.onChangeViewModelIsCollect((ObservableBoolean)object, fieldId);
                break;
            case 5:
                changed = this.onChangeViewModelHeaderUrl((ObservableField)object, fieldId);
                break;
            case 6:
                changed = this.onChangeViewModelType((ObservableInt)object, fieldId);
                break;
            default:
                // An unknown slot reports no change, so no rebind follows.
                changed = false;
        }

        return changed;
    }

    private boolean onChangeViewModelCount(ObservableField<String> ViewModelCount, int fieldId) {
        boolean changed;
        // fieldId 0 is the whole-value notification that the observable sends when set; any other
        // id is ignored.
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 1 pairs with mask 385 (1 + 128 + 256) in executeBindings.
                this.mDirtyFlags |= 1L;
            }

            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    private boolean onChangeViewModelShopUrl(ObservableField<String> ViewModelShopUrl, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 2 pairs with mask 386 (2 + 128 + 256).
                this.mDirtyFlags |= 2L;
            }

            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    private boolean onChangeViewModelName(ObservableField<String> ViewModelName, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 4 pairs with mask 388.
                this.mDirtyFlags |= 4L;
            }

            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    private boolean onChangeViewModelCollectionCount(ObservableField<String> ViewModelCollectionCount, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 8 pairs with mask 392.
                this.mDirtyFlags |= 8L;
            }

            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    private boolean onChangeViewModelIsCollect(ObservableBoolean ViewModelIsCollect, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 16 pairs with mask 400, which recomputes the collect icon and text.
                this.mDirtyFlags |= 16L;
            }

            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    private boolean onChangeViewModelHeaderUrl(ObservableField<String> ViewModelHeaderUrl, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 32 pairs with mask 416.
                this.mDirtyFlags |= 32L;
            }

            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    private boolean onChangeViewModelType(ObservableInt ViewModelType, int fieldId) {
        boolean changed;
        if (fieldId == 0) {
            synchronized(this) {
                // Bit 64 pairs with mask 448, which recomputes the type-driven colours and the
                // price icon.
                this.mDirtyFlags |= 64L;
            }

            changed = true;
        } else {
            changed = false;
        }

        return changed;
    }

    protected void executeBindings() {
        long dirtyFlags;
        // Takes and clears the bits under the lock. A change that lands while views are being
        // updated then sets fresh bits for the next pass instead of being lost.
        synchronized(this) {
            dirtyFlags = this.mDirtyFlags;
            this.mDirtyFlags = 0L;
        }

        // With a null view model every value keeps these defaults: texts and urls null, isCollect
        // false, type 0.
        ObservableField<String> viewModelCount = null;
        ObservableField<String> viewModelShopUrl = null;
        ObservableField<String> viewModelName = null;
        ObservableField<String> viewModelCollectionCount = null;
        ObservableBoolean viewModelIsCollect = null;
        ObservableField<String> viewModelHeaderUrl = null;
        ObservableInt viewModelType = null;
        String countText = null;
        String shopUrl = null;
        String nameText = null;
        String collectionCountText = null;
        boolean isCollect = false;
        String headerUrl = null;
        int type = 0;
        Drawable collectIcon = null;
        String collectText = null;
        boolean typeNot3 = false;
        boolean typeNot4 = false;
        boolean typeNot3AndNot4 = false;
        int tab2Color = 0;
        int tab5Color = 0;
        int priceColor = 0;
        Drawable sortIcon = null;
        Drawable priceIcon = null;
        ShopViewModel viewModel = this.mViewModel;
        // 511 covers bits 1 to 256. Higher bits are set only on this local copy, to record which
        // branch each derived value took and to steer the lazy blocks further down.
        if ((511L & dirtyFlags) != 0L) {
            if ((385L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelCount = viewModel.count;
                }

                // Called even when viewModelCount is null, which drops the listener left on the
                // previous model's field; each slot below does the same.
                this.updateRegistration(0, viewModelCount);
                if (viewModelCount != null) {
                    countText = viewModelCount.get();
                }
            }

            if ((386L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelShopUrl = viewModel.shopUrl;
                }

                this.updateRegistration(1, viewModelShopUrl);
                if (viewModelShopUrl != null) {
                    shopUrl = viewModelShopUrl.get();
                }
            }

            if ((388L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelName = viewModel.name;
                }

                this.updateRegistration(2, viewModelName);
                if (viewModelName != null) {
                    nameText = viewModelName.get();
                }
            }

            if ((392L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelCollectionCount = viewModel.collectionCount;
                }

                this.updateRegistration(3, viewModelCollectionCount);
                if (viewModelCollectionCount != null) {
                    collectionCountText = viewModelCollectionCount.get();
                }
            }

            if ((400L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelIsCollect = viewModel.isCollect;
                }

                this.updateRegistration(4, viewModelIsCollect);
                if (viewModelIsCollect != null) {
                    isCollect = viewModelIsCollect.get();
                }

                if ((400L & dirtyFlags) != 0L) {
                    if (isCollect) {
                        // Bits 512 to 1048576 only record the branch taken; the icon and text are
                        // chosen directly below.
                        dirtyFlags |= 1024L;
                        dirtyFlags |= 1048576L;
                    } else {
                        dirtyFlags |= 512L;
                        dirtyFlags |= 524288L;
                    }
                }

                if (isCollect) {
                    // getDrawableFromResource resolves the drawable against the given view's
                    // context, just as getColorFromResource does for colours below.
                    collectIcon = this.getDrawableFromResource(this.mboundView7, R.drawable.collect_icon);
                } else {
                    collectIcon = this.getDrawableFromResource(this.mboundView7, R.drawable.user_icon_collect);
                }

                if (isCollect) {
                    collectText = this.mboundView8.getResources().getString(R.string.collected);
                } else {
                    collectText = this.mboundView8.getResources().getString(R.string.collect);
                }
            }

            if ((416L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelHeaderUrl = viewModel.headerUrl;
                }

                this.updateRegistration(5, viewModelHeaderUrl);
                if (viewModelHeaderUrl != null) {
                    headerUrl = viewModelHeaderUrl.get();
                }
            }

            if ((448L & dirtyFlags) != 0L) {
                if (viewModel != null) {
                    viewModelType = viewModel.type;
                }

                this.updateRegistration(6, viewModelType);
                if (viewModelType != null) {
                    type = viewModelType.get();
                }

                boolean typeIs5;
                // Example: type 5 gives typeIs5 true, typeNot3 true and typeIs2 false.
                if (type == 5) {
                    typeIs5 = true;
                } else {
                    typeIs5 = false;
                }

                if (type != 3) {
                    typeNot3 = true;
                } else {
                    typeNot3 = false;
                }

                boolean typeIs2;
                if (type == 2) {
                    typeIs2 = true;
                } else {
                    typeIs2 = false;
                }

                // Bits 8192 to 262144 record the branch taken for each test; of these, only 16384
                // is read again below.
                if ((448L & dirtyFlags) != 0L) {
                    if (typeIs5) {
                        dirtyFlags |= 65536L;
                    } else {
                        dirtyFlags |= 32768L;
                    }
                }

                if ((448L & dirtyFlags) != 0L) {
                    // 16384 is what later allows typeNot4 to be computed. When type is 3 the bit
                    // stays unset and typeNot4 keeps false, a value the AND below never reads.
                    if (typeNot3) {
                        dirtyFlags |= 16384L;
                    } else {
                        dirtyFlags |= 8192L;
                    }
                }

                if ((448L & dirtyFlags) != 0L) {
                    if (typeIs2) {
                        dirtyFlags |= 262144L;
                    } else {
                        dirtyFlags |= 131072L;
                    }
                }

                // Type 5 gives mboundView15 md_red_400 while mboundView10 stays gray_text; type 2
                // does the reverse; any other type leaves both gray.
                if (typeIs5) {
                    tab5Color = this.getColorFromResource(this.mboundView15, R.color.md_red_400);
                } else {
                    tab5Color = this.getColorFromResource(this.mboundView15, R.color.gray_text);
                }

                if (typeIs2) {
                    tab2Color = this.getColorFromResource(this.mboundView10, R.color.md_red_400);
                } else {
                    tab2Color = this.getColorFromResource(this.mboundView10, R.color.gray_text);
                }
            }
        }

        // Example: type 2 sets 16384, so typeNot4 becomes true; type 4 sets it too, but typeNot4
        // becomes false.
        if ((16384L & dirtyFlags) != 0L) {
            if (type != 4) {
                typeNot4 = true;
            } else {
                typeNot4 = false;
            }
        }

        // Types 3 and 4 highlight the price tab; 3 shows the increasing icon, 4 the declining one.
        if ((448L & dirtyFlags) != 0L) {
            // typeNot3AndNot4 is true for any type other than 3 and 4, including 0 when no view
            // model is set.
            if (typeNot3) {
                typeNot3AndNot4 = typeNot4;
            } else {
                typeNot3AndNot4 = false;
            }

            if ((448L & dirtyFlags) != 0L) {
                // Bit 2097152 marks that the sort icon is needed; 4096 and 4194304 mark the gray
                // branch and are not read again.
                if (typeNot3AndNot4) {
                    dirtyFlags |= 4096L;
                    dirtyFlags |= 4194304L;
                } else {
                    dirtyFlags |= 2048L;
                    dirtyFlags |= 2097152L;
                }
            }

            if (typeNot3AndNot4) {
                priceColor = this.getColorFromResource(this.tvPrice, R.color.gray_text);
            } else {
                priceColor = this.getColorFromResource(this.tvPrice, R.color.md_red_400);
            }
        }

        // Trace for type 4: typeNot3 is true, typeNot4 false and typeNot3AndNot4 false, so this
        // bit is set and typeIs3 comes out false.
        if ((2097152L & dirtyFlags) != 0L) {
            boolean typeIs3;
            if (type == 3) {
                typeIs3 = true;
            } else {
                typeIs3 = false;
            }

            if ((2097152L & dirtyFlags) != 0L) {
                if (typeIs3) {
                    dirtyFlags |= 16777216L;
                } else {
                    dirtyFlags |= 8388608L;
                }
            }

            if (typeIs3) {
                sortIcon = this.getDrawableFromResource(this.ivPrice, R.drawable.classification_btn_increasing);
            } else {
                sortIcon = this.getDrawableFromResource(this.ivPrice, R.drawable.classification_btn_decline);
            }
        }

        // For types other than 3 and 4 the normal icon is used; sortIcon stays null then, because
        // its block was skipped.
        if ((448L & dirtyFlags) != 0L) {
            if (typeNot3AndNot4) {
                priceIcon = this.getDrawableFromResource(this.ivPrice, R.drawable.classification_btn_normal);
            } else {
                priceIcon = sortIcon;
            }
        }

        if ((448L & dirtyFlags) != 0L) {
            // All four type-driven outputs are pushed under one mask, so a type change never
            // leaves the colours and the icon out of step.
            ImageViewBindingAdapter.setImageDrawable(this.ivPrice, priceIcon);
            this.mboundView10.setTextColor(tab2Color);
            this.mboundView15.setTextColor(tab5Color);
            this.tvPrice.setTextColor(priceColor);
        }

        if ((386L & dirtyFlags) != 0L) {
            // mboundView1 shows shopUrl and mboundView2 below shows headerUrl, each only when its
            // own bit, a new view model or a full invalidation is pending.
            ViewBindingAdapter.setImageUrl(this.mboundView1, shopUrl);
        }

        // Listeners are set only on a full invalidation. Each one reads mViewModel at click time,
        // so setViewModel does not need to rebind them.
        if ((256L & dirtyFlags) != 0L) {
            this.mboundView11.setOnClickListener(this.mCallback16);
            this.mboundView14.setOnClickListener(this.mCallback17);
            this.mboundView6.setOnClickListener(this.mCallback13);
            this.mboundView8.setOnClickListener(this.mCallback14);
            this.mboundView9.setOnClickListener(this.mCallback15);
        }

        if ((416L & dirtyFlags) != 0L) {
            ViewBindingAdapter.setImageUrl(this.mboundView2, headerUrl);
        }

        if ((388L & dirtyFlags) != 0L) {
            // A null nameText passes straight through to the view when the observable or the model
            // is absent; the two texts below behave the same way.
            TextViewBindingAdapter.setText(this.mboundView3, nameText);
        }

        if ((385L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView4, countText);
        }

        if ((392L & dirtyFlags) != 0L) {
            TextViewBindingAdapter.setText(this.mboundView5, collectionCountText);
        }

        // The collect icon and text change together under the same mask, both following isCollect.
        if ((400L & dirtyFlags) != 0L) {
            ImageViewBindingAdapter.setImageDrawable(this.mboundView7, collectIcon);
            TextViewBindingAdapter.setText(this.mboundView8, collectText);
        }

    }

    /**
     * sourceId is the id each OnClickListener was built with. Ids 1 (mboundView6) and 2
     * (mboundView8) both call collect, 3 (mboundView9) calls click2, 4 (mboundView11) calls
     * click3Or4 and 5 (mboundView14) calls click5.
     */
    public final void _internalCallbackOnClick(int sourceId, View callbackArg_0) {
        ShopViewModel viewModel;
        boolean viewModelNotNull;
        switch(sourceId) {
            case 1:
                // Reads the field at click time, so a click while no view model is set does
                // nothing.
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModelNotNull = true;
                } else {
                    viewModelNotNull = false;
                }

                if (viewModelNotNull) {
                    viewModel.collect();
                }
                break;
            case 2:
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModelNotNull = true;
                } else {
                    viewModelNotNull = false;
                }

                if (viewModelNotNull) {
                    viewModel.collect();
                }
                break;
            case 3:
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModelNotNull = true;
                } else {
                    viewModelNotNull = false;
                }

                if (viewModelNotNull) {
                    viewModel.click2();
                }
                break;
            case 4:
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModelNotNull = true;
                } else {
                    viewModelNotNull = false;
                }

                if (viewModelNotNull) {
                    viewModel.click3Or4();
                }
                break;
            case 5:
                viewModel = this.mViewModel;
                if (viewModel != null) {
                    viewModelNotNull = true;
                } else {
                    viewModelNotNull = false;
                }

                if (viewModelNotNull) {
                    viewModel.click5();
                }
        }

    }

    @NonNull
    public static LayoutShopHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot) {
        // Uses the default DataBindingComponent held by DataBindingUtil, which is null unless one
        // has been set.
        return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutShopHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root, boolean attachToRoot, @Nullable DataBindingComponent bindingComponent) {
        // DataBindingUtil.inflate finds the binding class by layout id and, when attachToRoot is
        // true, adds the view to root.
        return (LayoutShopHeaderBinding)DataBindingUtil.inflate(inflater, R.layout.layout_shop_header, root, attachToRoot, bindingComponent);
    }

    @NonNull
    public static LayoutShopHeaderBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutShopHeaderBinding inflate(@NonNull LayoutInflater inflater, @Nullable DataBindingComponent bindingComponent) {
        // Inflates with no parent and no attachment, then goes through bind, so the root tag is
        // checked.
        return bind(inflater.inflate(R.layout.layout_shop_header, (ViewGroup)null, false), bindingComponent);
    }

    @NonNull
    public static LayoutShopHeaderBinding bind(@NonNull View view) {
        return bind(view, DataBindingUtil.getDefaultComponent());
    }

    @NonNull
    public static LayoutShopHeaderBinding bind(@NonNull View view, @Nullable DataBindingComponent bindingComponent) {
        // The root view of layout_shop_header carries this tag. A view from any other layout fails
        // here with a RuntimeException that names the tag found.
        if (!"layout/layout_shop_header_0".equals(view.getTag())) {
            throw new RuntimeException("view tag isn't correct on view:" + view.getTag());
        } else {
            // bindingComponent may be null here; the constructor passes it on to ViewDataBinding.
            return new LayoutShopHeaderBinding(bindingComponent, view);
        }
    }
}
