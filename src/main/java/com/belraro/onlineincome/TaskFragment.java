/*
 * Admin tab that lists every task from the server in a RecyclerView through AdminTaskAdapter, with
 * a button that opens AdminAddTask. onCreateView builds the views, the adapter and one Volley
 * queue. onResume reloads the list each time the tab is shown again, so coming back from
 * AdminAddTask shows the change. onDestroyView stops the queue. taskList is handed to the adapter
 * by reference, so a load clears and refills it in place and then notifies the adapter.
 */
package com.belraro.onlineincome;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaskFragment extends Fragment {

    RecyclerView recyclerView;
    Button addTask;
    LottieAnimationView lottieAnimationView;
    AdminTaskAdapter adminTaskAdapter;
    RequestQueue queue;
    /**
     * Never reassigned, because the adapter holds this same list. A new list would leave the
     * adapter showing the old rows.
     */
    List<HashMap<String, String>> taskList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_task, container, false);

        recyclerView = view.findViewById(R.id.recyclerView);
        addTask = view.findViewById(R.id.addTask);
        lottieAnimationView = view.findViewById(R.id.animationView);

        adminTaskAdapter = new AdminTaskAdapter(getContext(), taskList);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setAdapter(adminTaskAdapter);
        // One queue for each view, stopped in onDestroyView. loadTasks uses it, and it works
        // because the fragment lifecycle calls onResume after onCreateView.
        queue = Volley.newRequestQueue(requireContext());

        // no extras: AdminAddTask adds a task or edits the special instruction
        addTask.setOnClickListener(v -> startActivity(new Intent(getContext(), AdminAddTask.class)));
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        loadTasks();
    }

    /**
     * Shows the loading animation, then replaces taskList with the id, task and link of each
     * element of the JSON array in the answer. On any answer the animation is hidden. An error
     * also shows a toast.
     */
    void loadTasks() {
        showAnimation();
        String url = "https://backend.example/api/fetch_task.php";
        StringRequest request = new StringRequest(Request.Method.GET, url,
                response -> {
                    // The answer can arrive after the view is gone. Returning here avoids touching
                    // the animation or making a Toast without a context.
                    if (!isAdded()) return;
                    hideAnimation();
                    try {
                        JSONArray array = new JSONArray(response);
                        // Cleared only after the body has parsed as an array, so a body that is
                        // not an array leaves the previous rows in place.
                        taskList.clear();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            HashMap<String, String> map = new HashMap<>();
                            // getString throws if an element lacks this key, which ends the loop
                            // and skips notifyDataSetChanged.
                            map.put("id", object.getString("id"));
                            map.put("task", object.getString("task"));
                            map.put("link", object.getString("link"));
                            taskList.add(map);
                        }
                        adminTaskAdapter.notifyDataSetChanged();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    if (!isAdded()) return;
                    hideAnimation();
                    Toast.makeText(getContext(), "Server Error", Toast.LENGTH_SHORT).show();
                });
        queue.add(request);
    }

    private void showAnimation() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
    }

    private void hideAnimation() {
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Ends this queue's network threads. AdminPanelTest checks that their count falls back
        // once the panel is destroyed.
        queue.stop();
    }
}
