// Stand-in for Baidu's face SDK: its face detection screen; a plain screen, no detection runs.
package com.baidu.idl.face.platform.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.baidu.idl.face.platform.FaceStatusNewEnum;
import com.baidu.idl.face.platform.model.ImageInfo;

import java.util.HashMap;

public class FaceDetectActivity extends FaceScreen {
    protected TextView tv_face_agreement_content;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tv_face_agreement_content = build("人脸检测不可用：没有人脸识别授权", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finishDecFaceAct();
            }
        });
    }

    public void onDetectCompletion(FaceStatusNewEnum status, String message,
                                   HashMap<String, ImageInfo> base64ImageCropMap, HashMap<String, ImageInfo> base64ImageSrcMap) {
        // Only records the status; nothing here calls this, unlike the SDK, whose detector reports
        // each capture result to it.
        mIsCompletion = status == FaceStatusNewEnum.OK;
    }

    public void finishDecFaceAct() {
        finish();
    }
}
