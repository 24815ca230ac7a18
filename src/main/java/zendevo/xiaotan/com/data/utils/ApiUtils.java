/*
 * Sends the coupon-claim request for the current user and turns the server's JSON answer into a
 * toast. The callback runs on the main thread through HttpRequest's executor, so it can show
 * toasts directly.
 */
package zendevo.xiaotan.com.data.utils;

import android.text.TextUtils;

import java.io.IOException;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import zendevo.xiaotan.com.netlib.HttpRequest;

public class ApiUtils {

    /** Takes a shop coupon for the current user and toasts the server's answer. */
    public static void getCoupon(String couponId) {
        HttpRequest.getRetrofit().getCoupon(ToolUtils.getToken(), ToolUtils.getUid(), couponId)
                .enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        // Retrofit gives a null body for a non-2xx answer, so that case counts as
                        // a failed claim.
                        if (response.body() == null) {
                            ToolUtils.toast("领取失败");
                            return;
                        }
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string());
                            String errdesc = jsonObject.optString("errdesc");
                            // The server's own text wins. Without it, errno "0" means success:
                            // {"errno":"0"} shows "领取成功" and {"errno":"3"} shows "领取失败".
                            if (TextUtils.isEmpty(errdesc)) {
                                errdesc = "0".equals(jsonObject.optString("errno")) ? "领取成功" : "领取失败";
                            }
                            ToolUtils.toast(errdesc);
                        } catch (IOException | JSONException e) {
                            ToolUtils.toast("领取失败");
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        ToolUtils.toastNetError();
                    }
                });
    }
}
