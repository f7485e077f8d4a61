/*
 * Admin screen that either creates a task or edits an existing one, and also edits a shared
 * instruction text. onCreate picks the mode from the launching intent. When the "id", "task" and
 * "link" extras are all present, the task form is shown prefilled and its button is relabelled;
 * otherwise only the instruction form is shown. Each action posts form fields to a backend script
 * through a Volley StringRequest, with the Lottie animation shown while the request runs and
 * hidden in both the success and error callbacks. onResume reloads the instruction text into
 * edInfo every time the screen comes to the front.
 */
package com.belraro.onlineincome;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;

public class AdminAddTask extends AppCompatActivity {

    EditText edTask,edLink,edInfo;
    Button addBtn,btnUpdateInfo;
    /**
     * task, link and taskId hold the launching intent's extras. taskId is sent back unchanged when
     * the form is saved in edit mode.
     */
    String task,link,key,taskId;
    LinearLayout taskLay,insLay;
    LottieAnimationView lottieAnimationView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_admin_add_task);

        edTask=findViewById(R.id.etTask);
        edLink=findViewById(R.id.etLink);
        addBtn=findViewById(R.id.btnAddTask);
        edInfo=findViewById(R.id.edInfo);
        btnUpdateInfo=findViewById(R.id.btnUpdateInfo);
        taskLay=findViewById(R.id.taskLay);
        insLay=findViewById(R.id.insLay);
        lottieAnimationView=findViewById(R.id.animationView);


        Intent intent=getIntent();
        task=intent.getStringExtra("task");
        link=intent.getStringExtra("link");
        taskId=intent.getStringExtra("id");
        // All three extras must be non-null to enter edit mode. A launch that carries only some of
        // them, or none, falls through to the instruction-only layout with the task form hidden.
        if(taskId!=null&&task!=null&&link!=null)
        {
            taskLay.setVisibility(View.VISIBLE);
            insLay.setVisibility(View.GONE);
            addBtn.setText("Update Task");
            edTask.setText(task);
            edLink.setText(link);
        }else {
            taskLay.setVisibility(View.GONE);
            insLay.setVisibility(View.VISIBLE);
        }

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The button label doubles as the mode flag. Edit mode relabels it "Update Task",
                // so only the exact text "Add Task" takes the create path and any other label goes
                // to updateTask.
                if(addBtn.getText().toString().equals("Add Task"))
                {
                    // Both fields must be non-empty. Whitespace-only text passes this check
                    // because the strings are not trimmed.
                    if(!edTask.getText().toString().isEmpty()&&!edLink.getText().toString().isEmpty())
                    {
                        addTask(edTask.getText().toString(),edLink.getText().toString());
                    }else {
                        Toast.makeText(AdminAddTask.this, "Fill all the fields", Toast.LENGTH_SHORT).show();
                    }
                }else {
                    // Same empty-field check as the create path. The update sends taskId from the
                    // launching intent, which is not editable on screen.
                    if(!edTask.getText().toString().isEmpty()&&!edLink.getText().toString().isEmpty())
                    {
                        //update
                        updateTask(taskId,edTask.getText().toString(),edLink.getText().toString());
                    }else {
                        Toast.makeText(AdminAddTask.this, "Fill all the fields", Toast.LENGTH_SHORT).show();
                    }

                }

            }
        });
        btnUpdateInfo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty instruction is rejected locally with a toast and no request is sent.
                if(edInfo.getText().toString().isEmpty())
                {
                    Toast.makeText(AdminAddTask.this, "Add Data", Toast.LENGTH_SHORT).show();
                }else{
                    // Call a method to handle the logic
                    updateInfo(edInfo.getText().toString());
                }
            }
        });


    }
    /**
     * Posts a new task as the form parameters "task" and "link". Whatever text the server returns
     * is shown as a toast. The fields are cleared only when the reply is exactly "Task added
     * successfully", so any other reply leaves the input in place for another try.
     */
    public void addTask(String task,String link){
        showAnimation();
        String url = "https://backend.example/api/add_task.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideAnimation();
                        Toast.makeText(AdminAddTask.this, ""+s, Toast.LENGTH_SHORT).show();
                        if(s.equals("Task added successfully")){
                            edTask.setText("");
                            edLink.setText("");
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideAnimation();
                        // Network or HTTP failures are shown in a dialog carrying Volley's error
                        // message, and the form keeps its contents.
                        new AlertDialog.Builder(AdminAddTask.this)
                                .setTitle("Error")
                                .setMessage(volleyError.getMessage())
                                .setPositiveButton("OK",null)
                                .show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("task", task);
                data.put("link", link);
                return data;
            }
        };

        // A new request queue is created for this call rather than shared with the other requests
        // in this activity.
        RequestQueue requestQueue = Volley.newRequestQueue(AdminAddTask.this);
        requestQueue.add(stringRequest);
    }
    /**
     * Saves the instruction text by posting it as "info" with the fixed "status" value
     * "instruction". The server reply is toasted as-is and the field is left unchanged.
     */
    public void updateInfo(String info) {
        showAnimation();
        String url = "https://backend.example/api/update_instruction.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                       hideAnimation();
                        Toast.makeText(AdminAddTask.this, ""+s, Toast.LENGTH_SHORT).show();
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideAnimation();
                        new AlertDialog.Builder(AdminAddTask.this)
                                .setTitle("Error")
                                .setMessage(volleyError.getMessage())
                                .setPositiveButton("OK",null)
                                .show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("info", info);
                data.put("status", "instruction");
                return data;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(AdminAddTask.this);
        requestQueue.add(stringRequest);
    }
    /**
     * GETs the current instruction and puts the raw response body into edInfo, replacing whatever
     * the admin had typed. On failure a toast appears and edInfo keeps its old text. Because
     * onResume calls this, returning to the screen replaces unsaved edits with the server copy.
     */
    private void fetchInstruction() {
        showAnimation();
        String url = "https://backend.example/api/fetch_instruction.php";
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url,
                response -> {
                    hideAnimation();
                    Toast.makeText(AdminAddTask.this, "Data fetched successfully", Toast.LENGTH_SHORT).show();
                    edInfo.setText(response);
                },
                error -> {
                    hideAnimation();
                    Toast.makeText(AdminAddTask.this, "Error fetching data", Toast.LENGTH_SHORT).show();
                });

        RequestQueue requestQueue = Volley.newRequestQueue(AdminAddTask.this);
        requestQueue.add(stringRequest);
    }
    /**
     * Posts "id", "task" and "link" to the update script. The activity closes itself only when the
     * reply is exactly "Task updated successfully"; any other text is shown as a toast and the
     * form stays open.
     */
    public void updateTask(String id,String task,String link){
        showAnimation();
        String url = "https://backend.example/api/update_task.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideAnimation();
                        Toast.makeText(AdminAddTask.this, ""+s, Toast.LENGTH_SHORT).show();
                        if(s.equals("Task updated successfully")){
                           finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideAnimation();
                        new AlertDialog.Builder(AdminAddTask.this)
                                .setTitle("Error")
                                .setMessage(volleyError.getMessage())
                                .setPositiveButton("OK",null)
                                .show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("id", id);
                data.put("task", task);
                data.put("link", link);
                return data;
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(AdminAddTask.this);
        requestQueue.add(stringRequest);

    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on first display as well as after every return from another screen.
        fetchInstruction();
    }
    /**
     * showAnimation and hideAnimation bracket every request in this class. Each callback path
     * calls hideAnimation, so the animation is removed after any reply or error.
     */
    private void showAnimation() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
    }

    private void hideAnimation() {
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
    }
}
