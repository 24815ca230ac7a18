/*
 * Shows product categories as a vertical menu of titles beside a ViewPager with one page per
 * category. updateAll fetches the categories and refills the shared list in place. It then
 * rebuilds the menu in initTools and a fresh adapter in initViewPager, and selects currentItem.
 * Menu taps and page swipes both end in onPageSelected, which stores currentItem and re-highlights
 * the menu, so initTools must run after the list changes and before any highlight. A category id
 * set through setCatogryId picks the starting page on the next load.
 */
package com.zendevo.tqmp.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.SearchProductActivity;
import com.zendevo.tqmp.common.CommonUtils;
import com.zendevo.tqmp.model.TopClassifyModel;
import com.zendevo.tqmp.model.adapter.CategorizeProductAdapter;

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

/**
 * @Description : 分类商品列表
 */
public class CategorizeFragment extends Fragment {
    private final static String TAG = "CategorizeFragment";
    private ViewPager viewPager;
    private CategorizeProductAdapter categorizeProductAdapter;
    /**
     * Element i of this list matches menu entry i, menuViews[i], listMenuTextViews[i] and pager
     * page i. It is cleared and refilled in place on each successful load.
     */
    private List<TopClassifyModel> mTopClassifyModelList = new ArrayList<>();
    private LinearLayout toolsLayout;
    private LayoutInflater linflater;
    private TextView[] listMenuTextViews;
    private int currentItem = 0;
    private ImageView iv_message;
    private TextView et_search;
    private RelativeLayout ll_empty;
    private RelativeLayout rl_title;
    private LinearLayout ll_content;
    private ScrollView tools_scrollView;
    private View[] menuViews;
    private String catogryId;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView");
        View mView = inflater.inflate(R.layout.fragment_tab_categorize, container, false);
        // From KITKAT on, the placeholder ll_seat is shown and sized to the status bar height so
        // the title sits below the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            LinearLayout ll_seat = (LinearLayout) mView.findViewById(R.id.ll_seat);
            ll_seat.setVisibility(View.VISIBLE);
            int statusHeight = CommonUtils.getStatusBarHeight(getActivity());
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) ll_seat.getLayoutParams();
            params.height = statusHeight;
            ll_seat.setLayoutParams(params);
        }
        CommonUtils.initSeatLayout(getActivity(), (LinearLayout) mView.findViewById(R.id.ll_seat));
        toolsLayout = (LinearLayout) mView.findViewById(R.id.tools);
        viewPager = (ViewPager) mView.findViewById(R.id.goods);
        tools_scrollView = (ScrollView) mView.findViewById(R.id.tools_scrollView);
        linflater = LayoutInflater.from(getContext());
        iv_message = (ImageView) mView.findViewById(R.id.iv_message);
        et_search = (TextView) mView.findViewById(R.id.et_search);
        et_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), SearchProductActivity.class);
                intent.putExtra("key_word", "");
                startActivity(intent);
                // 跳转到搜索页时隐藏IME输入法软键盘
                InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_search.getWindowToken(), 0);
            }
        });
        ll_empty = (RelativeLayout) mView.findViewById(R.id.ll_empty);
        ll_content = (LinearLayout) mView.findViewById(R.id.ll_content);
        rl_title = (RelativeLayout) mView.findViewById(R.id.rl_title);
        TextView tv_title = (TextView) rl_title.findViewById(R.id.tv_title);
        tv_title.setText("分类");
        // Tapping the empty-state view retries the whole load.
        ll_empty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateAll();
            }
        });
        // When offline at creation, the empty state is shown and no request is sent; it stays
        // until a retry succeeds.
        if (!ToolUtils.isNetworkConnected()) {
            ll_empty.setVisibility(View.VISIBLE);
            ll_content.setVisibility(View.GONE);
        } else
            updateAll();
        return mView;
    }

    /**
     * Read only while parsing a later updateAll reply, where a matching category id selects that
     * page. The value is kept until it is replaced, and the container's tab switch passes null.
     */
    public void setCatogryId(String id) {
        Log.d(TAG, "setCatogryId : " + id);
        catogryId = id;
    }

    /**
     * Ignored before the view exists or while the list lacks that index, for example page 3 with
     * three categories loaded.
     */
    public void setCurrentPage(int page) {
        if (viewPager != null && page >= 0 && page < mTopClassifyModelList.size())
            viewPager.setCurrentItem(page);
    }

    /**
     * Runs after each non-empty load, so every load builds a new adapter over the shared list.
     */
    private void initViewPager() {
        categorizeProductAdapter = new CategorizeProductAdapter(getChildFragmentManager(), mTopClassifyModelList);
        viewPager.setAdapter(categorizeProductAdapter);
        viewPager.addOnPageChangeListener(onPageChangeListener);
    }

    private void initTools() {
        // Both arrays are sized to the current list so changeTextColor can index them in step with
        // it.
        menuViews = new View[mTopClassifyModelList.size()];
        listMenuTextViews = new TextView[mTopClassifyModelList.size()];
        toolsLayout.removeAllViews();
        for (int i = 0; i < mTopClassifyModelList.size(); i++) {
            View view = linflater.inflate(R.layout.category_tool_layout, null);
            // The view id is the category index, which ListItemMenusClickListener turns back into
            // a page number.
            view.setId(i);
            view.setOnClickListener(ListItemMenusClickListener);
            TextView textView = (TextView) view.findViewById(R.id.tv_title);
            textView.setText(mTopClassifyModelList.get(i).name);
            LinearLayout.LayoutParams params =
                    new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            view.setLayoutParams(params);
            toolsLayout.addView(view);
            listMenuTextViews[i] = textView;
            menuViews[i] = view;
        }
        // A kept currentItem can exceed a shorter new list, for example 5 after reloading three
        // categories; then the first entry is highlighted.
        if (currentItem < mTopClassifyModelList.size()) {
            changeTextColor(currentItem);
        } else {
            changeTextColor(0);
        }
    }

    /**
     * Resets every entry except position to the plain look, then marks position. Position must be
     * below the list size, and the arrays must come from the latest initTools.
     */
    private void changeTextColor(int position) {
        for (int i = 0; i < mTopClassifyModelList.size(); i++) {
            if (position != i) {
                listMenuTextViews[i].setTextSize(14);
                listMenuTextViews[i].setBackgroundResource(0);
                listMenuTextViews[i].setTextColor(Color.parseColor("#313131"));
                listMenuTextViews[i].setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            }
        }
        listMenuTextViews[position].setTextSize(16);
        listMenuTextViews[position].setBackgroundResource(R.color.white);
        listMenuTextViews[position].setTextColor(getResources().getColor(R.color.md_red_500));
        listMenuTextViews[position].setCompoundDrawablesWithIntrinsicBounds(R.drawable.bg_categorize_selected, 0, 0, 0);
    }

    private void changeTextLocation(int clickPosition) {
        int x = (menuViews[clickPosition].getTop());
    }

    View.OnClickListener ListItemMenusClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Changing the page lets onPageSelected update the highlight, so taps and swipes share
            // one path.
            viewPager.setCurrentItem(view.getId());
        }
    };

    ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            if (viewPager.getCurrentItem() != position) {
                viewPager.setCurrentItem(position);
            }
            // The highlight is redrawn only when the selection actually moves; currentItem is
            // assigned either way.
            if (currentItem != position) {
                currentItem = position;
                changeTextColor(position);
                changeTextLocation(position);
            }
            currentItem = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    /**
     * Requests the top-level categories. When offline, on failure, when the body can't be parsed,
     * or when the fragment is no longer added by the time the answer comes, the views are left as
     * they were.
     */
    public void updateAll() {
        if (ToolUtils.isNetworkConnected())
            HttpRequest.getRetrofit().getAllClassify()
                    .enqueue(new Callback<okhttp3.ResponseBody>() {
                        @Override
                        public void onResponse(Call<okhttp3.ResponseBody> call, Response<okhttp3.ResponseBody> response) {
                            // isAdded keeps the view updates below from running once the fragment
                            // has been detached while the request was in flight.
                            if (isAdded() && response != null && response.body() != null) {
                                try {
                                    // The body stream is read once here; a read failure lands in
                                    // the IOException branch and changes nothing.
                                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                    Log.v(TAG, "顶层分类  " + jsonObject.toString());
                                    // Only errno "0" counts as success. The list is cleared just
                                    // in this branch, so a failed reply keeps the old categories.
                                    if ("0".equals(jsonObject.optString("errno"))) {
                                        mTopClassifyModelList.clear();
                                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                                        if (null != jsonArray && jsonArray.length() > 0) {
                                            for (int i = 0; i < jsonArray.length(); i++) {
                                                Log.d(TAG, "TopClassifyModel " + jsonArray.get(i).toString());
                                                TopClassifyModel topClassifyModel = new TopClassifyModel((JSONObject) jsonArray.get(i));
                                                // A match on the requested id selects that index;
                                                // for example, id "12" in data with ids "5", "12",
                                                // "9" gives currentItem 1. Without a match,
                                                // currentItem keeps its earlier value.
                                                if (!TextUtils.isEmpty(catogryId) && TextUtils.equals(catogryId, topClassifyModel.id))
                                                    currentItem = i;
                                                mTopClassifyModelList.add(topClassifyModel);
                                            }
                                        }
                                        // An empty data array leaves the list empty and the old
                                        // menu and adapter untouched.
                                        if (mTopClassifyModelList.size() > 0) {
                                            initTools();
                                            initViewPager();
                                        }
                                        // Falls back to the first page when no adapter exists yet
                                        // or the kept index is beyond the page count, for example
                                        // currentItem 4 with 3 pages.
                                        if (categorizeProductAdapter == null || currentItem >= categorizeProductAdapter.getCount())
                                            currentItem = 0;
                                        viewPager.setCurrentItem(currentItem);
                                        // The content is shown on every errno "0" reply, even one
                                        // with no categories.
                                        ll_empty.setVisibility(View.GONE);
                                        ll_content.setVisibility(View.VISIBLE);
                                    } else {
                                        // Other errno values only toast errdesc, and only when it
                                        // is present and non-empty.
                                        if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.getString("errdesc")))
                                            ToolUtils.toast(jsonObject.getString("errdesc"));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }
                        }

                        @Override
                        public void onFailure(Call<okhttp3.ResponseBody> call, Throwable t) {
                        }
                    });
    }
}
