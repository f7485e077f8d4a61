package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONArray;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class ManageOperatorFragmentTest extends AppTest {

    static Map<String, String> staff(String phone) {
        return backend.staff.stream().filter(s -> s.get("phone").equals(phone)).findFirst().orElse(null);
    }

    static void waitForRows(AdminPanel panel, int rows) throws InterruptedException {
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        waitFor(() -> list.getAdapter().getItemCount() == rows && (rows == 0 || list.findViewHolderForAdapterPosition(0) != null));
    }

    @Test
    public void operatorsAndManagersAreAddedListedByRoleAndDeleted() throws InterruptedException {
        AdminPanel panel = panel("admin", 3);
        int[] radios = {R.id.radioA, R.id.radioB};
        String[] roles = {"operator", "manager"};
        for (int i = 0; i < roles.length; i++) {
            panel.findViewById(radios[i]).performClick();
            type(panel, R.id.edName, "Staff " + i);
            type(panel, R.id.edPhone, "0141100000" + i);
            type(panel, R.id.edPassword, "pass" + i);
            panel.findViewById(R.id.addBtn).performClick();
            waitFor(() -> text(panel.getWindow().getDecorView(), R.id.edPhone).isEmpty());
            assertEquals(roles[i], staff("0141100000" + i).get("role"));
            waitForRows(panel, 1);
        }
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        assertEquals("Phone: 01411000001", text(list.findViewHolderForAdapterPosition(0).itemView, R.id.tvPhone));
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.deleteBtn).performClick();
        waitForRows(panel, 0);
        assertEquals(null, staff("01411000001"));
        assertEquals("operator", staff("01411000000").get("role"));
    }

    @Test
    public void adminModeUpdatesTheAdminsPhoneAndPassword() throws InterruptedException {
        AdminPanel panel = panel("admin", 3);
        panel.findViewById(R.id.radioC).performClick();
        assertEquals(View.GONE, panel.findViewById(R.id.edName).getVisibility());
        waitForRows(panel, 1);
        type(panel, R.id.edPhone, "01422222222");
        type(panel, R.id.edPassword, "new-admin-pass");
        panel.findViewById(R.id.addBtn).performClick();
        waitFor(() -> staff("01422222222") != null);
        assertEquals("admin", staff("01422222222").get("role"));
        assertEquals("new-admin-pass", staff("01422222222").get("password"));
    }

    @Test
    public void emptyFieldsAndAUsedPhoneAreRefused() throws InterruptedException {
        AdminPanel panel = panel("admin", 3);
        type(panel, R.id.edPhone, "01433333333");
        type(panel, R.id.edPassword, "pw");
        panel.findViewById(R.id.addBtn).performClick();
        assertEquals("Fill all the fields", ShadowToast.getTextOfLatestToast());
        panel.findViewById(R.id.radioC).performClick();
        type(panel, R.id.edPassword, "");
        panel.findViewById(R.id.addBtn).performClick();
        assertEquals(2, ShadowToast.shownToastCount());
        assertEquals(null, staff("01433333333"));

        panel.findViewById(R.id.radioA).performClick();
        type(panel, R.id.edName, "Twin");
        type(panel, R.id.edPhone, ADMIN_PHONE);
        type(panel, R.id.edPassword, "pw");
        panel.findViewById(R.id.addBtn).performClick();
        waitFor(() -> "This phone is already used".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(ADMIN_PHONE, text(panel.getWindow().getDecorView(), R.id.edPhone));
    }

    @Test
    public void aReloadClearsTheRowsAndOnlyTheLastRoleAskedForFillsThem() throws Exception {
        String[][] added = {{"01441000001", "operator"}, {"01441000002", "operator"}, {"01441000003", "manager"}};
        for (String[] s : added) call("add_manager", "username", "S", "phone", s[0], "password", "p", "role", s[1]);
        AdminPanel panel = panel("admin", 3);
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        waitFor(() -> list.getChildCount() > 0);
        ManageOperatorFragment tab = (ManageOperatorFragment) shown(panel);
        AtomicInteger finished = finishedRequests(tab.queue);
        int staff = backend.staff.size();
        list.getChildAt(0).findViewById(R.id.deleteBtn).performClick();
        for (int i = 0; i < 500 && backend.staff.size() == staff; i++) Thread.sleep(20); // the stand-in deleted it
        synchronized (backend) { // the reload that the delete's answer starts waits while the rows are redrawn and tapped
            waitFor(() -> list.getAdapter().getItemCount() == 0);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            for (int i = 0; i < list.getChildCount(); i++) list.getChildAt(i).findViewById(R.id.deleteBtn).performClick();
            panel.findViewById(R.id.radioB).performClick();
            panel.findViewById(R.id.radioA).performClick();
        }
        waitFor(() -> finished.get() == 3);
        assertEquals(new JSONArray(call("fetch_user_by_role", "role", "operator")).length(), list.getAdapter().getItemCount());
        backend.staff.removeIf(s -> s.get("phone").startsWith("0144100000"));
    }

    @Test
    public void anAdminUpdateAnsweredAfterTheTabIsLeftShowsNothing() throws InterruptedException {
        AdminPanel panel = panel("admin", 3);
        ManageOperatorFragment tab = (ManageOperatorFragment) shown(panel);
        panel.findViewById(R.id.radioC).performClick();
        type(panel, R.id.edPhone, ADMIN_PHONE);
        type(panel, R.id.edPassword, ADMIN_PASSWORD);
        panel.findViewById(R.id.addBtn).performClick();
        panel.getSupportFragmentManager().beginTransaction().remove(tab).commitNow();
        tab.lottieAnimationView.setVisibility(View.GONE); // the answer's reload shows it again
        waitFor(() -> tab.lottieAnimationView.getVisibility() == View.VISIBLE);
    }
}
