/*
 * Walks the browsing screens from a started app: home cards, categories, search, the goods page
 * and its option picker, favourites, shops and the flash sale. The app's requests are answered by
 * ShopServer, and tests swap in other answers through ShopServer.override. Standard output is
 * copied into an in-memory log around each test, so served() can count how often a path was
 * answered. Screens are reached by consuming started intents from the application shadow, and
 * popups are read as the newest window the window manager holds, so the order of taps decides what
 * each helper finds. Views are laid out very tall before lookup so every list row is bound.
 */
package com.zendevo.tqmp;

import static com.zendevo.tqmp.TestSupport.settle;
import static com.zendevo.tqmp.TestSupport.startApp;
import static com.zendevo.tqmp.TestSupport.text;
import static com.zendevo.tqmp.TestSupport.waitFor;
import static com.zendevo.tqmp.TestSupport.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.qiyukf.unicorn.api.Unicorn;
import com.zendevo.tqmp.acitity.CategoryProductActvity;
import com.zendevo.tqmp.acitity.CollectActivity;
import com.zendevo.tqmp.acitity.ConfirmOrderActivity;
import com.zendevo.tqmp.acitity.GroupBuyDetailActivity;
import com.zendevo.tqmp.acitity.ImagesViewerActivity;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.acitity.NormalGoodsDetailActivity;
import com.zendevo.tqmp.acitity.SearchProductActivity;
import com.zendevo.tqmp.acitity.ShopActivity;
import com.zendevo.tqmp.acitity.ShopListActivity;
import com.zendevo.tqmp.acitity.TimeLimitListActivity;
import com.zendevo.tqmp.fragment.TimeLimitContainerFragment;
import com.zendevo.tqmp.fragment.gooddetails.GoodsCommentFragment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import shopserver.ShopServer;

import retrofit2.Call;
import okhttp3.ResponseBody;
import shopserver.ShopServer;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

