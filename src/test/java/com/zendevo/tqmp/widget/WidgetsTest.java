/*
 * Robolectric tests of three widgets. AmountView keeps a count between 1 and the stock and reports
 * changes. The countdown timer ticks once a second and borrows across minutes and hours.
 * TagFlowLayout limits selection and ignores disabled tags. Time is advanced with the main
 * looper's shadow, and every click runs synchronously, so the results can be asserted at once.
 */
package com.zendevo.tqmp.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.widget.tag.FlowLayout;
import com.zendevo.tqmp.widget.tag.TagAdapter;
import com.zendevo.tqmp.widget.tag.TagFlowLayout;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WidgetsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void amountStaysBetweenOneAndStorage() {
        // Stock 3 and a start of 2 are set before the listener, so those settings are never
        // logged.
        AmountView amountView = new AmountView(context, null);
        final List<String> changes = new ArrayList<>();
        amountView.setGoods_storage(3);
        amountView.setAmountCount("2");
        amountView.setOnAmountChangeListener(new AmountView.OnAmountChangeListener() {
            @Override
            public void onAmountChange(View view, int amount) {
                changes.add("amount " + amount);
            }

            @Override
            public void onTextChanged(String amount) {
                changes.add("text " + amount);
            }
        });
        View plus = amountView.findViewById(R.id.amount_plus);
        View minus = amountView.findViewById(R.id.amount_minus);
        EditText count = (EditText) amountView.findViewById(R.id.amount_count);

        // The first plus gives 3 and logs "amount 3", "text 3"; the second is at the stock and
        // logs nothing. The three minuses log 2 and 1, then stay at 1 silently.
        plus.performClick();
        plus.performClick();
        assertEquals("3", count.getText().toString());
        for (int i = 0; i < 3; i++) {
            minus.performClick();
        }
        assertEquals("1", count.getText().toString());
        // Typed values are clamped and logged too: "9" becomes 3 and "0" becomes 1, each logging
        // amount then text, which makes 10 entries.
        count.setText("9");
        assertEquals("3", count.getText().toString());
        count.setText("0");
        assertEquals("1", count.getText().toString());
        assertEquals(Arrays.asList("amount 3", "text 3", "amount 2", "text 2", "amount 1", "text 1",
                "amount 3", "text 3", "amount 1", "text 1"), changes);

        // setAmountCount changes the text without calling the listener, so the log stays at 10.
        amountView.setAmountCount("2");
        assertEquals("2", count.getText().toString());
        assertEquals(10, changes.size());
    }

    /**
     * Joins the six digit views into HH:MM:SS; the test reads these fields directly because it is
     * in the widget's package.
     */
    private static String shown(SnapUpCountDownTimerView timer) {
        return "" + timer.tv_hour_decade.getText() + timer.tv_hour_unit.getText() + ":" + timer.tv_min_decade.getText()
                + timer.tv_min_unit.getText() + ":" + timer.tv_sec_decade.getText() + timer.tv_sec_unit.getText();
    }

    @Test
    public void countdownTicksEachSecondBorrowingAndStopsAtZero() {
        SnapUpCountDownTimerView timer = new MainSnapUpCountDownTimerView(context, null);
        // Hours above 24 are kept as given.
        timer.setTime(25, 0, 1);
        assertEquals("25:00:01", shown(timer));
        timer.start();
        // Two ticks borrow through every unit: 25:00:01, then 25:00:00, then 24:59:59.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals("24:59:59", shown(timer));

        // After setTime, the display stays at 00:00:02 for 3 s, so the new time does not count
        // down until start is called again.
        timer.setTime(0, 0, 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals("00:00:02", shown(timer));
        timer.start();
        // Five seconds from 00:00:02 show that the timer stops at 00:00:00 and never goes below
        // it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals("00:00:00", shown(timer));
    }

    @Test
    public void tagsHonourMaxSelectionAndDisabledPositions() {
        TagFlowLayout layout = new TagFlowLayout(context, null);
        TagAdapter<String> adapter = new TagAdapter<String>(Arrays.asList("a", "b", "c", "d")) {
            @Override
            public View getView(FlowLayout parent, int position, String s) {
                TextView tv = new TextView(context);
                tv.setText(s);
                return tv;
            }
        };
        final List<String> taps = new ArrayList<>();
        layout.setAdapter(adapter);
        layout.setMaxSelectCount(2);
        // Position 3 is disabled, and at most 2 tags may be selected.
        layout.setNoPosition(Arrays.asList(3));
        layout.setOnTagClickListener(new TagFlowLayout.OnTagClickListener() {
            @Override
            public boolean onTagClick(View view, boolean isCheck, int position, FlowLayout parent) {
                taps.add(position + "=" + isCheck);
                return false;
            }
        });

        // Tapping all four tags selects 0 and 1. Tag 2 is still reported, but as false, because
        // the limit is reached. Disabled tag 3 gives no callback at all.
        for (int i = 0; i < 4; i++) {
            layout.getChildAt(i).performClick();
        }
        assertEquals(Arrays.asList("0=true", "1=true", "2=false"), taps);
        assertTrue(layout.getChildAt(0).isSelected() && layout.getChildAt(1).isSelected());
        assertFalse(layout.getChildAt(2).isSelected() || layout.getChildAt(3).isSelected());

        // With tag 1 preselected and a limit of 1, tapping tag 2 moves the selection instead of
        // being refused.
        adapter.setSelectedList(1);
        layout.setMaxSelectCount(1);
        layout.getChildAt(2).performClick();
        assertFalse(layout.getChildAt(1).isSelected());
        assertTrue(layout.getChildAt(2).isSelected());
        // changeSelected selects tag 0 and clears the current selection of tag 2.
        adapter.changeSelected(0);
        assertTrue(layout.getChildAt(0).isSelected());
        assertFalse(layout.getChildAt(2).isSelected());
    }
}
