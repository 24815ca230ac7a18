/*
 * Collects a refund request for one order: a reason picked from a server-supplied list, an
 * optional remark, and up to three gallery images, then posts them as one multipart form. onCreate
 * reads the order id from the launching intent, starts loading the reasons and wires the three
 * image slots, each of which keeps its own file path and a flag saying whether that path already
 * went through compression. commit checks that an order id and a reason are set and shows the
 * progress dialog. It then compresses any slot not yet compressed on a background thread before
 * calling postData on the main thread, or calls postData at once when nothing needs it. postData
 * sends the form and, on errno "0", posts UpdateOrderListEvent and closes the screen.
 */
package com.zendevo.tqmp.acitity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import zendevo.xiaotan.com.data.utils.PicUtils;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.UpdateOrderListEvent;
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

public class ApplyRefundActivity extends BaseActivity {

    /**
     * Order id from the "id" extra; when the extra is missing or empty, commit returns without
     * showing anything or sending a request.
     */
    private String mId = "";
    private Context context;
    public TextView tv_commit;
    public TextView tv_title;
    public EditText et_reason;
    private TextView tv_reason;
    public ImageView iv_back;
    private ProgressDialog progressDialog;
    /**
     * Filled in step with reasonId by getReasons, so index i names the reason whose id is reasonId
     * at index i; showReasonDialog depends on that pairing.
     */
    private ArrayList<String> reason = new ArrayList<>();
    private ArrayList<String> reasonId = new ArrayList<>();
    /**
     * Request codes for the gallery picker; onActivityResult matches them to decide which of the
     * three slots receives the picked image.
     */
    public static final int IMG1 = 700;
    public static final int IMG2 = 701;
    public static final int IMG3 = 702;
    private ImageView iv_1, iv_2, iv_3, del_1, del_2, del_3;
    /**
     * File path per slot; null or "" means the slot is empty, and both commit and postData skip
     * such a slot.
     */
    private String path1, path2, path3;
    /**
     * True once the slot's path has been through PicUtils.compressBitmap, so a retry after a
     * failed upload does not compress the same file again; onActivityResult sets it back to false
     * for a newly picked image.
     */
    private boolean compressPath1 = false;
    private boolean compressPath2 = false;
    private boolean compressPath3 = false;
    /**
     * Null until a reason is tapped in the dialog; commit refuses to submit while it is empty.
     */
    private String selectReasonId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.applyrefundactivity);
        context = this;
        progressDialog = new ProgressDialog(this);
        mId = getIntent().getStringExtra("id");
        tv_commit = (TextView) findViewById(R.id.tv_commit);
        tv_title = (TextView) findViewById(R.id.tv_title);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        et_reason = (EditText) findViewById(R.id.et_reason);
        tv_reason = (TextView) findViewById(R.id.tv_reason);
        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        del_1 = (ImageView) findViewById(R.id.del_1);
        del_2 = (ImageView) findViewById(R.id.del_2);
        del_3 = (ImageView) findViewById(R.id.del_3);
        tv_reason.setText("请选择退款理由");
        tv_reason.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showReasonDialog();
            }
        });
        // The reasons arrive asynchronously, so a dialog opened before the response lists no
        // items.
        getReasons();
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                commit();
            }
        });
        tv_title.setText("申请退款");
        et_reason.setHint("请填写退款理由");
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Each delete button clears its preview and its path; the compress flag is left as it is,
        // which is harmless because an empty path is skipped before the flag is read.
        del_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Picasso.with(ApplyRefundActivity.this).load(new File("")).into(iv_1);
                // Setting the path to "" makes both commit and postData skip this slot, since
                // they test with TextUtils.isEmpty.
                path1 = "";
                del_1.setVisibility(View.GONE);
            }
        });
        del_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                path2 = "";
                Picasso.with(ApplyRefundActivity.this).load(new File("")).into(iv_2);
                del_2.setVisibility(View.GONE);
            }
        });
        del_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                path3 = "";
                Picasso.with(ApplyRefundActivity.this).load(new File("")).into(iv_3);
                del_3.setVisibility(View.GONE);
            }
        });


        // Each preview opens the system image picker; the result comes back to onActivityResult
        // under this slot's request code.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMG1);
            }
        });
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMG2);
            }
        });
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, IMG3);
            }
        });
    }

    /**
     * A missing order id returns silently; a missing reason only shows a toast. Example: an image
     * in slot 1 only, never compressed: path1 is set and compressPath1 is false, so the AsyncTask
     * compresses path1, sets the flag, and onPostExecute calls postData.
     */
    private void commit() {
        if (!TextUtils.isEmpty(mId)) {
            if (TextUtils.isEmpty(selectReasonId)) {
                ToolUtils.toast("请选择理由");
            } else {
                if (!progressDialog.isShowing()) progressDialog.show();

                // Fast path: no images at all, or all three slots flagged as compressed. With one
                // compressed image and two empty slots the flags of the empty slots are false, so
                // the AsyncTask still runs, skips all three slots and just posts.
                if ((TextUtils.isEmpty(path1) && TextUtils.isEmpty(path2) && TextUtils.isEmpty(path3)) || (compressPath1 && compressPath2 && compressPath3)) {
                        Log.v("zdxcompress", "   非异步线程  ");
                        postData();
                } else {
                    // doInBackground rewrites the path fields off the main thread; onPostExecute
                    // runs on the main thread only after it returns, so postData reads the final
                    // paths.
                    new AsyncTask<Void, Void, Void>() {
                        @Override
                        protected Void doInBackground(Void... params) {

                            // The flag is set even when compressBitmap returns empty; the original
                            // path is then restored, so the uncompressed file is uploaded and no
                            // second attempt is made.
                            if (!TextUtils.isEmpty(path1) && !compressPath1) {
                                String tmp = path1;
                                Log.v("zdxcompress", " 压缩前 path1 " + path1);
                                path1 = PicUtils.compressBitmap(path1, 60, "path1");
                                compressPath1 = true;
                                if (TextUtils.isEmpty(path1)) path1 = tmp;
                                Log.v("zdxcompress", " 压缩后 path1 " + path1);
                            }

                            if (!TextUtils.isEmpty(path2) && !compressPath2) {
                                String tmp = path2;
                                Log.v("zdxcompress", " 压缩前 path2 " + path2);
                                path2 = PicUtils.compressBitmap(path2, 60, "path2");
                                compressPath2 = true;
                                if (TextUtils.isEmpty(path2)) path2 = tmp;
                                Log.v("zdxcompress", " 压缩后 path2 " + path2);
                            }

                            if (!TextUtils.isEmpty(path3) && !compressPath3) {
                                String tmp = path3;
                                Log.v("zdxcompress", " 压缩前 path3 " + path3);
                                path3 = PicUtils.compressBitmap(path3, 60, "path3");
                                compressPath3 = true;
                                if (TextUtils.isEmpty(path3)) path3 = tmp;
                                Log.v("zdxcompress", " 压缩后 path3 " + path3);
                            }
                            return null;
                        }

                        @Override
                        protected void onPostExecute(Void aVoid) {
                            super.onPostExecute(aVoid);
                            Log.v("zdxcompress", " 异步线程");
                            postData();
                        }
                    }.execute();
                }
            }
        }
    }

    /**
     * Sends uid, token, platform "android", order id, remark text and reason id, plus one image
     * part per non-empty slot. When ToolUtils reports no network, nothing is sent and the dialog
     * shown by commit stays up.
     */
    private void postData() {
        if (ToolUtils.isNetworkConnected()) {
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uid",ToolUtils.getUid())
                    .addFormDataPart("token", ToolUtils.getToken())
                    .addFormDataPart("from", "android")
                    .addFormDataPart("order_id",mId)
                    .addFormDataPart("remark",et_reason.getText().toString())
                    .addFormDataPart("reason_id",selectReasonId);


            if (!TextUtils.isEmpty(path1) || !TextUtils.isEmpty(path2) || !TextUtils.isEmpty(path3)) {
                // Every image uses the field name images[], so the server gets them as an array in
                // slot order with empty slots left out; slots 1 and 3 filled give two parts, the
                // first from path1.
                if (!TextUtils.isEmpty(path1)) {
                    File localFile = new File(path1);
                    RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
                    builder.addFormDataPart("images[]", localFile.getName(), imageBody);
                }
                if (!TextUtils.isEmpty(path2)) {
                    File localFile = new File(path2);
                    RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
                    builder.addFormDataPart("images[]", localFile.getName(), imageBody);
                }
                if (!TextUtils.isEmpty(path3)) {
                    File localFile = new File(path3);
                    RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
                    builder.addFormDataPart("images[]", localFile.getName(), imageBody);
                }
            }
            MultipartBody multipartBody = builder.build();
            // The request method takes the list of parts, so the built body is taken apart here
            // instead of being sent whole.
            List<MultipartBody.Part> parts = multipartBody.parts();

            HttpRequest.getRetrofit().apply_order_refund(parts).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    // Whenever a body arrives, the finally block dismisses the dialog. Only errno
                    // "0" posts UpdateOrderListEvent and closes the screen.
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("zdx555", "  55555 " + jsonObject.toString());
                            // Success is only errno "0"; any other value shows the server's
                            // errdesc text and keeps the form for another try.
                            if (jsonObject.optString("errno").equals("0")) {
                                ToolUtils.toast("提交成功");
                                EventBus.getDefault().post(new UpdateOrderListEvent());
                                finish();
                            } else {
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }
                        }catch (JSONException e) {
                        } catch (IOException e) {
                        }finally {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }
                    }

                    // Also reached when the response or its body is null, so the dialog is
                    // dismissed in that case too; the isShowing check stops a second dismiss after
                    // the finally block.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Paths and compress flags are kept, so pressing commit again resends the
                    // same, already compressed files.
                    ToolUtils.toast("图片上传超时");
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        }
    }

    /**
     * Turns the picked content Uri into a file path through the MediaStore DATA column and stores
     * it in the slot named by the request code. A cancelled pick or null data changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && null != data) {
            Uri selectedImage = data.getData();

            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor c = this.getContentResolver().query(selectedImage,
                    filePathColumn, null, null, null);
            // -1 stands for both a null cursor and an empty one, so the single check below covers
            // either case.
            int columnIndex = c == null || !c.moveToFirst() ? -1 : c.getColumnIndex(filePathColumn[0]);
            // An item without a file path (e.g. a cloud item) leaves the slot as it was.
            if (columnIndex < 0 || c.isNull(columnIndex)) {
                if (c != null) c.close();
                return;
            }
            if (requestCode == IMG1) {
                path1 = c.getString(columnIndex);
                // A new file has not been compressed yet, so the next commit must compress it even
                // if the previous image in this slot was.
                compressPath1 = false;
                Picasso.with(this).load(new File(path1)).into(iv_1);
                del_1.setVisibility(View.VISIBLE);
            }else if (requestCode == IMG2) {
                path2 = c.getString(columnIndex);
                compressPath2 = false;
                Picasso.with(this).load(new File(path2)).into(iv_2);
                del_2.setVisibility(View.VISIBLE);
            }else if (requestCode == IMG3) {
                path3 = c.getString(columnIndex);
                compressPath3 = false;
                Picasso.with(this).load(new File(path3)).into(iv_3);
                del_3.setVisibility(View.VISIBLE);
            }
            // The cursor is closed here on success and before the early return above, so each path
            // through the method releases it.
            c.close();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Uses the back button's window token, as it belongs to this screen's window; the keyboard
        // is hidden whichever way the screen closes.
        hideSoftInput();
    }
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iv_back.getWindowToken(), 0);
    }
    /**
     * Builds the items from the reasons loaded so far. Example: reason ["A","B"] and reasonId
     * ["3","7"]; tapping the second item shows "B" and sets selectReasonId to "7".
     */
    private void showReasonDialog() {
        String [] items = new String[reason.size()];
        reason.toArray(items);
        AlertDialog dialog = new AlertDialog.Builder(this).setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                tv_reason.setText(reason.get(which));
                selectReasonId = reasonId.get(which);
            }
        }).create();
        dialog.show();
    }

    /**
     * Loads the reasons with argument "1" and, on errno "0", appends each entry's id and text. A
     * failed request leaves both lists empty, and nothing clears them first.
     */
    private void getReasons() {
        HttpRequest.getRetrofit().getReason("1").enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                if (response != null && response.body() != null) {
                    try {
                        JSONObject jsonObject = new JSONObject(response.body().string().toString());
                        Log.v("zdxmessage", "     message count ->  " + jsonObject.toString());
                        if ("0".equals(jsonObject.optString("errno"))) {
                            JSONArray array = jsonObject.getJSONArray("data");
                            // getString throws on an entry missing "id" or "reason"; entries
                            // before it stay in both lists and the rest are dropped.
                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                reasonId.add(object.getString("id"));
                                reason.add(object.getString("reason"));
                            }
                        }
                    }catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });
    }
}
