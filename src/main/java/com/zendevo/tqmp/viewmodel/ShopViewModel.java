/*
 * Shows one shop's header data through observable fields and tracks a numeric mode in type. The
 * constructor copies the ShopModel values. collect() flips the favourite flag on the spot and then
 * sends the matching request through Retrofit. The callback shows a toast on success. The click
 * methods set type to 2 or 5, and click3Or4 alternates between 3 and 4.
 */
package com.zendevo.tqmp.viewmodel;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.model.ShopModel;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ShopViewModel {

    public ObservableField<String> headerUrl = new ObservableField<>();
    public ObservableField<String> shopUrl = new ObservableField<>();
    public ObservableField<String> name = new ObservableField<>();
    public ObservableField<String> count = new ObservableField<>();
    public ObservableField<String> collectionCount = new ObservableField<>();
    public ObservableBoolean isCollect = new ObservableBoolean();
    public ObservableInt type = new ObservableInt();

    /**
     * This is the shop id sent with the collect request; when it is empty, no request is made.
     */
    private String id;

    public ShopViewModel(ShopModel shopModel) {
        this.id = shopModel.shop_id;
        // The mode starts at 2, the same value click2 sets.
        type.set(2);
        headerUrl.set(shopModel.image);
        shopUrl.set(shopModel.store_image);
        name.set(shopModel.shop_name);
        // The counts are joined to "" so the text fields get strings.
        count.set("" + shopModel.goods_num);
        collectionCount.set("" + shopModel.collection_num);
        isCollect.set(shopModel.is_collection);
    }

    public void collect() {
        // The flag is flipped before the request, so the view changes at once. The new value is
        // then passed on so the callback knows which toast to show.
        isCollect.set(!isCollect.get());
        collectShop(isCollect.get());
    }

    public void click2() {
        type.set(2);
    }

    public void click5() {
        type.set(5);
    }

    /**
     * Goes from 3 to 4 and from 4 to 3. Any other mode, such as 2 or 5, moves to 3.
     */
    public void click3Or4() {
        if (type.get() == 3) {
            type.set(4);
        } else if (type.get() == 4) {
            type.set(3);
        } else {
            type.set(3);
        }
    }

    //收藏店铺
    private void collectShop(final boolean isCollction) {
        // enqueue runs the call asynchronously, and its result arrives in onResponse or onFailure.
        if (!TextUtils.isEmpty(id)) {
            HttpRequest.getRetrofit().collectionShop(ToolUtils.getToken(),
                    ToolUtils.getUid(), id).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    try {
                        if (null != response && null != response.body()) {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String errno = jsonObject.optString("errno");
                            // Only an errno of "0" counts as success. Any other value ends without
                            // a message, and a body that is not JSON only prints its stack trace.
                            if (errno.equals("0")) {
                                if (isCollction) {
                                    ToolUtils.toast("收藏成功");
                                } else {
                                    ToolUtils.toast("取消收藏成功");
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }

                }

                // A network failure shows nothing to the user.
                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {

                }
            });
        }
    }
}
