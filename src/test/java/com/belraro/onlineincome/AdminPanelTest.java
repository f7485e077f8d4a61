/*
 * Tests AdminPanel. An admin gets four tabs: tasks, settings, members and operators. An operator
 * gets only the members tab. It also checks that logout clears the role, that request threads end
 * with the panel, and how the admin task list opens AdminAddTask. Panels are opened through
 * AppTest.panel or built with the role both stored and passed as the status extra.
 */
package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

public class AdminPanelTest extends AppTest {

    @Test
    public void adminGetsEveryTabAndOtherStaffTheMembers() {
        // Index i of this array is the tab whose fragment must be shown after tab i is selected.
        Class<?>[] adminTabs = {TaskFragment.class, AdminInfoFragment.class, MemberFragment.class,
                ManageOperatorFragment.class};
        for (int i = 0; i < adminTabs.length; i++) {
            AdminPanel panel = panel("admin", i);
            assertEquals(4, panel.tabLayout.getTabCount());
            assertTrue(adminTabs[i].isInstance(shown(panel)));
        }
        AdminPanel panel = panel("operator", 0);
        assertEquals(1, panel.tabLayout.getTabCount());
        assertTrue(shown(panel) instanceof MemberFragment);
    }

    @Test
    public void tabsLeaveNoRequestThreadsRunning() throws InterruptedException {
        store("role", "admin");
        // Counts the threads of queues that are already running, so only the panel's own queues
        // are judged.
        long before = volleyThreads();
        ActivityController<AdminPanel> admin =
                Robolectric.buildActivity(AdminPanel.class, new Intent().putExtra("status", "admin")).setup();
        // Tab 0 is shown at setup; selecting tabs 1 to 3 in turn creates and resumes every other
        // tab's fragment.
        for (int i = 1; i < 4; i++) {
            admin.get().tabLayout.getTabAt(i).select();
            waitFor(() -> shown(admin.get()).isResumed());
        }
        // Full teardown. Every tab's queue must be stopped by then, so the thread count falls back
        // to the earlier level.
        admin.pause().stop().destroy();
        waitFor(() -> volleyThreads() <= before);
    }

    @Test
    public void logoutClearsTheRoleAndLeaves() {
        // A manager role is enough for logout, which must clear the stored role, start
        // MainActivity and finish the panel.
        AdminPanel panel = panel("manager", 0);
        panel.logoutView.performClick();
        assertEquals("", AdminLogin.loadRole(panel));
        assertEquals(MainActivity.class.getName(), nextStarted(panel).getComponent().getClassName());
        assertTrue(panel.isFinishing());
    }

    @Test
    public void taskListOpensATaskToEditOrTheAddScreenAndReloads() throws InterruptedException {
        call("add_task", "task", "Follow us", "link", "https://example.com/f");
        store("role", "admin");
        ActivityController<AdminPanel> controller =
                Robolectric.buildActivity(AdminPanel.class, new Intent().putExtra("status", "admin")).setup();
        AdminPanel panel = controller.get();
        RecyclerView list = panel.findViewById(R.id.recyclerView);
        // Waits for both the count and a bound view holder, since a row can be clicked only once
        // it is laid out.
        waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);

        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent edit = nextStarted(panel);
        assertEquals(AdminAddTask.class.getName(), edit.getComponent().getClassName());
        assertEquals(backend.tasks.get(0).get("id"), edit.getStringExtra("id"));
        assertEquals("Follow us", edit.getStringExtra("task"));
        assertEquals("https://example.com/f", edit.getStringExtra("link"));

        panel.findViewById(R.id.addTask).performClick();
        Intent add = nextStarted(panel);
        assertEquals(AdminAddTask.class.getName(), add.getComponent().getClassName());
        // The add button passes no extras, which is what keeps AdminAddTask in add mode.
        assertNull(add.getExtras());

        call("add_task", "task", "Share us", "link", "https://example.com/s");
        // Pausing and resuming runs TaskFragment.onResume again, which reloads the list with the
        // task added meanwhile.
        controller.pause().resume();
        waitFor(() -> list.getAdapter().getItemCount() == 2);

        shadowOf(panel.getApplication()).checkActivities(true); // no app opens links
        // With nothing able to handle the link, clicking must end in the error toast.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.openLinkBtn).performClick();
        assertEquals("Link can't be opened", ShadowToast.getTextOfLatestToast());
    }
}
