/*
 * Shows a vertical list of group-buy goods passed in through the arguments. Each row shows an
 * image, a name, the price split into whole and fraction parts, and the same price struck through
 * with a "¥" sign. Tapping a row opens GroupBuyDetailActivity. onCreate fills the goods list
 * before onCreateView builds the adapter over it.
 */
package com.zendevo.tqmp.fragment;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.GroupBuyDetailActivity;
import com.zendevo.tqmp.model.GoodModelInGroupBuy;
import com.squareup.picasso.Picasso;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GroupBuyListFragment extends Fragment {

    public RecyclerView goodsRecyclerView;
    private ArrayList<GoodModelInGroupBuy> goods = new ArrayList<>();
    private CommonAdapter adapter;

    public static GroupBuyListFragment newInstance(List<GoodModelInGroupBuy> goods) {


        GroupBuyListFragment fragment = new GroupBuyListFragment();
        // The goods are copied into the arguments, which onCreate copies into this fragment's own
        // list, so an instance the system makes again shows them too.
        Bundle bundle = new Bundle();
        bundle.putSerializable("goods", new ArrayList<>(goods));
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The list is appended to this fragment's own field rather than replacing it, so the
        // adapter built later uses this same instance.
        goods.addAll((ArrayList<GoodModelInGroupBuy>) getArguments().getSerializable("goods"));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_single_recyclerview,container,false);
        goodsRecyclerView =  (RecyclerView) view.findViewById(R.id.recyclerView);
        goodsRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        adapter = new CommonAdapter<GoodModelInGroupBuy>(getActivity(), R.layout.item_timelimit_in_list, goods) {

            @Override
            protected void convert(ViewHolder holder,  GoodModelInGroupBuy good, int position) {
                Picasso.with(getActivity()).load(good.getImages()).into((ImageView)holder.getView(R.id.iv_goods));
                ((TextView)holder.getView(R.id.tv_name)).setText(good.getName());
                TextView textView = (TextView)holder.getView(R.id.tv_price_old);
                // setFlags replaces every paint flag on that TextView with only strike-through.
                textView.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);;
                // getPrice must parse as a number, and it is divided by 100. For example, "12345"
                // becomes "123.45", which splits into "123" and "45". Locale.US makes the
                // separator a dot, so the split on "." finds it.
                String[] priceParts = String.format(Locale.US,"%.2f",Double.parseDouble(good.getPrice())/100).split("\\.");
                // With the example above, tv_price shows "123", tv_price_ shows ".45", and the
                // struck-through text shows "¥123.45".
                if(priceParts.length>1) {
                    ((TextView) holder.getView(R.id.tv_price)).setText(priceParts[0]);
                }
                if(priceParts.length>1) {
                    ((TextView) holder.getView(R.id.tv_price_)).setText("."+priceParts[1]);
                }
                textView.setText("¥"+String.format("%.2f",Double.parseDouble(good.getPrice())/100));
                ((TextView)holder.getView(R.id.tv_miaosha)).setText("去开团");
            }


        };



        goodsRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                Intent intent = new Intent(getActivity(),GroupBuyDetailActivity.class);
                intent.putExtra("goods","4");
                getActivity().startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        return view;
    }
}
