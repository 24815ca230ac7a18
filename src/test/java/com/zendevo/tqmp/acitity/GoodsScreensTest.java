/*
 * Robolectric tests of the goods, image viewer, shop and favourites screens against ShopServer
 * data. Each test builds a screen and polls with waitFor until its text appears, then checks it,
 * or acts on it and reads the server back through Retrofit. find matches only visible TextViews by
 * exact text. started builds the screen from the intent the application recorded.
 */
package com.zendevo.tqmp.acitity;

import static com.zendevo.tqmp.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.TestSupport;
import com.zendevo.tqmp.fragment.gooddetails.GoodsCommentFragment;
import com.zendevo.tqmp.fragment.gooddetails.GoodsDetailFragment;
import com.zendevo.tqmp.fragment.gooddetails.NormalGoodsInfoFragment;

import java.util.ArrayList;
import java.util.Arrays;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

@RunWith(RobolectricTestRunner.class)
public class GoodsScreensTest {

    /** The first view under root showing exactly this text, or null. */
    private static View find(View root, String text) {
        // isShown needs the view and all its ancestors visible, so hidden copies of the same text
        // don't match.
        return TestSupport.find(root, v -> v instanceof TextView && text.equals(((TextView) v).getText().toString()) && v.isShown());
    }

    private static <T extends Activity> T started(Class<T> type) {
        // Static starters launch from the application context, so the intent is read from the
        // application's shadow.
        Intent intent = shadowOf((Application) RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /**
     * Returns the view of the first attached fragment of that type. If there is none, it throws an
     * AssertionError naming the type.
     */
    private static View fragmentView(NormalGoodsDetailActivity activity, Class<? extends Fragment> type) {
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return f.getView();
            }
        }
        throw new AssertionError(type.getName());
    }

    private static void signIn() throws Exception {
        // Signs in only once the app has stored its start-up token, so sign-in comes after that
        // request.
        waitFor(() -> !ToolUtils.getToken().isEmpty());
        TestSupport.signIn();
    }

    private static String data(String body) throws Exception {
        // Returns data as JSON text, whether object or array; callers parse it again or search in
        // it.
        return new JSONObject(body).get("data").toString();
    }

    @Test
    public void goodsPageShowsInfoDetailAndReviewsFromServer() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), NormalGoodsDetailActivity.class).putExtra("goods", "1011");
        final NormalGoodsDetailActivity activity = Robolectric.buildActivity(NormalGoodsDetailActivity.class, intent).setup().get();
        final View info = fragmentView(activity, NormalGoodsInfoFragment.class);
        final View comments = fragmentView(activity, GoodsCommentFragment.class);
        // Both fragments load on their own, so the test waits for the goods name and the review
        // text together.
        waitFor(() -> find(info, "黄油曲奇") != null && find(comments, "很酥，孩子喜欢。") != null);
        assertNotNull(find(info, "¥19.90"));
        assertNotNull(find(info, "1/2"));
        assertNotNull(find(comments, "小甜"));
        WebView detail = (WebView) fragmentView(activity, GoodsDetailFragment.class);
        // The detail tab is a WebView filled through loadDataWithBaseURL, so its HTML is checked
        // instead of a URL.
        assertTrue(shadowOf(detail).getLastLoadDataWithBaseURL().data.contains("新鲜烘焙的黄油曲奇"));
    }

    @Test
    public void imagesViewerOpensAtTheGivenImage() {
        // Index 1 opens at the second image, and the counter counts from one, giving "2/3".
        ImagesViewerActivity.startActivity(RuntimeEnvironment.getApplication(),
                new ArrayList<>(Arrays.asList("http://127.0.0.1/a.png", "http://127.0.0.1/b.png", "http://127.0.0.1/c.png")), 1);
        ImagesViewerActivity activity = started(ImagesViewerActivity.class);
        assertEquals(1, ((ViewPager) activity.findViewById(R.id.vp_images)).getCurrentItem());
        assertEquals("2/3", ((TextView) activity.findViewById(R.id.tv_index)).getText().toString());
    }

    @Test
    public void shopPageShowsShopAndGoodsAndFollowsIt() throws Exception {
        signIn();
        ShopActivity.start(RuntimeEnvironment.getApplication(), "2");
        final ShopActivity activity = started(ShopActivity.class);
        final View root = activity.findViewById(android.R.id.content);
        waitFor(() -> find(root, "西湖龙井") != null && find(root, "挂耳咖啡") != null);
        assertEquals("茶咖小铺", ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // Goods from other shops don't appear on shop 2's page.
        assertNull(find(root, "黄油曲奇"));
        find(root, "收藏").performClick();
        // Polls getShopInfo until is_collection turns "1", as the follow request runs
        // asynchronously.
        waitFor(() -> new JSONObject(data(HttpRequest.getRetrofit().getShopInfo("2", ToolUtils.getUid()).execute().body().string()))
                .getString("is_collection").equals("1"));
    }

    @Test
    public void followedShopsListShowsTheServersShops() throws Exception {
        signIn();
        // Follows shop 3 on the server first, so the list loads it. Shop 2, 茶咖小铺, stays
        // unfollowed.
        HttpRequest.getRetrofit().collectionShop(ToolUtils.getToken(), ToolUtils.getUid(), "3").execute();
        final View root = Robolectric.buildActivity(ShopListActivity.class).setup().get().findViewById(android.R.id.content);
        waitFor(() -> find(root, "好物家居") != null);
        assertNull(find(root, "茶咖小铺"));
    }

    @Test
    public void favouritesListShowsAndRemovesOnTheServer() throws Exception {
        signIn();
        HttpRequest.getRetrofit().addCollection("1011", ToolUtils.getToken(), ToolUtils.getUid()).execute();
        HttpRequest.getRetrofit().addCollection("1031", ToolUtils.getToken(), ToolUtils.getUid()).execute();
        final View root = Robolectric.buildActivity(CollectActivity.class).setup().get().findViewById(android.R.id.content);
        waitFor(() -> find(root, "黄油曲奇") != null && find(root, "西湖龙井") != null);
        ((ViewGroup) find(root, "黄油曲奇").getParent().getParent()).findViewById(R.id.tv_cancel_collect).performClick();
        waitFor(() -> find(root, "黄油曲奇") == null);
        // Read back from the server, the list keeps only 西湖龙井.
        String left = data(HttpRequest.getRetrofit().getCollectionList(ToolUtils.getToken(), ToolUtils.getUid()).execute().body().string());
        assertTrue(left.contains("西湖龙井") && !left.contains("黄油曲奇"));
    }
}
