/*
 * Binds shipping-address rows through BaseRecyclerAdapter, which hands each bind the row's
 * ShipAddressModel directly. Rows are address_item layouts wrapped in MyViewHolder. Taps on a
 * row's checkbox, edit and delete views go, with the row position, to the onViewClickCallback
 * supplied at construction. The adapter changes neither the list nor the default flag itself; the
 * callback is the only place a tap leads.
 */
package com.zendevo.tqmp.model.adapter;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import zendevo.xiaotan.com.widget.adapter.BaseRecyclerAdapter;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.ShipAddressModel;

import java.util.List;

public class AddressItemAdapter extends BaseRecyclerAdapter<BaseRecyclerAdapter.BaseRecyclerViewHolder, ShipAddressModel> {


    /**
     * May be null; every click handler checks it before forwarding.
     */
    private onViewClickCallback onViewClickCallback;

    public AddressItemAdapter(List<ShipAddressModel> list, onViewClickCallback onViewClickCallback) {
        // The list goes to the base adapter, which supplies the item passed to onBindViewHolder.
        super(list);
        this.onViewClickCallback = onViewClickCallback;
    }

    @Override
    public void onBindViewHolder(BaseRecyclerViewHolder baseRecyclerViewHolder, final int position, ShipAddressModel addressModel) {
        // The cast holds only for holders built as MyViewHolder, as the position-based
        // createViewHolder below builds them.
        MyViewHolder holder = (MyViewHolder) baseRecyclerViewHolder;
        if (!TextUtils.isEmpty(addressModel.consignee)){
            holder.tv_receiver.setText(addressModel.consignee);
        }
        if (!TextUtils.isEmpty(addressModel.telphone)){
            holder.tv_phone.setText(addressModel.telphone);
        }
        // The parts are concatenated with no separator, so the stored values must carry any
        // spacing wanted on screen.
        holder.tv_address.setText(addressModel.province_str+addressModel.city_str+addressModel.district_str+addressModel.address);
        // Only the string "1" counts as default and gives a checked box with "默认地址" (default
        // address); anything else gives an unchecked box and "设为默认" (set as default).
        if (addressModel.is_default.equals("1")){
            holder.cb_default_address.setChecked(true);
            holder.tv_default_address.setText("默认地址");
        }
        else {
            holder.cb_default_address.setChecked(false);
            holder.tv_default_address.setText("设为默认");
        }

        // Each bind replaces the listener, so a reused holder reports its current position.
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
    public BaseRecyclerAdapter.BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, ViewGroup parent, int viewType) {
        // Defers to the base class for the parent-aware variant.
        return super.createViewHolder(inflater, parent, viewType);
    }

    @Override
    public BaseRecyclerAdapter.BaseRecyclerViewHolder createViewHolder(LayoutInflater inflater, int position) {
        // Inflating with a null root drops the layout root's own width and height params, so the
        // row gets params from the RecyclerView instead.
        return new MyViewHolder(inflater.inflate(R.layout.address_item,null));
    }

    /**
     * Caches the row's views once per inflation for reuse across binds.
     */
    public class MyViewHolder extends BaseRecyclerViewHolder {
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
     * This interface is separate from AddressAdapter's interface of the same name, so a screen
     * that uses both adapters must implement each one.
     */
    public interface onViewClickCallback {

        void onSetDefaultClick(int position);

        /**编辑条目*/
        void  onEditClick(int position);

        void onDeleteClick(int position);
    }
}
