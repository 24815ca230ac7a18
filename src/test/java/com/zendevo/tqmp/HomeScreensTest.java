/*
 * Robolectric tests that host the home fragment or open the flash-sale and group-buy screens, poll
 * with waitFor until loaded data reaches the views, then check view texts and the intents that
 * clicks start. The rows helper forces a full layout of a RecyclerView and returns the goods rows.
 * Tests call it inside waitFor conditions to count rows and again afterwards for assertions. One
 * test swaps the Home/app_index response through ShopServer.override, and it does so before the
 * fragment is created.
 */
package com.zendevo.tqmp;

import static com.zendevo.tqmp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zendevo.tqmp.acitity.GroupBuyDetailActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.TimeLimitListActivity;
import com.zendevo.tqmp.acitity.WebViewActivity;
import com.zendevo.tqmp.fragment.MainFragment;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import shopserver.ShopServer;

/** The home tab, the flash-sale list and the group-buy detail, fed by the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class HomeScreensTest {

    /** Lays the list out tall enough for every row and gives the rows' tv_name texts with their rows. */
    private static List<View> rows(RecyclerView list, List<String> names) {
        // An EXACTLY spec 60000 px tall makes the RecyclerView bind and lay out a child for every
        // adapter position, not just a screen's worth, so getChildCount covers the whole list;
        // rows beyond that height would be missed.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 60000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Only children with a tv_name and no app_index view are kept, so header blocks
            // holding app_index are skipped; names is filled in step with rows, so the same index
            // refers to the same row in both.
            if (row.findViewById(R.id.app_index) == null && row.findViewById(R.id.tv_name) != null) {
                rows.add(row);
                names.add(((TextView) row.findViewById(R.id.tv_name)).getText().toString());
            }
        }
        return rows;
    }

    @Test
    public void homeTabShowsBannerAndRecommendedGoodsAndOpensOne() throws Exception {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment fragment = new MainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "首页").commitNow();
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.lRecyclerView);
        // Each poll passes a throwaway list because only the count matters; && short-circuits, so
        // the banner's first child is cast to ViewPager only once the banner exists, and the
        // condition needs eight rows, two banner pages and the countdown text together.
        waitFor(() -> rows(list, new ArrayList<>()).size() == 8 && list.findViewById(R.id.id_banner) != null
                && ((ViewPager) ((ViewGroup) list.findViewById(R.id.id_banner)).getChildAt(0)).getAdapter().getCount() == 2
                && TestSupport.withText(list, "距离活动结束") != null);

        List<String> names = new ArrayList<>();
        List<View> rows = rows(list, names);
        assertEquals("黄油曲奇", names.get(0));
        assertEquals("牛奶饼干", names.get(4));
        // The fifth goods row is clicked; its goods id must arrive as the "goods" string extra of
        // a NormalGoodsDetailActivity intent.
        rows.get(4).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(NormalGoodsDetailActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("1081", started.getStringExtra("goods"));
    }

    @Test
    public void aNewsItemOfTheChannelOpensItsOwnPageAlone() throws Exception {
        // The override is set before the fragment exists, so the fragment's first Home/app_index
        // request receives this single-item news payload.
        ShopServer.override("Home/app_index", 200, "{\"errno\":0,\"data\":[{\"name\":\"toutiao\",\"data\":{\"list\":[{\"add_hot\":\"热\","
                + "\"add_title\":\"新茶上市\",\"link\":\"http://mall.example/wx.php/Article/detail/id/5\"}]}}]}");
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        MainFragment fragment = new MainFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment, "首页").commitNow();
        final RecyclerView list = (RecyclerView) fragment.getView().findViewById(R.id.lRecyclerView);
        waitFor(() -> !rows(list, new ArrayList<>()).isEmpty() && TestSupport.withText(list, "新茶上市") != null);
        // Intents started while the home page loaded are discarded, so the checks that follow see
        // only what the click starts.
        shadowOf(activity).clearNextStartedActivities();

        TestSupport.withText(list, "新茶上市").performClick();
        // The URL extra is the item's link with from=android appended as a query parameter.
        assertEquals("http://mall.example/wx.php/Article/detail/id/5?from=android",
                shadowOf(activity).getNextStartedActivity().getStringExtra(WebViewActivity.URL));
        // A second poll returning null shows the click started exactly one activity.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }

    @Test
    public void flashSaleListShowsTheRunningSessionsGoods() throws Exception {
        final TimeLimitListActivity activity = Robolectric.buildActivity(TimeLimitListActivity.class, new Intent()).setup().get();
        // The null check guards the cast, and waiting for two adapter items ensures both goods are
        // bound before rows lays them out.
        waitFor(() -> activity.findViewById(R.id.recyclerView) != null
                && ((RecyclerView) activity.findViewById(R.id.recyclerView)).getAdapter().getItemCount() == 2);

        assertEquals("距离结束：", ((TextView) activity.findViewById(R.id.tv_activity_name)).getText().toString());
        List<String> names = new ArrayList<>();
        List<View> rows = rows((RecyclerView) activity.findViewById(R.id.recyclerView), names);
        assertEquals("[黄油曲奇, 西湖龙井]", names.toString());
        // The current price is shown as a bare number, while the old price carries the currency
        // sign and two decimals.
        assertEquals("19", ((TextView) rows.get(0).findViewById(R.id.tv_price)).getText().toString());
        assertEquals("¥29.90", ((TextView) rows.get(0).findViewById(R.id.tv_price_old)).getText().toString());
    }

    @Test
    public void groupBuyDetailShowsItsData() throws Exception {
        // The "goods" extra selects which group buy is loaded; the name view stays empty until
        // that data arrives, which is why the wait polls its length.
        final GroupBuyDetailActivity activity = Robolectric.buildActivity(GroupBuyDetailActivity.class,
                new Intent().putExtra("goods", "1")).setup().get();
        final TextView name = (TextView) activity.findViewById(R.id.tv_name);
        waitFor(() -> name.getText().length() > 0);

        assertEquals("挂耳咖啡", name.getText().toString());
        assertEquals("¥29.00", ((TextView) activity.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("¥39.00", ((TextView) activity.findViewById(R.id.tv_price_old)).getText().toString());
        assertEquals("拼团中", ((TextView) activity.findViewById(R.id.tv_status)).getText().toString());
        assertEquals("3人成团 · 已有1人参团", ((TextView) activity.findViewById(R.id.tv_group)).getText().toString());
        // ll_users gets one child per joined user, consistent with the count shown in tv_group.
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.ll_users)).getChildCount());
    }
}
