/*
 * Runs a payment screen: it fetches account details into four bound text fields, lets the user
 * pick up to three photos from the gallery, and submits them through a fixed chain of calls.
 * submit starts createOrder. On success, zip compresses the picked images off the UI thread,
 * upload posts them as one multipart form, and pay sends the image references the server returns
 * together with the order id from the launching Intent. The path fields and their compression
 * flags are shared by the picker callback, the background task and the upload. One ProgressDialog
 * spans the whole chain, and submitSucess sets uploadSuucess so that the next submit leaves for
 * the main screen instead of sending anything.
 */
package com.zendevo.tqmp.acitity;

import android.app.ProgressDialog;
import android.content.Context;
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
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.PicUtils;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.databinding.ActivityPublicPayBinding;
import com.zendevo.tqmp.fragment.ShopCarFragment;
import com.zendevo.tqmp.model.UpdateCartEvent;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class PublicPayActivity extends BaseActivity {

    /**
     * Starts false, so a fresh screen goes through the order and upload chain. Only submitSucess
     * sets it, after pay succeeds, and submit reads it to choose between sending and navigating
     * away.
     */
    public ObservableBoolean uploadSuucess = new ObservableBoolean(false);

    /**
     * Observable so the layout, which gets this activity as its view model, can pick up the new
     * label when submitSucess replaces it after a successful payment.
     */
    public ObservableField<String> button = new ObservableField<String>("提交");
    /**
     * title1 to title4 are filled by getPublicPayInfo from the data object's name, code, bank and
     * account fields, in that order. They stay unset if that request fails or errno is not 0.
     */
    public ObservableField<String> title1 = new ObservableField<>();
    public ObservableField<String> title2 = new ObservableField<>();
    public ObservableField<String> title3 = new ObservableField<>();
    public ObservableField<String> title4 = new ObservableField<>();


    TextView titleView;
    ImageView iv_1;
    ImageView iv_2;
    ImageView iv_3;
    /**
     * Order id read from the launching Intent's "id" extra. createOrder and pay both send it, and
     * a missing extra leaves it null.
     */
    String mId;
    /**
     * Absolute file paths of the picked images for slots 1 to 3, read from the media store's DATA
     * column, and null until a picture is chosen. zip may replace each path with the path of its
     * compressed copy.
     */
    private String path1;
    private String path2;
    private String path3;
    /**
     * Shown by createOrder, zip and upload. It is dismissed by the failure branches that show a
     * toast and by submitSucess.
     */
    private ProgressDialog progressDialog;

    /**
     * Puts the order id into the "id" extra, which onCreate reads into mId.
     */
    public static void start(Context activity,String id) {
        activity.startActivity(
                new Intent(activity,PublicPayActivity.class).putExtra("id",id)
        );
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityPublicPayBinding binding = DataBindingUtil.setContentView(this,R.layout.activity_public_pay);
        mId=getIntent().getStringExtra("id");
        binding.setViewModel(this);
        View view = binding.getRoot();
        titleView = ((TextView) view.findViewById(R.id.tv_title));
        titleView.setText("对公付款信息");
        iv_1 = ((ImageView) view.findViewById(R.id.iv_1));
        iv_2 = ((ImageView) view.findViewById(R.id.iv_2));
        iv_3 = ((ImageView) view.findViewById(R.id.iv_3));
        progressDialog = new ProgressDialog(this);
        // Each image slot opens the gallery picker with its own request code, 700, 701 or 702.
        // onActivityResult maps that code back to path1, path2 or path3.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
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
            public void onClick(View v) {
                finish();
            }
        });

        // Fetched once per onCreate. The result only fills the title fields and does not block
        // submitting.
        getPublicPayInfo();

    }

    /**
     * 调用的中枢 当上传不成功的时候会走上传 成功了直接关闭该界面
     *
     */
    public void submit() {
        // After a successful payment the same button leads to the orders: this screen finishes and
        // MainActivity comes to the front.
        if (uploadSuucess.get()) {
            finish();
            Intent intentOrder = new Intent(this,MainActivity.class);
            // CLEAR_TOP together with SINGLE_TOP reuses a running MainActivity in this task. It
            // closes the activities above it and delivers this intent to it instead of creating a
            // new instance.
            intentOrder.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intentOrder.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

            intentOrder.putExtra("selectTabOrder",true);
            startActivity(intentOrder);
        } else {
            // At least one of the three slots must hold a path before an order is created. With
            // none, only a toast is shown and no request is sent.
            if (!TextUtils.isEmpty(path1) || !TextUtils.isEmpty(path2)
                    || !TextUtils.isEmpty(path3)) {
                createOrder();
            }else{
                ToolUtils.toast("请至少上传一张图片");
            }
        }
    }

    /**
     * Each flag turns true once its path has been through zip. onActivityResult clears it when a
     * new picture replaces the path. A retried submit therefore skips a file that was already
     * compressed, while a newly picked file is still compressed.
     */
    private boolean compressPath1 = false;
    private boolean compressPath2 = false;
    private boolean compressPath3 = false;

    /**
     * 上传的方法
     */

    public void zip(){
        progressDialog.show();
        AsyncTask<Void,Void,Void> compressTask = new AsyncTask<Void,Void,Void>(){


            @Override
            protected Void doInBackground(Void... params) {

                // A slot is compressed only if it has a path and its flag is still false. The flag
                // is set even when compressBitmap returns an empty result, and in that case the
                // original path is restored and uploaded as it is. Example: path1 set and
                // compressPath1 false, so compressBitmap(path1, 60, "path1") returns a new path.
                // path1 now points to that file and compressPath1 is true, so a second zip leaves
                // it alone.
                if(!TextUtils.isEmpty(path1) && !compressPath1) {
                    String tmp = path1;
                    Log.v("zdxcompress", " 压缩前 path1 "+path1);
                    path1 = PicUtils.compressBitmap(path1,60,"path1");
                    compressPath1 = true;
                    if(TextUtils.isEmpty(path1)) {
                        path1 = tmp;
                    }
                    Log.v("zdxcompress", " 压缩后 path1 "+path1);
                }

                // Same rule as the first slot, applied to path2 with its own flag.
                if(!TextUtils.isEmpty(path2) && !compressPath2) {
                    String tmp = path2;
                    Log.v("zdxcompress", " 压缩前 path2 "+path2);
                    path2 = PicUtils.compressBitmap(path2,60,"path2");
                    compressPath2 =true;
                    if(TextUtils.isEmpty(path2)) {
                        path2 = tmp;
                    }
                    Log.v("zdxcompress", " 压缩后 path2 "+path2);
                }

                // Same rule again, for path3.
                if(!TextUtils.isEmpty(path3) && !compressPath3) {
                    String tmp = path3;
                    Log.v("zdxcompress", " 压缩前 path3 "+path3);
                    path3 = PicUtils.compressBitmap(path3,60,"path3");
                    compressPath3 = true;
                    if(TextUtils.isEmpty(path3)) {
                        path3 = tmp;
                    }
                    Log.v("zdxcompress", " 压缩后 path3 "+path3);
                }

                return null;
            }

            @Override
            protected void onPostExecute(Void aVoid) {
                super.onPostExecute(aVoid);
                Log.v("zdxcompress", " 异步线程");
                // upload shows the dialog again, so it runs back on the UI thread.
                upload();
            }
        };
        // doInBackground writes the path fields on a worker thread. onPostExecute, on the UI
        // thread, reads them through upload only after that work has finished.
        compressTask.execute();

    }

    public void upload() {
        progressDialog.show();
        // Every upload carries the uid, token and from fields ahead of any image parts.
        MultipartBody.Builder builder = new MultipartBody.Builder()
                .setType(MultipartBody.FORM)
                .addFormDataPart("uid", ToolUtils.getUid())
                .addFormDataPart("token", ToolUtils.getToken())
                .addFormDataPart("from", "android");
        if (!TextUtils.isEmpty(path1) || !TextUtils.isEmpty(path2)
                || !TextUtils.isEmpty(path3)) {
            if (!TextUtils.isEmpty(path1)) {
                // The file is read from disk when the request body is written, not here, so the
                // path must still exist when the request is sent.
                File localFile = new File(path1);
                RequestBody imageBody = RequestBody.create(MediaType
                                .parse("multipart/form-data"),
                        localFile);
                // All images use the form name images[], so they reach the server as one list in
                // slot order 1, 2, 3, with empty slots left out.
                builder.addFormDataPart("images[]", localFile.getName(), imageBody);
            }


            if (!TextUtils.isEmpty(path2)) {
                File localFile = new File(path2);
                RequestBody imageBody = RequestBody.create(MediaType
                                .parse("multipart/form-data"),
                        localFile);
                builder.addFormDataPart("images[]", localFile.getName(), imageBody);
            }


            if (!TextUtils.isEmpty(path3)) {
                File localFile = new File(path3);
                RequestBody imageBody = RequestBody.create(MediaType
                                .parse("multipart/form-data"),
                        localFile);
                builder.addFormDataPart("images[]", localFile.getName(), imageBody);
            }

        }
        // Only the list of parts is passed to uploadImage, and the built body is not used further.
        final List<MultipartBody.Part> parts = builder.build().parts();

        HttpRequest.getRetrofit().uploadImage(parts).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        final JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        // optString converts a numeric errno to text, so both 0 and "0" in the
                        // JSON count as success.
                        if (jsonObject.optString("errno").equals("0")) {
                            JSONArray array = jsonObject.optJSONArray("data");
                            List<String> images = new ArrayList<>();


                            // The data array holds one string per uploaded image, in the order the
                            // server returns them. The strings go to pay unchanged.
                            if(array != null) {
                                for(int i = 0 ;i < array.length(); i++){
                                    images.add(array.optString(i));
                                }
                                pay(images);
                            }


                        } else {
                            progressDialog.dismiss();
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException | IOException e) {
                        // parse and read errors are ignored
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Network and transport errors end the chain here, with a toast about the upload.
                progressDialog.dismiss();
                ToolUtils.toast("图片上传超时");
            }
        });
    }

    /**
     * Last step of the chain, called from pay's success branch on the main thread, where Retrofit
     * callbacks run on Android. It switches the button label and the title, and it sets
     * uploadSuucess, which turns the next submit into navigation.
     */
    public void submitSucess() {
        button.set("查看订单");
        titleView.setText("提交成功");
        uploadSuucess.set(true);
        progressDialog.dismiss();
    }

    /**
     * 创建一个订单
     */

    private void createOrder() {
        progressDialog.show();
        // Sends the user's token and uid together with the order id held in mId.
        HttpRequest.getRetrofit().createOrder(ToolUtils.getToken(), ToolUtils.getUid(), mId).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null)
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        // Only a successful order triggers the image upload and the cart refresh
                        // events. Any other errno, or a network failure, closes the dialog and
                        // says why.
                        if (jsonObject.optString("errno").equals("0")) {
                            // zip returns at once. The cart events below are therefore posted
                            // before compression or upload finish, and pay can still fail after
                            // they are sent.
                            zip();



                            // Posted on the default EventBus, so any subscriber to these two event
                            // types is notified that the cart changed.
                            EventBus.getDefault().post(new ShopCarFragment.UpdateShopCartCountEvent());
                            EventBus.getDefault().post(new UpdateCartEvent());


                        } else {
                            progressDialog.dismiss();
                            ToolUtils.toast(jsonObject.optString("errdesc"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                ToolUtils.toastNetError();
            }
        });
    }

    /**
     * 付款
     *
     * @param images
     */
    public void pay(List<String> images) {
        // Copies the list into an array in the same order. An empty list gives an empty array.
        String[] imageArray = new String[images.size()];
        for (int i = 0 ;i < images.size(); i++){
            imageArray[i] = images.get(i);
        }
        // Sends the server-side image references from upload, not local paths, with mId and a
        // fixed "1" argument on every call.
        HttpRequest.getRetrofit().
                publicPay(ToolUtils.getToken(), ToolUtils.getUid(), mId, "1", imageArray).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        // The success state is shown only when errno is 0 and the response also
                        // carries "data"; any other answer closes the dialog as a failure.
                        if (jsonObject.optString("errno").equals("0") && jsonObject.has("data")) {
                            submitSucess();
                        } else {
                            progressDialog.dismiss();
                            ToolUtils.toast("支付失败");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        ToolUtils.toast("支付失败");
                    } catch (IOException e) {
                        e.printStackTrace();
                        progressDialog.dismiss();
                        ToolUtils.toast("支付失败");
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                progressDialog.dismiss();
                ToolUtils.toast("支付失败");
            }
        });
    }




    /**
     * Fetches the account details shown on screen. Parse errors are only logged and a failed
     * request does nothing, so the four titles simply stay unset.
     */
    private void getPublicPayInfo(){
        HttpRequest.getRetrofit().getPublicPayInfo().enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if(response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("zdxmessage", "     message count ->  " + jsonObject.toString());
                        if("0".equals(jsonObject.optString("errno"))){
                            // If errno is 0 but data is missing, optJSONObject returns null. The
                            // first set then throws a NullPointerException, which the generic
                            // catch below takes, so none of the four titles change.
                            title1.set(jsonObject.optJSONObject("data").optString("name"));
                            title2.set(jsonObject.optJSONObject("data").optString("code"));
                            title3.set(jsonObject.optJSONObject("data").optString("bank"));
                            title4.set(jsonObject.optJSONObject("data").optString("account"));

                        }
                    }catch(Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }






    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelling the picker gives a result other than RESULT_OK, and the slot keeps its
        // earlier picture and path.
        if (resultCode == RESULT_OK && data != null) {
            Uri selectedImage = data.getData();
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            // -1 stands for both a null cursor and an empty result, so the check below handles
            // both in one branch.
            int columnIndex = c == null || !c.moveToFirst() ? -1 : c.getColumnIndex(filePathColumns[0]);
            // A URI the media store cannot resolve, or a row without a file path, leaves the
            // picture as it was.
            if (columnIndex < 0 || c.isNull(columnIndex)) {
                if (c != null) c.close();
                return;
            }

            // Storing a new path clears that slot's compression flag, so the new file is
            // compressed on the next submit. The view's padding is set to zero before the picture
            // is shown.
            if (requestCode == 700) {
                path1 = c.getString(columnIndex);
                compressPath1 =false;
                iv_1.setPadding(0,0,0,0);
                // Picasso loads the local file into the slot's ImageView in the background as a
                // preview.
                Picasso.with(this).load(new File(path1)).into(iv_1);
            } else if (requestCode == 701) {
                path2 = c.getString(columnIndex);
                compressPath2 = false;
                iv_2.setPadding(0,0,0,0);
                Picasso.with(this).load(new File(path2)).into(iv_2);
            } else if (requestCode == 702) {

                iv_3.setPadding(0,0,0,0);
                path3 = c.getString(columnIndex);
                compressPath3 = false;
                Picasso.with(this).load(new File(path3)).into(iv_3);
            }
            // Closed after the path has been copied into its field. This happens for any request
            // code, including ones that match no slot.
            c.close();
        }

    }

}
