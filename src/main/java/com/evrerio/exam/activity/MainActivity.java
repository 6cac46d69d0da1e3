/*
 * Hosts two tab fragments in one container and switches by hiding one and showing the other, so
 * each keeps its views and state. Fragments are looked up by tag first, so after recreation the
 * restored instances are reused and the highlighted tab follows whichever is visible. The prepare
 * fragment is added at start and the mine fragment on its first selection.
 */
package com.evrerio.exam.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.evrerio.exam.R;
import com.evrerio.exam.fragment.MineFragment;
import com.evrerio.exam.fragment.PrepareExamFragment;

/**
 * Home screen: the prepare and mine tabs, switched with hide/show.
 */
public class MainActivity extends AppCompatActivity {

    private static final String TAG_PREPARE = "prepare";
    private static final String TAG_MINE = "mine";
    private static final int COLOR_SELECTED = 0xFF58B298;
    private static final int COLOR_NORMAL = 0xFF999999;

    private PrepareExamFragment prepareExamFragment;
    private MineFragment mineFragment;
    private TextView tv_tab_prepare;
    private TextView tv_tab_mine;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        tv_tab_prepare = findViewById(R.id.tv_tab_prepare);
        tv_tab_mine = findViewById(R.id.tv_tab_mine);

        FragmentManager fm = getSupportFragmentManager();
        // Reusing restored fragments by tag keeps a recreated activity from stacking new copies in
        // the container.
        prepareExamFragment = (PrepareExamFragment) fm.findFragmentByTag(TAG_PREPARE);
        mineFragment = (MineFragment) fm.findFragmentByTag(TAG_MINE);
        if (mineFragment == null) {
            // added when its tab is first chosen: a hidden fragment is still resumed and loads its page
            mineFragment = new MineFragment();
        }
        // No prepare fragment means a fresh start, so prepare is added and its tab highlighted.
        if (prepareExamFragment == null) {
            prepareExamFragment = new PrepareExamFragment();
            fm.beginTransaction().add(R.id.frame_main_content, prepareExamFragment, TAG_PREPARE).commit();
            selectTab(tv_tab_prepare, tv_tab_mine);
        } else {
            // For example, if the activity is restored with mine added and not hidden, the mine
            // tab gets the selected colour; otherwise prepare does.
            boolean mineShown = mineFragment.isAdded() && !mineFragment.isHidden();
            selectTab(mineShown ? tv_tab_mine : tv_tab_prepare, mineShown ? tv_tab_prepare : tv_tab_mine);
        }

        tv_tab_prepare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(prepareExamFragment, mineFragment);
                selectTab(tv_tab_prepare, tv_tab_mine);
            }
        });
        tv_tab_mine.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchTo(mineFragment, prepareExamFragment);
                selectTab(tv_tab_mine, tv_tab_prepare);
            }
        });
    }

    private void switchTo(Fragment show, Fragment hide) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The first showing of a fragment adds it in the same transaction that hides the other.
        if (!show.isAdded()) {
            transaction.add(R.id.frame_main_content, show, TAG_MINE);
        }
        // Hiding is skipped for a fragment that was never added, such as mine before its first
        // selection.
        if (hide.isAdded()) {
            transaction.hide(hide);
        }
        // commitNow applies the change at once, so isAdded and isHidden are current for the next
        // click.
        transaction.show(show).commitNow();
    }

    private void selectTab(TextView selected, TextView other) {
        selected.setTextColor(COLOR_SELECTED);
        other.setTextColor(COLOR_NORMAL);
    }
}
