/*
 * Runs the admin screen: a tab bar whose tabs each swap a fragment into one container, plus a
 * logout button. The tab set depends on the "status" intent extra, and the tab listener is
 * attached before any tab is added so the first tab's automatic selection already loads its
 * content. Logout clears the stored role and returns to MainActivity.
 */
package com.belraro.onlineincome;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;

public class AdminPanel extends AppCompatActivity {

    TabLayout tabLayout;
    ImageView logoutView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_admin_panel);

        tabLayout = findViewById(R.id.tabLayout);
        logoutView = findViewById(R.id.logoutView);

        // Reselecting the current tab does nothing, so its fragment is not rebuilt.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Routing is by the tab's visible text, so a renamed tab label must also change in
                // fragmentFor.
                loadFragment(fragmentFor(tab.getText().toString()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });

        // the first tab added is selected, which loads its fragment
        if ("admin".equals(getIntent().getStringExtra("status"))) {
            tabLayout.addTab(tabLayout.newTab().setText("Tasks"));
            tabLayout.addTab(tabLayout.newTab().setText("Settings"));
            tabLayout.addTab(tabLayout.newTab().setText("Members"));
            tabLayout.addTab(tabLayout.newTab().setText("Staff"));
        } else {
            tabLayout.addTab(tabLayout.newTab().setText("Members"));
        }

        logoutView.setOnClickListener(view -> {
            getSharedPreferences("role", MODE_PRIVATE).edit().remove("role").apply();
            startActivity(new Intent(AdminPanel.this, MainActivity.class));
            // Finishing removes this panel from the back stack, so Back after logout does not
            // reopen it.
            finish();
        });
    }

    /**
     * "Members" and any unmatched title both fall to the default, returning MemberFragment.
     */
    Fragment fragmentFor(String title) {
        switch (title) {
            case "Tasks":
                return new TaskFragment();
            case "Settings":
                return new AdminInfoFragment();
            case "Staff":
                return new ManageOperatorFragment();
            default:
                return new MemberFragment();
        }
    }

    void loadFragment(Fragment fragment) {
        // replace drops whatever fragment the container held, so only one tab's content exists at
        // a time.
        getSupportFragmentManager().beginTransaction().replace(R.id.frameLayout, fragment).commit();
    }
}
