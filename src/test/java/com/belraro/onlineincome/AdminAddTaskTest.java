/*
 * Robolectric tests of AdminAddTask in both modes. With no extras the screen adds a task and saves
 * the special instruction. With id, task and link extras it updates that task and finishes. Each
 * test sets text and clicks buttons directly, then polls with waitFor, because Volley answers
 * arrive on the main looper.
 */
package com.belraro.onlineincome;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class AdminAddTaskTest extends AppTest {

    @Test
    public void addsATaskFromTheScreenTheTaskListOpens() throws InterruptedException {
        AdminAddTask screen = Robolectric.setupActivity(AdminAddTask.class);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.etTask).getVisibility());
        type(screen, R.id.etTask, "Watch the video");
        type(screen, R.id.etLink, "https://example.com/v");
        screen.findViewById(R.id.btnAddTask).performClick();
        // The fragment matches only if task and link appear next to each other, in that order, in
        // one JSON object of the fetch_task answer.
        waitFor(() -> call("fetch_task").contains("\"task\":\"Watch the video\",\"link\":\"https://example.com/v\""));
        // Add mode stays open, so clearing the task field is the sign the add went through.
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.etTask).isEmpty());
    }

    @Test
    public void editModeUpdatesTheTaskAndCloses() throws InterruptedException {
        call("add_task", "task", "Old", "link", "https://example.com/old");
        // The last entry of backend.tasks is the task just added, so its id is the one to edit.
        String id = backend.tasks.get(backend.tasks.size() - 1).get("id");
        Intent edit = new Intent().putExtra("id", id).putExtra("task", "Old").putExtra("link", "https://example.com/old");
        AdminAddTask screen = Robolectric.buildActivity(AdminAddTask.class, edit).setup().get();
        // The extras alone switch the screen to edit mode, which relabels the button.
        assertEquals("Update Task", text(screen.getWindow().getDecorView(), R.id.btnAddTask));
        type(screen, R.id.etTask, "New");
        screen.findViewById(R.id.btnAddTask).performClick();
        // Finishing is the screen's sign that the update was accepted. Only then is the stored
        // list read.
        waitFor(screen::isFinishing);
        assertTrue(call("fetch_task").contains("\"task\":\"New\""));
    }

    @Test
    public void specialInstructionIsLoadedAndSaved() throws InterruptedException {
        // Seeds the "instruction" setting so the screen's own load can be seen filling edInfo.
        call("update_instruction", "status", "instruction", "info", "Old rule");
        AdminAddTask screen = Robolectric.setupActivity(AdminAddTask.class);
        waitFor(() -> text(screen.getWindow().getDecorView(), R.id.edInfo).equals("Old rule"));
        type(screen, R.id.edInfo, "New rule");
        screen.findViewById(R.id.btnUpdateInfo).performClick();
        waitFor(() -> backend.instruction.equals("New rule"));
    }

    @Test
    public void emptyFieldsAndAnUnknownTaskAreRefused() throws InterruptedException {
        AdminAddTask screen = Robolectric.setupActivity(AdminAddTask.class);
        type(screen, R.id.etTask, "Only a task");
        screen.findViewById(R.id.btnAddTask).performClick();
        // etLink is still empty, so the add is refused before any request and the toast can be
        // read at once.
        assertEquals("Fill all the fields", ShadowToast.getTextOfLatestToast());
        type(screen, R.id.edInfo, "");
        screen.findViewById(R.id.btnUpdateInfo).performClick();
        assertEquals("Add Data", ShadowToast.getTextOfLatestToast());

        // An edit for an id the backend is expected not to hold. The link is first cleared, to
        // check the field rule in edit mode too.
        Intent edit = new Intent().putExtra("id", "1").putExtra("task", "T").putExtra("link", "L");
        AdminAddTask editing = Robolectric.buildActivity(AdminAddTask.class, edit).setup().get();
        type(editing, R.id.etLink, "");
        editing.findViewById(R.id.btnAddTask).performClick();
        assertEquals("Fill all the fields", ShadowToast.getTextOfLatestToast());
        type(editing, R.id.etLink, "https://example.com/gone");
        editing.findViewById(R.id.btnAddTask).performClick();
        // The server refuses this one, so the toast arrives only with its answer and must be
        // polled.
        waitFor(() -> "Task not found".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(editing.isFinishing());
        // Confirms that the add refused earlier in this test stored nothing.
        assertEquals(0, backend.tasks.stream().filter(t -> t.get("task").equals("Only a task")).count());
    }
}
