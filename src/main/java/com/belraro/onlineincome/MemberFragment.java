/*
 * Shows the member list, switching between a full listing and phone-number search results, and
 * sends member edits back to the server with Volley. onCreateView wires the views, builds the
 * adapter over the fragment's own list and creates the request queue before starting the first
 * load, because loadData uses both the queue and the adapter. Loads and searches share one tagged
 * queue and one list: each cancels any tagged request in flight, clears the list, refills it from
 * the JSON array it receives and sets the adapter mode to match. Password updates and deletes
 * reload the full list when they succeed, while payment changes only show a toast.
 */
package com.belraro.onlineincome;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SearchView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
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

public class MemberFragment extends Fragment {

    RecyclerView recyclerView;
    SearchView searchView;
    LottieAnimationView lottie;

    /**
     * Passed to the adapter by reference and only changed in place, never reassigned, so after a
     * notify the adapter sees the current rows.
     */
    List<HashMap<String,String>> list = new ArrayList<>();

    MemberAdapter adapter;

    /**
     * Carries the load and search requests so they can be cancelled by tag and stopped in
     * onDestroyView. The update and delete calls use queues of their own.
     */
    RequestQueue queue;

    /**
     * Tags both load and search requests. Starting either one cancels whichever of the two is
     * still pending, so an older response cannot overwrite a newer list.
     */
    private static final String SEARCH_TAG = "member_search";

