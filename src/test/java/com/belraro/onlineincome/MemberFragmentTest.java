package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.view.View;
import android.widget.EditText;
import android.widget.SearchView;
import android.widget.Spinner;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicInteger;

import stubs.Backend;

public class MemberFragmentTest extends AppTest {

    static String register(String phone, String referral, String password) {
        register(phone, referral);
        if (!password.isEmpty()) call("update_member", "id", member(phone).get("id"), "password", password);
        return phone;
    }

    /** The member list's row for that phone, scrolled to once the list shows it. */
    static View row(AdminPanel panel, String phone) throws InterruptedException {
        MemberFragment members = (MemberFragment) shown(panel);
        int[] at = new int[1];
        waitFor(() -> {
            at[0] = -1;
            for (int i = 0; i < members.list.size(); i++) if (phone.equals(members.list.get(i).get("phone"))) at[0] = i;
            if (at[0] >= 0) members.recyclerView.scrollToPosition(at[0]);
            return at[0] >= 0 && members.recyclerView.findViewHolderForAdapterPosition(at[0]) != null;
        });
        return members.recyclerView.findViewHolderForAdapterPosition(at[0]).itemView;
    }

    @Test
    public void operatorGivesAPasswordOrRejectsANewMember() throws InterruptedException {
        String waiting = register("01311000001", "", "");
        String rejected = register("01311000002", "", "");
        String active = register("01311000003", "", "pw");
        AdminPanel panel = panel("operator", 0);
        assertEquals(View.GONE, row(panel, active).findViewById(R.id.lay).getVisibility());
        View row = row(panel, waiting);
        assertEquals(View.VISIBLE, row.findViewById(R.id.lay).getVisibility());
        assertEquals("Reject User", text(row, R.id.deleteBtn));

        ((EditText) row.findViewById(R.id.edPassword)).setText("given-1");
        row.findViewById(R.id.submitBtn).performClick();
        waitFor(() -> member(waiting).get("password").equals("given-1"));
        row(panel, rejected).findViewById(R.id.deleteBtn).performClick();
        waitFor(() -> member(rejected) == null);
    }

    @Test
    public void adminDeletesAMemberAndRefreshShowsNewOnes() throws InterruptedException {
        String phone = register("01312000001", "", "pw");
        AdminPanel panel = panel("admin", 2);
        View row = row(panel, phone);
        assertEquals(View.GONE, row.findViewById(R.id.submitBtn).getVisibility());
        assertEquals(View.VISIBLE, row.findViewById(R.id.lay).getVisibility());
        row.findViewById(R.id.deleteBtn).performClick();
        waitFor(() -> member(phone) == null);

        register("01312000002", "", "");
        panel.findViewById(R.id.refreshBtn).performClick();
        row(panel, "01312000002");
    }

    @Test
    public void searchShowsTheMembersCountsAndSavesAChangedPaymentStatus() throws InterruptedException {
        String phone = register("01313000001", "", "pw");
        register("01313000002", phone, "");
        register("01313000003", phone, "");
        member("01313000003").put("payment_status", "1st");
        member(phone).put("payment_status", "1st");
        call("add_complete_task", "phone", phone, "task_id", "T1");
        call("add_complete_task", "phone", "01313000002", "task_id", "T1");
        call("add_complete_task", "phone", "01313000003", "task_id", "T2");
        call("update_referral_number", "phone", phone);

        AdminPanel panel = panel("admin", 2);
        row(panel, phone);
        ((SearchView) panel.findViewById(R.id.searchView)).setQuery("01313000001", false);
        View row = row(panel, phone);
        assertEquals("Total Referral: 2", text(row, R.id.tvTotalReferral));
        assertEquals("Total Task Done: 1", text(row, R.id.tvTotalTask));
        assertEquals("Total Referral Task Done: 2", text(row, R.id.tvReferralTask));
        assertEquals("No Payment Referral: 1", text(row, R.id.tvNoPaymentRef));
        assertEquals("1st_payment_referral: 1", text(row, R.id.tvFirstPaymentRef));
        Spinner spinner = row.findViewById(R.id.spinner);
        waitFor(() -> spinner.getSelectedItemPosition() == 1);
        assertEquals("1st", member(phone).get("payment_status"));

        spinner.setSelection(3);
        waitFor(() -> member(phone).get("payment_status").equals("3rd"));
        backend.members.remove(member(phone));
        spinner.setSelection(4);
        waitFor(() -> "ত্রুটি: Member not found".equals(ShadowToast.getTextOfLatestToast()));
        ((SearchView) panel.findViewById(R.id.searchView)).setQuery("", false);
        assertNull(row(panel, "01313000002").findViewById(R.id.spinner));
    }

    @Test
    public void aSearchDropsTheRefreshStillLoading() throws InterruptedException {
        String phone = register("01314000001", "", "pw");
        register("01314000002", "", "pw");
        AdminPanel panel = panel("admin", 2);
        row(panel, phone);
        MemberFragment members = (MemberFragment) shown(panel);
        AtomicInteger finished = finishedRequests(members.queue);
        panel.findViewById(R.id.refreshBtn).performClick();
        ((SearchView) panel.findViewById(R.id.searchView)).setQuery(phone, false);
        waitFor(() -> finished.get() == 2);
        assertEquals(1, members.list.size());
        assertEquals(phone, members.list.get(0).get("phone"));
    }

    @Test
    public void aDeleteThatFailsAfterTheListIsLeftShowsNothing() throws Exception {
        String phone = register("01315000001", "", "pw");
        AdminPanel panel = panel("admin", 2);
        View row = row(panel, phone);
        MemberFragment members = (MemberFragment) shown(panel);
        backend.stop();
        try {
            row.findViewById(R.id.deleteBtn).performClick();
            panel.getSupportFragmentManager().beginTransaction().remove(members).commitNow();
            waitFor(() -> members.lottie.getVisibility() == View.GONE);
        } finally {
            backend = Backend.start(ADMIN_PHONE, ADMIN_PASSWORD);
        }
    }
}
