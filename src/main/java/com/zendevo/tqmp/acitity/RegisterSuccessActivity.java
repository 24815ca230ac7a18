package com.zendevo.tqmp.acitity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.WebviewDelegate;

/**
 * 注册成功: shown over the register screen, which meanwhile signs the new account in; "去逛逛"
 * goes on to the home tab.
 */
public class RegisterSuccessActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_success);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.tv_go_shopping).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Both buttons end in finish(); only tv_go_shopping launches the home route first.
        if (v.getId() == R.id.tv_go_shopping) {
            WebviewDelegate.startWebViewActivty(this, "tqmp://index", null);
        }
        finish();
    }
}
