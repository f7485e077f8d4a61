package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.Button;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class WidthdrawFragmentTest extends AppTest {

    static final int[] LAYS = {R.id.layOne, R.id.layTwo, R.id.layThree, R.id.layFour};
    static final int[] BUTTONS = {R.id.btnWithdraw1, R.id.btnWithdraw2, R.id.btnWithdraw3, R.id.btnWithdraw4};

    @BeforeClass
    public static void withdrawLinks() {
        for (int i = 1; i <= 4; i++) call("update_instruction", "status", "withdraw_" + i, "info", "https://pay.example/" + i);
    }

    /** The Withdraw tab of a member with that balance, referral count and payment status, once both answers came. */
    static MainActivity withdrawTab(String phone, int balance, int referrals, String paymentStatus)
            throws InterruptedException {
        register(phone, "");
        for (int i = 0; i < referrals; i++) register(phone + "-" + i, phone);
        call("update_referral_number", "phone", phone);
        member(phone).put("balance", String.valueOf(balance));
        member(phone).put("payment_status", paymentStatus);
        store("phone", phone);
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.widthdrawLay).performClick();
        activity.getSupportFragmentManager().executePendingTransactions();
        WidthdrawFragment tab = (WidthdrawFragment) shown(activity);
        // Answers arrive only when the main looper idles: step 1 hidden now turns visible again only on the member's answer.
        tab.layOne.setVisibility(View.INVISIBLE);
        waitFor(() -> tab.link4 != null && tab.layOne.getVisibility() == View.VISIBLE);
        return activity;
    }

    /** Clicks each step's button: the link it opens, or null where it toasts that the condition is not met. */
    static String[] press(MainActivity activity) {
        String[] opened = new String[4];
        for (int i = 0; i < 4; i++) {
            ShadowToast.reset();
            activity.findViewById(BUTTONS[i]).performClick();
            Intent intent = nextStarted(activity);
            opened[i] = intent == null ? null : intent.getDataString();
            if (intent == null) assertEquals("কন্ডিশন পূরণ হয়নি", ShadowToast.getTextOfLatestToast());
        }
        return opened;
    }

    @Test
    public void stepsOpenByBalanceAndReferrals() throws InterruptedException {
        // {balance, referrals, how many steps open}
        int[][] cases = {{299, 40, 0}, {5000, 4, 0}, {300, 5, 1}, {1000, 9, 1}, {1000, 10, 2}, {2000, 30, 3}, {4999, 40, 3},
                {5000, 40, 4}};
        for (int c = 0; c < cases.length; c++) {
            MainActivity activity = withdrawTab("0192100000" + c, cases[c][0], cases[c][1], "0");
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.layTwo).getVisibility());
            String[] opened = press(activity);
            for (int i = 0; i < 4; i++) {
                assertEquals("case " + c + " step " + (i + 1), i < cases[c][2] ? "https://pay.example/" + (i + 1) : null,
                        opened[i]);
            }
        }
        MainActivity activity = withdrawTab("01921000009", 300, 5, "0");
        shadowOf(activity.getApplication()).checkActivities(true); // no app opens links
        activity.findViewById(BUTTONS[0]).performClick();
        assertEquals("উইথড্র লিঙ্ক খোলা যায়নি", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void paymentStatusShowsTheStepsDoneAsCompleted() throws InterruptedException {
        String[] statuses = {"1st", "2nd", "3rd", "4th"};
        for (int s = 0; s < statuses.length; s++) {
            MainActivity activity = withdrawTab("0193100000" + s, 0, 0, statuses[s]);
            for (int i = 0; i < 4; i++) {
                int visible = activity.findViewById(LAYS[i]).getVisibility();
                assertEquals(statuses[s] + " step " + (i + 1), i <= s + 1 ? View.VISIBLE : View.INVISIBLE, visible);
                Button button = activity.findViewById(BUTTONS[i]);
                assertEquals(i <= s, button.getText().toString().equals("Completed"));
                assertEquals(i > s, button.isEnabled());
            }
        }
    }

    @Test
    public void guestGetsNoDataAndIsAskedToLogIn() throws InterruptedException {
        store("phone", "0");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        activity.findViewById(R.id.widthdrawLay).performClick();
        waitFor(() -> "সার্ভার থেকে সঠিক তথ্য পাওয়া যায়নি".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(activity.findViewById(R.id.btnWithdraw1).isShown());
        activity.findViewById(R.id.btnWithdraw1).performClick();
        assertEquals("লগইন প্রয়োজন", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }
}
