// Stand-in for Baidu's face SDK: its liveness screen; a plain screen, no detection runs.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

/** Liveness screen built in code: a notice, the agreement link, a back link and a dimming background. */
public class FaceLivenessActivity extends Activity {
    protected TextView tv_live_face_agreement;
    protected View mViewBg;
    protected boolean mIsCompletion;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);

        TextView tv_notice = new TextView(this);
        tv_notice.setText("活体检测不可用：没有人脸识别授权");
        tv_notice.setGravity(Gravity.CENTER);
        content.addView(tv_notice);

        tv_live_face_agreement = new TextView(this);
        tv_live_face_agreement.setText("《人脸识别服务协议》");
        tv_live_face_agreement.setTextColor(Color.parseColor("#2F7CF6"));
        tv_live_face_agreement.setPadding(0, padding, 0, padding);
        content.addView(tv_live_face_agreement);

        TextView tv_back = new TextView(this);
        tv_back.setText("返回");
        tv_back.setPadding(padding, padding, padding, padding);
        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFaceAct();
            }
        });
        content.addView(tv_back);

        mViewBg = new View(this);
        mViewBg.setBackgroundColor(Color.parseColor("#99000000"));
        mViewBg.setVisibility(View.GONE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mViewBg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
    }

    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     int req) {
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }

    public void finishFaceAct() {
        finish();
    }
}
