// Stand-in for Baidu's face SDK: its liveness screen; a plain screen, no detection runs.
package com.baidu.idl.face.platform.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceLivenessActivity extends FaceScreen {
    protected TextView tv_live_face_agreement;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_live_face_agreement = build("活体检测不可用：没有人脸识别授权", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishFaceAct();
            }
        });
    }

    public void onLivenessCompletion(FaceStatusNewEnum status, String message,
                                     HashMap<String, ImageInfo> base64ImageMap,
                                     HashMap<String, ImageInfo> base64ImageCropMap,
                                     int req) {
        // Only records the status; nothing here calls this, unlike the SDK, whose liveness check
        // reports each result to it with the captured images.
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }

    public void finishFaceAct() {
        finish();
    }
}
