/*
 * Login screen for admin-side roles. The radio group sets a role string, and the button sends
 * name, password and role to the login script. On the exact reply "Login Success", the role is
 * saved to SharedPreferences and passed to AdminPanel, and then this screen closes. loadRole lets
 * other code read the saved role back without an instance of this activity.
 */
package com.belraro.onlineincome;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioGroup;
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

public class AdminLogin extends AppCompatActivity {
    EditText edPhone,edPassword;
    Button addBtn;
    RadioGroup radioGroup;
    LottieAnimationView lottieAnimationView;
    /**
     * The role sent when the radio group never reports a change. A checked id other than the three
     * known radios leaves the previous value in place.
     */
    String status="admin";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_admin_login);



        edPhone=findViewById(R.id.edPhone);
        edPassword=findViewById(R.id.edPassword);
        addBtn=findViewById(R.id.addBtn);
        lottieAnimationView=findViewById(R.id.animationView);
        radioGroup=findViewById(R.id.radioGroup);

        // Starts hidden so the animation appears only while a request is running.
        hideAnimation();
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                if(i==R.id.radioA){
                    status="admin";
                }else if(i==R.id.radioB){
                    status="operator";
                }else if (i==R.id.radioC){
                    status="manager";
                }
            }
        });

        addBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String name,password;
                name=edPhone.getText().toString();
                password=edPassword.getText().toString();
                // An empty name or password is refused locally and no request is sent.
                if(!name.isEmpty()&&!password.isEmpty()){
                    login(name,password,status);
                }else {
                    Toast.makeText(AdminLogin.this, "Fill all the fields", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }
    /**
     * The status parameter shadows the field. The request and the success path therefore use the
     * role as it was when the button was pressed, even if the radio selection changes while
     * waiting. Any reply other than exactly "Login Success" is only shown as a toast, and the user
     * stays on this screen.
     */
    public void login(String name, String password, String status ){
        showAnimation();
        String url = "https://backend.example/api/admin_login.php";
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String s) {
                        hideAnimation();
                        Toast.makeText(AdminLogin.this, ""+s, Toast.LENGTH_SHORT).show();
                        if(s.equals("Login Success")){
                            // The role is stored before AdminPanel starts and is also passed along
                            // as the "status" extra.
                            setRole(status);
                            Intent intent =new Intent(AdminLogin.this,AdminPanel.class);
                            intent.putExtra("status",status);
                            startActivity(intent);
                            // finish removes the login screen from the back stack, so Back from
                            // AdminPanel does not return here.
                            finish();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError volleyError) {
                        hideAnimation();
                        new AlertDialog.Builder(AdminLogin.this)
                                .setTitle("Error")
                                .setMessage(volleyError.getMessage())
                                .setPositiveButton("OK",null)
                                .show();
                    }
                }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                Map<String, String> data = new HashMap<>();
                data.put("password",password);
                data.put("name", name);
                data.put("status",status);
                return data;
            }
        };

        RequestQueue requestQueue = Volley.newRequestQueue(AdminLogin.this);
        requestQueue.add(stringRequest);

    }
    private void showAnimation() {
        lottieAnimationView.setVisibility(View.VISIBLE);
        lottieAnimationView.playAnimation();
    }

    private void hideAnimation() {
        lottieAnimationView.cancelAnimation();
        lottieAnimationView.setVisibility(View.GONE);
    }

    /**
     * Writes to the private preferences file "role" under the key "role". apply updates the
     * in-memory copy at once and writes to disk in the background, so a following loadRole already
     * sees the new value.
     */
    public void setRole(String role) {
        SharedPreferences sharedPreferences = getSharedPreferences("role", MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("role", role);
        editor.apply();
    }

    /**
     * Static so it works from any Context. Returns "" when no role has been saved yet, for example
     * before the first successful login.
     */
    public static String loadRole(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("role", MODE_PRIVATE);
        String role = sharedPreferences.getString("role", "");
        return role;
    }

}
