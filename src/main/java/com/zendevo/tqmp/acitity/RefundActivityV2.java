/*
 * Drives a form for applying for a refund, a refund with return, or an exchange of one order item,
 * chosen by the "type" extra. On creation it fetches the refundable amount and the list of
 * reasons; when editing an existing application, the reason list's arrival triggers a fetch of the
 * saved reason, remark and image URLs. The user picks a reason from a dialog and up to three
 * gallery images, each slot holding a local path, a compressed flag and possibly a previously
 * submitted URL. Submitting validates the form, compresses new images on a background task, then
 * posts a multipart form whose action depends on the type. Success posts an UpdateWebview event
 * and finishes with RESULT_OK.
 */
package com.zendevo.tqmp.acitity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.databinding.DataBindingUtil;
import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.PicUtils;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.databinding.ActivityGoodRefundBinding;
import com.zendevo.tqmp.model.UpdateWebview;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Acts as its own data-binding view model: onCreate passes this to setViewModel, so the public
 * observable fields and public methods are what the layout can reach.
 */
public class RefundActivityV2 extends BaseActivity {

    /**
     * title1 shows the reason prompt until a reason is chosen or loaded, then the reason text;
     * title2 shows the formatted total refundable price.
     */
    public ObservableField<String> title1 = new ObservableField<>();
    public ObservableField<String> title2 = new ObservableField<>();
    public ObservableField<String> priceDesc = new ObservableField<>();
    /**
     * Holds the remark sent as the "remark" part; it starts as an empty string, so the request
     * carries an empty remark when nothing is entered.
     */
    public ObservableField<String> desc = new ObservableField<>("");
    /**
     * Set to false only for exchanges (type "3").
     */
    public ObservableBoolean hasMoney = new ObservableBoolean(true);
    ImageView iv_1, iv_2, iv_3;
    private ProgressDialog progressDialog;
    /**
     * Each flag is true once the current path of its slot has been through compression, so a
     * second submit after a failed request reuses the compressed file; picking a new image for the
     * slot resets it.
     */
    private boolean compressPath1 = false;
    private boolean compressPath2 = false;
    private boolean compressPath3 = false;

    /**
     * Parallel lists filled by getReasons: the reason text at index i belongs to the id at the
     * same index in reasonId.
     */
    private ArrayList<String> reason = new ArrayList<>();
    private ArrayList<String> reasonId = new ArrayList<>();
    /**
     * Stays null until a reason is tapped in the dialog or loaded by getRefundInfo; submit refuses
     * to continue while it is empty.
     */
    private String selectReasonId;
    String mOrderId;
    String mGoodId;
    String mType;
    TextView titleView;
    boolean mModify;

