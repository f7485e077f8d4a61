/*
 * Lists, adds and deletes operator and manager accounts and updates the admin password, each
 * through a form-encoded POST to a remote PHP endpoint sent with Volley. A radio group sets the
 * role held in status, and each role change refills the shared managerList from the server and
 * redraws the adapter built over it. Successful adds, deletes and admin updates fetch a role's
 * list again, so the rows follow the server. A Lottie view is shown while requests run and is
 * hidden by their callbacks.
 */
package com.belraro.onlineincome;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ManageOperatorFragment extends Fragment {

    private Button addBtn;
    private RecyclerView recyclerView;
    private RadioGroup radioGroup;
    private ManageOperatorAdapter manageOperatorAdapter;
    private EditText edName;
    private EditText edPhone;
    private EditText edPassword;

    LottieAnimationView lottieAnimationView;

    /**
     * Rows shown by the adapter, each a map with the keys id, name, phone, password and role. The
     * list is cleared and refilled in place rather than replaced, and notifyDataSetChanged follows
     * each change.
     */
    private List<HashMap<String, String>> managerList = new ArrayList<>();
    TextView tvUserTitle;

    /**
     * Role sent with fetch and add requests: "operator", "manager" or "admin". It starts as
     * "operator", so the first fetch in onCreateView loads operators.
     */
    private String status = "operator";
    /**
     * Fragment-wide queue used only for fetches, so that cancelAll by tag can reach them. Add,
     * delete and admin update each build a queue of their own.
     */
    RequestQueue queue;
    private static final String FETCH_TAG = "fetch_user_by_role";

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_manage_operator, container, false);

        addBtn = view.findViewById(R.id.addBtn);
        radioGroup = view.findViewById(R.id.radioGroup);
        recyclerView = view.findViewById(R.id.recyclerView);
        edName = view.findViewById(R.id.edName);
        edPhone = view.findViewById(R.id.edPhone);
        edPassword = view.findViewById(R.id.edPassword);
        lottieAnimationView = view.findViewById(R.id.animationView);
        tvUserTitle = view.findViewById(R.id.tvUserTitle);



        // The adapter is created before the first fetch, because fetchUsersByRole calls
        // notifyDataSetChanged on it straight away.
        manageOperatorAdapter = new ManageOperatorAdapter(getContext(), managerList);
        recyclerView.setAdapter(manageOperatorAdapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));


        // The queue must exist before fetchUsersByRole runs, since that method calls cancelAll on
        // it first.
        queue = Volley.newRequestQueue(requireContext());
        fetchUsersByRole(status);


        manageOperatorAdapter.setOnItemClickListener(new ManageOperatorAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(int position, String password) {
            }

            // Item clicks do nothing. A delete click reads id and role from the row at that
            // position.
            @Override
            public void onDeleteClick(int position) {
                String id = managerList.get(position).get("id");
                // The row's own role is passed so that, after deletion, the list reloads for the
                // role the deleted row belonged to.
                String role = managerList.get(position).get("role");
                deleteById(id, role);
            }
        });

        // Each choice sets the button label, the role and whether the name field shows, then
        // reloads the list. The label also acts as the mode flag the add button reads.
        radioGroup.setOnCheckedChangeListener((group, checkedId) -> {
            if (checkedId == R.id.radioA) {
                addBtn.setText("Add Operator");
                status = "operator";
                edName.setVisibility(View.VISIBLE);
                tvUserTitle.setVisibility(View.VISIBLE);
            } else if (checkedId == R.id.radioB) {
                addBtn.setText("Add Manager");
                status = "manager";
                edName.setVisibility(View.VISIBLE);
                tvUserTitle.setVisibility(View.VISIBLE);

            } else if (checkedId == R.id.radioC) {
                addBtn.setText("Update Admin");
                status = "admin";
                edName.setVisibility(View.GONE);
                tvUserTitle.setVisibility(View.GONE);
            }
            fetchUsersByRole(status);
        });



        addBtn.setOnClickListener(v -> {
            String username = edName.getText().toString().trim();
            String phone = edPhone.getText().toString().trim();
            String password = edPassword.getText().toString().trim();

            // The mode comes from the button text, not from status. For example, checking radioC
            // sets "Update Admin", so only phone and password are checked here.
            if (addBtn.getText().toString().equals("Update Admin")) {
                // the name field is hidden in admin mode, so only phone and password are required
                if (!phone.isEmpty() && !password.isEmpty()) {
                    updateAdminPassword(phone, password);
                } else {
                    Toast.makeText(getContext(), "Fill all the fields", Toast.LENGTH_SHORT).show();
                }
            } else {
                // Operator and manager modes need all three fields, and the current status is sent
                // as the new account's role.
                if (!username.isEmpty() && !phone.isEmpty() && !password.isEmpty()) {
                    addManager(username, phone, password, status);
                } else {
                    Toast.makeText(getContext(), "Fill all the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
        return view;
    }
    /**
     * Success is detected only by the substring "Successfully" in the response body. The body is
     * shown as a toast either way.
     */
    public void addManager(String username, String phone, String password, String role) {
        showAnimation();
        String url = "https://app-server.example/api/add_manager.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    hideAnimation();
                    if (isAdded()) Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                    // A reply such as "Added Successfully" clears the form and reloads that role.
                    // Any other text is only shown.
                    if (response.contains("Successfully")) {
                        hideAnimation();
                        edName.setText("");
                        edPhone.setText("");
                        edPassword.setText("");
                        fetchUsersByRole(role);
                    }
                },
                error -> {
                    hideAnimation();
                    if (isAdded()) Toast.makeText(getContext(), "Error: " + error.toString(), Toast.LENGTH_SHORT).show();
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("username", username);
                params.put("phone", phone);
                params.put("password", password);
                params.put("role", role);
                return params;
            }
        };
        if (isAdded()) {
            // This per-call queue is separate from the fetch queue, so cancelAll(FETCH_TAG) does
            // not touch it and it is not stopped in onDestroyView.
            Volley.newRequestQueue(getContext()).add(request);
        }
    }

    /**
     * Old rows are cleared and redrawn at once, so the previous role's entries vanish before the
     * reply arrives. The reply must be a JSON array of objects whose five fields are read as
     * strings.
     */
    private void fetchUsersByRole(String roleName) {
        showAnimation();
        queue.cancelAll(FETCH_TAG); // only the last role asked for fills the list
        // Clearing happens before the request is sent. A reply for this role therefore starts from
        // an empty list, even when an earlier fetch was cancelled.
        managerList.clear();
        manageOperatorAdapter.notifyDataSetChanged();
        String url = "https://app-server.example/api/fetch_user_by_role.php";
        StringRequest request = new StringRequest(Request.Method.POST, url, response -> {
            hideAnimation();
            try {
                // A non-array body, such as a plain text message, throws JSONException and ends up
                // in the catch. An object missing one of the keys throws partway through the loop,
                // and rows added before it stay in the list.
                JSONArray jsonArray = new JSONArray(response);
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject userObj = jsonArray.getJSONObject(i);
                    HashMap<String, String> map = new HashMap<>();
                    map.put("id", userObj.getString("id"));
                    map.put("name", userObj.getString("name"));
                    map.put("phone", userObj.getString("phone"));
                    map.put("password", userObj.getString("password"));
                    map.put("role", userObj.getString("role"));
                    managerList.add(map);
                }
                manageOperatorAdapter.notifyDataSetChanged();
            } catch (JSONException e) {
                e.printStackTrace();
                // Redraws so that any rows added before the parse failed are shown.
                manageOperatorAdapter.notifyDataSetChanged();
                if (isAdded()) {
                    Toast.makeText(getContext(), "No data found", Toast.LENGTH_SHORT).show();
                }
            }
        }, error -> {
            hideAnimation();
            if (isAdded()) {
                Toast.makeText(getContext(), "Server Error", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("role", roleName);
                return params;
            }
        };
        // The tag is set before queueing so that the next fetch's cancelAll can drop this request.
        request.setTag(FETCH_TAG);
        if (isAdded()) {
            queue.add(request);
        }
    }

    /**
     * Only the id is posted. The role is used only to pick which list to reload after a response.
     */
    public void deleteById(String id, String role) {
        showAnimation();
        String url = "https://app-server.example/api/delete_manager.php";

        StringRequest request = new StringRequest(Request.Method.POST, url,
                response -> {
                    hideAnimation();
                    if (isAdded()) {
                        Toast.makeText(getContext(), response, Toast.LENGTH_SHORT).show();
                        // The reload happens on any reply body, not only on success, and only
                        // while the fragment is still attached.
                        fetchUsersByRole(role);
                    }
                },
                error -> {
                    hideAnimation();
                    if (isAdded()) {
                        Toast.makeText(getContext(), "Delete Failed", Toast.LENGTH_SHORT).show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", id);
                return params;
            }
        };
        if (isAdded()) {
            Volley.newRequestQueue(getContext()).add(request);
        }
    }

    /**
     * Posts the phone and new password. On a reply the current role's list is fetched again.
     */
    public void updateAdminPassword(String phone, String password) {
        showAnimation();
        String url = "https://app-server.example/api/update_admin_password.php";


        StringRequest request = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String s) {

                // The animation is not hidden here directly. fetchUsersByRole shows it again and
                // hides it when its own reply or error arrives.
                fetchUsersByRole(status);

                if (isAdded()) Toast.makeText(getContext(), s + "", Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                // On error the animation is hidden here, because no fetch follows.
                hideAnimation();
                if (isAdded()) Toast.makeText(getContext(), volleyError.getMessage() + "", Toast.LENGTH_SHORT).show();
            }
        }) {
            @Nullable
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("phone", phone);
                map.put("password",password);
                return map;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(request);

    }
    private void showAnimation() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
    }

    /**
     * Playback is cancelled before hiding, so the animation does not keep running while out of
     * view.
     */
    private void hideAnimation() {
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the fetch queue when the view goes away. onCreateView builds a fresh queue each
        // time, so a recreated view does not reuse this stopped one.
        queue.stop();
    }

}
