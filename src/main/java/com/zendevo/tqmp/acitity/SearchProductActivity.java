/*
 * Runs the goods search screen, which shows saved search history and a tag cloud of hot words
 * until a search runs, then shows paged results. A search can start from the keyboard, a history
 * entry, a hot word tag or the KEY_WORD intent extra. Each of these puts the word into et_search
 * and calls getGoods, which requests one page for that text in the chosen order. History lives in
 * historyStrings: it is loaded from ToolUtils in onCreate and written back in onDestroy. Paging
 * uses the inherited page and allPage counters, and the isBusySearchGoods flag lets only one
 * search request run at a time.
 */
package com.zendevo.tqmp.acitity;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.GoodModel;
import com.zendevo.tqmp.model.HotWordModel;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.view.flowlayout.FlowLayout;
import com.zhy.view.flowlayout.TagAdapter;
import com.zhy.view.flowlayout.TagFlowLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class SearchProductActivity extends SearchBaseActivity {
    /**
     * Intent extra holding a search word; when it is non-empty, onCreate fills the search box and
     * runs the search at once instead of showing history and hot words.
     */
    public static final String KEY_WORD = "key_word";
    LayoutInflater inflater;
    /**
     * Search history, most recent first; it backs historyAdapter and is loaded in onCreate, and
     * edits made during the session stay in memory until onDestroy saves them.
     */
    public ArrayList<String> historyStrings = new ArrayList<String>();
    private TagAdapter<HotWordModel> hotWordModelTagAdapter;
    /**
     * Hot words shown in the tag flow layout; getHotWord clears and refills it, and tag clicks
     * index into it by position.
     */
    private List<HotWordModel> hotWordModelList = new ArrayList<HotWordModel>();
    /**
     * Set while a search request is in flight; getSearchGoods drops every call until a callback or
     * the offline branch clears it.
     */
    private Boolean isBusySearchGoods = false;
    public RecyclerView historyRecyclerView;
    public CommonAdapter<String> historyAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity = this;
        String key = getIntent().getStringExtra(KEY_WORD);
        // Switches the shared header into search mode: the search bar and hot area show, and the
        // title and go-search icon are hidden.
        rl_search.setVisibility(View.VISIBLE);
        ll_search_hot.setVisibility(View.VISIBLE);
        tv_title.setVisibility(View.GONE);
        iv_go_search.setVisibility(View.GONE);

        //历史记录
        historyRecyclerView = (RecyclerView) findViewById(R.id.recyclerView_history);
        historyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The list is filled before the adapter is built because the adapter holds this same list,
        // so later edits only need notifyDataSetChanged.
        historyStrings.addAll(ToolUtils.getHistory());
        historyAdapter = new CommonAdapter<String>(this, R.layout.item_history, historyStrings) {
            @Override
            protected void convert(ViewHolder holder, String history, int position) {
                TextView textView = (TextView) holder.getView(R.id.tv_name);
                textView.setText(historyStrings.get(position));

                ImageView timeImage = (ImageView) holder.getView(R.id.img_time);
                timeImage.setColorFilter(getResources().getColor(R.color.gray_text));

                View view = holder.getView(R.id.tv_delete);
                // Stores the bound position on the delete button so the click listener knows which
                // entry to remove.
                view.setTag(position);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int position = (Integer) v.getTag();
                        // Removes by int index, not by value; the removal reaches storage only
                        // when onDestroy runs.
                        historyStrings.remove(position);
                        historyAdapter.notifyDataSetChanged();
                    }
                });
            }
        };
        historyRecyclerView.setAdapter(historyAdapter);
        historyAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Tapping an entry searches for it again but leaves its place in the list
                // unchanged; only a search sent from the keyboard moves a word to the front.
                et_search.setText(historyStrings.get(position));
                getGoods(order, true);
                hideSoftInput();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        findViewById(R.id.tv_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Empties the history in memory only; the stored list is replaced when onDestroy
                // saves the empty one.
                historyStrings.clear();
                historyAdapter.notifyDataSetChanged();
            }
        });
        // The clear button starts hidden when no history was loaded; the editor listener shows it
        // again after the first search.
        if (historyStrings.size() == 0) {
            findViewById(R.id.tv_clear).setVisibility(View.GONE);
        }

        // Sets up the search box listener and the hot word tags and starts the hot word request,
        // before any search below runs.
        initData();

        // With a keyword from the intent, the results list is shown at once and the first
        // condition option is selected; otherwise the screen opens on history and hot words with
        // an empty search box.
        if (!TextUtils.isEmpty(key)) {
            et_search.setText(key);
            ll_search_hot.setVisibility(View.GONE);
            ll_conditions.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.VISIBLE);
            ll_empty.setVisibility(View.GONE);
            getGoods(order, true);
            changeSelection(true, false, false);
            hideSoftInput();
        } else {
            ll_empty.setVisibility(View.GONE);
            ll_search_hot.setVisibility(View.VISIBLE);
            et_search.setText("");
            ll_conditions.setVisibility(View.GONE);
            recyclerView.setVisibility(View.GONE);
        }

    }

    private void hideSoftInput() {
        InputMethodManager imm =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Any view in the window gives the same token; the search box is used to identify the
        // window.
        imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
    }

    private void initData() {
        //搜索商品
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean result = false;
                Log.v("zdxddd", "   edit \u76d1\u542c11111   " + textView.getText() + "    " + et_search.getText());
                // Only the keyboard send action or the Enter key is handled; any other action
                // returns false so default handling still runs.
                if ((actionId == EditorInfo.IME_ACTION_SEND) || (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    // The soft keyboard's send action may come without a key event
                    switch (keyEvent != null ? keyEvent.getAction() : KeyEvent.ACTION_UP) {
                        // The Enter key sends a down event and then an up event; only the up event
                        // searches, so one press runs one search, while the down event is still
                        // reported as handled.
                        case KeyEvent.ACTION_UP:
                            // An empty box only hides the keyboard; nothing is searched or added
                            // to history.
                            if (!TextUtils.isEmpty(et_search.getText().toString())) {
                                String searchWord = et_search.getText().toString();

                                // Moves the word to the front without duplicates: with history
                                // [shoes, bag], searching bag gives [bag, shoes], and searching
                                // hat gives [hat, shoes, bag].
                                if (!historyStrings.contains(searchWord)) {
                                    historyStrings.add(0, searchWord);
                                } else {
                                    historyStrings.remove(searchWord);
                                    historyStrings.add(0, searchWord);
                                }

                                // The list now has at least one entry, so the clear button that
                                // onCreate may have hidden is shown.
                                findViewById(R.id.tv_clear).setVisibility(View.VISIBLE);
                                historyAdapter.notifyDataSetChanged();

                                getGoods(order, true);
                            }
                            hideSoftInput();
                    }
                    result = true;
                }
                return result;
            }
        });
        inflater = getLayoutInflater();
        hotWordModelTagAdapter = new TagAdapter<HotWordModel>(hotWordModelList) {
            @Override
            public View getView(FlowLayout parent, int position, HotWordModel hotWordModel) {
                TextView tv = (TextView) inflater.inflate(R.layout.tag_layout, parent, false);
                ViewGroup.MarginLayoutParams param = new ViewGroup.MarginLayoutParams(ViewGroup.MarginLayoutParams.WRAP_CONTENT, ViewGroup.MarginLayoutParams.WRAP_CONTENT);
                // Adds 20 pixels of space to the right of and below each tag; setMargins takes
                // pixels, so the gap does not scale with screen density.
                param.setMargins(0, 0, 20, 20);
                tv.setLayoutParams(param);
                tv.setText(hotWordModel.hotwords);
                return tv;
            }
        };
        flowlayout.setAdapter(hotWordModelTagAdapter);
        flowlayout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, int position, FlowLayout parent) {
                // The tag position matches the index in hotWordModelList, which the tag adapter
                // was built from.
                et_search.setText(hotWordModelList.get(position).hotwords);
                getGoods(order, true);
                hideSoftInput();
                return true;
            }
        });
        getHotWord();
    }

    /**
     * Fetches hot words and refreshes the tags; the refresh spinner is stopped on every path,
     * including when offline.
     */
    private void getHotWord() {
        if (ToolUtils.isNetworkConnected()) {
            HttpRequest.getRetrofit().getHotWord().enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (null != response && null != response.body()) {
                        JSONObject jsonObject = null;
                        try {
                            jsonObject = new JSONObject(response.body().string());
                            // Only errno "0" replaces the list; any other code leaves the earlier
                            // hot words in place.
                            if (jsonObject.optString("errno").equals("0")) {
                                // The list is cleared before it is refilled, so a successful reply
                                // with an empty or missing data array leaves no tags.
                                hotWordModelList.clear();
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                if (null != jsonArray && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        HotWordModel hotWordModel = new HotWordModel((JSONObject) jsonArray.get(i));
                                        hotWordModelList.add(hotWordModel);
                                    }
                                }
                                hotWordModelTagAdapter.notifyDataChanged();
                            }
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                    swipeRefreshLayout.setRefreshing(false);
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    swipeRefreshLayout.setRefreshing(false);

                }
            });
        } else {
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void getGoods(String order, boolean isRefresh) {
        getSearchGoods(order, isRefresh);
    }

    /**
     * page is incremented before each request. A refresh (a new search) starts again from page 1.
     * Once page has reached allPage, a load-more (isRefresh false) returns without a request. For
     * example, with page = 3 and allPage = 3, a load-more stops and a refresh requests page 1. A
     * load-more that fails goes back a page.
     */
    private void getSearchGoods(final String mOrder, final boolean isRefresh) {
        // A call made while a request is in flight is dropped, not queued.
        if (!isBusySearchGoods) {
            if (isRefresh) {
                page = 0;
                allPage = 1;
            }
            if (page < allPage) {
                page++;
            } else {
                // Past the last page, a load-more only stops the spinner; a refresh never reaches
                // this branch because it reset page to 0 and allPage to 1 above.
                if (!isRefresh) {
                    swipeRefreshLayout.setRefreshing(false);
                    isBusySearchGoods = false;
                    return;
                }
            }
            isBusySearchGoods = true;
            if (ToolUtils.isNetworkConnected()) {
                // Sends the uid (an empty string when userInfo is null), the page number as text,
                // the current search box text and the order passed by the caller.
                HttpRequest.getRetrofit().getGoodSearch(userInfo != null ? userInfo.uid : "", page + "", et_search.getText().toString(), mOrder).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (null != response && null != response.body()) {
                            JSONObject jsonObject = null;
                            try {
                                jsonObject = new JSONObject(response.body().string().toString());
                                Log.v("zdxddd", " \u641c\u7d22\u5546\u54c1  " + jsonObject.toString());

                                if (jsonObject.optString("errno").equals("0")) {
                                    // A refresh replaces the results, while a load-more appends
                                    // the new page to goodModelList.
                                    if (isRefresh) {
                                        goodModelList.clear();
                                    }

                                    JSONObject data = jsonObject.optJSONObject("data");
                                    // all_page from the reply becomes the limit that the next
                                    // load-more is checked against.
                                    allPage = Integer.parseInt(data.optString("all_page"));
                                    JSONArray jsonArray = data.optJSONArray("good");
                                    if (null != jsonArray && jsonArray.length() > 0) {
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            GoodModel goodModel = new GoodModel((JSONObject) jsonArray.get(i));
                                            goodModelList.add(goodModel);
                                        }
                                    }

                                    // The empty view shows only when the whole list is empty, so a
                                    // load-more that returns no goods keeps the earlier results
                                    // visible.
                                    if (goodModelList.size() == 0) {
                                        ll_empty.setVisibility(View.VISIBLE);
                                        ll_search_hot.setVisibility(View.GONE);
                                        ll_conditions.setVisibility(View.GONE);
                                        recyclerView.setVisibility(View.GONE);
                                    } else {
                                        ll_empty.setVisibility(View.GONE);
                                        ll_search_hot.setVisibility(View.GONE);
                                        ll_conditions.setVisibility(View.VISIBLE);
                                        // Picks the highlighted condition from the order field: 3
                                        // or 4 selects the second option, 5 the third, and 2 or
                                        // any other value the first.
                                        if (order.equals("3") || order.equals("4")) {
                                            changeSelection(false, true, false);
                                        } else if (order.equals("2")) {
                                            changeSelection(true, false, false);
                                        } else if (order.equals("5")) {
                                            changeSelection(false, false, true);
                                        } else {
                                            changeSelection(true, false, false);
                                        }
                                        recyclerView.setVisibility(View.VISIBLE);
                                        commonAdapter.notifyDataSetChanged();
                                    }

                                }
                            } catch (IOException e) {
                                // Steps the page back so the next load-more asks for it again: a
                                // read error after the increment to 3 sets page back to 2, and the
                                // next load-more requests 3.
                                if (!isRefresh) {
                                    page--;
                                }
                                e.printStackTrace();
                            } catch (JSONException e) {
                                if (!isRefresh) {
                                    page--;
                                }
                                e.printStackTrace();
                            }
                        } else if (!isRefresh) {
                            page--;
                        }

                        // Cleared after every response, including errno values other than "0", so
                        // the next search can start.
                        isBusySearchGoods = false;
                        if (swipeRefreshLayout.isRefreshing()) {
                            swipeRefreshLayout.setRefreshing(false);
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        if (!isRefresh) {
                            page--;
                        }
                        swipeRefreshLayout.setRefreshing(false);
                        isBusySearchGoods = false;
                    }
                });
            } else {
                if (!isRefresh) {
                    page--;
                }
                isBusySearchGoods = false;
                swipeRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void finish() {
        super.finish();
        // The keyboard is hidden each time the activity closes through finish.
        hideSoftInput();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Writes the history back, including deletions and clears made during the session; nothing
        // is saved before this point.
        ToolUtils.saveHistory(historyStrings);
    }
}
