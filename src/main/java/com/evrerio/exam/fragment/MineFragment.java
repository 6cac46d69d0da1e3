/*
 * A profile screen fragment that asks the presenter for the member's info on every resume and
 * fills in the avatar, nickname, student number and membership icon when the result arrives. The
 * reply also decides which rows are visible, and the cached reply gates the OA and assistant taps.
 * The refresh runs onResume → getData → presenter → getMineInfoSuccess or getMineInfoFail, and
 * each callback closes the progress dialog that getData opened. When ToolsUtil reports
 * showAntiFake, an extra image is shown, and a one-time guide dialog is laid out from measured
 * view heights. onHiddenChanged closes that dialog.
 */
package com.evrerio.exam.fragment;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evrerio.exam.BaseInjectFragment;
import com.evrerio.exam.R;
import com.evrerio.exam.activity.AgainstRuleActivity;
import com.evrerio.exam.activity.AssistantActivity;
import com.evrerio.exam.activity.MyActiveCourseActivity;
import com.evrerio.exam.activity.OASystemActivity;
import com.evrerio.exam.activity.SettingActivity;
import com.evrerio.exam.model.UserBean;
import com.evrerio.exam.mvp.AboutInfoBean;
import com.evrerio.exam.mvp.BaiduTokenBean;
import com.evrerio.exam.mvp.MineInfoBean;
import com.evrerio.exam.mvp.NewVersionBean;
import com.evrerio.exam.mvp.PersonalContract;
import com.evrerio.exam.mvp.PersonalPresenter;
import com.evrerio.exam.mvp.RuleRecordBean;
import com.evrerio.exam.utils.GlideUtils;
import com.evrerio.exam.utils.InvokeIntentAct;
import com.evrerio.exam.utils.Logger;
import com.evrerio.exam.utils.ToolsUtil;
import com.evrerio.exam.utils.Utility;
import com.evrerio.exam.view.TipsDialog;

import java.util.List;

/**
 * Implements the whole PersonalContract.View interface, but only the mine-info callbacks do any
 * work; the rest are left empty.
 */
public class MineFragment extends BaseInjectFragment<PersonalPresenter> implements PersonalContract.View {

    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    private String mParam1;
    private String mParam2;

    private RelativeLayout relative_mine_top;
    private ImageView img_mine_header;
    private ImageView img_member_state;
    private TextView tv_mine_nickname;
    private TextView tv_mine_studentID;
    private TextView tv_click_to_copy;

    private TextView tv_mine_setting;
    private TextView tv_mine_course;
    private TextView tv_mine_oa;
    private TextView tv_mine_against_rule;
    private TextView tv_mine_assistant;

    private ImageView image_mine_anti_fake;//频道伪装开启，假防伪图标


