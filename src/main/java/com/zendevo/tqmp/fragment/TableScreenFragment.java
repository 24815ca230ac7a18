/*
 * Pieces are tied together by two request codes and one delayed handler message. The splash timer
 * starts before any permission prompt, so it fires on schedule even while a prompt is open.
 * Answers to code 321 (storage) lead to a toast or a dialog that opens this app's settings page.
 * Answers to code 322 (phone state) lead to reportStart, which re-checks the grant itself.
 * reportStart then sends the device id and channel name through an asynchronous Retrofit call
 * whose reply is only logged.
 */
package com.zendevo.tqmp.fragment;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import zendevo.xiaotan.com.data.utils.ToolUtils;
import zendevo.xiaotan.com.netlib.HttpRequest;

import com.zendevo.tqmp.R;
import com.zendevo.tqmp.acitity.MainActivity;
import com.zendevo.tqmp.model.PermissionChangeEvent;

import java.lang.ref.WeakReference;

import okhttp3.ResponseBody;

import org.greenrobot.eventbus.EventBus;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Splash screen fragment. After 2.5 s it hands a PermissionChangeEvent to MainActivity, or posts
 * it on EventBus. On API 23+ it also asks for storage and phone-state permissions, and it reports
 * a start event when phone state is granted, already or at the prompt.
 */
public class TableScreenFragment  extends Fragment
{

    private static final String TAG =  "TableScreenFragment";
    /**
     * The Message.what value for the delayed splash-end message, matched in
     * MyHandler.handleMessage.
     */
    private static final int SPLASH_FINISH = 10;

    public static final String PERMISSION_KEY =  "permission_key";
    /**
     * Both storage permissions are requested together, but only index 1 (READ_EXTERNAL_STORAGE) is
     * checked to decide whether the group is granted, both here and in onRequestPermissionsResult.
     */
    public static final String [] STORAGE_GROUP = new String [] { Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.READ_EXTERNAL_STORAGE };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // 延迟2.5秒后结束闪屏
        mHandler.sendEmptyMessageDelayed(SPLASH_FINISH,2500);

