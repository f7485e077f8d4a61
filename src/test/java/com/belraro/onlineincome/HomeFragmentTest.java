/*
 * Tests the member home screen in MainActivity: the settings texts, balance and spins, the task
 * list with its promotion and refer rows, the spin wheel, task submission with a photo, links,
 * invite sharing and guest limits. The class setup adds five tasks and four settings once, so
 * every test sees the same list. Each test registers its own phone, which keeps balances and spins
 * apart. row and click wait until a list position is laid out before touching it.
 */
package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.BeforeClass;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class HomeFragmentTest extends AppTest {

    @BeforeClass
    public static void fiveTasksAndSettings() {
        for (int i = 1; i <= 5; i++) call("add_task", "task", "Task " + i, "link", "https://example.com/t" + i);
        call("update_instruction", "status", "headline", "info", "Big news");
        call("update_instruction", "status", "promotion", "info", "https://example.com/promo");
        call("update_instruction", "status", "storage", "info", "https://storage.example/upload");
        call("update_instruction", "status", "instruction", "info", "Send a clear screenshot");
    }

    static View row(Activity activity, int position) throws InterruptedException {
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // RecyclerView has a holder only for positions it has laid out, so this polls until the
        // position is bound.
        waitFor(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static void click(Activity activity, int position, int button) throws InterruptedException {
        row(activity, position).findViewById(button).performClick();
    }

    @Test
    public void homeShowsTasksSettingsAndTheMembersData() throws InterruptedException {
        // The inviter ends up with one referral, a balance of 70 and the task at index 1
        // completed.
        String inviter = register("01811000001", "");
        register("01811000002", inviter);
        call("add_balance", "phone", inviter, "balance", "70");
        call("add_complete_task", "phone", inviter, "task_id", backend.tasks.get(1).get("task_id"));

        MainActivity activity = openHome(inviter);
        View home = activity.getWindow().getDecorView();
        // The special instruction is polled first. The asserts below expect the headline, balance
        // and spin count to be shown by then.
        waitFor(() -> text(home, R.id.tvSpecialInstruction).equals("Send a clear screenshot"));
        assertEquals("Big news", text(home, R.id.tvHeadLine));
        assertEquals("Bal: 70 Tk", text(home, R.id.tvBalance));
        assertEquals("Spin: 0", text(home, R.id.tvSpinCount));
        // Polled on the backend record, since the referral count may change only after home's own
        // requests have run.
        waitFor(() -> "1".equals(member(inviter).get("total_referral")));

        // Row 1 is the task completed above, so its button reads Completed and is disabled, while
        // row 0 still offers Submit Task.
        Button done = row(activity, 1).findViewById(R.id.sumbitTaskBtn);
        waitFor(() -> done.getText().toString().equals("Completed"));
        assertFalse(done.isEnabled());
        assertEquals("Submit Task", ((Button) row(activity, 0).findViewById(R.id.sumbitTaskBtn)).getText().toString());
    }

    @Test
    public void promotionAndReferRowsStandAfterTheThirdAndFourthTask() throws InterruptedException {
        MainActivity activity = openHome(register("01811000003", ""));
        RecyclerView list = activity.findViewById(R.id.recyclerView);
        // Five tasks plus a promotion row and a refer row make seven items.
        waitFor(() -> list.getAdapter().getItemCount() == 7);
        // null marks positions 3 and 5, the promotion and refer rows, which carry no task text.
        String[] rows = {"Task 1", "Task 2", "Task 3", null, "Task 4", null, "Task 5"};
        for (int i = 0; i < rows.length; i++) {
            // Fetched even for null entries, so every position is bound before the open and refer
            // buttons are looked up.
            View row = row(activity, i);
            if (rows[i] == null) continue;
            assertEquals(rows[i], text(row, R.id.tvTask));
        }
        assertTrue(row(activity, 3).findViewById(R.id.openBtn) != null);
        assertTrue(row(activity, 5).findViewById(R.id.referBtn) != null);


        // three tasks: no promotion row; four: the promotion row but no refer row yet
        List<HashMap<String, String>> tasks = new ArrayList<>();
        // A new adapter on a local list tests the counting rule apart from the server data: 3
        // tasks give 3 items, 4 give 5, and 5 give 7 as loaded above.
        TaskAdapter adapter = new TaskAdapter(activity, tasks, new ArrayList<>());
        for (int i = 0; i < 3; i++) tasks.add(new HashMap<>());
        assertEquals(3, adapter.getItemCount());
        tasks.add(new HashMap<>());
        assertEquals(5, adapter.getItemCount());
        // Position 4 in the four-task list is the fourth task, so it must have the task row type,
        // 0.
        assertEquals(0, adapter.getItemViewType(4));
    }

    @Test
    public void referralBonusIsGivenOnce() throws InterruptedException {
        // The inner call registers the inviter and returns that phone, which becomes the referral
        // code of 01811000005.
        String phone = register("01811000005", register("01811000004", ""));
        openHome(phone);
        // The first opening must show a dialog and credit three spins to the invited member.
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        waitFor(() -> "3".equals(member(phone).get("spin")));
        // Cleared so that a dialog on the second opening would show up. None must appear, and
        // spins must stay at 3.
        ShadowAlertDialog.reset();

        MainActivity again = openHome(phone);
        waitFor(() -> text(again.getWindow().getDecorView(), R.id.tvSpinCount).equals("Spin: 3"));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertEquals("3", member(phone).get("spin"));
    }

    @Test
    public void wheelPaysThePrizeWhereItStopsUntilNoSpinIsLeft() throws InterruptedException {
        String phone = register("01811000006", "");
        // Changes the backend's member record in place, giving four spins, one for each stop
        // below.
        member(phone).put("spin", "4");
        MainActivity activity = openHome(phone);
        HomeFragment home = (HomeFragment) shown(activity);
        waitFor(() -> home.loadSpin().equals("4"));
        // {chance, offset into its sector, coins}: sectors 0-149, 150-229, 230-309 and 310-359 degrees
        int[][] stops = {{49, 149, 10}, {50, 0, 20}, {94, 79, 30}, {95, 49, 50}};
        int balance = 0;
        for (int[] stop : stops) {
            int spinsBefore = Integer.parseInt(home.loadSpin());
            // The first nextInt call returns the chance and every later call the offset, so the
            // fragment is expected to draw them in that order.
            home.random = new Random() {
                int calls;

                @Override
                public int nextInt(int bound) {
                    return calls++ == 0 ? stop[0] : stop[1];
                }
            };
            ShadowToast.reset();
            synchronized (backend) { // the stand-in answers nothing while the wheel turns to its stop
                activity.findViewById(R.id.btnSpin).performClick();
                // Four seconds of looper time let the wheel animation run to its end, which the
                // next line asserts.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
                assertTrue(home.wheel.getAnimation().hasEnded());
                assertNull(ShadowToast.getTextOfLatestToast()); // told only once it is credited
            }
            // After release, spins drop by one and the balance grows by the prize, giving running
            // totals of 10, 30, 60 and 110.
            waitFor(() -> home.loadSpin().equals(String.valueOf(spinsBefore - 1)));
            balance += stop[2];
            String expected = String.valueOf(balance);
            waitFor(() -> expected.equals(member(phone).get("balance")));
            waitFor(() -> ("🎉 আপনি জিতেছেন " + stop[2] + " টাকা!").equals(ShadowToast.getTextOfLatestToast()));
        }
        // With all four spins used, the fifth press is refused at once and the backend still holds
        // 0 spins.
        activity.findViewById(R.id.btnSpin).performClick();
        assertEquals("আপনার স্পিন শেষ!", ShadowToast.getTextOfLatestToast());
        assertEquals("0", member(phone).get("spin"));
    }

    @Test
    public void submittingATaskSendsThePhotoAndCompletesIt() throws InterruptedException {
        String phone = register("01811000007", "");
        MainActivity activity = openHome(phone);
        // Submitting before a photo is chosen is refused before any request.
        click(activity, 0, R.id.sumbitTaskBtn);
        assertEquals("Please select a photo first!", ShadowToast.getTextOfLatestToast());

        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 PNG is served for the content URI, so the fragment can read real image bytes
        // when the pick result comes back.
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, png);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadowOf(activity.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(png.toByteArray()));
        click(activity, 0, R.id.addScreenshotBtn);
        Intent gallery = nextStarted(activity);
        assertEquals(Intent.ACTION_PICK, gallery.getAction());
        // Returns the chosen URI as the gallery's result, as the picker would.
        shadowOf(activity).receiveResult(gallery, Activity.RESULT_OK, new Intent().setData(photo));

        click(activity, 0, R.id.sumbitTaskBtn);
        String taskId = backend.tasks.get(0).get("task_id");
        // A completed submission credits one spin and records an upload with the member's phone
        // and the task's task_id.
        waitFor(() -> "1".equals(member(phone).get("spin")));
        assertEquals(phone, backend.uploads.get(0).get("phone"));
        assertEquals(taskId, backend.uploads.get(0).get("taskId"));
        assertTrue(call("fetch_complete_task", "phone", phone).contains(taskId));
        Button submit = row(activity, 0).findViewById(R.id.sumbitTaskBtn);
        waitFor(() -> submit.getText().toString().equals("Completed"));
    }

    @Test
    public void linksOpenAndReferRowListsTheReferrals() throws InterruptedException {
        String phone = register("01811000008", "");
        register("01811000009", phone);
        MainActivity activity = openHome(phone);
        // The promotion row is at 3, so position 4 is Task 4 and its button opens that task's
        // link.
        click(activity, 4, R.id.openLinkBtn);
        Intent open = nextStarted(activity);
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertEquals("https://example.com/t4", open.getDataString());

        // The headline, also a setting, is polled as a sign that the settings have loaded before
        // the promotion button is used.
        waitFor(() -> text(activity.getWindow().getDecorView(), R.id.tvHeadLine).equals("Big news"));
        click(activity, 3, R.id.openBtn);
        assertEquals("https://example.com/promo", nextStarted(activity).getDataString());

        // The refer row opens a dialog whose title carries the referral count, 1 here, and whose
        // list holds the referred phones.
        click(activity, 5, R.id.referBtn);
        waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("মোট সফল রেফার: 1", shadowOf(dialog).getTitle().toString());
        assertEquals("01811000009", dialog.getListView().getAdapter().getItem(0));

        shadowOf(activity.getApplication()).checkActivities(true); // no app opens links
        // Each pair is a row position and a button. With no handler for links, both must show the
        // same error toast instead of crashing.
        for (int[] link : new int[][] {{4, R.id.openLinkBtn}, {3, R.id.openBtn}}) {
            ShadowToast.reset();
            click(activity, link[0], link[1]);
            assertEquals("লিংক খোলা যায়নি", ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void inviteSharesThePhoneAsReferralCode() throws InterruptedException {
        MainActivity activity = openHome(register("01811000010", ""));
        activity.findViewById(R.id.inviteBtn).performClick();
        Intent chooser = nextStarted(activity);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The share intent is wrapped in a chooser, so it is read from EXTRA_INTENT.
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains("01811000010"));
    }

    @Test
    public void guestActionsAskToLogIn() throws InterruptedException {
        // With "0" stored as the phone, each action below must show the login dialog instead of
        // acting.
        store("phone", "0");
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        // Pairs of row position and view id. A position of -1 means the view is on the activity,
        // not in a list row.
        int[][] actions = {{-1, R.id.btnSpin}, {-1, R.id.inviteBtn}, {0, R.id.addScreenshotBtn},
                {0, R.id.sumbitTaskBtn}, {5, R.id.referBtn}};
        for (int[] action : actions) {
            ShadowAlertDialog.reset();
            View view = action[0] < 0 ? activity.findViewById(action[1]) : row(activity, action[0]).findViewById(action[1]);
            view.performClick();
            AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
            assertEquals("লগইন প্রয়োজন", shadowOf(dialog).getTitle().toString());
        }
        // Confirming the last dialog must start LoginScreen.
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(LoginScreen.class.getName(), nextStarted(activity).getComponent().getClassName());
    }
}
