package com.belraro.onlineincome;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import java.util.HashMap;
import java.util.List;

public class TaskAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    Context context;

    List<HashMap<String, String>> taskList, taskCompleteList;

    private static final int TYPE_TASK = 0;
    private static final int TYPE_CUSTOM_1 = 1;
    private static final int TYPE_CUSTOM_2 = 2;

    private static final int CUSTOM_POS_1 = 3;
    private static final int CUSTOM_POS_2 = 5;

    String link_a;

    public void setPromotion(String link){
        this.link_a = link;
    }

    public interface OnItemClickListener {
        void onLinkClick(String link, int position);
        void onSubmitClick(int position);
        void onPhotoClick(int position);
        void onReferClick();
    }

    OnItemClickListener onItemClickListener;

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public TaskAdapter(Context context,
                       List<HashMap<String,String>> taskList,
                       List<HashMap<String, String>> taskCompleteList) {
        this.context = context;
        this.taskList = taskList;
        this.taskCompleteList = taskCompleteList;
    }

    @Override
    public int getItemCount() {
        int size = taskList.size();
        if (taskList.size() > 3) size++; // custom 1
        if (taskList.size() > 4) size++; // custom 2
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == CUSTOM_POS_1 && taskList.size() > 3) return TYPE_CUSTOM_1;
        if (position == CUSTOM_POS_2 && taskList.size() > 4) return TYPE_CUSTOM_2;
        return TYPE_TASK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_CUSTOM_1) { // Facebook item
            View v = inflater.inflate(R.layout.facebook_item, parent, false);
            return new Custom1VH(v);
        } else if (viewType == TYPE_CUSTOM_2) { // refer item
            View v = inflater.inflate(R.layout.reffer_item, parent, false);
            return new Custom2VH(v);
        } else { // task item
            View v = inflater.inflate(R.layout.task_item, parent, false);
            return new TaskVH(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskVH) {

            int realPos = getRealTaskPosition(position);

            if (realPos < 0 || realPos >= taskList.size()) return;

            HashMap<String, String> task = taskList.get(realPos);

            String taskId = task.get("id");
            String task_id = task.get("task_id");
            String taskText = task.get("task");
            String taskLink = task.get("link");

            TaskVH v = (TaskVH) holder;

            v.tvTask.setText(taskText);
            v.tvLink.setText(taskLink);

            boolean isCompleted = false;

            if (taskCompleteList != null) {
                for (HashMap<String, String> t : taskCompleteList) {
                    if (task_id.equals(t.get("task_id"))) {
                        isCompleted = true;
                        break;
                    }
                }
            }

            v.submitBtn.setEnabled(!isCompleted);
            v.submitBtn.setText(isCompleted ? "Completed" : "Submit Task");
            v.submitBtn.setAlpha(isCompleted ? 0.5f : 1f);



            v.openLinkBtn.setOnClickListener( view -> {
                onItemClickListener.onLinkClick(taskLink, position);
            });

            v.submitBtn.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onSubmitClick(realPos);
                }
            });

            v.addScreenshotBtn.setOnClickListener(view ->{
                onItemClickListener.onPhotoClick(realPos);
            });

        } else if (holder instanceof Custom1VH) {
            Custom1VH v = (Custom1VH) holder;

            v.openBtn.setOnClickListener(view ->{
                if (link_a != null && !link_a.isEmpty()) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link_a)));
                    } catch (ActivityNotFoundException e) {
                        Toast.makeText(context, "লিংক খোলা যায়নি", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (holder instanceof Custom2VH) {
            Custom2VH v = (Custom2VH) holder;

            v.referBtn.setOnClickListener(view -> {
                onItemClickListener.onReferClick();
            });
        }
    }

    private int getRealTaskPosition(int position) {
        if (position > CUSTOM_POS_2 && taskList.size() > 4) return position - 2;
        if (position > CUSTOM_POS_1 && taskList.size() > 3) return position - 1;
        return position;
    }

    static class TaskVH extends RecyclerView.ViewHolder {
        TextView tvTask, tvLink;
        AppCompatButton submitBtn, addScreenshotBtn, openLinkBtn;

        TaskVH(@NonNull View v) {
            super(v);
            tvTask = v.findViewById(R.id.tvTask);
            tvLink = v.findViewById(R.id.tvLink);
            submitBtn = v.findViewById(R.id.sumbitTaskBtn);
            addScreenshotBtn = v.findViewById(R.id.addScreenshotBtn);
            openLinkBtn = v.findViewById(R.id.openLinkBtn);
        }
    }

    static class Custom1VH extends RecyclerView.ViewHolder {

        AppCompatButton openBtn;

        Custom1VH(@NonNull View v) {
            super(v);
            openBtn = v.findViewById(R.id.openBtn);
        }
    }

    static class Custom2VH extends RecyclerView.ViewHolder {

        AppCompatButton referBtn;

        Custom2VH(@NonNull View v) {
            super(v);
            referBtn = v.findViewById(R.id.referBtn);
        }
    }

}
