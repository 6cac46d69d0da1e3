// Stand-in for Baidu's face SDK: what its two capture screens share; a plain screen, no detection runs.
package com.baidu.idl.face.platform.ui;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/** A capture screen built in code: a notice, the agreement link, a back link and a dimming background. */
public abstract class FaceScreen extends Activity {
    protected View mViewBg;
    protected boolean mIsCompletion;

    /** Shows the screen and returns its agreement link. */
    TextView build(String notice, View.OnClickListener back) {
        int padding = (int) (16 * getResources().getDisplayMetrics().density);

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        content.setPadding(padding, padding, padding, padding);

        TextView tv_notice = new TextView(this);
        tv_notice.setText(notice);
        tv_notice.setGravity(Gravity.CENTER);
        content.addView(tv_notice);

        TextView agreement = new TextView(this);
        agreement.setText("《人脸识别服务协议》");
        agreement.setTextColor(Color.parseColor("#2F7CF6"));
        agreement.setPadding(0, padding, 0, padding);
        content.addView(agreement);

        TextView tv_back = new TextView(this);
        tv_back.setText("返回");
        tv_back.setPadding(padding, padding, padding, padding);
        tv_back.setOnClickListener(back);
        content.addView(tv_back);

        mViewBg = new View(this);
        mViewBg.setBackgroundColor(Color.parseColor("#99000000"));
        mViewBg.setVisibility(View.GONE);

        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.WHITE);
        root.addView(content, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        root.addView(mViewBg, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(root);
        return agreement;
    }
}
