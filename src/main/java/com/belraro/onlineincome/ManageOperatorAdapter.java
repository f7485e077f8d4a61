/*
 * Binds a list of account records, each a HashMap with "role", "name", "phone" and "password"
 * keys, to manager_item rows in a RecyclerView. Each row shows a numbered role plus name, phone
 * and password. The delete button forwards its row position to the listener given through
 * setOnItemClickListener, and the owner handles the rest.
 */
package com.belraro.onlineincome;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class ManageOperatorAdapter extends RecyclerView.Adapter<ManageOperatorAdapter.ViewHolder> {
    /**
     * Held by reference; getItemCount reads its size each time, so after the owner changes the
     * list it must notify the adapter.
     */
    List<HashMap<String, String>> managerList;
    OnItemClickListener onItemClickListener;

    String role;
    Context context;

    public ManageOperatorAdapter(Context context, List<HashMap<String, String>> managerList) {
        this.managerList = managerList;
        this.context = context;
    }

    /**
     * Must be set before any delete button is tapped, since the click calls this field directly.
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @NonNull
    @Override
    public ManageOperatorAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.manager_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ManageOperatorAdapter.ViewHolder holder, int position) {

        // A missing key gives null, which string concatenation shows as "null".
        HashMap<String, String> hashMap = managerList.get(position);
        String role = hashMap.get("role");
        String name = hashMap.get("name");
        String phone = hashMap.get("phone");
        String password = hashMap.get("password");

        holder.tvName.setText("Name: " + name);
        holder.tvPhone.setText("Phone: " + phone);
        holder.tvPassword.setText("Password: " + password);
        // Numbering starts at 1: position 0 reads "1. Role: " followed by the role.
        holder.tvRole.setText((position+1) + ". Role: " + role);


        // A new listener is attached on every bind, so a recycled row reports the position it was
        // last bound to.
        holder.deleteBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onDeleteClick(position);
            }
        });

    }


    @Override
    public int getItemCount() {
        return managerList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvName;
        TextView tvPhone;
        TextView tvRole;
        TextView tvPassword;
        AppCompatButton deleteBtn;


        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvName = itemView.findViewById(R.id.tvName);
            tvPhone = itemView.findViewById(R.id.tvPhone);
            tvRole = itemView.findViewById(R.id.tvRole);
            tvPassword = itemView.findViewById(R.id.tvPassword);
            deleteBtn = itemView.findViewById(R.id.deleteBtn);
        }

    }

    /**
     * Only onDeleteClick is called from this adapter; onItemClick, taking a position and a
     * password, is declared for implementers.
     */
    public interface OnItemClickListener {
        void onItemClick(int position, String password);
        void onDeleteClick(int position);
    }
}
