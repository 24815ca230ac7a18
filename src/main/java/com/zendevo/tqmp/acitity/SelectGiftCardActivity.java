/*
 * Hosts a GiftCardFragment for the order id taken from the intent and returns the user's pick to
 * the caller as an activity result. The preselected id sits in a public field, and the pick comes
 * back through a public setResult(String), so both can be reached from outside this class.
 */
package com.zendevo.tqmp.acitity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.fragment.GiftCardFragment;

/**
 * 选择礼品卡: the gift cards usable on the order "id"; the one in "coupon_id" is marked chosen.
 */
public class SelectGiftCardActivity extends BaseActivity {

    /**
     * Null when the caller passed no "coupon_id" extra.
     */
    public String mSelectedId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_gift_card);
        mSelectedId = getIntent().getStringExtra("coupon_id");
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // A recreated screen gets its list back from the saved state.
        if (savedInstanceState == null) {
            // The fragment receives only the order "id"; the preselected card stays in mSelectedId
            // on this activity.
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.fragment_container, GiftCardFragment.newOrderInstance(getIntent().getStringExtra("id")))
                    .commit();
        }
    }

    /**
     * Hands the chosen card id back under "coupon_id" with RESULT_OK, then closes.
     */
    public void setResult(String id) {
        // This overload of setResult forwards to Activity's int-code version, and the caller reads
        // the id from its onActivityResult under the same "coupon_id" key.
        Intent intent = new Intent();
        intent.putExtra("coupon_id", id);
        setResult(RESULT_OK, intent);
        finish();
    }
}
