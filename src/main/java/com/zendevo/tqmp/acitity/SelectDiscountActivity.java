/*
 * Hosts a DiscountFragment for choosing a coupon and passes it order_id, coupon_id and
 * coupon_id_at_once from the starting intent. When the user leaves by the back icon or the back
 * key, the activity returns the fragment's the_coupon_id as the coupon_id extra with RESULT_OK.
 */
package com.zendevo.tqmp.acitity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.fragment.discount.DiscountFragment;

//选择优惠券
public class SelectDiscountActivity extends BaseActivity implements View.OnClickListener {

    DiscountFragment fragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_discount);
        findViewById(R.id.iv_back).setOnClickListener(this);

        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        fragment = new DiscountFragment();
        Bundle bundle = new Bundle();
        bundle.putString("order_id",getIntent().getStringExtra("order_id"));
        bundle.putString("coupon_id",getIntent().getStringExtra("coupon_id"));
        bundle.putString("coupon_id_at_once",getIntent().getStringExtra("coupon_id_at_once"));
        fragment.setArguments(bundle);
        transaction.add(R.id.fragment_container, fragment, "youhuiquan");
        transaction.commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
               setResult();
                break;
        }

    }
    /**
     * No-argument overload used by both exit paths; it reads the fragment's field at exit time, so
     * the caller receives whatever the fragment holds then.
     */
    public void setResult(){
        Intent intent=new Intent();
        intent.putExtra("coupon_id", fragment.the_coupon_id);
        setResult(RESULT_OK,intent);
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key returns the same result as the back icon before the default key handling
        // runs.
        if (event.getKeyCode()==KeyEvent.KEYCODE_BACK) {
            setResult();
        }
        return super.onKeyDown(keyCode, event);
    }
}
