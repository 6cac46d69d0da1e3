/*
 * Drives the assistant screen for a signed-in agent. It waits for the bill and related-agent lists
 * to fill, then fills the order form with a mobile number that is too short and expects a format
 * rejection. It then corrects the number, submits again and checks that the new order appears as
 * the first bill row.
 */
package com.evrerio.exam;

import android.widget.EditText;
import android.widget.ListView;

import com.evrerio.exam.activity.AssistantActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class AssistantActivityTest {

    @Test
    public void anAgentSeesBillsAndRelatedAgentsAndAddsAnOrder() {
        Support.signIn("13800000000");
        AssistantActivity assistant = Robolectric.buildActivity(AssistantActivity.class).setup().get();
        ListView bills = assistant.findViewById(R.id.lv_agent_bills);
        ListView agents = assistant.findViewById(R.id.lv_relate_agents);
        // Both lists fill asynchronously, so the counts are awaited rather than read at once:
        // bills needs at least three rows and agents exactly two.
        Support.waitUntil(() -> bills.getAdapter().getCount() >= 3 && agents.getAdapter().getCount() == 2);
        assertTrue(agents.getAdapter().getItem(0).toString().contains("陈经理"));
        // Captured only after loading, so the final wait can require exactly one added row.
        int before = bills.getAdapter().getCount();

        // Values pair by index with the ids below; the seven-digit mobile is what makes the first
        // submit fail its format check.
        String[] form = {"周新", "1380000", "浙江省杭州市", "天目山路 1 号", "4"};
        int[] ids = {R.id.edit_agent_realname, R.id.edit_agent_mobile, R.id.edit_agent_address, R.id.edit_agent_address1, R.id.edit_agent_cardsnum};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) assistant.findViewById(ids[i])).setText(form[i]);
        }
        assistant.findViewById(R.id.tv_agent_submit).performClick();
        Support.waitForToast("手机号格式错误");
        ((EditText) assistant.findViewById(R.id.edit_agent_mobile)).setText("13812345678");
        assistant.findViewById(R.id.tv_agent_submit).performClick();
        Support.waitForToast("提交成功");
        Support.waitUntil(() -> bills.getAdapter().getCount() == before + 1);
        // The new order must come first, shown as name, mobile and card count separated by two
        // spaces.
        assertTrue(bills.getAdapter().getItem(0).toString().startsWith("周新  13812345678  4张"));
    }
}
