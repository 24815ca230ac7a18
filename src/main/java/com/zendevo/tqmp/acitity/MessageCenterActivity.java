/*
 * Shows the signed-in user's messages, loaded from the server into one shared list that backs a
 * recycler view, and lets the user open, mark read and batch-delete them. onCreate must run
 * initView, initAdapter and initData in that order. Each network callback edits messageModelList
 * in place and then calls notifyMessageList to redraw. Tapping tv_edit switches an edit mode,
 * stored only as the visibility of tv_delete. In that mode tv_all_read works as select-all instead
 * of mark-all-read. Each kind of request has its own busy flag, so a second tap while that request
 * is pending is dropped, not queued.
 */
package com.zendevo.tqmp.acitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.MessageModel;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerView;
import com.zendevo.tqmp.widget.lrecycler.LRecyclerViewAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.MessageListAdapter;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnItemClickListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class MessageCenterActivity extends BaseActivity {
    private Context context;
    private LRecyclerView lRecyclerView;
    private LRecyclerViewAdapter lRecyclerViewAdapter;
    private RelativeLayout ll_empty, rl_lRecyclerView;
    private MessageListAdapter messageListAdapter;
    /**
     * The single list behind the screen. The adapter is given this same instance in initAdapter
     * and again in each notifyMessageList call, and every success callback changes it in place.
     */
    private List<MessageModel> messageModelList = new ArrayList<>();
    private ImageView iv_back;
    private TextView tv_title, tv_edit, tv_delete, tv_all_read;
    private ArrowRefreshHeader refreshHeader;
    /**
     * Tracks whether the select-all toggle last checked every row. It is reset to false on
     * entering edit mode, so the first tap there always selects all.
     */
    private boolean isCheckedAll = false;

    /**
     * One flag per request kind. Each is set before the call is enqueued and cleared on success,
     * failure and the offline path, so a request that never returns would block that action until
     * the screen is recreated.
     */
    private boolean isReadBusy = false, isDeleteBusy = false, issetMessagesReadBusy = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.messagecenteractivity);
        context = this;
        // initView must come first because initAdapter uses lRecyclerView, and initData's callback
        // needs both the views and the adapters.
        initView();
        initAdapter();
        initData();
    }

    private void initView() {
        rl_lRecyclerView = (RelativeLayout) findViewById(R.id.rl_lRecyclerView);
        lRecyclerView = (LRecyclerView) findViewById(R.id.lRecyclerView);
        ll_empty = (RelativeLayout) findViewById(R.id.ll_empty);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("消息中心");
        tv_edit = (TextView) findViewById(R.id.tv_edit);

        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        //编辑删除消息
        tv_edit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A visible delete button means edit mode is on. Leaving it clears every row's
                // check and restores the normal labels. Entering it only swaps the labels, so old
                // checks cannot survive because they were cleared on the way out.
                if (tv_delete.getVisibility() == View.VISIBLE) {
                    tv_all_read.setText("全部已读");
                    tv_edit.setText("编辑");
                    tv_delete.setVisibility(View.GONE);
                    if (messageModelList != null) {
                        int nums = messageModelList.size();
                        for (int i = 0; i < nums; i++) {
                            if (messageModelList.get(i).check) {
                                MessageModel messageModel = messageModelList.get(i);
                                messageModel.check = false;
                                messageModelList.set(i, messageModel);
                            }
                        }
                        notifyMessageList();
                    }
                } else {
                    isCheckedAll = false;
                    tv_all_read.setText("全选");
                    tv_edit.setText("取消");
                    tv_delete.setVisibility(View.VISIBLE);
                }
                // Reads the visibility after the toggle, so check boxes show exactly while the
                // delete button is visible.
                if (null != messageListAdapter) {
                    messageListAdapter.setShowCheck(tv_delete.getVisibility() == View.VISIBLE);
                    messageListAdapter.notifyDataSetChanged();
                }
            }

        });

        // The edit listener above reads these two views only when tapped, which happens after
        // initView has returned, so looking them up here is early enough.
        tv_delete = (TextView) findViewById(R.id.tv_delete);
        tv_all_read = (TextView) findViewById(R.id.tv_all_read);

        tv_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Collects the ids of checked rows in list order. For example, with rows 0 and 2
                // checked it sends [id0, id2]. With nothing checked it only shows a toast and
                // sends no request.
                List<String> deleteList = new ArrayList<>();
                int len = messageModelList.size();
                for (int i = 0; i < len; i++) {
                    if (messageModelList.get(i).check) {
                        deleteList.add(messageModelList.get(i).id);
                    }
                }
                if (deleteList.size() == 0) {
                    ToolUtils.toast("请选中需要删除的消息");
                } else {
                    Log.v("msgcenter", "   " + deleteList.size());
                    deleteMessage(deleteList);
                }

            }
        });

        tv_all_read.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // In edit mode this button flips every row's check and its own label. Outside edit
                // mode it marks messages read instead.
                if (tv_delete.getVisibility() == View.VISIBLE) {
                    if (isCheckedAll) {
                        tv_all_read.setText("全选");
                        for (MessageModel messageModel : messageModelList) {
                            messageModel.check = false;
                        }
                        isCheckedAll = false;
                    } else {
                        tv_all_read.setText("取消全选");
                        for (MessageModel messageModel : messageModelList) {
                            messageModel.check = true;
                        }
                        isCheckedAll = true;
                    }
                    lRecyclerViewAdapter.notifyDataSetChanged();
                } else {
                    // Picks only unread rows whose can_see is "1". Unread rows with can_see "0"
                    // are already sent as read by initData when the list loads.
                    List<String> is_readList = new ArrayList<>();
                    for (int i = 0; i < messageModelList.size(); i++) {
                        if ("0".equals(messageModelList.get(i).is_read) && "1".equals(messageModelList.get(i).can_see)) {
                            is_readList.add(messageModelList.get(i).id);
                        }
                    }
                    if (is_readList == null || is_readList.size() == 0) {
                        ToolUtils.toast("您还没有未读消息");
                    } else {
                        // With isInit false, a successful reply marks the rows whose ids were
                        // sent read locally.
                        setMessagesRead(is_readList, false);
                    }
                }

            }
        });


    }

    private void initAdapter() {
        lRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        messageListAdapter = new MessageListAdapter(this);
        messageListAdapter.setDataList(messageModelList);
        lRecyclerViewAdapter = new LRecyclerViewAdapter(messageListAdapter);
        // Pull-to-refresh is turned off. The refresh header is still attached, and its visibility
        // callback does nothing.
        lRecyclerView.setPullRefreshEnabled(false);
        lRecyclerViewAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The click position is used directly as an index into messageModelList. An unread
                // row fires setReadMessage with that position so its reply can flip the same row.
                MessageModel messageModel = messageModelList.get(position);
                if ("0".equals(messageModel.is_read))
                    setReadMessage(messageModel.id, position);
                // The detail screen opens at once, without waiting for the read request. If
                // setReadMessage is busy or the call fails, the row simply stays unread locally.
                // Passing the model as an extra requires MessageModel to be Serializable or
                // Parcelable.
                Intent intent = new Intent(context, MessageDetailActivity.class);
                intent.putExtra("message", messageModel);
                context.startActivity(intent);

                if ("1".equals(messageModel.can_see)) {

                }

            }
        });
        refreshHeader = new ArrowRefreshHeader(this, new ArrowRefreshHeader.onLoadingVisible() {
            @Override
            public void onVisibility(int visibility) {
            }
        });
        lRecyclerView.setRefreshHeader(refreshHeader);
        lRecyclerView.setAdapter(lRecyclerViewAdapter);
    }

    private void initData() {

        if (ToolUtils.isNetworkConnected()) {
            // Asks for the user's message list using the stored token, uid and the platform string
            // "android". onFailure does nothing, so a failed call leaves the screen as it is.
            HttpRequest.getRetrofit().getMessageLists(ToolUtils.getToken(), ToolUtils.getUid(), "android").enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (response != null && response.body() != null) {
                            // The body stream can be read only once, so the whole reply is turned
                            // into a string here and parsed a single time. A parse error is caught
                            // below and leaves the list untouched.
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("msgcenter", "   message list ->  " + jsonObject.toString());
                            // errno "0" means success. Any other value changes nothing on screen.
                            // On success the list is cleared before refilling, so a reload
                            // replaces the rows instead of appending to them.
                            if ("0".equals(jsonObject.optString("errno"))) {
                                messageModelList.clear();
                                JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONArray("lists");


                                // Each array entry becomes one MessageModel in server order. An
                                // empty or missing "lists" array leaves the list empty, and the
                                // else branch below then shows the empty view.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        Log.v("msgcenter", "  iiii=> " + i + "    " + jsonArray.optJSONObject(i).toString());
                                        messageModelList.add(new MessageModel(jsonArray.optJSONObject(i)));
                                    }
                                }
                                // A non-empty list shows tv_all_read and the recycler. An empty
                                // one hides tv_all_read, so mark-all-read cannot be tapped with no
                                // rows.
                                if (messageModelList != null && messageModelList.size() > 0) {
                                    tv_all_read.setVisibility(View.VISIBLE);
                                    ll_empty.setVisibility(View.GONE);
                                    rl_lRecyclerView.setVisibility(View.VISIBLE);

                                    // 未读且不可查看的消息直接设为已读
                                    List<String> is_readList = new ArrayList<>();
                                    for (int i = 0; i < messageModelList.size(); i++) {
                                        if ("0".equals(messageModelList.get(i).is_read) && "0".equals(messageModelList.get(i).can_see)) {
                                            is_readList.add(messageModelList.get(i).id);
                                        }
                                    }
                                    // These rows are sent with isInit true. The reply then updates
                                    // rows by their can_see and is_read values, not by the ids
                                    // sent.
                                    if (is_readList != null && is_readList.size() > 0) {
                                        setMessagesRead(is_readList, true);
                                    }
                                } else {
                                    tv_all_read.setVisibility(View.GONE);
                                    ll_empty.setVisibility(View.VISIBLE);
                                    rl_lRecyclerView.setVisibility(View.GONE);
                                }
                                notifyMessageList();
                            }

                        } else {
                            // A missing response or body shows the empty view in place of the
                            // list.
                            notifyMessageList();
                            ll_empty.setVisibility(View.VISIBLE);
                            rl_lRecyclerView.setVisibility(View.GONE);
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        } else {
            lRecyclerView.setVisibility(View.GONE);
            rl_lRecyclerView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * The redraw step after every change to the list: it re-sets the data, tells the recycler the
     * refresh is done with the current row count, and then notifies the wrapping adapter.
     */
    public void notifyMessageList() {
        if (null != messageModelList) {
            messageListAdapter.setDataList(messageModelList);
            lRecyclerView.refreshComplete(messageModelList.size());
            lRecyclerViewAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 设置消息已读
     */
    private void setReadMessage(String message_id, final int position) {

        // Ignores the call while another single read is pending or when the id is empty. In either
        // case the row stays unread locally.
        if (!isReadBusy && !TextUtils.isEmpty(message_id)) {
            isReadBusy = true;

            if (ToolUtils.isNetworkConnected()) {
                HttpRequest.getRetrofit().setMessageRead(ToolUtils.getToken(), ToolUtils.getUid(), message_id).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("msgcenter", " 设置消息已读 " + jsonObject.toString());
                            if ("0".equals(jsonObject.optString("errno"))) {

                                // The size check is needed because the list may have been reloaded
                                // or shrunk by a delete while this request was pending.
                                if (position < messageModelList.size()) {
                                    MessageModel messageModel = messageModelList.get(position);
                                    messageModel.is_read = "1";
                                    messageModelList.set(position, messageModel);
                                    notifyMessageList();
                                }

                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        } finally {
                            // finally clears the flag even when reading or parsing the reply
                            // throws.
                            isReadBusy = false;
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        isReadBusy = false;
                    }
                });
            } else {
                ToolUtils.toastNetError();
                isReadBusy = false;
            }

        }

    }

    /**
     * 批量删除消息
     */
    public void deleteMessage(List<String> messageIds) {

        // A delete is ignored while another is pending, and when the id list is null or empty.
        if (!isDeleteBusy && null != messageIds && messageIds.size() > 0) {
            isDeleteBusy = true;

            if (ToolUtils.isNetworkConnected()) {

                final int size = messageIds.size();

                // The request takes an array, so the ids are copied into one in the same order.
                final String[] ids = new String[size];

                for (int i = 0; i < size; i++) {
                    ids[i] = messageIds.get(i);
                    Log.v("msgcenter1", "   id----->  " + ids[i]);
                }

                HttpRequest.getRetrofit().deleteMessages(ToolUtils.getToken(), ToolUtils.getUid(), "android", ids).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {

                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("msgcenter1", "  批量删除接口 -> " + jsonObject.toString());
                            if ("0".equals(jsonObject.optString("errno"))) {
                                ToolUtils.toast("删除成功");

                                // For each id sent, removes the first row with that id and stops
                                // scanning. For example, sending [a, c] against rows [a, b, c]
                                // leaves [b]. The work grows with ids times rows.
                                for (int i = 0; i < size; i++) {
                                    Iterator<MessageModel> it = messageModelList.iterator();
                                    while (it.hasNext()) {
                                        if (it.next().id.equals(messageIds.get(i))) {
                                            it.remove();
                                            break;
                                        }
                                    }
                                }

                                // When every row is gone, the empty view replaces the list. Edit
                                // mode and its labels are left as they are.
                                if (messageModelList.size() == 0) {
                                    ll_empty.setVisibility(View.VISIBLE);
                                    rl_lRecyclerView.setVisibility(View.GONE);
                                }
                                notifyMessageList();

                            } else if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // This line sits after the try/catch, so the flag is cleared even when
                        // parsing the reply threw.
                        isDeleteBusy = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        isDeleteBusy = false;
                    }
                });
            } else {
                isDeleteBusy = false;
                ToolUtils.toastNetError();
            }
        }
    }

    /**
     * 批量设置消息已读
     *
     * @param isInit true 只设置未读且不可查看的消息已读，否则设置全部未读消息已读
     */
    public void setMessagesRead(final List<String> ids, final boolean isInit) {
        // Sends ids as read. On success the local rows are updated: with isInit true by rule, only
        // unread rows with can_see "0", otherwise the unread rows whose ids were sent.
        if (!issetMessagesReadBusy && null != ids && ids.size() > 0) {
            issetMessagesReadBusy = true;

            if (ToolUtils.isNetworkConnected()) {
                final int size = ids.size();

                // The request takes the ids as an array, copied in the given order.
                final String[] readed_ids = new String[size];

                for (int i = 0; i < size; i++) {
                    readed_ids[i] = ids.get(i);
                }

                HttpRequest.getRetrofit().setMessagesRead(ToolUtils.getToken(), ToolUtils.getUid(), readed_ids).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("msgcenter", "  批量已读接口 -> " + jsonObject.toString());
                            if ("0".equals(jsonObject.optString("errno"))) {
                                for (int i = 0; i < messageModelList.size(); i++) {
                                    MessageModel messageModel = messageModelList.get(i);
                                    // Example: rows {1: unread, can_see "0"} and {2: unread,
                                    // can_see "1"}. With isInit true only row 1 turns read. With
                                    // isInit false and ids [2] only row 2 does. Rows that are
                                    // already read are never touched.
                                    if (isInit) {
                                        if ("0".equals(messageModel.is_read) && "0".equals(messageModel.can_see)) {
                                            messageModel.is_read = "1";
                                            messageModelList.set(i, messageModel);
                                        }
                                    } else {
                                        if ("0".equals(messageModel.is_read) && ids.contains(messageModel.id)) {
                                            messageModel.is_read = "1";
                                            messageModelList.set(i, messageModel);
                                        }
                                    }
                                }
                                // Redraws once after the whole pass, not once per row changed.
                                notifyMessageList();

                            } else if (!TextUtils.isEmpty(jsonObject.optString("errdesc"))) {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        // Cleared after the try/catch, so a bad reply does not leave batch marking
                        // blocked.
                        issetMessagesReadBusy = false;
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        issetMessagesReadBusy = false;
                    }
                });
            } else {
                issetMessagesReadBusy = false;
                ToolUtils.toastNetError();
            }


        }
    }

}
