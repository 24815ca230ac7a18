/*
 * Shows one top-level category as a vertical list. The fragment reads a TopClassifyModel from its
 * arguments, puts an ad header built from that model's adv field above the rows, and gives each
 * second-level ProductTypeModel in its child list one row. Each row builds its own nested list of
 * third-level Level3ProductType cells. Tapping a cell's icon opens CategoryProductActvity for that
 * type. A null or empty child list shows only the no-data image and skips all list setup.
 */
package com.zendevo.tqmp.fragment.product;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.CategoryProductActvity;
import com.zendevo.tqmp.model.Level3ProductType;
import com.zendevo.tqmp.model.ProductTypeModel;
import com.zendevo.tqmp.model.TopClassifyModel;
import com.zendevo.tqmp.model.adapter.CategorizeProductAdapter;
import com.zendevo.tqmp.widget.lrecycler.CustomLinearLayoutManager;
import com.zendevo.tqmp.widget.lrecycler.CustomRecylerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.ListBaseAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnRefreshListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;
import com.zendevo.tqmp.widget.lrecycler.view.CategorizePageAdHeader;
import com.google.gson.Gson;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.List;

public class CategorizeListContentFragment extends Fragment {


    /**
     * Replaced in onCreateView by the child list of the argument model. The refresh listener still
     * reads its size after onCreateView has returned.
     */
    public List<ProductTypeModel> productTypeModels = new ArrayList<ProductTypeModel>();
    private LRecyclerView lRecyclerView;
    /**
     * Key under which the caller must store a TopClassifyModel in the fragment's arguments.
     * onCreateView casts the value without a check, so the fragment must be created with arguments
     * that hold one.
     */
    public static final String PARAM = "param";
    private static final String TAG = "CategorizeListContentFr";
    private GridLayoutManager gridLayoutManager;
    private GridView gridView;
    private CategorizeProductAdapter adapter;
    private ImageView iv_no_data;


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        TopClassifyModel topClassifyModel = (TopClassifyModel) bundle.getSerializable(PARAM);
        productTypeModels = topClassifyModel.child;
        View view = inflater.inflate(R.layout.category_page, null);
        // Returns before any list, header or adapter setup, so lRecyclerView stays null in the
        // no-data case.
        if (productTypeModels == null || productTypeModels.size() == 0) {
            /** 没有数据*/
            view.findViewById(R.id.iv_no_data).setVisibility(View.VISIBLE);
            view.findViewById(R.id.recyclerView).setVisibility(View.GONE);
            return view;
        }
        lRecyclerView = (LRecyclerView) view.findViewById(R.id.recyclerView);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        lRecyclerView.setLayoutManager(linearLayoutManager);

        // Rows go into the base adapter. LRecyclerViewAdapter wraps it so that header views such
        // as the ad can sit before the rows.
        CategorizeListContentAdapter contentAdapter = new CategorizeListContentAdapter(getActivity());
        LRecyclerViewAdapter mLRecyclerViewAdapter = new LRecyclerViewAdapter(contentAdapter);
        ArrowRefreshHeader arrowRefreshHeader = new ArrowRefreshHeader(getContext(), new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int visibilityIsVisible) {

            }
        });
        // Pull-to-refresh is turned off, yet a refresh header with an empty visibility callback is
        // still set.
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerView.setRefreshHeader(arrowRefreshHeader);

        // Built from the adv field of the same argument model and shown above the first category
        // row.
        CategorizePageAdHeader categorizePageAdHeader = new CategorizePageAdHeader(getActivity());
        categorizePageAdHeader.loadAd(topClassifyModel.adv);
        mLRecyclerViewAdapter.addHeaderView(categorizePageAdHeader);
        lRecyclerView.setAdapter(mLRecyclerViewAdapter);
        // Nothing is reloaded on refresh; the listener only passes the current row count to
        // refreshComplete.
        lRecyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                lRecyclerView.refreshComplete(productTypeModels.size());
            }
        });
        // Rows are added only after the wrapper is attached. The wrapper is then told its data
        // changed, so the header and the rows are laid out together.
        contentAdapter.addAll(productTypeModels);
        lRecyclerView.refreshComplete(productTypeModels.size());
        mLRecyclerViewAdapter.notifyDataSetChanged();
        return view;
    }

    /**
     * Binds one ProductTypeModel per row and rebuilds that row's nested list of Level3ProductType
     * items on every bind.
     */
    private static class CategorizeListContentAdapter extends ListBaseAdapter<ProductTypeModel> {
        private static final String TAG = "CategorizeListContentAd";
        private Context context;

        public CategorizeListContentAdapter(Context context) {
            super(context);
            this.context = context;
        }


        @Override
        public int getLayoutId() {
            return R.layout.catagorize_itemview;
        }

        @Override
        public void onBindItemHolder(SuperViewHolder holder, int position) {

            // mDataList is held by the base adapter and contains the rows given to addAll in
            // onCreateView.
            final ProductTypeModel productTypeModel = mDataList.get(position);
            Log.d(CategorizeListContentAdapter.TAG, "data " + new Gson().toJson(productTypeModel));
            TextView catigorize_type_name = holder.getView(R.id.name);
            catigorize_type_name.setText(productTypeModel.name);
            CustomRecylerView rv_plate = holder.getView(R.id.CustomRecylerView);
            // A new layout manager is made on each bind because the nested list is rebuilt for
            // whichever row this holder now shows. The value 3 is passed as the per-row count, and
            // scrolling is switched off on the nested list.
            CustomLinearLayoutManager customLinearLayoutManager = new CustomLinearLayoutManager(context, 3);//一行显示3列
            customLinearLayoutManager.setScrollEnabled(false);
            rv_plate.setLayoutManager(customLinearLayoutManager);


            List<Level3ProductType> modelList = productTypeModel.getChilds();

            // A fresh adapter over this row's child list replaces the one from the row the holder
            // showed before, so a recycled holder shows only this row's items.
            CommonAdapter<Level3ProductType> plateAdapter = new CommonAdapter<Level3ProductType>(context, R.layout.itemview_gridview, modelList) {

                @Override
                protected void convert(ViewHolder holder, final Level3ProductType model, int position) {
                    Log.v(CategorizeListContentAdapter.TAG, "   position" + position);
                    TextView productName_gridView = holder.getView(R.id.productName_gridView);
                    productName_gridView.setText(model.getName());
                    Picasso.with(context).load(model.getIcon()).into((ImageView) holder.getView(R.id.icon_gridView));
                    // Only the icon responds to taps, not the name. The listener captures this
                    // cell's model, which is why the parameter is final.
                    holder.getView(R.id.icon_gridView).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent();
                            Bundle bundle = new Bundle();
                            // The whole tapped Level3ProductType is passed under the key category.
                            // The context is the hosting Activity handed in from onCreateView, so
                            // startActivity needs no new-task flag.
                            bundle.putSerializable("category", model);
                            intent.putExtras(bundle);
                            intent.setClass(context, CategoryProductActvity.class);
                            context.startActivity(intent);

                        }
                    });
                }
            };

            // No headers or footers are added to the wrapper. notifyDataSetChanged makes the
            // freshly set adapter bind its items.
            HeaderAndFooterWrapper header_plate = new HeaderAndFooterWrapper<>(plateAdapter);
            rv_plate.setAdapter(header_plate);
            header_plate.notifyDataSetChanged();


        }
    }
}