    public MineFragment() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment MineFragment.
     */
    public static MineFragment newInstance(String param1, String param2) {
        // Arguments go into a Bundle rather than constructor parameters because the framework
        // rebuilds fragments through the empty constructor and restores only the arguments.
        MineFragment fragment = new MineFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected void initInject() {
        getFragmentComponent().inject(this);
    }

    @Override
    protected void initPresenter() {
        // mPresenter is filled by the injection in initInject, so that injection must run before
        // this call.
        mPresenter.attachView(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A fragment made with the bare constructor has no arguments, and both parameter fields
        // then stay null.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.layout_main_mine, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initView(view);
        initListener();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        Logger.loge("onHiddenChanged","onHiddenChanged");
        // The guide dialog exists only in anti-fake mode, so it is closed only when that mode is
        // on and the fragment is being hidden.
        if(ToolsUtil.getInstance().showAntiFake()&&hidden){
            if(tipsSingleDialog!=null){
                tipsSingleDialog.dismiss();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Logger.loge("mineFrag","onResume");

        // Reloading on every resume picks up changes made in the screens this fragment opens, such
        // as settings.
        getData();
    }

    private void getData() {
        // The progress dialog opened here is closed by both getMineInfoSuccess and
        // getMineInfoFail, so every request ends with it dismissed.
        showProgressDialog();
        mPresenter.getMineInfo(ToolsUtil.getInstance().getUserBean().getMembertoken());
    }


    private void initView(View view) {
        relative_mine_top = view.findViewById(R.id.relative_mine_top);
        img_mine_header = view.findViewById(R.id.img_mine_header);
        img_member_state = view.findViewById(R.id.img_member_state);
        tv_mine_nickname = view.findViewById(R.id.tv_mine_nickname);
        tv_mine_studentID = view.findViewById(R.id.tv_mine_studentID);
        tv_click_to_copy = view.findViewById(R.id.tv_click_to_copy);
        tv_mine_setting = view.findViewById(R.id.tv_mine_setting);
        tv_mine_course = view.findViewById(R.id.tv_mine_course);
        tv_mine_oa = view.findViewById(R.id.tv_mine_oa);
        tv_mine_against_rule = view.findViewById(R.id.tv_mine_against_rule);
        tv_mine_assistant = view.findViewById(R.id.tv_mine_assistant);
        image_mine_anti_fake = view.findViewById(R.id.image_mine_anti_fake);
        // Starts invisible rather than gone, so it still takes its space and still has a measured
        // height for the guide layout; invokeMineGuidHelp shows it later.
        image_mine_anti_fake.setVisibility(View.INVISIBLE);
    }

    /**
     * Holds the last non-null reply; it is null until the first success, and the click handlers
     * treat null as "no rights".
     */
    private MineInfoBean curMineInfoBean;
    private void initListener() {
        tv_mine_setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                if(curMineInfoBean ==null){
                    // Before any info has loaded, the settings screen receives an empty mobile
                    // number instead of none.
                    intent.putExtra("userMobile","");
                }else{
                    intent.putExtra("userMobile",curMineInfoBean.getMobile());
                }
                startActivity(intent);
            }
        });

        tv_mine_course.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MyActiveCourseActivity.class);
                startActivity(intent);
            }
        });

        tv_mine_oa.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The OA row is hidden unless isoa is 1, but the tap is still checked against the
                // cached value, with a centred toast otherwise.
                if(curMineInfoBean !=null && curMineInfoBean.getIsoa()==1){
                    Intent intent = new Intent(getActivity(), OASystemActivity.class);
                    startActivity(intent);
                }else{
                    showToastGravity("您暂未开通OA系统权限", Gravity.CENTER);
                }
            }
        });

        tv_mine_against_rule.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), AgainstRuleActivity.class);
                startActivity(intent);
            }
        });

        tv_click_to_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ClipboardManager cm = (ClipboardManager) getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
                // 将文本内容放到系统剪贴板里。
                String contentStr = tv_mine_studentID.getText().toString().trim();
                if(!TextUtils.isEmpty(contentStr)) {
                    // The label holds the prefix set in getMineInfoSuccess followed by a
                    // full-width colon, so only the number after it is copied; for "学号：12345",
                    // indexOf gives 2 and the substring from 3 is "12345". With no colon, indexOf
                    // is -1 and the whole text is copied.
                    String content = contentStr.substring(contentStr.indexOf("：")+1);
                    Logger.loge("content：",content);
                    cm.setPrimaryClip(ClipData.newPlainText("简单答题", content));
                    showToastGravity("学号已复制", Gravity.CENTER);
                }

            }
        });

        tv_mine_assistant.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any non-zero isagent counts as assistant rights, matching the visibility rule in
                // getMineInfoSuccess.
                if(curMineInfoBean!=null && curMineInfoBean.getIsagent()!=0){
                    Intent intent = new Intent(getActivity(), AssistantActivity.class);
                    startActivity(intent);
                }else{
                    showToastGravity("您暂未开通推广助手权限", Gravity.CENTER);
                }
            }
        });

        image_mine_anti_fake.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The intent is built by InvokeIntentAct from the current activity; this image is
                // visible only in anti-fake mode.
                startActivity(new InvokeIntentAct().execIntentToFake(getActivity()));
            }
        });

    }

    @Override
    public void getPhoneLoginSuccess(UserBean userBean) {

    }

    @Override
    public void getPhoneLoginFail(String message) {

    }

    @Override
    public void getVerifyCodeSuccess() {

    }

    @Override
    public void getVerifyCodeFail(String message) {

    }

    @Override
    public void bindPhoneNumSuccess(String message) {

    }

    @Override
    public void bindPhoneNumFail(String message) {

    }

    @Override
    public void getLoginUserInfoSuccess(UserBean userBean) {

    }

    @Override
    public void getLoginUserInfoFail(String message) {

    }

    @Override
    public void getMineInfoSuccess(MineInfoBean mineInfoBean) {
        // Both flags start at their default so that a null reply still reaches invokeMineGuidHelp
        // with showOA false and isAssistant false.
        dismissProgressDialog();
        boolean isAssistant = true;
        boolean showOA = false;
        if(mineInfoBean!=null){
            curMineInfoBean = mineInfoBean;
            // The agent flag and area are written into the shared user bean held by ToolsUtil, so
            // other code reading that bean sees the latest values.
            ToolsUtil.getInstance().getUserBean().setIsagent(mineInfoBean.getIsagent());
            ToolsUtil.getInstance().getUserBean().setArea(mineInfoBean.getArea());
            GlideUtils.circleLoad(getActivity(), mineInfoBean.getAvatar(), R.drawable.icon_img_no, img_mine_header);
            // Concatenating with "" turns a null nickname into the text "null" rather than passing
            // null to setText.
            tv_mine_nickname.setText(mineInfoBean.getNickname() + "");
            tv_mine_studentID.setText("学号："+mineInfoBean.getStu_no());
            if (mineInfoBean.getIsoa()==1) {
                tv_mine_oa.setVisibility(View.VISIBLE);
                showOA = true;
            } else {
                tv_mine_oa.setVisibility(View.GONE);
                showOA = false;
            }
            if (mineInfoBean.getStatus() == 1) {
                img_member_state.setImageResource(R.drawable.icon_yes_member);
            } else {
                img_member_state.setImageResource(R.drawable.icon_no_member);
            }
            // Reads the freshly cached bean, which is the same object as mineInfoBean here.
            if(curMineInfoBean.getIsagent()!=0){
                tv_mine_assistant.setVisibility(View.VISIBLE);
            }else{
                tv_mine_assistant.setVisibility(View.GONE);
                isAssistant = false;
            }

        }else{
            // With no data, only the assistant row is hidden; the OA row keeps whatever visibility
            // it had before.
            tv_mine_assistant.setVisibility(View.GONE);
            isAssistant = false;
        }

        invokeMineGuidHelp(showOA,isAssistant);

    }

    /**
     * 频道伪装处理
     * @param showOA
     * @param isAssistant
     */
    private void invokeMineGuidHelp(boolean showOA, boolean isAssistant) {
        // The guide only appears when the mode is on and the saved guide flag is still true;
        // clicking the guide clears that flag.
        if(ToolsUtil.getInstance().showAntiFake()){
            image_mine_anti_fake.setVisibility(View.VISIBLE);
            //展示引导蒙层
            if(Utility.getMineGuidHelp(getActivity())){
                showMineGuideDialog(showOA,isAssistant);
            }
            return;
        }

        // Kept INVISIBLE rather than GONE, which keeps the image's space in the layout.
        image_mine_anti_fake.setVisibility(View.INVISIBLE);

    }

    @Override
    public void getMineInfoFail(String message) {
        dismissProgressDialog();
    }

    private TipsDialog tipsSingleDialog;
    private void showMineGuideDialog(boolean showOA, boolean isAssistant) {
       // Measured heights read here are 0 if the views have not yet been through a measure pass,
       // which would enlarge the padding computed below.
       final int topHeight = relative_mine_top.getMeasuredHeight();
       final int tvHeight = tv_mine_setting.getMeasuredHeight();
        final int imgHeight = image_mine_anti_fake.getMeasuredHeight();
        // The field keeps the last dialog so onHiddenChanged can close it. A guide still open from an
        // earlier load is closed first, so that a reload on resume does not stack a second one.
        if(tipsSingleDialog!=null){
            tipsSingleDialog.dismiss();
        }
        tipsSingleDialog = TipsDialog.createCustomTipsDialog(getActivity(),R.layout.inflate_layout_mine_guide_help);
        LinearLayout contentLayout = tipsSingleDialog.findViewById(R.id.relative_mine_anti_fake);
        Logger.loge("tvHeight:"+tvHeight,"--:");
        int bottomTime = 3;
        int textMargin = 0;
        int textNum= 0;
        // The number of visible rows sets both the height to skip and the margin count. With both
        // optional rows shown there are 5; with neither there are 3; otherwise 4. With a row
        // height of 120 px and 5 rows, textMargin is 600.
        if(showOA&&isAssistant){
            textNum = 5;
            textMargin = tvHeight*textNum;
            bottomTime = 5;
        }else if(!showOA&&!isAssistant){
            textNum = 3;
            textMargin = tvHeight*textNum;
            bottomTime = 3;
        }else{
            textNum = 4;
            textMargin = tvHeight*textNum;
            bottomTime = 4;
        }
        DisplayMetrics dm = new DisplayMetrics();
        // getRealMetrics gives the full physical height, including system bars, so the padding is
        // measured against the whole display.
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(dm);
        int screentHeight = dm.heightPixels;
        // For 5 rows this is dp2Px(20 + 45 + 63) = dp2Px(128).
        int marginLength = Utility.dp2Px(20+9*bottomTime+63);
        getResources().getDimension(R.dimen.mine_guide_dimen3);
        // The bottom padding pushes the guide content up to line up with the real rows. For
        // example, a 2340 px screen, 600 px of rows, a 100 px image, a 500 px header and a 384 px
        // margin give 2340 − 600 − 100 − 500 − 384 = 756.
        int paddingBottom = screentHeight - textMargin-imgHeight-topHeight-marginLength;
        // A negative result is clamped to 1 so setPadding never gets a negative value.
        paddingBottom = paddingBottom<0?1:paddingBottom;
        Logger.loge("logger--paddingBottom:"+bottomTime,"screentHeight:"+screentHeight+"|imgHeight:"+imgHeight
                            +"|tvHeight:"+textMargin+"|topHeight:"+topHeight+"|"+paddingBottom);

        contentLayout.setPadding(contentLayout.getPaddingLeft(), contentLayout.getPaddingTop(),
                contentLayout.getPaddingRight(), paddingBottom);
        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipsSingleDialog.dismiss();
                // Clearing the saved flag stops invokeMineGuidHelp from showing the guide on later
                // loads.
                Utility.setMineGuidHelp(getActivity(),false);
            }
        });
        // Back or an outside tap can also close the dialog, but only a tap on the content clears
        // the saved flag, so the guide returns on the next load.
        tipsSingleDialog.setCancelable(true);
        tipsSingleDialog.show();
    }

    @Override
    public void logoutUserSuccess(String message) {

    }

    @Override
    public void logoutUserFail(String message) {

    }

    @Override
    public void checkChannelVersionSuccess() {

    }

    @Override
    public void checkChannelVersionFail() {

    }

    @Override
    public void checkNewVersionSuccess(NewVersionBean bean) {

    }

    @Override
    public void checkNewVersionFail() {

    }

    @Override
    public void logoffAccountSuccess() {

    }

    @Override
    public void logoffAccountFail(String message) {

    }

    @Override
    public int getLayoutId() {
        // This names the same layout that onCreateView inflates.
        return R.layout.layout_main_mine;
    }

    @Override
    public void getBaiduTokenSuccess(BaiduTokenBean baiduTokenBean) {

    }

    @Override
    public void getBaiduTokenFail() {

    }

    @Override
    public void getAgainstRuleListSuccess(List<RuleRecordBean> rulerecordlist) {

    }

    @Override
    public void getAgainstRuleListFail(String message) {

    }

    @Override
    public void getAboutInfoSuccess(AboutInfoBean aboutInfoBean) {

    }

    @Override
    public void getAboutInfoFail() {

    }

}
