/*
 * Lists the user's shipping addresses fetched from the server and lets the user add, edit, delete
 * or make one the default. When opened with "from_order" true, tapping a row picks that address
 * and closes the screen. updateAddress parses the JSON reply into mAddressModels, which the
 * CommonAdapter binds. That adapter is wrapped first by a HeaderAndFooterWrapper holding the
 * add-address footer and then by a LoadMoreWrapper, which is the adapter set on the list and the
 * one notified after changes. The fetch, delete and set-default requests each have a boolean flag,
 * so only one request of each kind runs at a time. The chosen default goes back in finish() as an
 * activity result and as an EventBus ChangeAddress event.
 */
package com.zendevo.tqmp.acitity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.ShipAddressModel;
import com.zendevo.tqmp.model.ChangeAddress;
import com.zendevo.tqmp.model.interfaces.onViewClickCallback;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;
import com.zhy.adapter.recyclerview.wrapper.LoadMoreWrapper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MyAddressActivity extends BaseActivity {

    private RecyclerView mRecyclerView;
    private CommonAdapter<ShipAddressModel> mAdapter;
    /**
     * The backing list shared by the adapter and every handler. updateAddress clears and refills
     * it, and deleteAddress removes single entries from it.
     */
    private List<ShipAddressModel> mAddressModels = new ArrayList<>();

    private HeaderAndFooterWrapper mHeaderAndFooterWrapper;
    private LoadMoreWrapper mLoadMoreWrapper;
    private EmptyWrapper mEmptyWrapper;
    private View mFooterView;
    private RelativeLayout rl_add_address;
    private ImageView iv_back, iv_close;
    private TextView tv_title;
    /**
     * Read from the "from_order" extra before initHeaderAndFooter runs, because that method uses
     * it to decide whether rows are selectable.
     */
    private boolean isFormOrder = false;
    /**
     * Becomes true when a default row is bound, when set-default is tapped, or when a child screen
     * returns RESULT_ADD_ADDRESS. finish() sends a result only when this or isFormOrder is true.
     */
    private boolean hasResult = false;
    /**
     * In-flight flag for updateAddress. It is reset on every completion path.
     */
    private boolean update = false;
    /**
     * In-flight flag for deleteAddress.
     */
    private boolean isDelete = false;
    /**
     * In-flight flag for setDefaultAddress.
     */
    private boolean isSetDefault = false;
    private OnClickCallback onClickCallback;
    /**
     * The address whose id finish() returns. It is set when the default row is bound or, in order
     * mode, when a row is tapped, and it is cleared when that address is deleted.
     */
    private ShipAddressModel defaultAddressModel;
    private ProgressDialog progressDialog;
    public final static String RESULT_DEFAULT = "result_default";
    /**
     * The result code this screen sets in finish(). onActivityResult also checks for it to decide
     * whether to reload.
     */
    public final static int RESULT_ADD_ADDRESS = 300;
    public final static String RESULT_VALUE = "result_value";
    /**
     * The request code used only when launching the add-address screen.
     */
    private static int REQUEST_CODE = 301;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaddress_activity);

        progressDialog = new ProgressDialog(this);

        iv_back = (ImageView) findViewById(R.id.iv_back);
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        iv_close = (ImageView) findViewById(R.id.iv_close);
        iv_close.setVisibility(View.GONE);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("收货地址");
        mRecyclerView = (RecyclerView) findViewById(R.id.rv_address);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        // Shown as the load-more view only while a fetch is running, then removed by passing null.
        mFooterView = View.inflate(this, R.layout.default_loading, null);
        isFormOrder = getIntent().getBooleanExtra("from_order", false);
        mAdapter = new CommonAdapter<ShipAddressModel>(this, R.layout.address_item, mAddressModels) {

            @Override
            protected void convert(final ViewHolder holder,
                                   final ShipAddressModel addressModel, final int position) {

                if (!TextUtils.isEmpty(addressModel.consignee)) {
                    holder.setText(R.id.tv_receiver, addressModel.consignee);
                }

                if (!TextUtils.isEmpty(addressModel.telphone)) {
                    holder.setText(R.id.tv_phone, addressModel.telphone);
                }

                // Joins province, city, district and street into one line with no separators.
                holder.setText(R.id.tv_address, addressModel.province_str + addressModel.city_str + addressModel.district_str + addressModel.address);
                // The default is discovered during binding, so defaultAddressModel is only set
                // once the default row has been bound. If several rows carry "1", the last one
                // bound wins.
                if (addressModel.is_default.equals("1")) {
                    ((CheckBox) holder.getConvertView().findViewById(R.id.cb_default_address)).setChecked(true);
                    holder.setText(R.id.tv_default_address, "默认地址");
                    hasResult = true;
                    defaultAddressModel = addressModel;
                } else {
                    ((CheckBox) holder.getConvertView().findViewById(R.id.cb_default_address)).setChecked(false);
                    holder.setText(R.id.tv_default_address, "设为默认");
                }

                // Listeners are recreated on every bind and capture the position of that bind,
                // which the callbacks use to index mAddressModels.
                holder.getConvertView().findViewById(R.id.tv_delete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickCallback != null) {
                            Log.v("zdxregsiter1", "  click    delete  " + position);
                            onClickCallback.onDeleteClick(position);
                        }
                    }
                });
                holder.getView(R.id.tv_edit).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (onClickCallback != null) {
                            onClickCallback.onEditClick(position);
                        }
                    }
                });

                holder.getView(R.id.rl_set_default).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (mAddressModels.get(position) == null) {
                            return;
                        }
                        // Only a non-default row sends a request. hasResult is set at once,
                        // without waiting for the server's answer.
                        if (mAddressModels.get(position).is_default.equals("0")) {
                            setDefaultAddress(mAddressModels.get(position).id, position);
                            hasResult = true;
                        }
                    }
                });
            }
        };
        // Must run after mAdapter exists and before the LoadMoreWrapper below, which wraps the
        // mHeaderAndFooterWrapper this call creates.
        initHeaderAndFooter();

        // The wrapping order is adapter, then header and footer, then load more. Data changes must
        // be notified on this outermost wrapper.
        mLoadMoreWrapper = new LoadMoreWrapper<>(mHeaderAndFooterWrapper);
        mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
            }
        });

        mRecyclerView.setAdapter(mLoadMoreWrapper);

        // Until this is assigned, delete and edit taps are ignored by their null checks.
        onClickCallback = new OnClickCallback();
        // The first fetch of the address list.
        updateAddress();

    }


    private void initHeaderAndFooter() {
        // Rows become selectable only in order mode. Otherwise a tap on a row body does nothing.
        if (isFormOrder) {
            mAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                    // Ignores positions outside the list, such as a tap that races with a reload
                    // that has just cleared it.
                    if (mAddressModels == null || position >= mAddressModels.size()) {
                        return;
                    }
                    defaultAddressModel = mAddressModels.get(position);
                    // Because isFormOrder is true, finish() returns the tapped address's id even
                    // if it is not the default.
                    finish();
                }

                @Override
                public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                    return false;
                }
            });
        }
        mHeaderAndFooterWrapper = new HeaderAndFooterWrapper(mAdapter);

        View view = View.inflate(this, R.layout.address_footer_layout, null);
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mHeaderAndFooterWrapper.addFootView(view);

        rl_add_address = (RelativeLayout) view.findViewById(R.id.rl_add_address);
        rl_add_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Limits the list to 10 addresses. With exactly 10 loaded, the button shows a
                // toast and opens nothing.
                if (mAddressModels != null && mAddressModels.size() >= 10) {
                    ToolUtils.toast("已达地址上限，不可添加");
                    return;
                }

                Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
                intent.putExtra("from_order", isFormOrder);
                // The reply arrives in onActivityResult, which reloads the list when the result
                // code matches.
                startActivityForResult(intent, REQUEST_CODE);
            }
        });
    }

    private void updateAddress() {
        // A call made while a fetch is pending is dropped, not queued.
        if (!update) {
            update = true;
            // With no network, the flag is reset at once and only a toast is shown, so the current
            // list stays as it is.
            if (ToolUtils.isNetworkConnected()) {
                mLoadMoreWrapper.setLoadMoreView(mFooterView);
                HttpRequest.getRetrofit().getAddressList(ToolUtils.getUid(), ToolUtils.getToken()).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, final Response<ResponseBody> response) {
                        // An empty reply resets the flag, removes the loading view and posts
                        // message 2 to the lazily created handler.
                        if (response == null || response.body() == null) {
                            ToolUtils.toast("获取数据失败");
                            if (myHandler == null) {
                                myHandler = new MyHandler();
                            }
                            update = false;
                            mLoadMoreWrapper.setLoadMoreView(null);
                            myHandler.sendEmptyMessage(2);
                            return;
                        }

                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("zdxregister1", "   get address   " + jsonObject.toString());
                            String desc = "获取数据失败";
                            // errno is compared as a string. On success the whole list is
                            // replaced. On any other value the old list stays and errdesc, when
                            // present and non-empty, replaces the default error text.
                            if ("0".equals(jsonObject.optString("errno"))) {
                                mAddressModels.clear();

                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (jsonArray != null) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        // Each array element is parsed by the ShipAddressModel
                                        // constructor in server order.
                                        ShipAddressModel addressModel = new ShipAddressModel((JSONObject) jsonArray.get(i));
                                        Log.v("zdxregister1", " i " + i + "  " + jsonArray.get(i).toString());
                                        mAddressModels.add(addressModel);
                                    }
                                }
                                // Notifies the outermost wrapper so the footer and load-more
                                // positions are recomputed together with the rows.
                                mLoadMoreWrapper.notifyDataSetChanged();
                            } else {
                                if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                    desc = jsonObject.getString("errdesc");
                                }
                                ToolUtils.toast(desc);
                            }

                        } catch (IOException e) {
                            // Returning from a catch still runs the finally block, so the flag and
                            // the loading view are reset on parse errors too.
                            return;
                        } catch (JSONException e) {
                            return;
                        } finally {
                            update = false;
                            mLoadMoreWrapper.setLoadMoreView(null);

                        }


                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // A network failure resets the flag and removes the loading view just like
                        // an empty reply.
                        ToolUtils.toastNetError();
                        if (myHandler == null) {
                            myHandler = new MyHandler();
                        }
                        update = false;
                        myHandler.sendEmptyMessage(2);
                        mLoadMoreWrapper.setLoadMoreView(null);

                    }
                });

            } else {
                ToolUtils.toast("网络错误，请检查网络连接");
                update = false;
            }
        }
    }

    @Override
    public void finish() {
        // A result is sent only once a default is known or in order mode. An empty id stands for
        // "no default found". It is set before super.finish(), which hands it to the caller.
        if (hasResult || isFormOrder) {
            Intent intent = new Intent();
            // The same id goes out as a ChangeAddress event to any EventBus subscribers, so
            // listeners learn of it without needing the activity result.
            EventBus.getDefault().post(new ChangeAddress(defaultAddressModel != null ? defaultAddressModel.id : ""));
            intent.putExtra(RESULT_DEFAULT, defaultAddressModel != null ? defaultAddressModel.id : "");
            setResult(RESULT_ADD_ADDRESS, intent);
        }
        super.finish();
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // requestCode is not checked, so both the add screen (301) and the edit screen (0) cause a
        // reload when they return RESULT_ADD_ADDRESS. The list is emptied first so stale rows
        // vanish while the fetch runs.
        if (resultCode == RESULT_ADD_ADDRESS) {
            mAddressModels.clear();
            mLoadMoreWrapper.notifyDataSetChanged();
            updateAddress();
            hasResult = true;
        }
    }

    /**
     * Routes the row button taps to delete or edit, using the position captured when the row was
     * bound.
     */
    private class OnClickCallback implements onViewClickCallback {

        @Override
        public void onDeleteClick(int position) {
            deleteAddress(mAddressModels.get(position).id, position);
        }

        @Override
        public void onEditClick(int position) {
            ShipAddressModel addressModel = mAddressModels.get(position);
            Intent intent = new Intent(MyAddressActivity.this, AddAddressActivity.class);
            Bundle bundle = new Bundle();
            bundle.putSerializable("edit_address", addressModel);
            intent.putExtras(bundle);
            // Edit uses request code 0. Its result still reaches onActivityResult, which only
            // checks the result code.
            startActivityForResult(intent, 0);
        }

        @Override
        public void onSetDefaultClick(int position) {
            if (mAddressModels.get(position).is_default.equals("1")) {
                return;
            }
            setDefaultAddress(mAddressModels.get(position).id, position);
        }


    }

    private void deleteAddress(String id, final int position) {

        // A second delete while one is pending is ignored. With no network, nothing happens and no
        // message is shown.
        if (!isDelete) {
            if (ToolUtils.isNetworkConnected()) {
                isDelete = true;

                HttpRequest.getRetrofit().deleteAddress(ToolUtils.getToken(), ToolUtils.getUid(), id).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // An empty reply only clears the flag, and the row stays in the list.
                        if (response == null || response.body() == null) {
                            isDelete = false;
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {
                                // The row is removed locally only when errno is "0". Notifying the
                                // whole wrapper rebinds every row, which refreshes the positions
                                // the listeners capture. A deleted default is no longer the result.
                                if (mAddressModels.remove(position) == defaultAddressModel) {
                                    defaultAddressModel = null;
                                }
                                if (myHandler == null) {
                                    myHandler = new MyHandler();
                                }
                                mLoadMoreWrapper.notifyDataSetChanged();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            // Reset on success, on a server error and on a parse error alike.
                            isDelete = false;

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        isDelete = false;

                    }
                });
            }
        }

    }

    private void setDefaultAddress(String id, final int position) {

        if (!isSetDefault) {
            if (ToolUtils.isNetworkConnected()) {
                isSetDefault = true;
                // The dialog covers the screen while the request runs, and every callback path
                // dismisses it.
                if (!progressDialog.isShowing()) {
                    progressDialog.show();
                }
                HttpRequest.getRetrofit().setDefaultAddress(ToolUtils.getToken(), ToolUtils.getUid(), id).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response == null || response.body() == null) {
                            isSetDefault = false;
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {
                                Log.v("zdxddd", "   设置为默认  -> " + jsonObject.toString());

                                // After a successful change the list is fetched again. Rebinding
                                // then moves defaultAddressModel to the row that now has
                                // is_default "1".
                                updateAddress();
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } finally {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                            // Cleared after the dialog is dismissed, on every path through the
                            // response.
                            isSetDefault = false;

                        }

                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        isSetDefault = false;
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                });
            }
        }

    }

    /**
     * Created lazily on the fetch failure paths, which post message 2 to it.
     */
    private MyHandler myHandler;

    class MyHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg != null) {
                switch (msg.what) {
                    default:
                        break;
                }

            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }
}
