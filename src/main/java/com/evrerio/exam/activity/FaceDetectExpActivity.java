/*
 * Extends the face-detection screen so that, once a capture succeeds, the best captured face is
 * sent to a face service. When capture completes, getBestImage picks the highest-scoring source
 * image and stores its Base64 in base64Image. getBdToken then fetches an access token from the
 * exam server. The activity_type extra picks the route from there. A value of 0 enrolls the face
 * with the face service, records the result with the exam server and opens MainActivity. Any other
 * value searches for the face, logs a pass or fail status and returns an isSamePerson result to
 * the caller.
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
import com.baidu.idl.face.platform.ui.FaceDetectActivity;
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

/**
 * The activity is its own TimeoutDialog listener, so onRecollect and onReturn are the dialog's
 * callbacks, and finishDecFaceAct is shared by the return path and the parent.
 */
public class FaceDetectExpActivity extends FaceDetectActivity implements TimeoutDialog.OnTimeoutDialogClickListener {
    /**
     * Created anew on each timeout and null before the first one, which is why onRecollect and
     * onReturn check it.
     */
    private TimeoutDialog mTimeoutDialog;
    /**
     * One client shared by the token request, the face service calls and the exam server calls.
     */
    private OkHttpClient okHttpClient;
    /**
     * Read once from the launching Intent and defaulting to 0. A value of 0 selects the enrollment
     * route; any other value selects the verification route, which reports back through setResult.
     */
    private int activity_type;
    /**
     * Built lazily by the first showProgressDialog call and reused after that.
     */
    private AppCompatDialog progressDialog;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Opens AboutActivity with the extra key spelled aggrement_type and value 3.
        tv_face_agreement_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FaceDetectExpActivity.this, AboutActivity.class);
                intent.putExtra("aggrement_type", 3);
                startActivity(intent);
            }
        });
        activity_type = getIntent().getIntExtra("activity_type", 0);
        okHttpClient = new OkHttpClient();
        BaseApplication.addDestroyActivity(this, "FaceDetectExpActivity");
    }


    @Override
    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        super.onDetectCompletion(status, message, base64ImageCropMap, base64ImageSrcMap);
        // Only an OK status after the parent has set mIsCompletion starts the upload; statuses
        // other than OK and the timeout are left to the parent.
        if (status == FaceStatusNewEnum.OK && mIsCompletion) {
            getBestImage(base64ImageCropMap, base64ImageSrcMap);
        } else if (status == FaceStatusNewEnum.DetectRemindCodeTimeout) {
            // Shows the background view behind the dialog; onRecollect hides it again.
            if (mViewBg != null) {
                mViewBg.setVisibility(View.VISIBLE);
            }
            showMessageDialog();
        }
    }

    /**
     * Each map's entries are ordered by the float in the third underscore-separated segment of the
     * key, highest first. For example, keys a_b_0.93 and a_b_0.71 put the 0.93 entry first. The
     * top source entry's Base64 becomes base64Image and starts the network chain. A key with fewer
     * than three segments makes split("_")[2] throw.
     */
    private void getBestImage(HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        //优先获取图片评分最高的人脸
        if (base64ImageCropMap != null && base64ImageCropMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(base64ImageCropMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String s1 = o1.getKey().split("_")[2];
                    // The arguments are compared as o2 against o1 so that the sort runs in
                    // descending order.
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(s1));
                }

            });
        }

        if (base64ImageSrcMap != null && base64ImageSrcMap.size() > 0) {
            List<Map.Entry<String, ImageInfo>> list = new ArrayList<>(base64ImageSrcMap.entrySet());
            Collections.sort(list, new Comparator<Map.Entry<String, ImageInfo>>() {
                @Override
                public int compare(Map.Entry<String, ImageInfo> o1, Map.Entry<String, ImageInfo> o2) {
                    String s1 = o1.getKey().split("_")[2];
                    return Float.valueOf(o2.getKey().split("_")[2]).compareTo(Float.valueOf(s1));
                }

            });
            // Must be set before getBdToken, because the later requests read base64Image rather
            // than a parameter.
            base64Image = list.get(0).getValue().getBase64();
            getBdToken();
        }
        // This toast shows whenever the method runs, even when the source map is empty and no
        // request starts.
        Toast.makeText(this,"\u4eba\u8138\u91c7\u96c6\u6210\u529f", Toast.LENGTH_LONG).show();
    }

    /**
     * Non-cancelable, so the user has to pick retry or return. onPause is called directly here,
     * and onRecollect calls onResume to pair with it.
     */
    private void showMessageDialog() {
        mTimeoutDialog = new TimeoutDialog(this);
        mTimeoutDialog.setDialogListener(this);
        mTimeoutDialog.setCanceledOnTouchOutside(false);
        mTimeoutDialog.setCancelable(false);
        mTimeoutDialog.show();
        onPause();
    }

    @Override
    public void finishDecFaceAct() {
        // Type 0 just closes; any other type reports isSamePerson as false to the caller.
        if (activity_type == 0) {
            finish();
        } else {
            upToPreAct(false);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Undoes showMessageDialog: it hides the dialog and background, then calls onResume so that
     * capture can run again.
     */
    @Override
    public void onRecollect() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        if (mViewBg != null) {
            mViewBg.setVisibility(View.GONE);
        }
        onResume();
    }

    @Override
    public void onReturn() {
        if (mTimeoutDialog != null) {
            mTimeoutDialog.dismiss();
        }
        finishDecFaceAct();
    }

    /**
     * Ends the enrollment route on success and failure alike: it opens MainActivity and closes
     * this screen.
     */
    private void startAct(){
        Intent mIntent = new Intent(FaceDetectExpActivity.this, MainActivity.class);
        startActivity(mIntent);
        finish();
    }


    //-----------------------------------------------------------百度人脸识别----------------------------------------------------------------
    private String base64Image ;
    /**
     * Runs asynchronously through enqueue, so both callbacks run on an OkHttp worker thread. This
     * keeps the blocking execute() calls in addToBdLibrary, searchFace and their follow-ups off
     * the main thread. The progress dialog shown here stays up until one of those later steps
     * dismisses it.
     */
    private void getBdToken(){
       showProgressDialog();
        String url = "https://exam-server.example/api/lywhapi//baiduaccesstoken";
        final Request request = new Request.Builder()
                .url(url)
                .build();
        okHttpClient.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                dismissProgressDialog();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaceDetectExpActivity.this, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                });
                // Falls back by route: enrollment goes to MainActivity, verification returns a
                // false result.
                if(activity_type == 0){
                    startAct();
                }else{
                    upToPreAct(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String json = response.body().string();
                    Gson gson = new Gson();
                    // The token sits in the data field of BaseResponseBean1. A null data object is
                    // handled the same way as a failed request.
                    BaiduTokenBean baiduTokenBean = gson.fromJson(json, BaseResponseBean1.class).getData();
              if(baiduTokenBean !=null){
                  Logger.loge("okhttp====", "baiduTokenBean");
                  // Routes by activity_type: 0 adds the face to the face set, any other value
                  // searches for it.
                  if(activity_type == 0){
                      addToBdLibrary(baiduTokenBean.getAccess_token());
                  }else{
                      searchFace(baiduTokenBean.getAccess_token());
                  }


              }else{
                  runOnUiThread(new Runnable() {
                      @Override
                      public void run() {
                          Toast.makeText(FaceDetectExpActivity.this, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_LONG).show();
                      }
                  });
                  if(activity_type == 0){
                      startAct();
                  }else{
                      upToPreAct(false);
                  }
              }
                }catch (Exception e){
                    // Reached when reading or parsing the token body throws; it shows the same
                    // toast and uses the same route fallback as the null-token case.
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(FaceDetectExpActivity.this, "\u6570\u636e\u52a0\u8f7d\u5931\u8d25", Toast.LENGTH_LONG).show();
                            if(activity_type == 0){
                                startAct();
                            }else{
                                upToPreAct(false);
                            }
                        }
                    });

                }

            }
        });

    }

    /**
     * Posts the image to the face set user-add endpoint, with the token in the query string, a
     * fixed string and the logged-in user's id. On success, the log id and face token from the
     * response go on to submitFace. A non-success status or any exception shows a toast and goes
     * to MainActivity.
     */
    private void addToBdLibrary( String accessToken){
        String url = "https://aip.baidubce.com/rest/2.0/face/v3/faceset/user/add?access_token="+accessToken;
        final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");
        Gson gson = new Gson();
        String json = gson.toJson(new BdFaceLibraryParam(base64Image,"BASE64","lywh001",ToolsUtil.getInstance().getUserBean().getUserid()));
        Logger.loge("okhttp==json ==", json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try {
            // A blocking call, which is valid only because this runs on the token callback's
            // worker thread.
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseJson = response.body().string();
                Logger.loge("okhttp==submitFace=", responseJson);
                BaseResponseBean2 baseResponseBean2 = gson.fromJson(responseJson, BaseResponseBean2.class);
                BdFaceBean bdFaceBean = baseResponseBean2.getResult();
                // A response without a result object makes bdFaceBean null; the resulting
                // exception ends in the catch below.
                submitFace(baseResponseBean2.getLog_id(),bdFaceBean.getFace_token());

            } else {
                response.close();
               dismissProgressDialog();
                Toast.makeText(this, "\u4eba\u8138\u8ba4\u8bc1\u5931\u8d25", Toast.LENGTH_LONG).show();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(FaceDetectExpActivity.this, "\u4eba\u8138\u8ba4\u8bc1\u5931\u8d25", Toast.LENGTH_LONG).show();
                    }
                });
               startAct();
            }
        }catch (Exception e){
         dismissProgressDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FaceDetectExpActivity.this, "\u4eba\u8138\u8ba4\u8bc1\u5931\u8d25", Toast.LENGTH_LONG).show();
                }
            });
            startAct();
        }
    }

    /**
     * Sends the log id and face token to the exam server, authenticated by the membertoken header
     * taken from the current user. Only a successful response saves the log id through
     * Utility.saveLogID, and every outcome ends in startAct.
     */
    private void submitFace(String logID,String faceToken){

        MediaType JSON = MediaType.parse("application/json");
        Gson gson = new Gson();

        String json = gson.toJson(new SubmitFaceParam(logID,faceToken));
        Logger.loge("okhttp==json ==", json);
        RequestBody requestBody = RequestBody.create( JSON, json);
        String url = "https://exam-server.example/api/lywhapi//facereg";
        Request request = new Request.Builder()
                .url(url)
                .addHeader("membertoken", ToolsUtil.getInstance().getUserBean().getMembertoken())
                .post(requestBody)
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // Closing first still leaves the status code readable, and the status is all that is
            // checked afterward.
            response.close();
               if (response.isSuccessful()) {
                   dismissProgressDialog();
                   Utility.saveLogID(this,logID);
                   startAct();
                } else {
               dismissProgressDialog();
               runOnUiThread(new Runnable() {
                   @Override
                   public void run() {
                       Toast.makeText(FaceDetectExpActivity.this, "\u4eba\u8138\u8ba4\u8bc1\u5931\u8d25", Toast.LENGTH_LONG).show();
                   }
               });
               startAct();
                }
        }catch (Exception e){
            dismissProgressDialog();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FaceDetectExpActivity.this, "\u4eba\u8138\u8ba4\u8bc1\u5931\u8d25", Toast.LENGTH_LONG).show();
                }
            });
            startAct();
        }
    }

    /**
     * Searches the face set for the captured image. The user counts as the same person only if
     * some entry in user_list has the logged-in user's id and a score above 80.0, so 85.2 passes
     * and exactly 80.0 fails. Every outcome, including a failed request or an exception, reaches
     * submitFaceLog, with status 1 for a match and 0 otherwise.
     */
    private void searchFace(String accessToken){
        String url = "https://aip.baidubce.com/rest/2.0/face/v3/search?access_token="+accessToken;
        final MediaType JSON = MediaType.parse("application/json");
        Gson gson = new Gson();
        String json = gson.toJson(new BdFaceSearchParam(base64Image,"BASE64","lywh001",ToolsUtil.getInstance().getUserBean().getUserid()));
        Logger.loge("okhttp==json ==", json);
        RequestBody requestBody = RequestBody.create(JSON, json);
        Request request = new Request.Builder()
                .url(url)
                .post(requestBody)
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            if (response.isSuccessful()) {
                String responseJson = response.body().string();
                Logger.loge("okhttp==searchFace ==", responseJson);

                boolean isSame = false;

                BaseResponseBean3 baseResponseBean3 = gson.fromJson(responseJson, BaseResponseBean3.class);
                // A missing result object or user_list throws here, and the catch turns that into
                // status 0.
                List<SearchFaceBean> userList = baseResponseBean3.getResult().getUser_list();
                // Scans the whole list. One qualifying entry is enough, and later entries cannot
                // reset isSame.
                for(int i =0;i<userList.size();i++){
                  if(userList.get(i).getUser_id().equals(ToolsUtil.getInstance().getUserBean().getUserid())){
                      if(userList.get(i).getScore()>80.0f){

                          isSame = true;
                      }
                  }
                }
                if(isSame){
                    submitFaceLog("1");

                }else{
                    submitFaceLog("0");
                }

            } else {
                response.close();
                dismissProgressDialog();
                submitFaceLog("0");
            }
        }catch (Exception e){
            dismissProgressDialog();
            submitFaceLog("0");

        }
    }

    /**
     * Posts the status string to the exam server's log endpoint with the membertoken header. The
     * server's answer does not change the outcome: success, error status and exception all call
     * upToPreAct with true exactly when facestatus is "1".
     */
    private void submitFaceLog(String facestatus){

        MediaType JSON = MediaType.parse("application/json");
        Gson gson = new Gson();

        String json = gson.toJson(new SubmitLogParam(facestatus));
        Logger.loge("okhttp==json ==", json);
        RequestBody requestBody = RequestBody.create( JSON, json);
        String url = "https://exam-server.example/api/lywhapi//facelog";
        Request request = new Request.Builder()
                .url(url)
                .addHeader("membertoken", ToolsUtil.getInstance().getUserBean().getMembertoken())
                .post(requestBody)
                .build();
        try {
            Response response = okHttpClient.newCall(request).execute();
            // Dismissed before the status is checked, so every path below leaves the dialog
            // closed.
            dismissProgressDialog();

            if (response.isSuccessful()) {
                String responseJson = response.body().string();
                Logger.loge("okhttp==submitFaceLog ==", responseJson);
                if(facestatus.equals("1")){
                    upToPreAct(true);
                }else{
                    upToPreAct(false);
                }
            } else {
                response.close();
               if(facestatus.equals("1")){
                   upToPreAct(true);
               }else{
                   upToPreAct(false);
               }
            }
        }catch (Exception e){
            dismissProgressDialog();
            if(facestatus.equals("1")){
                upToPreAct(true);
            }else{
                upToPreAct(false);
            }
        }
    }

    /**
     * Always finishes with RESULT_OK, so the caller has to read the boolean isSamePerson extra to
     * tell a match from a failure. A failure also posts a toast to the UI thread first.
     */
    private void upToPreAct(boolean isSamePerson){
        if(!isSamePerson){
            // may be reached from the network thread
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(FaceDetectExpActivity.this, "\u4eba\u8138\u5339\u914d\u5931\u8d25\uff0c\u8bf7\u91cd\u65b0\u5339\u914d", Toast.LENGTH_LONG).show();
                }
            });
        }
        Intent data = new Intent();
        data.putExtra("isSamePerson",isSamePerson);
        setResult(RESULT_OK,data);
        finish();
    }

    /**
     * Reuses the single dialog: the GIF and message are set up only when it is first built, and
     * show() is skipped if it is already visible, so repeated calls still show one dialog.
     */
    public void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new AppCompatDialog(this);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.progress_loading);
            TextView tv_progress_message = progressDialog.findViewById(R.id.tv_progress_message);
            ImageView iv_frame_loading = progressDialog.findViewById(R.id.iv_frame_loading);

            Glide.with(this).asGif().load(R.drawable.loading).into(iv_frame_loading);

            tv_progress_message.setText("\u52a0\u8f7d\u4e2d\u2026\u2026");
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Does nothing if the dialog was never built or is already hidden, so every error path can
     * call it without checks.
     */
    public void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

}