    AppCompatButton refreshBtn;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.fragment_member,
                container,false);

        recyclerView = v.findViewById(R.id.recyclerView);
        searchView = v.findViewById(R.id.searchView);
        lottie = v.findViewById(R.id.animationView);
        refreshBtn = v.findViewById(R.id.refreshBtn);

        refreshBtn.setOnClickListener(v1 -> loadData());

        recyclerView.setLayoutManager(
                new LinearLayoutManager(getContext()));

        adapter = new MemberAdapter(getContext(),list, AdminLogin.loadRole(getContext()));

        recyclerView.setAdapter(adapter);

        // Has to exist before the loadData call below, which starts by cancelling on this queue.
        queue = Volley.newRequestQueue(requireContext());

        // normal load
        loadData();

        // SEARCH
        searchView.setOnQueryTextListener(
                new SearchView.OnQueryTextListener() {

                    public boolean onQueryTextChange(String s){

                        // Runs on every keystroke. Clearing the box returns to the plain layout
                        // and refetches everything. Any other text starts a new search that
                        // cancels the previous one, with surrounding spaces trimmed before
                        // sending.
                        if(s.trim().isEmpty()){
                            adapter.setSearchMode(false);
                            loadData();
                        }
                        else{
                            searchMember(s.trim());
                        }
                        return true;
                    }

                    // Returning false leaves submit to the SearchView's default handling, since
                    // searching already happens as the text changes.
                    public boolean onQueryTextSubmit(String s){ return false; }
                });

        adapter.setOnItemClickListener(
                new MemberAdapter.OnItemClickListener() {

                    // Positions index the same list the adapter bound from, so the id looked up
                    // here is the member shown in that row.
                    public void onSubmit(int pos,String value){
                        updateMember(list.get(pos).get("id"),value);
                    }

                    public void onDelete(int pos){
                        deleteMember(list.get(pos).get("id"));
                    }

                    public void onSpinnerChange(String id, String value) {
                        updatePaymentStatus(id, value);
                    }


                });

        return v;
    }


    // ================= NORMAL LOAD ==================
    void loadData(){

        // Clearing first leaves the screen empty under the loading animation until the new
        // response arrives.
        queue.cancelAll(SEARCH_TAG);
        list.clear();
        adapter.notifyDataSetChanged();
        show();

        String url =
                "https://members.example/app/fetch_member_list.php";

        StringRequest r =
                new StringRequest(Request.Method.GET, url,
                        res -> {

                            // Hidden before parsing, so the animation stops even if the body is
                            // not a JSON array.
                            hide();

                            try{

                                JSONArray arr = new JSONArray(res);

                                // optString turns a missing key into an empty string, so each row
                                // map holds all six keys.
                                for(int i=0;i<arr.length();i++){

                                    JSONObject o = arr.getJSONObject(i);

                                    HashMap<String,String> m =
                                            new HashMap<>();

                                    m.put("id",o.optString("id"));
                                    m.put("name",o.optString("name"));
                                    m.put("phone",o.optString("phone"));
                                    m.put("password",o.optString("password"));
                                    m.put("total_referral",o.optString("total_referral"));
                                    m.put("payment_status",o.optString("payment_status"));

                                    list.add(m);
                                }

                                // Mode and data change together before a single notify, so no
                                // plain row is bound against search data and no search row against
                                // plain data.
                                adapter.setSearchMode(false);
                                adapter.notifyDataSetChanged();

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        },
                        err -> hide());

        r.setTag(SEARCH_TAG); // a search or a new load drops this one, as it drops a search
        queue.add(r);
    }


    // ================= SEARCH ==================
    void searchMember(String phone){

        // Same tag as loadData, so a pending full load is dropped too.
        queue.cancelAll(SEARCH_TAG);

        list.clear();
        adapter.notifyDataSetChanged();
        show();

        String url =
                "https://members.example/app/search_member.php";

        StringRequest r =
                new StringRequest(Request.Method.POST, url,
                        res -> {

                            hide();

                            try{

                                JSONArray arr = new JSONArray(res);

                                for(int i=0;i<arr.length();i++){

                                    JSONObject o = arr.getJSONObject(i);

                                    HashMap<String,String> m =
                                            new HashMap<>();

                                    // Search results carry no name but add the task and referral
                                    // counters the search layout shows, twelve keys in all.
                                    m.put("id",o.optString("id"));
                                    m.put("phone",o.optString("phone"));
                                    m.put("password",o.optString("password"));
                                    m.put("total_referral",o.optString("total_referral"));
                                    m.put("payment_status",o.optString("payment_status"));
                                    m.put("total_completed_task", o.optString("total_completed_task"));
                                    m.put("referral_completed_task",o.optString("referral_completed_task"));
                                    m.put("no_payment_referral",o.optString("no_payment_referral"));
                                    m.put("1st_payment_referral",o.optString("1st_payment_referral"));
                                    m.put("2nd_payment_referral",o.optString("2nd_payment_referral"));
                                    m.put("3rd_payment_referral",o.optString("3rd_payment_referral"));
                                    m.put("4th_payment_referral",o.optString("4th_payment_referral"));

                                    list.add(m);
                                }

                                adapter.setSearchMode(true);
                                adapter.notifyDataSetChanged();

                            }catch (Exception e){
                                e.printStackTrace();
                            }

                        },
                        err -> hide()){

                    // Sends the trimmed query as the form field phone in the POST body.
                    protected Map<String,String> getParams(){
                        Map<String,String> m = new HashMap<>();
                        m.put("phone",phone);
                        return m;
                    }
                };

        r.setTag(SEARCH_TAG);

        queue.add(r);
    }

    /**
     * Called from the spinner in search rows and sends the member id and the chosen label as
     * fields id and value. The list is not reloaded, so the row's stored status keeps its old
     * label until the next search or load.
     */
    private void updatePaymentStatus(String userId, String statusValue) {
        show();
        String url = "https://members.example/app/update_payment_status.php";

        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                response -> {
                    hide(); // লোডিং বন্ধ করুন
                    // Guards the toasts once the fragment is detached, since getContext is then
                    // null.
                    if (!isAdded()) return;
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        // getString throws when status or message is missing, which lands in the
                        // catch and shows no toast.
                        String status = jsonObject.getString("status");
                        String message = jsonObject.getString("message");

                        if (status.equals("success")) {
                            Toast.makeText(getContext(), "পেমেন্ট আপডেট সফল!", Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getContext(), "ত্রুটি: " + message, Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                },
                error -> {
                    hide();
                    if (isAdded()) Toast.makeText(getContext(), "নেটওয়ার্ক এরর!", Toast.LENGTH_SHORT).show();
                }
        ) {
            @Override
            protected Map<String, String> getParams() {
                Map<String, String> params = new HashMap<>();
                params.put("id", userId);
                params.put("value", statusValue);
                return params;
            }
        };

        // Uses a new queue, so this request is neither cancelled by a search nor stopped in
        // onDestroyView.
        Volley.newRequestQueue(getContext()).add(stringRequest);
    }

    /**
     * Sends the password typed in a plain row. On success the full list is reloaded, which also
     * leaves search mode, and the server's reply text is shown as it is.
     */
    void updateMember(String id, String password){
        show();
        String url = "https://members.example/app/update_member.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadData();
                hide();
                if (isAdded()) Toast.makeText(getContext(), ""+response, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hide();
                if (isAdded()) new AlertDialog.Builder(getContext())
                        .setTitle("Error")
                        .setMessage(error.getMessage())
                        .setPositiveButton("OK", null)
                        .show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                map.put("password", password);
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Same flow as updateMember with only the id sent. Operators reach this through the button
     * relabelled Reject User.
     */
    void deleteMember(String id){
        show();
        String url = "https://members.example/app/delete_member.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                loadData();
                hide();
                if (isAdded()) Toast.makeText(getContext(), ""+response, Toast.LENGTH_SHORT).show();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                hide();
                if (isAdded()) new AlertDialog.Builder(getContext())
                        .setTitle("Error")
                        .setMessage(error.getMessage())
                        .setPositiveButton("OK", null)
                        .show();
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> map = new HashMap<>();
                map.put("id", id);
                return map;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(stringRequest);

    }

    /**
     * Toggles the loading animation shared by every request. show and hide are not counted, so
     * overlapping requests share one visible state.
     */
    void show(){
        lottie.setVisibility(View.VISIBLE);
        lottie.playAnimation();
    }

    void hide(){
        lottie.cancelAnimation();
        lottie.setVisibility(View.GONE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops only the shared queue. Requests started on their own queues can still finish
        // afterwards, and their handlers check isAdded before touching the context.
        queue.stop();
    }
}
