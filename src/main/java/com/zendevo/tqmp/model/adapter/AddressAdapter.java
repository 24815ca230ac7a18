/*
 * Shows a list of shipping addresses in a RecyclerView, with one address_item row per
 * ShipAddressModel. Each row shows the consignee, the phone, the joined address, and a checkbox
 * with a label that reflects whether the entry is the default. The adapter does not handle taps on
 * the checkbox, edit or delete views itself. It forwards each tap, with the row's position, to the
 * onViewClickCallback given to the constructor, so any change to the list or to the default flag
 * happens there.
 */
package com.zendevo.tqmp.model.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.ShipAddressModel;

import java.util.List;

public class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.MyViewHolder> {


    private Context mContext;
    /**
     * Held by reference and not copied, so the caller must notify the adapter after changing it;
     * it may be null, in which case the list shows no rows.
     */
    private List<ShipAddressModel> mSourceDatas;
    /**
     * May be null; each click listener checks it before forwarding.
     */
    private onViewClickCallback onViewClickCallback;

    public AddressAdapter(Context context, List<ShipAddressModel> sourceDatas,onViewClickCallback onViewClickCallback) {
        this.mContext = context;
        this.mSourceDatas = sourceDatas;
        this.onViewClickCallback = onViewClickCallback;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false gives the row the parent's layout params and
        // leaves attaching it to the RecyclerView.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.address_item, parent, false));
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // A null list or a null entry returns early and leaves the holder as it was last bound.
        if (mSourceDatas == null||mSourceDatas.get(position) == null){
            return;
        }
        ShipAddressModel addressModel =  mSourceDatas.get(position);
        if (!TextUtils.isEmpty(addressModel.consignee)){
            holder.tv_receiver.setText(addressModel.consignee);
        }
        if (!TextUtils.isEmpty(addressModel.telphone)){
            holder.tv_phone.setText(addressModel.telphone);
        }
        // The four parts are joined with no separator, e.g. province "P", city "C", district "D"
        // and address "12 Road" give "PCD12 Road".
        holder.tv_address.setText(addressModel.province_str+addressModel.city_str+addressModel.district_str+addressModel.address);
        // Only "1" marks the default and gives a checked box with "默认地址" (default address); any
        // other value gives an unchecked box and "设为默认" (set as default).
        if (addressModel.is_default.equals("1")){
            holder.cb_default_address.setChecked(true);
            holder.tv_default_address.setText("默认地址");
        }
        else {
            holder.cb_default_address.setChecked(false);
            holder.tv_default_address.setText("设为默认");
        }

        // Listeners are replaced on every bind, so a recycled holder reports the position it was
        // last bound to, not an earlier one.
        holder.cb_default_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onViewClickCallback !=null){
                    onViewClickCallback.onSetDefaultClick(position);
                }
            }
        });
        holder.tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onViewClickCallback !=null){
                    onViewClickCallback.onEditClick(position);
                }
            }
        });
        holder.tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(onViewClickCallback !=null){
                    onViewClickCallback.onDeleteClick(position);
                }
            }
        });
    }
    @Override
    public int getItemCount() {
        return mSourceDatas != null ? mSourceDatas.size() : 0;
    }

    /**
     * Looks up each view once when the row is inflated, so binding needs no findViewById calls.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView tv_receiver;
        public TextView tv_phone;
        public TextView tv_address;
        public TextView tv_delete;
        public TextView tv_edit;
        public TextView tv_default_address;
        public CheckBox cb_default_address;

        public MyViewHolder(View view) {
            super(view);
            tv_receiver= (TextView) view.findViewById(R.id.tv_receiver);
            tv_phone= (TextView) view.findViewById(R.id.tv_phone);
            tv_address= (TextView) view.findViewById(R.id.tv_address);
            tv_delete= (TextView) view.findViewById(R.id.tv_delete);
            tv_edit= (TextView) view.findViewById(R.id.tv_edit);
            tv_default_address= (TextView) view.findViewById(R.id.tv_default_address);
            cb_default_address= (CheckBox) view.findViewById(R.id.cb_default_address);
        }
    }
    /**
     * Implemented by the screen that owns the list; each method receives the adapter position of
     * the tapped row.
     */
    public interface onViewClickCallback {

        void onSetDefaultClick(int position);

        /**编辑条目*/
        void  onEditClick(int position);

        void onDeleteClick(int position);
    }
}
