/*
 * Shows a three-page onboarding pager and leaves it for LoginActivity, recording through
 * Utility.setIsGuide that the guide has been seen. Both exits, selecting the last page and tapping
 * the skip text on that page, take the same path: set the flag, start the login screen and finish.
 */
package com.evrerio.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.ViewPager;

import com.evrerio.exam.LoginActivity;
import com.evrerio.exam.R;
import com.evrerio.exam.adapter.GuideAdapter;
import com.evrerio.exam.utils.Utility;

import java.util.ArrayList;
import java.util.List;

public class GuideActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ViewPager guide_view_pager;
    private List<View> mViewsList;

    private GuideAdapter guideAdapter;
    private TextView img_guide_skip3;

    /**
     * Handles only the skip view on the third page; clicks from any other view are ignored.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.img_guide_skip3){
                Utility.setIsGuide(GuideActivity.this,true);
                startToAct();
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);

        guide_view_pager = findViewById(R.id.guide_view_pager);

        View view1 = LayoutInflater.from(this).inflate(R.layout.guide_item1, null);
        View view2 = LayoutInflater.from(this).inflate(R.layout.guide_item2, null);
        View view3 = LayoutInflater.from(this).inflate(R.layout.guide_item3, null);

        // The skip view lives in the third page's layout, so it is looked up on view3 rather than
        // on the activity.
        img_guide_skip3 = view3.findViewById(R.id.img_guide_skip3);
        img_guide_skip3.setOnClickListener(onClickListener);

        mViewsList = new ArrayList<>();
        mViewsList.add(view1);
        mViewsList.add(view2);
        mViewsList.add(view3);

        guideAdapter = new GuideAdapter(mViewsList);

        guide_view_pager.setAdapter(guideAdapter);
        guide_view_pager.addOnPageChangeListener(this);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // With three pages the last index is 2, so swiping onto page three leaves the guide at
        // once, before any tap on the skip view.
        if (position == mViewsList.size() - 1){
            Utility.setIsGuide(this,true);
            startToAct();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * finish removes the guide from the back stack, so back from login does not return here.
     */
    private void startToAct(){
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
        finish();
    }
}
