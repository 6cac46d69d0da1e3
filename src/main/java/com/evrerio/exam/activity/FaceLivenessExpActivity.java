/*
 * Runs after the face liveness screen to either register the user's face or check it against the
 * registered one. When detection succeeds, the highest-valued cropped image is kept as Base64 and
 * a chain of network calls starts with an app-server token fetch. For activity_type 0 the chain
 * continues with a face-set add and an app-server registration record, ending at MainActivity. Any
 * other type runs a face search and an app-server log, then ends with a result intent carrying
 * isSamePerson. The token call is enqueued, so every later step runs synchronously on OkHttp's
 * callback thread and posts its toasts through runOnUiThread.
 */
package com.evrerio.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDialog;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;
import com.baidu.idl.face.platform.ui.FaceLivenessActivity;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.evrerio.exam.BaseApplication;
import com.evrerio.exam.R;
import com.evrerio.exam.mvp.BaiduTokenBean;
import com.evrerio.exam.mvp.BaseResponseBean1;
import com.evrerio.exam.mvp.BaseResponseBean2;
import com.evrerio.exam.mvp.BaseResponseBean3;
import com.evrerio.exam.mvp.BdFaceBean;
import com.evrerio.exam.mvp.BdFaceLibraryParam;
import com.evrerio.exam.mvp.BdFaceSearchParam;
import com.evrerio.exam.mvp.SearchFaceBean;
import com.evrerio.exam.mvp.SubmitFaceParam;
import com.evrerio.exam.mvp.SubmitLogParam;
import com.evrerio.exam.utils.Logger;
import com.evrerio.exam.utils.ToolsUtil;
import com.evrerio.exam.utils.Utility;
import com.evrerio.exam.view.TimeoutDialog;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class FaceLivenessExpActivity extends FaceLivenessActivity implements TimeoutDialog.OnTimeoutDialogClickListener {

    /**
     * Created anew on each timeout in showMessageDialog; the null checks in onRecollect and
     * onReturn cover those callbacks arriving before any timeout.
     */
    private TimeoutDialog mTimeoutDialog;
    /**
     * Read once in onCreate from the "activity_type" extra, defaulting to 0 when absent; 0 selects
     * the registration flow, any other value the verification flow that returns a result.
     */
    private int activity_type;
    /**
     * One client shared by the enqueued token call and the synchronous calls made afterwards from
     * its callback thread.
     */
    private OkHttpClient okHttpClient;

    /**
     * Built lazily by the first showProgressDialog call and reused after that.
     */
    private AppCompatDialog progressDialog;

    /**
     * Set by getBestImage from the top cropped image and read later by addToBdLibrary and
     * searchFace.
     */
    private String base64Image;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The agreement link opens AboutActivity with the "aggrement_type" extra (key spelled as
        // is) set to 3.
        tv_live_face_agreement.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(FaceLivenessExpActivity.this,AboutActivity.class);
                intent.putExtra("aggrement_type",3);
                startActivity(intent);
            }
        });
        activity_type = getIntent().getIntExtra("activity_type",0);

        okHttpClient = new OkHttpClient();

        BaseApplication.addDestroyActivity(FaceLivenessExpActivity.this,"FaceLivenessExpActivity");
    }

    /**
     * 活体检测完成回调
     *
     * @param status                   检测结果
     */
    @Override
    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     int req) {
        super.onLivenessCompletion(status, message, base64ImageMap, base64ImageCropMap, req);
        // Only a successful result with mIsCompletion set starts the network chain; a timeout
        // shows the dialog instead, and other statuses get no handling here beyond super.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {

            getBestImage(base64ImageMap,base64ImageCropMap);

        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    /**
     * Sorts the image entries by the number in their keys and keeps the best cropped image as
     * Base64, then starts the token request that drives the rest of the flow.
     */
    private void getBestImage(HashMap<String, ImageInfo> base64ImageMap,HashMap<String, ImageInfo> base64ImageCropMap){

        if (base64ImageMap != null && base64ImageMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> entryList = new ArrayList<>(base64ImageMap.entrySet());
            Collections.sort(entryList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    // The key must have at least three "_"-separated parts with a float in the
                    // third; comparing o2 against o1 sorts descending, so keys ending "_0.92" and
                    // "_0.75" order as 0.92 then 0.75.
                    String value1 = o1.getKey().split("_")[2];// 前一个图像 sort 值
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(value1));
                }
            });
        }

        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> cropImageList = new ArrayList<>(base64ImageCropMap.entrySet());
            Collections.sort(cropImageList, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String value1 = o1.getKey().split("_")[2];// 前一个图像 sort 值
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(value1));
                }
            });

            // After the descending sort, index 0 holds the entry with the largest key value.
            base64Image = cropImageList.get(0).getValue().getBase64();    // 0 最大 最优图片
        }

        // Shows the progress dialog; a later step in the chain is what dismisses it.
        getBdToken();
    }

    /**
     * The dialog cannot be cancelled by touch or back, so only its onRecollect or onReturn buttons
     * close it; onPause is called directly here and paired with the onResume in onRecollect.
     */
    private void showMessageDialog() {
        mTimeoutDialog = new TimeoutDialog(FaceLivenessExpActivity.this);
        mTimeoutDialog.setDialogListener(FaceLivenessExpActivity.this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        onPause();
    }

    /**
     * Type 0 finishes without setting a result; other types report isSamePerson false to the
     * caller through upToPreAct.
     */
    @Override
    public void finishFaceAct() {
        if (activity_type == 0){
            finish();
        }else {
            upToPreAct(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    @Override
    public void onRecollect() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        // Undoes the direct onPause made when the timeout dialog opened.
        onResume();
    }

    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        finishFaceAct();
    }

    /**
     * Exit for the registration flow: opens MainActivity and removes this screen from the back
     * stack.
     */
    private void startAct(){
        startActivity(new Intent(FaceLivenessExpActivity.this, MainActivity.class));
        finish();
    }

    /**
     * Fetches the access token from the app server and branches on activity_type; enqueue keeps
     * the request off the UI thread, and both callbacks run on an OkHttp background thread.
     */
    private void getBdToken(){

        showProgressDialog();
        final Request request = new Request.Builder().url("https://www.exam-api.example/api/lywhapi//baiduaccesstoken").build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaceLivenessExpActivity.this,"数据加载失败",Toast.LENGTH_LONG).show();

                    }
                });

                // Token failure still leaves the screen: type 0 goes to MainActivity, other types
                // return isSamePerson false.
                if (activity_type == 0){
                    startAct();
                }else {
                    upToPreAct(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String string = response.body().string();
                    // The token is read from BaseResponseBean1's data; JSON without data yields
                    // null and takes the else branch, while malformed JSON throws into the catch.
                    BaiduTokenBean baiduTokenBean = new Gson().fromJson(string, BaseResponseBean1.class).getData();

                    if (baiduTokenBean != null){
                        Logger.loge("okhttp====","baiduTokenBean");

                        if (activity_type == 0){
                            // Runs on the callback thread, so the synchronous execute calls inside
                            // do not block the UI.
                            addToBdLibrary(baiduTokenBean.getAccess_token());
                        }else {
                            searchFace(baiduTokenBean.getAccess_token());
                        }
                    }else{
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(FaceLivenessExpActivity.this,"数据加载失败",Toast.LENGTH_LONG).show();
                            }
                        });
                        if (activity_type == 0){
                            startAct();
                        }else {
                            upToPreAct(false);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // In this catch both the toast and the navigation are posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FaceLivenessExpActivity.this,"数据加载失败",Toast.LENGTH_LONG).show();
                            if (activity_type == 0){
                                startAct();
                            }else {
                                upToPreAct(false);
                            }
                        }
                    });

                }
            }
        });
    }

    /**
     * Adds the chosen image to face group "lywh001" under the current user id; a success response
     * hands its log_id and face_token to submitFace, while a non-2xx status or any exception shows
     * a toast and goes to MainActivity.
     */
    private void addToBdLibrary(String tokenString){
        String url = "https://aip.baidubce.com/rest/2.0/face/v3/faceset/user/add?access_token=" + tokenString;

        MediaType JSON = MediaType.parse("application/json");

        BdFaceLibraryParam bdFaceLibraryParam = new BdFaceLibraryParam(base64Image, "BASE64", "lywh001", ToolsUtil.getInstance().getUserBean().getUserid());
        String jsonString = new Gson().toJson(bdFaceLibraryParam);
        Logger.loge("okhttp==json==addToBdLibrary=",jsonString);
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // 同步请求
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()){
                String string = response.body().string();
                Logger.loge("okhttp==submitFace11=",string);
                BaseResponseBean2 responseBean2 = new Gson().fromJson(string,BaseResponseBean2.class);
                // A response without a result makes getFace_token throw, and the catch below
                // treats it as a failed registration.
                BdFaceBean result = responseBean2.getResult();
                submitFace(responseBean2.getLog_id(),result.getFace_token());
            }else{
                // Only this branch closes the response explicitly, before leaving the screen.
                response.close();
                dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaceLivenessExpActivity.this,"人脸注册失败",Toast.LENGTH_LONG).show();
                    }
                });
                startAct();
            }
        } catch (Exception e) {
            dismissProgressDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FaceLivenessExpActivity.this,"人脸注册失败",Toast.LENGTH_LONG).show();
                }
            });
            startAct();
        }
    }

    /**
     * Records the registration on the app server with the log id and face token, authenticated by
     * the membertoken header; on success the log id is also saved locally through
     * Utility.saveLogID, and every outcome ends at MainActivity.
     */
    private void submitFace(String baidu_log_id,String face_token){
        MediaType JSON = MediaType.parse("application/json");
        SubmitFaceParam faceParam = new SubmitFaceParam(baidu_log_id, face_token);
        String jsonString = new Gson().toJson(faceParam);
        Logger.loge("okhttp==json==submitFace=",jsonString);
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url("https://www.exam-api.example/api/lywhapi//facereg")
                .addHeader("membertoken", ToolsUtil.getInstance().getUserBean().getMembertoken())
                .post(body)
                .build();
        // 同步请求
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()){
                String string = response.body().string();

                Logger.loge("okhttp==submitFace=",string);
                // Success path: the progress dialog shown by getBdToken is dismissed here.
                dismissProgressDialog();

                Utility.saveLogID(FaceLivenessExpActivity.this,baidu_log_id);

                startAct();
            }else{
                response.close();
                dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaceLivenessExpActivity.this,"人脸注册失败",Toast.LENGTH_LONG).show();
                    }
                });
                startAct();
            }
        } catch (Exception e) {
            dismissProgressDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FaceLivenessExpActivity.this,"人脸注册失败",Toast.LENGTH_LONG).show();
                }
            });
            startAct();
        }
    }

    /**
     * Searches face group "lywh001" with the chosen image and sets facestatus "1" only when a
     * returned entry has the current user's id and a score above 80; every failure maps to "0", so
     * submitFaceLog always runs.
     */
    private void searchFace(String accessToken){
        String url = "https://aip.baidubce.com/rest/2.0/face/v3/search?access_token="+accessToken;
        MediaType JSON = MediaType.parse("application/json");

        BdFaceSearchParam bdSearchParam = new BdFaceSearchParam(base64Image, "BASE64", "lywh001", ToolsUtil.getInstance().getUserBean().getUserid());
        String jsonString = new Gson().toJson(bdSearchParam);
        Logger.loge("okhttp==json ==",jsonString);
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url(url)
                .post(body)
                .build();
        // 同步请求
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String string = response.body().string();

                Logger.loge("okhttp==searchFace11 ==",string);

                BaseResponseBean3 responseBean3 = new Gson().fromJson(string,BaseResponseBean3.class);

                // A missing result or user_list throws inside the try and is handled as facestatus
                // "0".
                List<SearchFaceBean> user_list = responseBean3.getResult().getUser_list();
                boolean isSame = false;
                for (int i = 0;i < user_list.size();i++){
                    // Any single matching entry is enough and the loop does not stop early; same
                    // user id with score 85.0 gives true, while score 80.0 exactly or a different
                    // id leaves it false.
                    if (user_list.get(i).getUser_id().equals(ToolsUtil.getInstance().getUserBean().getUserid()) && user_list.get(i).getScore() > 80.0F){
                        isSame = true;
                    }
                }

                if (isSame){
                    submitFaceLog("1");
                }else{
                    submitFaceLog("0");
                }
            }else{
                response.close();
                dismissProgressDialog();
                submitFaceLog("0");
            }
        } catch (Exception e) {
            dismissProgressDialog();
            submitFaceLog("0");
        }
    }

    /**
     * Logs the match outcome to the app server, then returns to the caller; the caller's
     * isSamePerson depends only on facestatus ("1" gives true), never on the server's answer or on
     * network errors.
     */
    private void submitFaceLog(String facestatus){
        MediaType JSON = MediaType.parse("application/json");
        SubmitLogParam logParam = new SubmitLogParam(facestatus);
        String jsonString = new Gson().toJson(logParam);
        Logger.loge("okhttp==json ==",jsonString);
        RequestBody body = RequestBody.create(JSON, jsonString);
        Request request = new Request.Builder()
                .url("https://www.exam-api.example/api/lywhapi//facelog")
                .addHeader("membertoken", ToolsUtil.getInstance().getUserBean().getMembertoken())
                .post(body)
                .build();
        // 同步请求
        try {
            Response response = okHttpClient.newCall(request).execute();
            // Dismissed before checking the status, so the success and error-status paths both
            // hide the dialog.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                String string = response.body().string();

                Logger.loge("okhttp==submitFaceLog11 ==",string);
                if (facestatus.equals("1")){
                    upToPreAct(true);
                }else{
                    upToPreAct(false);
                }
            }else{
                response.close();
                if (facestatus.equals("1")){
                    upToPreAct(true);
                }else{
                    upToPreAct(false);
                }
            }
        } catch (Exception e) {
            dismissProgressDialog();
            if (facestatus.equals("1")){
                upToPreAct(true);
            }else{
                upToPreAct(false);
            }
        }
    }

    /**
     * Always sets RESULT_OK; the match outcome travels only in the "isSamePerson" extra, so the
     * caller must read the extra rather than the result code.
     */
    private void upToPreAct(boolean isSamePerson) {
        if (!isSamePerson){
            // may be reached from the network thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FaceLivenessExpActivity.this,"人脸匹配失败，请重新匹配",Toast.LENGTH_LONG).show();
                }
            });
        }
        Intent intent = new Intent();
        intent.putExtra("isSamePerson",isSamePerson);
        setResult(RESULT_OK,intent);
        finish();
    }

    /**
     * On first use builds a non-cancelable dialog with a Glide-loaded loading GIF and a message;
     * later calls only show it again if hidden, so repeated calls never stack dialogs.
     */
    public void showProgressDialog(){
        if (progressDialog == null){
            progressDialog = new AppCompatDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.progress_loading);
            TextView tv_progress_message = progressDialog.findViewById(R.id.tv_progress_message);
            ImageView iv_frame_loading = progressDialog.findViewById(R.id.iv_frame_loading);
            Glide.with(this).asGif().load(R.drawable.loading).into(iv_frame_loading);
            tv_progress_message.setText("加载中……");
        }

        if (!progressDialog.isShowing()){
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so failure paths may call
     * it more than once.
     */
    public void dismissProgressDialog(){
        if (progressDialog != null && progressDialog.isShowing()){
            progressDialog.dismiss();
        }
    }
}
