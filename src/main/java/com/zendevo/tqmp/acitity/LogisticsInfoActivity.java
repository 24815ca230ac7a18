/*
 * Collects a written review, a star rating and up to five gallery photos for an order item, then
 * posts them as one multipart form to the evaluate endpoint. Tapping a photo slot opens the image
 * picker, and onActivityResult stores the chosen file path in that slot. Submitting runs the slot
 * checks in setEvaluate, compresses any new photos on an AsyncTask, then hands off to
 * uploadEvaluate, which sends the form through Retrofit. The busy flag, the five path fields and
 * their compress flags are shared across these steps, so a retry reuses photos that were already
 * compressed. A successful post broadcasts an order-list update and closes the screen, and finish
 * reports the outcome to the caller.
 */
package com.zendevo.tqmp.acitity;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import zendevo.xiaotan.com.data.bean.UserInfo;
import zendevo.xiaotan.com.data.utils.AppDelegate;
import zendevo.xiaotan.com.data.utils.PicUtils;
import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.data.utils.pref.ZendevoPreferences;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.model.UpdateOrderListEvent;
import com.zendevo.tqmp.model.WebviewDelegate;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Screen for writing a review. The intent extra "type" decides whether photos are required and
 * what happens after a successful post.
 */
public class LogisticsInfoActivity extends BaseActivity {
    private ImageView iv_back;
    private TextView tv_title;
    private EditText et_comment;
    private ImageView iv_1, iv_2, iv_3, iv_4, iv_5;