        // Runtime permission prompts exist only from Android 6.0 (API 23). On older versions
        // nothing is requested and reportStart is never called from this fragment.
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
        {
            int storagePermission = ContextCompat.checkSelfPermission(getContext(), STORAGE_GROUP[1]);
            if (storagePermission != PackageManager.PERMISSION_GRANTED)
            {
                // 321 is the request code. The request goes through this fragment, so the result
                // is delivered to its onRequestPermissionsResult.
                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE},321);
            }
            // Phone state is checked separately from storage and carries its own request code
            // (322), so its answer can be told apart from the storage answer in
            // onRequestPermissionsResult.
            int phoneStoragePermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_PHONE_STATE);

            if (phoneStoragePermission != PackageManager.PERMISSION_GRANTED)
            {
                // On this path the start event is sent later, from onRequestPermissionsResult,
                // whether or not the user grants.
                requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE},322);
            }else
            {
                // Already granted before this screen opened: the start event is reported now.
                // Otherwise onRequestPermissionsResult reports it.
                reportStart();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater , @Nullable ViewGroup container, @Nullable Bundle savedInstanceState)
    {
        // attachToRoot is false, so the view is returned unattached and the fragment manager adds
        // it to the container.
        View view=inflater.inflate(R.layout.fragment_tablescreen, container, false);
        // Overrides whatever root params the layout gave, so the splash view fills its parent in
        // both directions.
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT);
        view.setLayoutParams(params);
        return view;
    }




    /**
     * The field initializer runs when the fragment is constructed, so the handler already exists
     * when onCreate posts the delayed message.
     */
    private Handler mHandler = new MyHandler(this);

    /**
     * The handler is static and holds the fragment only through a WeakReference, so a pending
     * 2.5-second message does not keep a destroyed fragment reachable.
     */
    private static class MyHandler extends Handler
    {
        private WeakReference<TableScreenFragment> mRef;

        public  MyHandler(TableScreenFragment fragment)
        {
            mRef= new WeakReference<TableScreenFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            // The reference may already be cleared. In that case the message is dropped and no
            // splash-end event is sent.
            TableScreenFragment fragment=mRef.get();
            switch (msg.what)
            {
                case SPLASH_FINISH:

                    Log.v("zdx"," handler  ----- SPLASH_FINISH ");
                    if (fragment!=null)
                    {
                        // Removes any other queued SPLASH_FINISH, so the finish step runs once
                        // even if the message was posted more than once.
                        fragment.mHandler.removeMessages(SPLASH_FINISH);
                        fragment.onSplashFinish(true);
                    }
                    break;

                default:
                    break;
            }
        }
    }

    private void onSplashFinish(boolean hasGrented)
    {
        {
            if (mHandler != null)
            {
                // Passing null clears every pending message and callback on this handler, not just
                // SPLASH_FINISH.
                mHandler.removeCallbacksAndMessages(null);
            }

            // getActivity() is null once the fragment is detached. Then, like any other host, the
            // event goes out on the default EventBus instead of the direct call.
            if (getActivity() != null && getActivity() instanceof MainActivity)
            {
                ((MainActivity) getActivity()).processPermission(new PermissionChangeEvent());
            } else {
                EventBus.getDefault().post(new PermissionChangeEvent());
            }
        }
    }


    private void reportStart()
    {
        // Called from onCreate and from the permission result, both while the fragment is attached
        // to its activity.
        TelephonyManager TelephonyMgr = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // This check is needed because the 322 result path calls here even when the user denied
        // the permission. Without the grant, only a log line is written.
        if (ActivityCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED)
        {
            Log.d(TAG, "read phone state permission not granted");
        }else
        {

            String szImei = TelephonyMgr.getDeviceId();
            Log.d(TAG, "deviceId " + szImei);

            // With no network the start event is skipped, and nothing retries it later.
            if(!ToolUtils.isNetworkConnected())
            {
                Log.d(TAG, "Network not connected.");
            }else{
                // enqueue runs the request off the main thread, and both callbacks only log. The
                // channel name comes from the string resource.
                HttpRequest.getRetrofit().reportStartEvent(szImei,getString(R.string.channel_name)).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                        if (response != null)
                        {
                            if(response.body() != null)
                            {
                                try {
                                    // body().string() reads the whole response body at once. Any
                                    // exception while reading is caught and logged below.
                                    String rsp = response.body().string().toString();
                                    Log.d(TAG, "report start event rsp " + rsp);
                                }catch (Exception e)
                                {
                                    Log.e(TAG, "read rsp failed" ,e);
                                }

                            }
                        }
                    }

                    @Override
                    public void onFailure(Call<ResponseBody> call, Throwable t) {
                        // Covers network errors and failures to convert the response. The event is
                        // not resent.
                        Log.e(TAG, "report start event failed" , t);
                    }
                });;
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        Log.v("zdx","  fragment onresult     requestCode-> "+requestCode);
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // The Android 6.0 check always passes here, because code 321 is only requested on 6.0+.
        // The result is read from checkSelfPermission, not from grantResults.
        if(requestCode == 321)
        {
            if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.M)
            {
                int storagePermission = ContextCompat.checkSelfPermission(getContext(), STORAGE_GROUP[1]);
                if (storagePermission == PackageManager.PERMISSION_GRANTED)
                {
                    Toast.makeText(getActivity(), "权限获取成功", Toast.LENGTH_SHORT).show();
                }else
                {
                    //没有获取到权限
                    showDialogTipUserGoToAppSettting();
                }
            }
        }
        else if(requestCode == 322)
        {
            // Runs for a grant and for a denial alike, leaving the decision to the permission
            // check inside reportStart.
            reportStart();
        }
    }

    /**
     * The dialog cannot be dismissed by back or outside touch. The user must pick a button, and
     * "取消" only closes it.
     */
    private void showDialogTipUserGoToAppSettting() {
        new AlertDialog.Builder(getActivity()).setTitle("存储权限不可用")
                .setMessage("请在-应用设置-权限-中，允许使用存储权限来保存用户数据")
                .setPositiveButton("立即开启", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // 跳转到应用设置界面
                        goToAppSetting();
                    }
                }).setNegativeButton("取消",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        }).setCancelable(false).show();
    }

    // 跳转到当前应用的设置界面
    private void goToAppSetting() {
        // Opens the system app-details screen for this package, where the user can grant storage
        // by hand. The intent is started with request code 123.
        Intent intent = new Intent();
        intent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
        Uri uri = Uri.fromParts("package", getContext().getPackageName(), null);
        intent.setData(uri);
        startActivityForResult(intent, 123);
    }
}