/** Issue 10: browsing, tried from the app's start through the shop server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class BrowseJobsTest {

    /**
     * The real standard output, kept so it can be restored after the test and still echo while the
     * log records.
     */
    private final PrintStream console = System.out;
    /**
     * Holds everything printed during one test; served() counts matches from the beginning of the
     * test.
     */
    private final ByteArrayOutputStream log = new ByteArrayOutputStream();

    /** The server stand-in logs each call it serves: the tests count them. */
    @Before
    public void recordServedCalls() {
        // Autoflush is on, and each chunk written goes both to the log and to the real console, so
        // the server's lines still show while being counted.
        System.setOut(new PrintStream(log, true) {
            @Override
            public void write(byte[] b, int off, int len) {
                super.write(b, off, len);
                console.write(b, off, len);
            }
        });
    }

    @After
    public void restoreOut() {
        // Without restoring the real stream, later tests would keep writing into this test's log.
        System.setOut(console);
    }

    private int served(String path) {
        // Splitting with limit -1 keeps trailing empty pieces, so the count is pieces minus one.
        // For example, a log holding "] Goods/good_search -> " twice splits into 3 pieces, giving
        // 2.
        return log.toString().split("\\] " + path + " -> ", -1).length - 1;
    }

    /**
     * Returns the controller rather than the activity, so tests can later pause, resume, recreate
     * or destroy the screen.
     */
    private static <T extends Activity> ActivityController<T> open(Class<T> type) {
        Intent intent = nextIntent();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    private static <T extends Activity> T next(Class<T> type) {
        return open(type).get();
    }

    /** The next screen started (the permission requests of the start are passed over). */
    private static Intent nextIntent() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Recurses past intents without a component until it finds an explicit one, or returns
        // null once the queue is empty.
        return intent == null || intent.getComponent() != null ? intent : nextIntent();
    }

    /** Lays the view out tall enough for every row of its lists. */
    private static View tall(View view) {
        // Measuring exactly 1080 by 60000 pixels and laying out at that size makes RecyclerViews
        // bind rows far below a real screen, so text searches see every row.
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(60000, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, 60000);
        return view;
    }

    /** Taps what shows this text, as a finger would: the nearest view that listens to clicks. */
    private static void tap(View root, String text) {
        View view = withText(tall(root), text);
        // The text is the failure message. The view must also be shown, so hidden copies of a
        // label cannot be tapped.
        assertTrue(text, view != null && view.isShown());
        // Climbs parents until one has a click listener, the way a touch reaches the row or button
        // that handles it.
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View content(Activity activity) {
        return activity.findViewById(android.R.id.content);
    }

    /** The last window shown (a popup over the screen). */
    private static View topWindow() throws Exception {
        // Reads WindowManagerGlobal's list of added window views by reflection; the last entry is
        // the window added most recently, such as a popup over the goods page.
        Object global = ReflectionHelpers.callStaticMethod(Class.forName("android.view.WindowManagerGlobal"), "getInstance");
        List<View> views = ReflectionHelpers.getField(global, "mViews");
        return views.get(views.size() - 1);
    }

    /**
     * Unlike the account tests, this clicks without running the looper; callers wait or settle
     * afterwards.
     */
    private static void tab(MainActivity main, int index) {
        ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(index).performClick();
    }

    /** The rows of a goods list, by the texts of their tv_name. */
    private static List<String> names(RecyclerView list, int nameId) {
        // Rows without a view of that id are skipped, so headers do not appear, and the names keep
        // the on-screen order of the children.
        tall(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View name = list.getChildAt(i).findViewById(nameId);
            if (name != null) {
                names.add(((TextView) name).getText().toString());
            }
        }
        return names;
    }

    private static View homeCard(View home, String name) {
        RecyclerView list = (RecyclerView) tall(home).findViewById(R.id.lRecyclerView);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A home goods card is a row without app_index that has an add-to-cart icon and the
            // wanted name in tv_name. Until the home list loads, this returns null, which waitFor
            // polls.
            if (row.findViewById(R.id.app_index) == null && row.findViewById(R.id.iv_add_cart) != null && name.equals(text(row, R.id.tv_name))) {
                return row;
            }
        }
        return null;
    }

    private static String data(Call<ResponseBody> call) throws Exception {
        // Runs the request on the test thread and returns the "data" member as JSON text, so
        // callers can search it with contains or parse it again.
        return String.valueOf(new JSONObject(call.execute().body().string()).get("data"));
    }

    private static NormalGoodsDetailActivity goodsFromHome(MainActivity main, String name) throws Exception {
        View home = content(main);
        waitFor(() -> homeCard(home, name) != null);
        homeCard(home, name).performClick();
        NormalGoodsDetailActivity goods = next(NormalGoodsDetailActivity.class);
        // The goods page is ready once its title shows the tapped card's name.
        waitFor(() -> text(content(goods), R.id.tv_goods_title).equals(name));
        return goods;
    }

    @Test
    public void homeShowsItsSectionsAndACardOpensItsGoodsOrAddsItToTheCart() throws Exception {
        TestSupport.signIn();
        MainActivity main = startApp();
        View home = content(main);
        waitFor(() -> homeCard(home, "牛奶饼干") != null && withText(home, "拼团") != null && withText(home, "距离活动结束") != null);
        View card = homeCard(home, "牛奶饼干");
        // The price is split over two views, and together they read "￥9.90"; layout_price must
        // hold exactly those two children.
        assertEquals("￥9.90", text(card, R.id.tv_price) + text(card, R.id.tv_price_));
        assertEquals(2, ((ViewGroup) card.findViewById(R.id.layout_price)).getChildCount());

        card.findViewById(R.id.iv_add_cart).performClick();
        View cartBadge = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).findViewById(R.id.tv_shop_count);
        // Adding from the card shows the success toast and the cart tab's badge; the wait needs
        // both, since the badge updates after the answer.
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()) && cartBadge.isShown());
        assertEquals("1", ((TextView) cartBadge).getText().toString());
        // Asks the server's cart directly to confirm the goods was really added.
        assertTrue(data(HttpRequest.getRetrofit().getCartInfo(ToolUtils.getToken(), ToolUtils.getUid())).contains("牛奶饼干"));

        homeCard(home, "牛奶饼干").performClick();
        // Tapping the card itself, not its cart icon, opens goods 1081.
        assertEquals("1081", nextIntent().getStringExtra("goods"));
    }

    @Test
    public void categoriesListAThirdLevelsGoodsSortedRefreshedAndPagedToTheEnd() throws Exception {
        MainActivity main = startApp();
        tab(main, 1);
        View page = content(main);
        waitFor(() -> withText(page, "美妆") != null);
        tap(page, "家居");
        waitFor(() -> withText(tall(page), "厨房餐具") != null && withText(page, "收纳") != null);
        View homeware = withText(page, "厨房餐具");
        // Climbs from the subcategory label to the ancestor that holds the banner, then taps the
        // banner's first item, which opens goods 1051.
        while (homeware.findViewById(R.id.id_banner) == null) {
            homeware = (View) homeware.getParent();
        }
        ((ViewGroup) ((ViewGroup) homeware.findViewById(R.id.id_banner)).getChildAt(0)).getChildAt(0).performClick();
        assertEquals("1051", nextIntent().getStringExtra("goods"));
        tap(page, "食品");
        waitFor(() -> withText(tall(page), "饼干") != null);
        View biscuits = withText(page.findViewById(R.id.goods), "饼干");
        ((View) biscuits.getParent()).findViewById(R.id.icon_gridView).performClick();

        CategoryProductActvity list = next(CategoryProductActvity.class);
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor(() -> names(rows, R.id.tv_name).size() == 2);
        assertEquals("饼干", text(content(list), R.id.tv_title));
        assertEquals("[牛奶饼干, 黄油曲奇]", names(rows, R.id.tv_name).toString());
        assertEquals("¥9.90", text(rows.getChildAt(0), R.id.tv_price));
        assertEquals("好评率94%", text(rows.getChildAt(0), R.id.tv_evaluate));
        // Each pair is a sort header and the order it must produce. Tapping rl_price twice toggles
        // direction, so the first tap gives [牛奶饼干, 黄油曲奇] and the second reverses it.
        String[][] sorts = {{"rl_price", "[牛奶饼干, 黄油曲奇]"}, {"rl_price", "[黄油曲奇, 牛奶饼干]"}, {"rl_evaluate", "[黄油曲奇, 牛奶饼干]"},
                {"rl_sales", "[牛奶饼干, 黄油曲奇]"}};
        for (String[] sort : sorts) {
            int before = served("Goods/get_by_classify");
            // Turns the header's id name into its resource id at run time.
            list.findViewById(list.getResources().getIdentifier(sort[0], "id", list.getPackageName())).performClick();
            // Each sort tap must cause exactly one new request before the order is checked.
            waitFor(() -> served("Goods/get_by_classify") == before + 1);
            settle();
            assertEquals(sort[0], sort[1], names(rows, R.id.tv_name).toString());
        }

        int before = served("Goods/get_by_classify");
        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(list.swipeRefreshLayout, "mListener")).onRefresh();
        waitFor(() -> served("Goods/get_by_classify") == before + 1);
        settle();
        assertFalse(list.swipeRefreshLayout.isRefreshing());
        // Laid out 200 pixels tall and scrolled to the end, the list asks for nothing more: the
        // count stays at one refresh and the adapter at two rows.
        rows.layout(0, 0, 1080, 200);
        rows.scrollBy(0, 100);
        settle();
        assertEquals(before + 1, served("Goods/get_by_classify"));
        assertEquals(2, rows.getAdapter().getItemCount());
    }

    /** The server's first page of this call, as if it had a second page; later calls get the same answer. */
    private static void twoPages(String path, Call<ResponseBody> firstPage) throws Exception {
        // The page is fetched now, so the override carries the server's real rows.
        JSONObject answer = new JSONObject(firstPage.execute().body().string());
        // all_page is set as the string "2", so the list believes a second page exists and asks
        // for it when scrolled to the end.
        answer.getJSONObject("data").put("all_page", "2");
        ShopServer.override(path, 200, answer.toString());
    }

    @Test
    public void aFailedNextPageIsAskedForAgainAndANewSearchStartsAtItsFirstPage() throws Exception {
        twoPages("Goods/get_by_classify", HttpRequest.getRetrofit().getGoodByClassify("111", "1", "", "2"));
        CategoryProductActvity list = Robolectric.buildActivity(CategoryProductActvity.class,
                new Intent().putExtra(CategoryProductActvity.CATEGORY, "111")).setup().get();
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor(() -> names(rows, R.id.tv_name).size() == 2);
        // The next request, the second page, gets status 0 with an empty body.
        ShopServer.override("Goods/get_by_classify", 0, "");
        // A 100-pixel-high list is short enough that scrolling by 10000 reaches its end and
        // triggers the next-page request.
        rows.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(100, View.MeasureSpec.EXACTLY));
        rows.layout(0, 0, 1080, 100);
        rows.scrollBy(0, 10000);
        settle();
        // The failing answer is replaced before the retry.
        ShopServer.override("Goods/get_by_classify", 200, null);
        int before = served("Goods/get_by_classify");
        // Scrolling back up and down again must ask for the failed page once more, exactly one new
        // call.
        rows.scrollBy(0, -10000);
        rows.scrollBy(0, 10000);
        waitFor(() -> served("Goods/get_by_classify") == before + 1);

        twoPages("Goods/good_search", HttpRequest.getRetrofit().getGoodSearch("", "1", "巧克力", "2"));
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class,
                new Intent().putExtra(SearchProductActivity.KEY_WORD, "巧克力")).setup().get();
        RecyclerView found = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor(() -> names(found, R.id.tv_name).toString().equals("[黑巧克力]"));
        // The search keyword's two-page answer is replaced before the new word is searched.
        ShopServer.override("Goods/good_search", 200, null);
        EditText word = (EditText) search.findViewById(R.id.et_search);
        word.setText("咖啡");
        // Masking the field's IME options gives the action id its keyboard key would send, so this
        // acts like pressing that key.
        word.onEditorAction(word.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // The new word's results must replace the old rows, not follow them, showing that the new
        // search began at page 1.
        waitFor(() -> names(found, R.id.tv_name).toString().equals("[挂耳咖啡]"));
    }

    @Test
    public void searchUsesHotWordsTypedWordsAndKeptHistoryButNotAnEmptyWord() throws Exception {
        MainActivity main = startApp();
        tab(main, 1);
        waitFor(() -> main.findViewById(R.id.et_search) != null);
        main.findViewById(R.id.et_search).performClick();
        ActivityController<SearchProductActivity> opened = open(SearchProductActivity.class);
        SearchProductActivity search = opened.get();
        // The search screen is ready once its hot words have loaded.
        waitFor(() -> withText(content(search), "马克杯") != null);

        EditText word = (EditText) search.findViewById(R.id.et_search);
        int keyboardAction = word.getImeOptions() & EditorInfo.IME_MASK_ACTION;
        word.onEditorAction(keyboardAction);
        settle();
        // Submitting the empty field sends no search request.
        assertEquals(0, served("Goods/good_search"));

        tap(content(search), "巧克力");
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor(() -> names(rows, R.id.tv_name).toString().equals("[黑巧克力]"));
        word.setText("咖啡");
        word.onEditorAction(keyboardAction);
        waitFor(() -> names(rows, R.id.tv_name).toString().equals("[挂耳咖啡]"));
        // Result rows also show the goods' shop name.
        assertEquals("茶咖小铺", text(rows.getChildAt(0), R.id.tv_shop_name));
        // The first search screen is destroyed before search is opened again from the categories
        // tab.
        opened.pause().stop().destroy();

        main.findViewById(R.id.et_search).performClick();
        SearchProductActivity again = next(SearchProductActivity.class);
        RecyclerView history = (RecyclerView) again.findViewById(R.id.recyclerView_history);
        // The history holds only the typed word "咖啡"; the tapped hot word is not in it.
        assertEquals("[咖啡]", names(history, R.id.tv_name).toString());
        history.getChildAt(0).performClick();
        RecyclerView found = (RecyclerView) again.findViewById(R.id.recyclerView);
        waitFor(() -> names(found, R.id.tv_name).toString().equals("[挂耳咖啡]"));
    }

    @Test
    public void aSearchListsGoodsThatComeWithoutAnActivityPrice() throws Exception {
        JSONObject answer = TestSupport.call(HttpRequest.getRetrofit().getGoodSearch("", "1", "咖啡", "1"));
        // The first result of a real search answer loses its "activity_price" field, and the list
        // must still show it.
        answer.getJSONObject("data").getJSONArray("good").getJSONObject(0).remove("activity_price");
        ShopServer.override("Goods/good_search", 200, answer.toString());
        SearchProductActivity search = Robolectric.buildActivity(SearchProductActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                SearchProductActivity.class).putExtra(SearchProductActivity.KEY_WORD, "咖啡")).setup().get();
        RecyclerView rows = (RecyclerView) search.findViewById(R.id.recyclerView);
        waitFor(() -> names(rows, R.id.tv_name).toString().equals("[挂耳咖啡]"));
    }

    @Test
    public void goodsPageShowsTheGoodsItsFlashSaleParamsReviewsAndReachesServiceButNotAMissingWeChat() throws Exception {
        NormalGoodsDetailActivity goods = goodsFromHome(startApp(), "黄油曲奇");
        View page = content(goods);
        // Opening from the home card passes goods id "1011" as the "goods" extra.
        assertEquals("1011", goods.getIntent().getStringExtra("goods"));
        assertEquals("¥19.90", text(page, R.id.tv_price));
        assertEquals("¥39.90", text(page, R.id.tv_crossed_price));
        assertEquals("限时抢购", text(page, R.id.tv_activity_name));
        assertEquals("距离抢购结束", text(page, R.id.tv_group_tip));
        assertEquals("运费： 10.00元    满99.00元免运费", text(page, R.id.tv_freight));
        assertEquals("销量：320", text(page, R.id.tv_sales));
        assertEquals("好评率：98%", text(page, R.id.tv_praise));
        assertEquals("已选 原味-200g     1件", text(page, R.id.tv_params));
        assertNotNull(withText(page.findViewById(R.id.flow_feature), "正品保障"));
        assertNotNull(withText(tall(page.findViewById(R.id.recyclerview_comment)), "很酥，孩子喜欢。"));
        assertEquals("¥19.90", text(page, R.id.tv_qianggou_now_price));
        // During the flash sale, the page shows the flash price button, and the plain buy-now
        // button is not shown.
        assertFalse(page.findViewById(R.id.tv_buy_now).isShown());

        page.findViewById(R.id.tv_goods_params).performClick();
        // The parameters popup is the newest window; its first row and the second child of
        // ll_params together give two name/value pairs.
        View params = topWindow();
        assertEquals("产地上海保质期180天", text(params, R.id.tv_param_name) + text(params, R.id.tv_param_desc)
                + text(((ViewGroup) params.findViewById(R.id.ll_params)).getChildAt(1), R.id.tv_param_name)
                + text(((ViewGroup) params.findViewById(R.id.ll_params)).getChildAt(1), R.id.tv_param_desc));
        params.findViewById(R.id.tv_ok).performClick();

        ((ViewGroup) page.findViewById(R.id.vp_images)).getChildAt(0).performClick();
        // Tapping the first image opens the viewer with both of the goods' images.
        assertEquals(2, next(ImagesViewerActivity.class).getIntent().getStringArrayListExtra("images").size());

        page.findViewById(R.id.layout_comment).performClick();
        // The comment summary switches the page's pager to item 2, the reviews, and the reviews
        // fragment must then show the review.
        assertEquals(2, ((ViewPager) page.findViewById(R.id.vp_content)).getCurrentItem());
        for (Fragment tab : goods.getSupportFragmentManager().getFragments()) {
            if (tab instanceof GoodsCommentFragment) {
                waitFor(() -> withText(tall(tab.getView()), "很酥，孩子喜欢。") != null);
            }
        }

        page.findViewById(R.id.rl_kefu).performClick();
        // The customer-service button opens a session whose source carries the goods title and
        // ends with gid=1011.
        assertEquals("黄油曲奇", Unicorn.getOpenedSource().title);
        assertTrue(Unicorn.getOpenedSource().custom.endsWith("gid=1011"));

        page.findViewById(R.id.iv_share).performClick();
        // The share button opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }

    /** The shop server's answer of one review with these photos. */
    private static String review(String content, String... photos) throws Exception {
        // One review with fixed fields and the given photo URLs as its images array.
        JSONObject review = new JSONObject().put("id", "9").put("uid", "2").put("content", content).put("score", "5")
                .put("create_time", "1700000000").put("user", new JSONObject().put("uid", "2").put("nickname", "小甜"))
                .put("images", new JSONArray(photos));
        // Wrapped as a single-page answer with errno 0, as the server sends it.
        return new JSONObject().put("errno", 0).put("errdesc", "")
                .put("data", new JSONObject().put("all_page", 1).put("lists", new JSONArray().put(review))).toString();
    }

    /** The row of the list that shows this text. */
    private static View reviewRow(View list, String text) {
        View view = withText(tall(list), text);
        // Climbs until the parent is the RecyclerView, so the result is the whole row the adapter
        // binds.
        while (!(view.getParent() instanceof RecyclerView)) {
            view = (View) view.getParent();
        }
        return view;
    }

    @Test
    public void aReviewRowReboundToAReviewWithOnePhotoShowsNoSlotBeyondIt() throws Exception {
        ShopServer.override("Evaluate/get_by_good", 200, review("三张图", "http://img/1.png", "http://img/2.png", "http://img/3.png"));
        NormalGoodsDetailActivity goods = goodsFromHome(startApp(), "黄油曲奇");
        View page = content(goods);
        page.findViewById(R.id.layout_comment).performClick();
        View comments = goods.getSupportFragmentManager().getFragments().stream()
                .filter(tab -> tab instanceof GoodsCommentFragment).findFirst().get().getView();
        waitFor(() -> withText(tall(comments), "三张图") != null);
        // With three photos, the third slot is shown.
        assertTrue(reviewRow(comments, "三张图").findViewById(R.id.iv_3).isShown());

        ShopServer.override("Evaluate/get_by_good", 200, review("一张图", "http://img/4.png"));
        // Choosing another option in the picker reloads the reviews, which now answer with a
        // single photo.
        page.findViewById(R.id.layout_params).performClick();
        tap(topWindow(), "抹茶");
        waitFor(() -> withText(tall(comments), "一张图") != null);
        View row = reviewRow(comments, "一张图");
        // The rebound row shows only the first slot and must hide slots 2 and 3 that it showed for
        // the earlier review.
        assertTrue(row.findViewById(R.id.iv_1).isShown());
        assertFalse(row.findViewById(R.id.iv_2).isShown());
        assertFalse(row.findViewById(R.id.iv_3).isShown());
    }

    @Test
    public void choosingOptionsAndAQuantityAddsThatVariantToTheCartAndBuysItNow() throws Exception {
        TestSupport.signIn();
        MainActivity main = startApp();
        NormalGoodsDetailActivity goods = goodsFromHome(main, "黄油曲奇");
        View page = content(goods);
        page.findViewById(R.id.layout_params).performClick();
        View picker = topWindow();
        tap(picker, "抹茶");
        // Choosing 抹茶 changes the price to ¥32.90 and the goods model's id to 1013.
        waitFor(() -> text(page, R.id.tv_price).equals("¥32.90"));
        assertEquals("1013", goods.getGoodsDetailModel().id);
        // With 抹茶 chosen, 500g is greyed as #aaaaaa.
        assertEquals(Color.parseColor("#aaaaaa"), ((TextView) withText(tall(picker), "500g")).getCurrentTextColor());
        assertEquals("已选 抹茶-200g     1件", text(page, R.id.tv_params));
        tap(picker, "500g");
        settle();
        // Tapping the greyed option leaves the chosen variant at 1013.
        assertEquals("1013", goods.getGoodsDetailModel().id);
        picker.findViewById(R.id.iv_close).performClick();

        page.findViewById(R.id.tv_add_shopcar).performClick();
        View cart = topWindow();
        EditText amount = (EditText) cart.findViewById(R.id.amount_count);
        // The minus button does not go below 1.
        cart.findViewById(R.id.amount_minus).performClick();
        assertEquals("1", amount.getText().toString());
        amount.setText("999");
        // Typing 999 is cut back to 200 by the field.
        assertEquals("200", amount.getText().toString());
        amount.setText("2");
        cart.findViewById(R.id.tv_add_shop_car).performClick();
        View badge = goods.findViewById(R.id.ll_bottom).findViewById(R.id.tv_shop_count);
        waitFor(() -> "加入购物车成功".equals(ShadowToast.getTextOfLatestToast()) && badge.isShown());
        // Adding 2 shows 2 on the goods page's cart badge and brings up the main screen's cart
        // badge.
        assertEquals("2", ((TextView) badge).getText().toString());
        View tabBadge = ((TabHost) main.findViewById(android.R.id.tabhost)).getTabWidget().getChildTabViewAt(2).findViewById(R.id.tv_shop_count);
        waitFor(tabBadge::isShown);
        assertTrue(data(HttpRequest.getRetrofit().getCartInfo(ToolUtils.getToken(), ToolUtils.getUid())).contains("\"count\":2"));

        page.findViewById(R.id.tv_add_shopcar).performClick();
        // Reopening the popup keeps the last amount of 2, and adding it again makes the server's
        // count 4.
        assertEquals("2", ((EditText) topWindow().findViewById(R.id.amount_count)).getText().toString());
        topWindow().findViewById(R.id.tv_add_shop_car).performClick();
        settle();
        assertTrue(data(HttpRequest.getRetrofit().getCartInfo(ToolUtils.getToken(), ToolUtils.getUid())).contains("\"count\":4"));

        page.findViewById(R.id.tv_add_shopcar).performClick();
        ((EditText) topWindow().findViewById(R.id.amount_count)).setText("29");
        topWindow().findViewById(R.id.tv_add_shop_car).performClick();
        // Adding 29 more is refused with the stock toast.
        waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));

        page.findViewById(R.id.tv_buy_now).performClick();
        View buy = topWindow();
        // Buy-now reuses the same popup, with its button labelled for buying.
        assertEquals("立即购买", text(buy, R.id.tv_add_shop_car));
        buy.findViewById(R.id.tv_add_shop_car).performClick();
        // Exactly one prepare_order request is made, and its answer starts order confirmation with
        // pre_order true and a non-empty order_id.
        waitFor(() -> served("Order/prepare_order") == 1);
        settle();
        Intent order = nextIntent();
        assertEquals(ConfirmOrderActivity.class.getName(), order.getComponent().getClassName());
        assertTrue(order.getBooleanExtra("pre_order", false));
        assertFalse(order.getStringExtra("order_id").isEmpty());
    }

    @Test
    public void aSoldOutOptionOfAOneRowGoodsIsGreyedAndCannotBeChosenAndASoldOutVariantsOwnPageOpensThePickerForOneAndTwoRowGoods() throws Exception {
        TestSupport.signIn();
        NormalGoodsDetailActivity goods = goodsFromHome(startApp(), "陶瓷马克杯");
        content(goods).findViewById(R.id.layout_params).performClick();
        View picker = topWindow();
        // In the one-row goods, the sold-out 蓝色 is greyed, and tapping it leaves the variant at
        // 1051.
        assertEquals(Color.parseColor("#aaaaaa"), ((TextView) withText(tall(picker), "蓝色")).getCurrentTextColor());
        tap(picker, "蓝色");
        settle();
        assertEquals("1051", goods.getGoodsDetailModel().id);
        picker.findViewById(R.id.iv_close).performClick();

        // Each entry is a sold-out variant's own id, the option text and the price its picker must
        // show, for example 1052 with "蓝色 ¥39.00". Adding from that picker gets the stock toast.
        for (String[] own : new String[][] {{"1052", "蓝色", "¥39.00"}, {"1014", "抹茶500g", "¥62.90"}}) {
            View sheet = picker(goods, own[0]);
            assertEquals(own[1] + " " + own[2], text(sheet, R.id.tv_tip) + " " + text(sheet, R.id.tv_price));
            ShadowToast.reset();
            sheet.findViewById(R.id.tv_add_shop_car).performClick();
            waitFor(() -> "库存不足".equals(ShadowToast.getTextOfLatestToast()));
        }
    }

    /** The goods page the app opens for this goods id, once loaded, with its option picker up (add to cart). */
    private static View picker(NormalGoodsDetailActivity from, String id) throws Exception {
        // Builds a second goods page from a copy of the shown page's intent with only the "goods"
        // id changed. The earlier page stays alive, and topWindow then finds this page's popup.
        NormalGoodsDetailActivity page = Robolectric.buildActivity(NormalGoodsDetailActivity.class,
                new Intent(from.getIntent()).putExtra("goods", id)).setup().get();
        // Waits until the model holds this id, because the popup's options come from the loaded
        // goods.
        waitFor(() -> page.getGoodsDetailModel() != null && id.equals(page.getGoodsDetailModel().id));
        content(page).findViewById(R.id.tv_add_shopcar).performClick();
        return topWindow();
    }

    @Test
    public void theOptionPickerGreysBySecondRowChoiceStartsFromAnUncheckedOwnChoiceMatchesWholeIdsAndSkipsAMissingPair() throws Exception {
        TestSupport.signIn();
        NormalGoodsDetailActivity goods = goodsFromHome(startApp(), "黄油曲奇");
        content(goods).findViewById(R.id.layout_params).performClick();
        View picker = topWindow();
        tap(picker, "500g");
        // Choosing 500g moves to variant 1012 and greys 抹茶, so greying follows the second-row
        // choice.
        waitFor(() -> "1012".equals(goods.getGoodsDetailModel().id));
        assertEquals(Color.parseColor("#aaaaaa"), ((TextView) withText(tall(picker), "抹茶")).getCurrentTextColor());
        picker.findViewById(R.id.iv_close).performClick();

        String token = ToolUtils.getToken(), uid = ToolUtils.getUid();
        JSONObject twoRows = new JSONObject(data(HttpRequest.getRetrofit().getGoodsInfo("1011", token, uid)));
        JSONObject oneRow = new JSONObject(data(HttpRequest.getRetrofit().getGoodsInfo("1051", token, uid)));
        // The 1052 answer has every quoted "51" rewritten as "5", so its ids no longer match the
        // variants as whole strings. The picker must still show 蓝色.
        String partId = "{\"errno\":0,\"data\":" + data(HttpRequest.getRetrofit().getGoodsInfo("1052", token, uid)).replace("\"51\"", "\"5\"") + "}";
        // With the first group entry unchecked, the picker must start from the page's own variant.
        // For 1011 that shows "原味200g ¥29.90", and for 1051 it shows "白色".
        twoRows.getJSONArray("group_status").getJSONObject(0).put("is_checked", "0");
        oneRow.getJSONArray("group_status").getJSONObject(0).put("is_checked", "0");
        String[][] pages = {{"1011", "{\"errno\":0,\"data\":" + twoRows + "}", "原味200g ¥29.90"},
            {"1051", "{\"errno\":0,\"data\":" + oneRow + "}", "白色 ¥39.00"}, {"1052", partId, "蓝色 ¥39.00"}};
        for (String[] own : pages) {
            ShopServer.override("Goods/goods_info", 200, own[1]);
            View sheet = picker(goods, own[0]);
            assertEquals(own[2], text(sheet, R.id.tv_tip) + " " + text(sheet, R.id.tv_price));
            sheet.findViewById(R.id.iv_close).performClick();
        }

        twoRows.getJSONArray("group_status").getJSONObject(0).put("is_checked", "1");
        // Rechecks the first group entry and removes the third. Tapping 抹茶 then finds no matching
        // pair, and the tip stays at "原味200g".
        twoRows.getJSONArray("group_status").remove(2);
        ShopServer.override("Goods/goods_info", 200, "{\"errno\":0,\"data\":" + twoRows + "}");
        View sheet = picker(goods, "1011");
        tap(sheet, "抹茶");
        settle();
        assertEquals("原味200g", text(sheet, R.id.tv_tip));
    }

    @Test
    public void aFavouriteAShopCouponAndAFollowedShopTakenOnTheGoodsPageShowOnTheMePage() throws Exception {
        TestSupport.signIn();
        MainActivity main = startApp();
        NormalGoodsDetailActivity goods = goodsFromHome(main, "西湖龙井");
        View page = content(goods);
        // Three taps toggle the favourite on, off and on, each waiting for the label; the last
        // toast is the one for adding.
        for (String state : new String[] {"已收藏", "收藏", "已收藏"}) {
            page.findViewById(R.id.rl_collect).performClick();
            waitFor(() -> text(page, R.id.tv_collect).equals(state));
        }
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());

        page.findViewById(R.id.layout_coupon).performClick();
        View coupons = tall(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        // The first coupon row shows the shop, the amount and the spending threshold.
        View coupon = ((ViewGroup) coupons.findViewById(R.id.recyclerView)).getChildAt(0);
        assertEquals("店铺：茶咖小铺 ¥5.00 满50.00元可用", text(coupon, R.id.tv_shop_name) + " " + text(coupon, R.id.tv_price)
                + " " + text(coupon, R.id.tv_desc));
        coupons.findViewById(R.id.btn_get).performClick();
        waitFor(() -> "领取成功".equals(ShadowToast.getTextOfLatestToast()));
        // Taking the coupon relabels its button, and the user's coupon list on the server then
        // contains it.
        assertEquals("已领取", text(coupons, R.id.btn_get));
        assertTrue(data(HttpRequest.getRetrofit().getDiscountList(ToolUtils.getUid(), ToolUtils.getToken(), "av")).contains("茶咖满50减5"));

        // The shop row shows the shop's name followed by two counts.
        assertEquals("茶咖小铺 2 0", text(page, R.id.tv_shop_name) + " " + text(page, R.id.tv_shop_count) + " " + text(page, R.id.tv_collect_count));
        page.findViewById(R.id.layout_shop).performClick();
        ShopActivity shop = next(ShopActivity.class);
        waitFor(() -> withText(tall(content(shop)), "挂耳咖啡") != null);
        tap(content(shop), "收藏");
        // Following the shop from its page makes exactly one Seller/collection request.
        waitFor(() -> served("Seller/collection") == 1);
        // sorted again, the shop's goods (here without a unit) show no unit left from the rows' earlier goods
        String unitless = data(HttpRequest.getRetrofit().getShopGoods(ToolUtils.getToken(), ToolUtils.getUid(), "2", "1", "5", ""))
                .replaceAll("\"unit\":\"[^\"]*\"", "\"unit\":\"\"");
        ShopServer.override("Seller/goods_list", 200, "{\"errno\":0,\"data\":" + unitless + "}");
        RecyclerView shopGoods = (RecyclerView) shop.findViewById(R.id.recyclerView);
        // Before sorting, the first row still shows its unit.
        assertEquals(View.VISIBLE, shopGoods.getChildAt(0).findViewById(R.id.tv_unit).getVisibility());
        tap(content(shop), "评价");
        settle();
        // 8 is View.GONE: after the reviews sort, row 0 hides its unit and row 1 hides
        // tv_xianxian.
        assertEquals("[8, 8]", "[" + shopGoods.getChildAt(0).findViewById(R.id.tv_unit).getVisibility() + ", "
                + shopGoods.getChildAt(1).findViewById(R.id.tv_xianxian).getVisibility() + "]");

        tab(main, 4);
        waitFor(() -> withText(tall(content(main)), "收藏店铺") != null);
        tap(content(main), "收藏店铺");
        ShopListActivity shops = next(ShopListActivity.class);
        waitFor(() -> withText(tall(content(shops)), "茶咖小铺") != null);

        // The me page is still the main screen's content, so its favourites entry can be tapped
        // after the shop list was opened.
        tap(content(main), "收藏夹");
        ActivityController<CollectActivity> screen = open(CollectActivity.class);
        CollectActivity favourites = screen.get();
        waitFor(() -> withText(tall(content(favourites)), "西湖龙井") != null);
        // back on the list, a favourite that now comes without an image shows none, not the row's earlier picture
        ImageView picture = (ImageView) favourites.findViewById(R.id.iv_goods);
        // The list row's picture must first load from the favourite's image.
        waitFor(() -> picture.getDrawable() != null);
        String imageless = data(HttpRequest.getRetrofit().getCollectionList(ToolUtils.getToken(), ToolUtils.getUid()))
                .replaceAll("\"images\":\"[^\"]*\"", "\"images\":\"\"");
        ShopServer.override("Collection/lists", 200, "{\"errno\":0,\"data\":" + imageless + "}");
        // Pausing and resuming reloads the favourites, now without images.
        screen.pause().resume();
        settle();
        assertNull(picture.getDrawable());
        ShopServer.override("Collection/lists", 200, null);
        favourites.findViewById(R.id.tv_cancel_collect).performClick();
        waitFor(() -> withText(tall(content(favourites)), "西湖龙井") == null);
        // Cancelling removes the row, and the server's favourites list becomes empty.
        assertEquals("[]", data(HttpRequest.getRetrofit().getCollectionList(ToolUtils.getToken(), ToolUtils.getUid())));
    }

    @Test
    public void theHomeFlashSaleOpensItsListAgainWhenRecreatedAndItsGoodsAndAGroupBuyLinkItsDetail() throws Exception {
        MainActivity main = startApp();
        View home = content(main);
        waitFor(() -> withText(home, "距离活动结束") != null && withText(home, "拼团") != null);
        tap(home, "距离活动结束");
        ActivityController<TimeLimitListActivity> flashScreen = open(TimeLimitListActivity.class);
        TimeLimitListActivity flash = flashScreen.get();
        waitFor(() -> flash.findViewById(R.id.recyclerView) != null
                && names(flash.findViewById(R.id.recyclerView), R.id.tv_name).toString().equals("[黄油曲奇, 西湖龙井]"));
        ((RecyclerView) flash.findViewById(R.id.recyclerView)).getChildAt(1).performClick();
        // The second flash-sale row opens goods 1031.
        assertEquals("1031", nextIntent().getStringExtra("goods"));
        flashScreen.recreate();
        waitFor(() -> {
            View shown = null;
            // After recreation, the wait takes the view of the last TimeLimitContainerFragment and
            // needs its rows to list the same goods again.
            for (Fragment f : flashScreen.get().getSupportFragmentManager().getFragments()) {
                shown = f instanceof TimeLimitContainerFragment ? f.getView() : shown;
            }
            RecyclerView rows = shown == null ? null : shown.findViewById(R.id.recyclerView);
            return rows != null && names(rows, R.id.tv_name).toString().equals("[黄油曲奇, 西湖龙井]");
        });
        settle();
        // The recreated screen holds exactly one fragment, not a leftover copy next to the new
        // one.
        assertEquals(1, flashScreen.get().getSupportFragmentManager().getFragments().size());

        ((ViewGroup) withText(home, "拼团").getParent()).findViewById(R.id.iv_icon).performClick();
        GroupBuyDetailActivity group = next(GroupBuyDetailActivity.class);
        waitFor(() -> text(content(group), R.id.tv_name).equals("挂耳咖啡"));
        // The group-buy icon on home opens the detail for goods "1", which must show its name.
        assertEquals("1", group.getIntent().getStringExtra("goods"));
    }

    @Test
    public void leavingTheAppBeforeTheCategoriesAnswerLeavesTheAnswerNothingToFill() throws Exception {
        // Builds the main screen without startApp and advances the fake clock 2.5 s before
        // switching tabs.
        ActivityController<MainActivity> app = Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        tab(app.get(), 1);
        settle();
        tab(app.get(), 0);
        tab(app.get(), 1);
        // The screen is destroyed while the categories request may still be pending; settling
        // afterwards must not throw.
        app.pause().stop().destroy();
        settle();
        assertTrue(app.get().isDestroyed());
    }

    @Test
    public void aReviewRowRefilledForAReviewWithoutPicturesKeepsNoneOfTheFormerReviewsPicture() throws Exception {
        MainActivity main = startApp();
        View home = content(main);
        waitFor(() -> homeCard(home, "黄油曲奇") != null);
        JSONObject pictured = new JSONObject(HttpRequest.getRetrofit().getGoodsInfo("1011", ToolUtils.getToken(), ToolUtils.getUid())
                .execute().body().string());
        JSONObject data = pictured.getJSONObject("data");
        // The first review on the goods page gets the goods' first image as first_image and an
        // image_num of 1, so its row shows "1张".
        data.getJSONObject("evaluate_info").getJSONArray("evaluate_list").getJSONObject(0)
                .put("first_image", data.getJSONArray("images").getString(0)).put("image_num", 1);
        ShopServer.override("Goods/goods_info", 200, pictured.toString());
        homeCard(home, "黄油曲奇").performClick();
        ActivityController<NormalGoodsDetailActivity> goods = open(NormalGoodsDetailActivity.class);
        View comments = content(goods.get()).findViewById(R.id.recyclerview_comment);
        waitFor(() -> withText(tall(comments), "1张") != null);

        ShopServer.override("Goods/goods_info", 200, null);
        // With the override cleared, pausing and resuming reloads the goods. The same row,
        // refilled with the picture-free review, must show an empty count and no click listener on
        // its image.
        goods.pause().resume();
        settle();
        View review = (View) withText(tall(comments), "很酥，孩子喜欢。").getParent();
        assertEquals("", text(review, R.id.tv_count));
        assertFalse(review.findViewById(R.id.goodImg).hasOnClickListeners());
    }

    @Test
    public void pricesInFenShowAsYuanSplitAtThePoint() {
        View card = View.inflate(RuntimeEnvironment.getApplication(), R.layout.app_index_recommend_item, null);
        // The price is given in fen. "12345" shows as "123" and ".45", and "5" is padded to "0"
        // and ".05".
        PriceUtils.formatPrice(card, "12345");
        assertEquals("123|.45", text(card, R.id.tv_price) + "|" + text(card, R.id.tv_price_));
        PriceUtils.formatPrice(card, "5");
        assertEquals("0|.05", text(card, R.id.tv_price) + "|" + text(card, R.id.tv_price_));
    }
}