    /**
     * The extra keys here must match those read in onCreate; "type" is expected to be "1", "2" or
     * "3".
     */
    public static void start(Context activity, String orderId, String goodId, String type, boolean modify) {
        activity.startActivity(new Intent(activity, RefundActivityV2.class).putExtra("orderId", orderId).putExtra("goodId", goodId).putExtra("type", type).putExtra("modify", modify));
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityGoodRefundBinding binding = DataBindingUtil.setContentView(this, R.layout.activity_good_refund);
        mOrderId = getIntent().getStringExtra("orderId");
        mGoodId = getIntent().getStringExtra("goodId");
        mType = getIntent().getStringExtra("type");
        mModify = getIntent().getBooleanExtra("modify", false);
        binding.setViewModel(this);
        View view = binding.getRoot();
        titleView = (TextView) view.findViewById(R.id.tv_title);
        // "1": refund, "2": refund and return goods, "3": exchange goods
        switch (mType) {
            case "1":
                titleView.setText("退款");
                title1.set("请选择退款理由");
                break;
            case "2":
                titleView.setText("退款退货");
                title1.set("请选择退款理由");
                break;
            case "3":
                hasMoney.set(false);
                title1.set("请选择换货理由");
                titleView.setText("换货");
                break;
        }
        // Both requests start in parallel; the saved-application fetch is chained after the
        // reasons arrive, not started here.
        getRefundPrice();
        getReasons();
        iv_1 = (ImageView) view.findViewById(R.id.iv_1);
        iv_2 = (ImageView) view.findViewById(R.id.iv_2);
        iv_3 = (ImageView) view.findViewById(R.id.iv_3);
        progressDialog = new ProgressDialog(this);
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                // Request codes 700, 701 and 702 select slots 1, 2 and 3 in onActivityResult.
                startActivityForResult(intent, 700);
            }
        });
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 701);
            }
        });
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 702);
            }
        });
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * An image counts whether it was newly picked (path) or loaded from the saved application
     * (url), so an edit can be resubmitted without picking images again.
     */
    public void submit() {
        if (TextUtils.isEmpty(path1) && TextUtils.isEmpty(path2) && TextUtils.isEmpty(path3) &&
                TextUtils.isEmpty(url1) && TextUtils.isEmpty(url2) && TextUtils.isEmpty(url3)) {
            ToolUtils.toast("请至少上传一张图片");
            return;
        }
        if (TextUtils.isEmpty(selectReasonId)) {
            ToolUtils.toast("请选择理由");
            return;
        }
        zip();
    }

    /**
     * Compression runs off the main thread; the progress dialog is shown first and stays up
     * through the upload started in onPostExecute.
     */
    public void zip() {
        progressDialog.show();
        new AsyncTask<Void, Void, Void>() {
            @Override
            protected Void doInBackground(Void... params) {
                if (!TextUtils.isEmpty(path1) && !compressPath1) {
                    String tmp = path1;
                    Log.v("zdxcompress", " 压缩前 path1 " + path1);
                    // If compression returns an empty path, the original path is restored. The
                    // flag is still set, so that path is not compressed again. Example: path1
                    // "/a.jpg" becomes the returned compressed path and compressPath1 becomes
                    // true; a later submit skips slot 1.
                    path1 = PicUtils.compressBitmap(path1, 60, "path1");
                    compressPath1 = true;
                    if (TextUtils.isEmpty(path1)) {
                        path1 = tmp;
                    }
                    Log.v("zdxcompress", " 压缩后 path1 " + path1);
                }
                if (!TextUtils.isEmpty(path2) && !compressPath2) {
                    String tmp = path2;
                    Log.v("zdxcompress", " 压缩前 path2 " + path2);
                    path2 = PicUtils.compressBitmap(path2, 60, "path2");
                    compressPath2 = true;
                    if (TextUtils.isEmpty(path2)) {
                        path2 = tmp;
                    }
                    Log.v("zdxcompress", " 压缩后 path2 " + path2);
                }
                if (!TextUtils.isEmpty(path3) && !compressPath3) {
                    String tmp = path3;
                    Log.v("zdxcompress", " 压缩前 path3 " + path3);
                    path3 = PicUtils.compressBitmap(path3, 60, "path3");
                    compressPath3 = true;
                    if (TextUtils.isEmpty(path3)) {
                        path3 = tmp;
                    }
                    Log.v("zdxcompress", " 压缩后 path3 " + path3);

                }
                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.v("zdxcompress", " 异步线程");
                // Called back on the UI thread (apply shows the dialog) after all three slots are
                // handled, so every file part uses the final path.
                apply();
            }
        }.execute();

    }

    private String url1, url2, url3;

    /**
     * Builds the form with uid and token from ToolUtils plus the order, item, remark and reason;
     * apply expects selectReasonId to be set, which submit checks.
     */
    public void apply() {
        progressDialog.show();
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", ToolUtils.getUid())
                .addFormDataPart("token", ToolUtils.getToken())
                .addFormDataPart("order_id", mOrderId)
                .addFormDataPart("order_goods_id", mGoodId)
                .addFormDataPart("remark", desc.get())
                .addFormDataPart("reason_id", selectReasonId)
                .addFormDataPart("from", "android");

        // Newly picked images are uploaded; otherwise the previously submitted image URL is kept
        if (!TextUtils.isEmpty(path1) || !TextUtils.isEmpty(path2) || !TextUtils.isEmpty(path3)) {
            // Per slot, a new local path wins over the old URL, so replacing an image drops its
            // old URL from the request. Example: new path1 and only url2 give one "images[]" file
            // part and one "old_images[]" text part.
            if (!TextUtils.isEmpty(path1)) {
                File localFile = new File(path1);
                // The file is streamed as the part body under the generic multipart media type,
                // and the part's filename is the file's own name.
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
                builder.addFormDataPart("images[]", localFile.getName(), imageBody);
            } else if (!TextUtils.isEmpty(url1)) {
                builder.addFormDataPart("old_images[]", url1);
            }

            if (!TextUtils.isEmpty(path2)) {
                File localFile = new File(path2);
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
                builder.addFormDataPart("images[]", localFile.getName(), imageBody);
            } else if (!TextUtils.isEmpty(url2)) {
                builder.addFormDataPart("old_images[]", url2);
            }
            if (!TextUtils.isEmpty(path3)) {
                File localFile = new File(path3);
                RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
                builder.addFormDataPart("images[]", localFile.getName(), imageBody);
            } else if (!TextUtils.isEmpty(url3)) {
                builder.addFormDataPart("old_images[]", url3);
            }

        }
        // Only the parts are handed to the Retrofit call, which builds the request body itself.
        List<MultipartBody.Part> parts = builder.build().parts();
        // Maps the type to the server action, mirroring the action switch in getRefundInfo; an
        // unknown type leaves the action empty.
        String action = "";
        switch (mType) {
            case "1":
                action = "apply_refund";
                break;
            case "2":
                action = "apply_refund_goods";
                break;
            case "3":
                action = "apply_exchange_goods";
                break;
        }
        HttpRequest.getRetrofit().applyRefund(action, parts).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("zdxmessage", "     message count ->  " + jsonObject.toString());
                        // The server signals success with errno "0" and gives the message to show
                        // in errdesc otherwise.
                        if ("0".equals(jsonObject.optString("errno"))) {
                            // Notifies EventBus subscribers that the application changed before
                            // this screen closes.
                            EventBus.getDefault().post(new UpdateWebview());
                            progressDialog.dismiss();
                            ToolUtils.toast("申请成功");
                            Intent intent = new Intent();
                            // The caller receives RESULT_OK with an "errno" extra of "1" when
                            // started for a result.
                            intent.putExtra("errno", "1");
                            setResult(RESULT_OK, intent);
                            finish();
                        } else {
                            progressDialog.dismiss();
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Transport failures hide the dialog and show the generic network-error toast; the
                // flags keep compressed files for a retry.
                progressDialog.dismiss();
                ToolUtils.toastNetError();
            }
        });

    }

    private String path1, path2, path3;

    @Override
    @SuppressWarnings("deprecation")
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a missing Intent leaves every slot unchanged.
        if (resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            // Evaluates to -1 when the query returns no cursor or an empty cursor, which sends
            // both cases to the early return below.
            int columnIndex = c == null || !c.moveToFirst() ? -1 : c.getColumnIndex(filePathColumns[0]);
            // A row without a file path (e.g. a cloud item) leaves the slot as it was.
            if (columnIndex < 0 || c.isNull(columnIndex)) {
                if (c != null) c.close();
                return;
            }
            // The padding is cleared so the chosen image fills the view, and Picasso loads it from
            // the local file.
            if (requestCode == 700) {
                path1 = c.getString(columnIndex);
                // Resetting the flag makes zip compress the newly chosen file.
                compressPath1 = false;
                iv_1.setPadding(0, 0, 0, 0);
                Picasso.with(this).load(new File(path1)).into(iv_1);
            } else if (requestCode == 701) {
                path2 = c.getString(columnIndex);
                compressPath2 = false;
                iv_2.setPadding(0, 0, 0, 0);
                Picasso.with(this).load(new File(path2)).into(iv_2);

            } else if (requestCode == 702) {
                iv_3.setPadding(0, 0, 0, 0);
                path3 = c.getString(columnIndex);
                compressPath3 = false;
                Picasso.with(this).load(new File(path3)).into(iv_3);
            }
            c.close();
        }
    }


    /**
     * Items are shown in list order, so the tapped index "which" selects the same entry in reason
     * and reasonId.
     */
    private void showReasonDialog() {
        String[] items = new String[reason.size()];
        reason.toArray(items);
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                title1.set(reason.get(which));
                selectReasonId = reasonId.get(which);
            }
        }).create();
        dialog.show();

    }


    /**
     * Type "2" uses the overload that also sends the order id; other types ask by type alone.
     */
    private void getReasons() {
        Call<ResponseBody> call = HttpRequest.getRetrofit().getReason(mType);
        if (mType.equals("2")) {
            call = HttpRequest.getRetrofit().getReason(mType, mOrderId);
        }
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("WebViewActivity", " getReason   mType->    " + mType);
                        Log.v("zdxmessage", "    getReason message  ->  " + jsonObject.toString());
                        if ("0".equals(jsonObject.optString("errno"))) {
                            // Each element of "data" must carry "id" and "reason"; a missing key
                            // throws and is caught below.
                            JSONArray array = jsonObject.getJSONArray("data");
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                reasonId.add(object.getString("id"));
                                reason.add(object.getString("reason"));
                            }
                            // Existing application details need the reason list to resolve the selected reason
                            if (mModify) {
                                getRefundInfo();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Failures are ignored, leaving the reason lists empty, so the dialog shows no items.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Fills the price texts from "total_price", "price" and "giftcard_price" in the response data,
     * each passed through ToolUtils.formatPrice.
     */
    private void getRefundPrice() {
        HttpRequest.getRetrofit().getRefundPrice(ToolUtils.getToken(), ToolUtils.getUid(), mOrderId, mGoodId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("zdxmessage", "     message count ->  " + jsonObject.toString());
                        if ("0".equals(jsonObject.optString("errno"))) {
                            JSONObject dataObject = jsonObject.optJSONObject("data");
                            title2.set(ToolUtils.formatPrice(dataObject.optString("total_price")));
                            priceDesc.set("最多" + ToolUtils.formatPrice(dataObject.optString("total_price")) + "，包括余额支付" + ToolUtils.formatPrice(dataObject.optString("price")) + ", 礼品卡抵扣" + ToolUtils.formatPrice(dataObject.optString("giftcard_price")) + ".");
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Loads a saved application so it can be edited, choosing the action from the type the same
     * way apply does.
     */
    private void getRefundInfo() {
        String action = "";
        switch (mType) {
            case "1":
                action = "get_refund_info";
                break;
            case "2":
                action = "get_refund_goods_info";
                break;
            case "3":
                action = "get_exchange_goods_info";
                break;
        }
        HttpRequest.getRetrofit().getRefund(action, ToolUtils.getToken(), ToolUtils.getUid(), mOrderId, mGoodId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("zdxmessage", "     message count ->  " + jsonObject.toString());
                        if ("0".equals(jsonObject.optString("errno"))) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            selectReasonId = data.getString("reason_id");
                            // The saved id is turned back into a position so the matching reason
                            // text can be shown; this is why it runs only after getReasons fills
                            // the lists.
                            int which = reasonId.indexOf(selectReasonId);
                            title1.set(reason.get(which));
                            desc.set(data.getString("remark"));
                            JSONArray images = data.optJSONArray("images");
                            // Only the first three images map to slots; further entries fall
                            // through the switch and are ignored.
                            for (int i = 0; i < images.length(); i++) {
                                switch (i) {
                                    case 0:
                                        url1 = images.optString(0);
                                        break;
                                    case 1:
                                        url2 = images.optString(1);
                                        break;
                                    case 2:
                                        url3 = images.optString(2);
                                        break;
                                }
                            }
                            // Saved images are shown from their URLs while path1 to path3 stay
                            // empty, so apply sends them as "old_images[]" unless a new image
                            // replaces them.
                            if (!TextUtils.isEmpty(url1)) {
                                Picasso.with(RefundActivityV2.this).load(url1).into(iv_1);
                            }
                            if (!TextUtils.isEmpty(url2)) {
                                Picasso.with(RefundActivityV2.this).load(url2).into(iv_2);
                            }
                            if (!TextUtils.isEmpty(url3)) {
                                Picasso.with(RefundActivityV2.this).load(url3).into(iv_3);
                            }
                        } else {
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }
            }

            // Failures are ignored; the form stays as a new application.
            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }

    /**
     * Opens the reason dialog with whatever reasons have loaded so far.
     */
    public void selectReason() {
        showReasonDialog();
    }
}
