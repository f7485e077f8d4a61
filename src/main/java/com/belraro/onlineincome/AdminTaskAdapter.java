/*
 * RecyclerView adapter that lists tasks for the admin, each held as a map with "id", "task" and
 * "link" keys. Each row shows the task text and link, and its button opens the link in another
 * app. Tapping the row opens AdminAddTask with the row's values, which puts that screen into edit
 * mode when all three values are non-null.
 */
package com.belraro.onlineincome;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class AdminTaskAdapter extends RecyclerView.Adapter<AdminTaskAdapter.ViewHolder> {

    /**
     * Kept by reference, not copied. When the caller changes the list, it must notify the adapter
     * for the rows to update.
     */
    List<HashMap<String, String>> taskList;
    Context context;

    public AdminTaskAdapter(Context context, List<HashMap<String, String>> taskList) {
        this.taskList = taskList;
        this.context = context;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.task_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        HashMap<String, String> task = taskList.get(position);

        // Fetching task data from HashMap
        String taskName = task.get("task");
        String taskLink = task.get("link");

        // Setting the task name and link on TextViews
        holder.tvTask.setText(taskName);
        holder.tvLink.setText(taskLink);


        // Open task link when button is clicked
        holder.openLinkBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String link = task.get("link");
                // A null or empty link does nothing. A link that no installed app can handle is
                // caught and reported with a toast instead of crashing.
                if (link != null && !link.isEmpty()) {
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(link));
                    try {
                        view.getContext().startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(view.getContext(), "Link can't be opened", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
        holder.lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // AdminAddTask reads these extras in onCreate. A missing key gives a null extra
                // there, which sends that screen to its instruction-only layout.
                Intent intent=new Intent();
                intent.putExtra("id",task.get("id"));
                intent.putExtra("task",task.get("task"));
                intent.putExtra("link",task.get("link"));
                intent.setClass(context,AdminAddTask.class);
                context.startActivity(intent);

            }
        });

        // Make buttons hidden
        holder.sumbitTaskBtn.setVisibility(View.GONE);
        // Visibility is set on every bind, so recycled holders never show either button.
        holder.addScreenshotBtn.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        return taskList.size(); // Return the size of the task list
    }

    // ViewHolder class to hold and reuse views in the list
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView tvTask, tvLink;
        AppCompatButton addScreenshotBtn, sumbitTaskBtn, openLinkBtn;
        LinearLayout lay;

        /**
         * Looks up each child view once per holder, so binding a row does not repeat findViewById.
         */
        public ViewHolder(@NonNull View itemView) {
            super(itemView);
            tvTask = itemView.findViewById(R.id.tvTask);
            tvLink = itemView.findViewById(R.id.tvLink);
            addScreenshotBtn = itemView.findViewById(R.id.addScreenshotBtn);
            sumbitTaskBtn = itemView.findViewById(R.id.sumbitTaskBtn);
            openLinkBtn = itemView.findViewById(R.id.openLinkBtn);
            lay=itemView.findViewById(R.id.lay);
        }
    }
}
