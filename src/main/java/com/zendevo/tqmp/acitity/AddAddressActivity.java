/*
 * Screen for adding a shipping address or editing an existing one. onCreate binds the form; when
 * an EDIT_ADDRESS extra holds a ShipAddressModel it fills the fields and switches to edit mode,
 * and a FROM_ORDER extra pre-checks the default switch. The region is picked in a PopWindowAddress
 * whose confirm callback, onAddressOkClick, stores the province, city and district ids that submit
 * sends. Submit checks network, receiver, phone and detail address in that order, then calls
 * modifyAddress or addAddress and, on success, sets RESULT_ADD_ADDRESS and finishes.
 */
package com.zendevo.tqmp.acitity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import zendevo.xiaotan.com.data.bean.JsonRegionHandler;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;
import zendevo.xiaotan.com.widget.view.PopWindowAddress;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.ShipAddressModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 保存地址
 */

public class AddAddressActivity extends BaseActivity implements PopWindowAddress.AddressOkCallback {

    private CheckBox cb_switcher;
    private EditText et_receiver;
    private EditText et_phone;
    private RelativeLayout rl_area;
    private TextView tv_area;
    private RelativeLayout rl_default_address;
    private TextView tv_submit;
    private ImageView iv_back;
    private EditText et_detail_address;
    /**
     * True only after a non-null model arrived in EDIT_ADDRESS; it selects modifyAddress over
     * addAddress on submit.
     */
    private boolean fromEdit = false;
    /**
     * The edited record; its id tells the server which address to change.
     */
    private ShipAddressModel addressModel;
    /**
     * These three region ids are sent with either request; they come from the edited model or from
     * onAddressOkClick, and stay null for a new address until a region is picked.
     */
    private String mLastProvinceID;
    private String mLastCityID;
    private String mLastDistrictID;
    private PopWindowAddress mPopWindowAddress;
    /**
     * Only the presence of these extras is tested, except that EDIT_ADDRESS must carry a
     * ShipAddressModel.
     */
    public static final String FROM_ORDER = "from_order";
    public static final String EDIT_ADDRESS = "edit_address";
    private boolean isFromOrder = false;
    private TextView tv_title;
    /**
     * Same object as this, kept for the popup and listeners.
     */
    private Context context;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.addaddress_activity);
        context = this;
        tv_area = findViewById(R.id.tv_area);
        iv_back = findViewById(R.id.iv_back);
        et_phone = findViewById(R.id.et_phone);
        et_receiver = findViewById(R.id.et_receiver);
        rl_default_address = findViewById(R.id.rl_default_address);
        cb_switcher = findViewById(R.id.cb_switcher);
        rl_area = findViewById(R.id.rl_area);
        // Built once here; the area click handler rebuilds it only if it is null.
        mPopWindowAddress = new PopWindowAddress(context, AddAddressActivity.this);
        mPopWindowAddress.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindowAddress.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
        mPopWindowAddress.setOutsideTouchable(true);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        et_detail_address = (EditText) findViewById(R.id.et_detail_address);
        tv_title = (TextView) findViewById(R.id.tv_title);

        // Called on the shared JsonRegionHandler before the region popup can be opened; its return
        // value is not kept.
        JsonRegionHandler.getInstance().getDataList();

        Intent intent = getIntent();
        // Add-mode title; edit mode replaces it below.
        tv_title.setText("添加新地址");
        // The edit branch below can still uncheck the switch from the saved is_default.
        if (intent.hasExtra(FROM_ORDER)) {
            isFromOrder = true;
            cb_switcher.setChecked(true);
        }
        if (intent.hasExtra(EDIT_ADDRESS)) {
            // A null model keeps the screen in add mode, with fromEdit false.
            addressModel = (ShipAddressModel) intent.getSerializableExtra(EDIT_ADDRESS);
            if (addressModel != null) {
                fromEdit = true;

                et_receiver.setText(addressModel.consignee);
                et_phone.setText(addressModel.telphone);
                et_detail_address.setText(addressModel.address);
                // The three region names are joined without separators.
                tv_area.setText(addressModel.province_str + addressModel.city_str + addressModel.district_str);
                // is_default must be non-null here; "1" checks the switch and any other value
                // clears it.
                if (addressModel.is_default.equals("1")) {
                    cb_switcher.setChecked(true);
                } else {
                    cb_switcher.setChecked(false);
                }
                mLastProvinceID = addressModel.province;
                mLastCityID = addressModel.city;
                mLastDistrictID = addressModel.district;
                tv_title.setText("修改收货地址");
                // Makes the popup open with the saved region already selected.
                mPopWindowAddress.setDefaultDatas(mLastProvinceID, mLastCityID, mLastDistrictID);
            }
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rl_area.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defensive rebuild; this version of the popup is not set outside-touchable.
                if (mPopWindowAddress == null) {
                    mPopWindowAddress = new PopWindowAddress(context, AddAddressActivity.this);
                    mPopWindowAddress.setWidth(LinearLayout.LayoutParams.WRAP_CONTENT);
                    mPopWindowAddress.setHeight(LinearLayout.LayoutParams.WRAP_CONTENT);
                }
                // Anchored below the tapped area row.
                mPopWindowAddress.showAsDropDown(v);
            }
        });

        tv_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden before any check, so validation toasts are not covered.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // 隐藏软键盘
                imm.hideSoftInputFromWindow(v.getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
                final String setName = et_receiver.getText().toString().trim();


                // Checks run in order and stop at the first failure, so an offline user sees the
                // network message even with empty fields.
                if (!ToolUtils.isNetworkConnected()) {
                    ToolUtils.toast("网络连接失败");
                    return;
                }

                if (TextUtils.isEmpty(setName)) {
                    ToolUtils.toast("请输入收件人");
                    return;
                }
                final String setPhone = et_phone.getText().toString().trim();

                // No message is shown here when the phone check fails.
                if (!ToolUtils.checkPhoneNumber(setPhone)) {
                    return;
                }
                final String setAddress = et_detail_address.getText().toString().trim();
                if (TextUtils.isEmpty(setAddress)) {
                    ToolUtils.toast("请输入详细地址");
                    return;
                }

                //服务器中1 默认，0非默认
                final String setDefault = cb_switcher.isChecked() ? "1" : "0";

                // Debug log of the chosen mode and the default flag.
                Log.v("zdxadd", "     地址修改或者添加    fromEdit->  " + fromEdit + "    setDefault-> " + setDefault);

                // addressModel is non-null whenever fromEdit is true, since both are set together
                // in onCreate.
                if (fromEdit) {
                    if (addressModel != null) {
                        // Retrofit on Android delivers these callbacks on the main thread, so
                        // toasts and finish() run directly in them.
                        HttpRequest.getRetrofit().modifyAddress(ToolUtils.getUid(), ToolUtils.getToken(), mLastProvinceID, mLastCityID, mLastDistrictID, setAddress, setPhone, setName, setDefault, addressModel.id).enqueue(new Callback<ResponseBody>() {
                            @Override
                            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                                if (response != null && response.body() != null) {
                                    try {
                                        // The body can be read only once; calling toString on the
                                        // resulting String returns the same text.
                                        JSONObject jsonObject = new JSONObject(response.body().string()
                                                .toString());
                                        // errno "0" means success; errdesc must then be present,
                                        // because getString throws if it is missing, the catch
                                        // only prints, and the screen stays open.
                                        if (jsonObject.has("errno") && jsonObject.getString("errno").equals("0")) {
                                            if (!TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                                ToolUtils.toast(jsonObject.getString("errdesc"));
                                            } else {
                                                ToolUtils.toast("修改地址成功");
                                            }
                                            // Edit reuses the add result code, so the caller
                                            // handles both the same way; no data intent is
                                            // attached.
                                            setResult(MyAddressActivity.RESULT_ADD_ADDRESS);
                                            finish();
                                        } else {
                                            if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                                ToolUtils.toast(jsonObject.getString("errdesc"));
                                            } else {
                                                ToolUtils.toast("修改地址失败");
                                            }
                                        }
                                    } catch (JSONException e) {
                                        // Parse and read errors only print a stack trace; the user
                                        // sees no message.
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    ToolUtils.toast("修改地址失败");
                                }
                            }

                            @Override
                            public void onFailure(Call<ResponseBody> call, Throwable t) {
                                // A network failure on edit shows the same message as a rejected
                                // edit.
                                ToolUtils.toast("修改地址失败");
                            }
                        });
                    }
                } else {
                    //新增地址
                    HttpRequest.getRetrofit().addAddress(ToolUtils.getUid(), ToolUtils.getToken(), mLastProvinceID, mLastCityID, mLastDistrictID, setAddress, setPhone, setName, setDefault).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                try {
                                    // Unlike the edit path, a failure to parse or read here is
                                    // swallowed without any output.
                                    JSONObject jsonObject = new JSONObject(response.body().string().toString());
                                    Log.v("zdxad", "  add address ->" + jsonObject.toString());
                                    // A reply with no errno shows nothing and leaves the form
                                    // open.
                                    if (jsonObject.has("errno")) {
                                        if (jsonObject.getString("errno").equals("0")) {
                                            // Only a non-empty data value closes the screen and
                                            // returns it as result_value; without it the success
                                            // toast still appears but the screen stays open.
                                            if (jsonObject.has("data") && !TextUtils.isEmpty(jsonObject.getString("data"))) {
                                                String data = jsonObject.getString("data");
                                                Intent newIntent = new Intent();
                                                newIntent.putExtra("result_value", data);
                                                setResult(MyAddressActivity.RESULT_ADD_ADDRESS, newIntent);
                                                finish();
                                            }
                                            // Runs after finish() too, because finish() does not
                                            // return early from this method.
                                            ToolUtils.toast("添加地址成功");
                                            
                                        } else {
                                            // Server text is preferred; the generic message covers
                                            // a missing or empty errdesc.
                                            if (jsonObject.has("errdesc") && !TextUtils.isEmpty(jsonObject.getString("errdesc"))) {
                                                ToolUtils.toast(jsonObject.getString("errdesc"));
                                            } else {
                                                ToolUtils.toast("添加地址失败");
                                            }
                                        }
                                    }
                                } catch (JSONException e) {

                                } catch (IOException e) {

                                }
                            } else {
                                // A null response or body counts as a failed add.
                                ToolUtils.toast("添加地址失败");
                            }
                        }

                        // A failed add request shows nothing and leaves the form as it was.
                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {

                        }
                    });
                }
            }
        });
    }

    /**
     * Popup confirm callback: the area text changes only when the new text is non-empty, but the
     * three ids are overwritten every time.
     */
    @Override
    public void onAddressOkClick(String mStringAddress, String provinceID, String cityID, String districtID) {

        if (!TextUtils.isEmpty(mStringAddress) && tv_area != null) {
            tv_area.setText(mStringAddress);
        }
        if (mPopWindowAddress != null) {
            mPopWindowAddress.dismiss();
        }
        // Submit reads these ids, so the latest pick is the one sent.
        mLastDistrictID = districtID;
        mLastCityID = cityID;
        mLastProvinceID = provinceID;
    }

    /**
     * Adds nothing to the base finish(); both request callbacks close the screen through it.
     */
    @Override
    public void finish() {
        super.finish();
    }

}