    private TextView tv_commit;
    private RatingBar ratingbar;
    private Context context;
    /**
     * Both ids default to "" so their form parts still get a value when the intent lacks the
     * extra.
     */
    private String order_id = "";
    private String object_id = "";
    /**
     * Compared without regard to case: "E" shows the photo row and requires all five photos, "A"
     * opens the order web route after success. Sent to the server as o_type.
     */
    private String type;
    /**
     * Slot paths in picker order. After compression each one is replaced by the path returned from
     * PicUtils.compressBitmap.
     */
    private String path1, path2, path3, path4, path5;
    private ProgressDialog progressDialog;
    /**
     * Stays empty until the rating bar reports a change, so the submit check can tell that no
     * rating was given.
     */
    private String score = "";
    private ZendevoPreferences zendevoPreferences;
    private UserInfo userInfo;
    /**
     * Set once a slot's current path has been through compression. Picking a new image resets the
     * flag so that image is compressed too.
     */
    private boolean compressPath1 = false, compressPath2 = false, compressPath3 = false, compressPath4 = false, compressPath5 = false;
    /**
     * Request codes that map each picker result back to its slot, from 700 for iv_1 to 704 for
     * iv_5.
     */
    public static final int IMG1 = 700, IMG2 = 701, IMG3 = 702, IMG4 = 703, IMG5 = 704;
    private boolean isFromWeb = false;
    public static final String FROM_WEB = "from_web";
    /**
     * Read by finish to fill the errno result extra.
     */
    private boolean isCommentPosted = false;
    /**
     * Set for the whole compress-and-upload run and cleared on every exit of uploadEvaluate, so
     * repeated taps start only one submission.
     */
    private boolean busy = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.logisticsinfoactivity);
        progressDialog = new ProgressDialog(this);
        context = this;
        ratingbar = (RatingBar) findViewById(R.id.ratingbar);
        // Tints the layer at index 2 of the rating bar's layered progress drawable with the app's
        // main color. The cast requires the progress drawable to be a LayerDrawable.
        LayerDrawable stars = (LayerDrawable) ratingbar.getProgressDrawable();
        stars.getDrawable(2).setColorFilter(context.getResources().getColor(R.color.main_color), PorterDuff.Mode.SRC_ATOP);
        et_comment = (EditText) findViewById(R.id.et_comment);
        tv_commit = (TextView) findViewById(R.id.tv_commit);

        iv_1 = (ImageView) findViewById(R.id.iv_1);
        iv_2 = (ImageView) findViewById(R.id.iv_2);
        iv_3 = (ImageView) findViewById(R.id.iv_3);
        iv_4 = (ImageView) findViewById(R.id.iv_4);
        iv_5 = (ImageView) findViewById(R.id.iv_5);

        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_title.setText("撰写评论");
        iv_back = (ImageView) findViewById(R.id.iv_back);

        // order_id and object_id keep "" when their extras are missing. type has no default and is
        // used unguarded below.
        if (getIntent() != null) {
            if (getIntent().hasExtra("object_id")) {
                object_id = getIntent().getStringExtra("object_id");
            }
            if (getIntent().hasExtra("order_id")) {
                order_id = getIntent().getStringExtra("order_id");
            }
            type = getIntent().getStringExtra("type");
            isFromWeb = getIntent().getBooleanExtra(FROM_WEB, false);
        }
        // Any type other than "E" or "e" hides the photo row, so only that type can pick images.
        if (!type.toUpperCase().equals("E")) {
            findViewById(R.id.layout_try_images).setVisibility(View.GONE);
        }

        // Rebuilds UserInfo from the stored user JSON through its string form. On a parse error
        // userInfo stays null.
        zendevoPreferences = new ZendevoPreferences(AppDelegate.getAppContext());
        try {
            userInfo = new UserInfo(new JSONObject(zendevoPreferences.getUserInfo().toString()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Checks run in order: empty comment text first, then missing rating. Only when both pass
        // does submission start.
        tv_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (TextUtils.isEmpty(et_comment.getText().toString())) {
                    ToolUtils.toast("您还没有输入评论哟");
                } else if (TextUtils.isEmpty(score)) {
                    ToolUtils.toast("您还没有评分哟");
                } else {
                    setEvaluate();
                }
            }
        });
        ratingbar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // Stores the float as text, so 3.5 stars becomes "3.5" and 0 stars becomes "0.0".
                // The check only looks for an empty string, so any reported change, even to zero,
                // passes it.
                score = rating + "";
            }
        });
        // Each photo view opens the system image picker with its own request code. The chosen
        // image comes back through onActivityResult.
        iv_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, IMG1);
            }
        });
        iv_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, IMG2);
            }
        });
        iv_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, IMG3);
            }
        });
        iv_4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, IMG4);
            }
        });
        iv_5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(
                        Intent.ACTION_PICK,
                        android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, IMG5);
            }
        });

    }

    /**
     * Validates the photo slots, guards against a second submission, then uploads either at once
     * or after compressing new photos in the background.
     */
    private void setEvaluate() {
        // The five-photo rule for type "E" runs before the busy check, so an incomplete set only
        // shows a toast and never sets busy.
        if (type.toUpperCase().equals("E") && (TextUtils.isEmpty(path1) || TextUtils.isEmpty(path2) || TextUtils.isEmpty(path3) || TextUtils.isEmpty(path4) || TextUtils.isEmpty(path5))) {
            ToolUtils.toast("试用商品请上传5张图片");
            return;
        }
        if (busy) {
            return;
        }

        busy = true;

        // The dialog is shown before any background work and stays up until uploadEvaluate
        // dismisses it.
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Skips the background task when no slot has a path or when all five are already
        // compressed. Example: a retry with five compressed photos uploads at once. With only
        // slots 1 and 2 filled and compressed, flags 3–5 are still false, so the task runs, but
        // every slot is skipped and it goes straight to the upload.
        if ((TextUtils.isEmpty(path1) && TextUtils.isEmpty(path2) && TextUtils.isEmpty(path3) && TextUtils.isEmpty(path4) && TextUtils.isEmpty(path5))
                || (compressPath1 && compressPath2 && compressPath3 && compressPath4 && compressPath5)) {
            Log.v("zdxcompress", "   非异步线程  ");
            uploadEvaluate();
        } else {
            // doInBackground runs off the main thread. onPostExecute runs on the UI thread, where
            // uploadEvaluate can touch views.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... params) {
                    // Each slot is compressed at most once. The flag is set whatever the result,
                    // and an empty return puts back the original path so the picked file is still
                    // uploaded.
                    if (!TextUtils.isEmpty(path1) && !compressPath1) {
                        String tmp = path1;
                        Log.v("zdxcompress", " 压缩前 path1 " + path1);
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
                    if (!TextUtils.isEmpty(path4) && !compressPath4) {
                        String tmp = path4;
                        Log.v("zdxcompress", " 压缩前 path4 " + path4);
                        path4 = PicUtils.compressBitmap(path4, 60, "path4");
                        compressPath4 = true;
                        if (TextUtils.isEmpty(path4)) {
                            path4 = tmp;
                        }
                        Log.v("zdxcompress", " 压缩后 path4 " + path4);
                    }
                    if (!TextUtils.isEmpty(path5) && !compressPath5) {
                        String tmp = path5;
                        Log.v("zdxcompress", " 压缩前 path5 " + path5);
                        path5 = PicUtils.compressBitmap(path5, 60, "path5");
                        compressPath5 = true;
                        if (TextUtils.isEmpty(path5)) {
                            path5 = tmp;
                        }
                        Log.v("zdxcompress", " 压缩后 path5 " + path5);
                    }
                    return null;
                }

                @Override
                protected void onPostExecute(Void aVoid) {
                    super.onPostExecute(aVoid);
                    Log.v("zdxcompress", " 异步线程");
                    // Runs after every slot has been handled, using whichever paths were left.
                    uploadEvaluate();
                }
            }.execute();
        }
    }

    /**
     * 上传评论
     */
    private void uploadEvaluate() {
        // Offline submissions only hide the dialog and clear busy, with no message, so the user
        // can tap again.
        if (ToolUtils.isNetworkConnected()) {

            // Text fields shared by every submission. score is the float text from the rating bar.
            MultipartBody.Builder builder = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("uid", ToolUtils.getUid())
                    .addFormDataPart("token", ToolUtils.getToken())
                    .addFormDataPart("from", "android")
                    .addFormDataPart("content", et_comment.getText().toString())
                    .addFormDataPart("order_id", order_id)
                    .addFormDataPart("object_id", object_id)
                    .addFormDataPart("o_type", type)
                    .addFormDataPart("score", score);

            // Each filled slot adds one file part under the repeated field name "images[]", in
            // slot order. Empty slots add nothing, so filled slots 1 and 3 give two parts.
            if (!TextUtils.isEmpty(path1) || !TextUtils.isEmpty(path2) || !TextUtils.isEmpty(path3) || !TextUtils.isEmpty(path4) || !TextUtils.isEmpty(path5)) {
                if (!TextUtils.isEmpty(path1)) {
                    File localFile = new File(path1);
                    // The file part uses the multipart/form-data media type, and its filename is
                    // the last segment of the slot path.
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
                if (!TextUtils.isEmpty(path4)) {
                    File localFile = new File(path4);
                    RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
                    builder.addFormDataPart("images[]", localFile.getName(), imageBody);
                }
                if (!TextUtils.isEmpty(path5)) {
                    File localFile = new File(path5);
                    RequestBody imageBody = RequestBody.create(MediaType.parse("multipart/form-data"), localFile);
                    builder.addFormDataPart("images[]", localFile.getName(), imageBody);
                }
            }

            // The body is built only to get its parts list, which the Retrofit setEvaluate call
            // takes directly.
            List<MultipartBody.Part> parts = builder.build().parts();
            // Asynchronous call. On Android, Retrofit delivers these callbacks on the main thread,
            // so views and the dialog can be used directly.
            HttpRequest.getRetrofit().setEvaluate(parts).enqueue(new Callback<ResponseBody>() {
                @Override
                public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                    if (response != null && response.body() != null) {
                        try {
                            JSONObject jsonObject = new JSONObject(response.body().string().toString());
                            Log.v("zdxaaa", "  评论返回值   " + jsonObject.toString());
                            // optString yields "0" for both a numeric and a string zero, so either
                            // form counts as success.
                            if (jsonObject.optString("errno").equals("0")) {
                                ToolUtils.toast("提交评论成功");
                                setResult(97);
                                if (progressDialog.isShowing()) {
                                    progressDialog.dismiss();
                                }
                                Log.v("zdx555", "  更新事件已经发出  ");
                                // Subscribers to UpdateOrderListEvent on the EventBus refresh
                                // their order lists.
                                EventBus.getDefault().post(new UpdateOrderListEvent());//更新事件
                                if (type.toUpperCase().equals("A")) {
                                    WebviewDelegate.startWebViewActivty(context, "tqmp://order/", null);
                                }
                                // Must be set before finish so the result extra reports errno "0".
                                isCommentPosted = true;
                                finish();
                            } else {
                                // On a server-side error the screen stays open with the server's
                                // errdesc. Compressed paths and their flags are kept for a retry.
                                ToolUtils.toast(jsonObject.optString("errdesc"));
                            }
                        } catch (JSONException e) {
                        } catch (IOException e) {
                        } finally {
                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                        }

                    }
                    // Runs for every response, including a null body or a non-zero errno, so busy
                    // is always cleared and a new submission can start.
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                    busy = false;
                }

                @Override
                public void onFailure(Call<ResponseBody> call, Throwable t) {
                    // Network failure or timeout clears busy and hides the dialog. The slot paths
                    // are kept unchanged.
                    busy = false;
                    ToolUtils.toast("图片上传超时");
                    if (progressDialog.isShowing()) {
                        progressDialog.dismiss();
                    }
                }
            });
        } else {
            if (progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            busy = false;
        }
    }

    /**
     * Stores the file path of a picked image in the slot given by the request code and shows a
     * preview there.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled pick or a missing result intent changes nothing.
        if (resultCode == RESULT_OK && data != null) {
            // 选中图片

            Uri selectedImage = data.getData();
            // Looks up the file path through the DATA column. columnIndex is -1 when the cursor is
            // null or has no first row.
            String[] filePathColumns = {MediaStore.Images.Media.DATA};
            Cursor c = getContentResolver().query(selectedImage, filePathColumns, null, null, null);
            int columnIndex = c == null || !c.moveToFirst() ? -1 : c.getColumnIndex(filePathColumns[0]);
            // A row without a file path (null or missing DATA) leaves the slot as it was.
            if (columnIndex < 0 || c.isNull(columnIndex)) {
                if (c != null) c.close();
                return;
            }
            // The new path resets that slot's compress flag, and Picasso loads a preview from the
            // file into the matching view.
            if (requestCode == IMG1) {
                path1 = c.getString(columnIndex);
                compressPath1 = false;
                Picasso.with(this).load(new File(path1)).into(iv_1);
            } else if (requestCode == IMG2) {
                path2 = c.getString(columnIndex);
                compressPath2 = false;
                Picasso.with(this).load(new File(path2)).into(iv_2);
            } else if (requestCode == IMG3) {
                path3 = c.getString(columnIndex);
                compressPath3 = false;
                Picasso.with(this).load(new File(path3)).into(iv_3);
            } else if (requestCode == IMG4) {
                path4 = c.getString(columnIndex);
                compressPath4 = false;
                Picasso.with(this).load(new File(path4)).into(iv_4);
            } else if (requestCode == IMG5) {
                path5 = c.getString(columnIndex);
                compressPath5 = false;
                Picasso.with(this).load(new File(path5)).into(iv_5);
            }
            // Closed on the path that used the cursor. The early return above closes it
            // separately.
            c.close();
        }
    }

    /**
     * Hides the keyboard when the screen is destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        hideSoftInput();
    }

    /**
     * Background task whose background step returns null and whose post step only calls the
     * superclass.
     */
    private class CompressAsyncTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
        }
    }

    /**
     * Dismisses the dialog first so it is not left attached to a finishing activity.
     */
    @Override
    public void finish() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Every exit reports RESULT_OK, and the errno extra tells the caller the outcome: "0"
        // after a successful post, "1" otherwise, such as after tapping back.
        Intent intent = new Intent();
        intent.putExtra("errno", isCommentPosted ? "0" : "1");
        setResult(RESULT_OK, intent);
        if (isCommentPosted) {

        }
        super.finish();
    }

    /**
     * Uses the back button's window token to close the soft keyboard.
     */
    private void hideSoftInput() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(iv_back.getWindowToken(), 0);
    }
}
