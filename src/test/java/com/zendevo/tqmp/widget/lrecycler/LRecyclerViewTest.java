/*
 * Robolectric tests of LRecyclerView's pull-to-refresh and load-more behaviour, driven by
 * synthetic touch drags on a real activity window. setUp wraps a 20-row adapter in
 * LRecyclerViewAdapter and adds an arrow header. Listeners count the refreshes and loads that the
 * tests assert. idle advances the main looper so that layout, scrolling and header animations run.
 * A refresh or load stays in progress until refreshComplete, and setNoMore stops further loads.
 */
package com.zendevo.tqmp.widget.lrecycler;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zendevo.tqmp.widget.lrecycler.adapter.ListBaseAdapter;
import com.zendevo.tqmp.widget.lrecycler.adapter.SuperViewHolder;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnLoadMoreListener;
import com.zendevo.tqmp.widget.lrecycler.interfaces.OnRefreshListener;
import com.zendevo.tqmp.widget.lrecycler.view.ArrowRefreshHeader;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LRecyclerViewTest {
    private LRecyclerView list;
    private LRecyclerViewAdapter wrapAdapter;
    /**
     * Counted by the listeners from setUp; JUnit creates a new instance for each test, so each
     * test starts from 0.
     */
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LRecyclerView(activity, null);
        list.setLayoutManager(new LinearLayoutManager(activity));
        ListBaseAdapter<String> adapter = new ListBaseAdapter<String>(activity) {
            @Override
            public int getLayoutId() {
                // Returns 0 because onCreateViewHolder builds the row in code.
                return 0;
            }

            @Override
            public SuperViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView row = new TextView(parent.getContext());
                // A fixed 100 px height makes the 20 rows (2000 px) taller than the window, so the
                // list has an end to scroll to.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new SuperViewHolder(row);
            }

            @Override
            public void onBindItemHolder(SuperViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(mDataList.get(position));
            }
        };
        // scrollToEnd takes its count from this wrapper so that it reaches the wrapper's last
        // position.
        wrapAdapter = new LRecyclerViewAdapter(adapter);
        list.setAdapter(wrapAdapter);
        list.setRefreshHeader(new ArrowRefreshHeader(activity, null));
        list.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }
        });
        list.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(list);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < 20; i++) {
            rows.add("row " + i);
        }
        adapter.setDataList(rows);
        // Runs pending main-looper work so that the list is laid out before any drag.
        idle(0);
    }

    private void idle(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * A slow vertical drag, still at the end so it is no fling.
     */
    private void drag(float fromY, float toY) {
        // The gesture has ten moves 50 ms apart, each covering a tenth of the distance (20 to 420
        // steps 40 px). A 500 ms hold comes before the lift, and a second of idling after it lets
        // the header settle.
        long down = SystemClock.uptimeMillis();
        long t = down;
        list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_DOWN, 100, fromY, 0));
        for (int i = 1; i <= 10; i++) {
            t += 50;
            list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_MOVE, 100, fromY + (toY - fromY) * i / 10, 0));
        }
        t += 500;
        list.dispatchTouchEvent(MotionEvent.obtain(down, t, MotionEvent.ACTION_UP, 100, toY, 0));
        idle(1000);
    }

    private void scrollToEnd() {
        list.scrollToPosition(wrapAdapter.getItemCount() - 1);
        idle(0);
    }

    @Test
    public void pullAtTopRefreshesOnceUntilCompleteAndBlocksLoadMore() {
        // A 400 px pull at the top starts one refresh, and a second pull during it adds none.
        drag(20, 420);
        assertEquals(1, refreshes);
        drag(20, 420);
        assertEquals(1, refreshes);

        scrollToEnd();
        // A load-more drag at the end is blocked while a refresh is still in progress.
        drag(300, 50);
        assertEquals(0, loads);

        list.scrollToPosition(0);
        idle(0);
        // refreshComplete ends the refresh, so the next pull counts as the second refresh.
        list.refreshComplete(20);
        idle(1000);
        drag(20, 420);
        assertEquals(2, refreshes);

        list.refreshComplete(20);
        // Once pull refresh is disabled, a pull at the top starts none.
        list.setPullRefreshEnabled(false);
        idle(1000);
        drag(20, 420);
        assertEquals(2, refreshes);
    }

    @Test
    public void restingAtEndLoadsOnceUntilCompleteAndNeverAfterNoMore() {
        // At the top, a 250 px upward drag does not reach the end, so nothing loads.
        drag(300, 50);
        assertEquals(0, loads);

        scrollToEnd();
        drag(300, 50);
        assertEquals(1, loads);
        // A second drag at the end is ignored while the first load is unfinished.
        drag(300, 50);
        assertEquals(1, loads);

        // refreshComplete also ends a load, allowing the second one.
        list.refreshComplete(20);
        drag(300, 50);
        assertEquals(2, loads);

        // After setNoMore(true), no load starts, even after another refreshComplete.
        list.setNoMore(true);
        drag(300, 50);
        list.refreshComplete(20);
        drag(300, 50);
        assertEquals(2, loads);
    }
}
