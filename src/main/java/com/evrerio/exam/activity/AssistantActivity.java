/*
 * Agent screen. On open it reads the user token and requests page 1 of the agent's orders and page
 * 1 of related agents, and the submit text sends the five trimmed form fields as a new order.
 * Replies arrive through the view callbacks, which refill the two string adapters or toast the
 * message in the centre. A successful submit refetches the order list.
 */
package com.evrerio.exam.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import com.evrerio.exam.BaseInjectActivity;
import com.evrerio.exam.R;
import com.evrerio.exam.mvp.AgentBillBean;
import com.evrerio.exam.mvp.AgentBillContract;
import com.evrerio.exam.mvp.AgentBillPresenter;
import com.evrerio.exam.mvp.AgentBillResBean;
import com.evrerio.exam.mvp.AgentBillSubmitBean;
import com.evrerio.exam.mvp.AgentData;
import com.evrerio.exam.mvp.AgentReqBean;
import com.evrerio.exam.utils.Utility;

/**
 * The agent's bills: the order list, a form that adds an order, and the related agents.
 */
public class AssistantActivity extends BaseInjectActivity<AgentBillPresenter> implements AgentBillContract.View {

    private EditText edit_agent_realname, edit_agent_mobile, edit_agent_address, edit_agent_address1, edit_agent_cardsnum;
    private ArrayAdapter<String> billAdapter;
    private ArrayAdapter<String> agentAdapter;
    private String token;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_assistant);
        edit_agent_realname = findViewById(R.id.edit_agent_realname);
        edit_agent_mobile = findViewById(R.id.edit_agent_mobile);
        edit_agent_address = findViewById(R.id.edit_agent_address);
        edit_agent_address1 = findViewById(R.id.edit_agent_address1);
        edit_agent_cardsnum = findViewById(R.id.edit_agent_cardsnum);
        // Plain string adapters: each order and each agent becomes one formatted text row.
        billAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        agentAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1);
        ((ListView) findViewById(R.id.lv_agent_bills)).setAdapter(billAdapter);
        ((ListView) findViewById(R.id.lv_relate_agents)).setAdapter(agentAdapter);
        findViewById(R.id.tv_agent_submit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closed again only by addAgentOrderSuccess or addAgentOrderFail.
                showMsgProgressDialog();
                mPresenter.addAgentOrder(token, new AgentBillSubmitBean(text(edit_agent_realname), text(edit_agent_mobile),
                        text(edit_agent_address), text(edit_agent_address1), text(edit_agent_cardsnum)));
            }
        });
        // Set before any click can read it, since clicks are delivered only after onCreate
        // returns.
        token = Utility.getUserToken(this);
        mPresenter.getAgentOrderList(token, new AgentReqBean(1));
        mPresenter.getRelateAgentList(token, new AgentReqBean(1));
    }

    private String text(EditText editText) {
        // Trimmed, so a field holding only spaces is sent as an empty string.
        return editText.getText().toString().trim();
    }

    @Override
    public void getAgentOrderListSuccess(AgentBillResBean data) {
        // Clearing first makes a refetch replace the rows instead of appending to them.
        billAdapter.clear();
        for (AgentBillBean bill : data.getData()) {
            // Three lines per order: name, mobile and card count; then both address parts; then
            // status and add time. Status 0 shows the pending label and any other value, for
            // example 2, shows the processed label.
            billAdapter.add(bill.getRealname() + "  " + bill.getMobile() + "  " + bill.getCardsnum() + "张\n"
                    + bill.getAddress() + " " + bill.getAddress1() + "\n" + (bill.getStatus() == 0 ? "待处理" : "已处理") + "  " + bill.getAdd_time());
        }
    }

    @Override
    public void getAgentOrderListFail(String msg) {
        // A failed fetch keeps the rows already shown.
        showToast(msg, Gravity.CENTER);
    }

    @Override
    public void addAgentOrderSuccess(String msg) {
        dismissProgressDialog();
        showToast(msg, Gravity.CENTER);
        // Refetches page 1 so the new order appears; the related-agent list is left as it was.
        mPresenter.getAgentOrderList(token, new AgentReqBean(1));
    }

    @Override
    public void addAgentOrderFail(String msg) {
        dismissProgressDialog();
        showToast(msg, Gravity.CENTER);
    }

    @Override
    public void getRelateAgentListSuccess(AgentData data) {
        // Replaces the agent rows rather than appending to them; each row shows name and mobile.
        agentAdapter.clear();
        for (AgentData.Agent agent : data.getList()) {
            agentAdapter.add(agent.getRealname() + "  " + agent.getMobile());
        }
    }

    @Override
    public void getRelateAgentListFail(String msg) {
        showToast(msg, Gravity.CENTER);
    }

    @Override
    protected void initInject() {
        // Fills mPresenter; the base class calls this before initPresenter.
        getActivityComponent().inject(this);
    }

    @Override
    protected void initPresenter() {
        mPresenter.attachView(this);
    }

    @Override
    public int getLayout() {
        return R.layout.activity_assistant;
    }
}
