/*
 * Shows a list of tasks as RecyclerView rows, with a promotion row and a refer row inserted at
 * fixed adapter positions once the list is long enough. getItemCount, getItemViewType and
 * getRealTaskPosition must use the same thresholds so that adapter positions map back to task
 * indexes. Task rows are marked completed when their "task_id" appears in the completed list.
 * Button clicks go to the listener set by setOnItemClickListener, except the promotion button,
 * which opens promotionLink itself.
 */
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

    /**
     * Each map is one task keyed by "task_id", "task" and "link"; taskCompleteList only needs
     * "task_id" and may be null.
     */
    List<HashMap<String, String>> taskList, taskCompleteList;

    private static final int TYPE_TASK = 0;
    private static final int TYPE_PROMOTION = 1;
    private static final int TYPE_REFER = 2;

    /**
     * These are adapter positions, not task indexes: the promotion row sits after the first three
     * tasks, and the refer row at adapter position 5.
     */
    private static final int PROMOTION_POS = 3;
    private static final int REFER_POS = 5;

    String promotionLink;

    /**
     * The link is read at click time, so setting it after binding still takes effect; a null or
     * empty link makes the promotion button do nothing.
     */
    public void setPromotion(String link){
        this.promotionLink = link;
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
        // With 5 tasks the count is 7: tasks at 0, 1 and 2, promotion at 3, task 3 at 4, refer at
        // 5 and task 4 at 6; with exactly 4 tasks only the promotion row is added.
        int size = taskList.size();
        if (taskList.size() > 3) size++; // promotion row
        if (taskList.size() > 4) size++; // refer row
        return size;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == PROMOTION_POS && taskList.size() > 3) return TYPE_PROMOTION;
        if (position == REFER_POS && taskList.size() > 4) return TYPE_REFER;
        return TYPE_TASK;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        LayoutInflater inflater = LayoutInflater.from(context);

        if (viewType == TYPE_PROMOTION) { // Facebook item
            View v = inflater.inflate(R.layout.facebook_item, parent, false);
            return new PromotionVH(v);
        } else if (viewType == TYPE_REFER) { // refer item
            View v = inflater.inflate(R.layout.reffer_item, parent, false);
            return new ReferVH(v);
        } else { // task item
            View v = inflater.inflate(R.layout.task_item, parent, false);
            return new TaskVH(v);
        }
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof TaskVH) {

            int realPos = getRealTaskPosition(position);

            // Guards against a position that maps outside taskList, such as after the list shrinks
            // without a notify call.
            if (realPos < 0 || realPos >= taskList.size()) return;

            HashMap<String, String> task = taskList.get(realPos);

            String task_id = task.get("task_id");
            String taskText = task.get("task");
            String taskLink = task.get("link");

            TaskVH v = (TaskVH) holder;

            v.tvTask.setText(taskText);
            v.tvLink.setText(taskLink);

            boolean isCompleted = false;

            // A linear scan of the completed list per bound row; an id matching any entry disables
            // the row.
            if (taskCompleteList != null) {
                for (HashMap<String, String> t : taskCompleteList) {
                    if (task_id.equals(t.get("task_id"))) {
                        isCompleted = true;
                        break;
                    }
                }
            }

            // All three properties are set in both states because recycled holders keep what the
            // previous task set.
            v.submitBtn.setEnabled(!isCompleted);
            v.submitBtn.setText(isCompleted ? "Completed" : "Submit Task");
            v.submitBtn.setAlpha(isCompleted ? 0.5f : 1f);



            // This handler passes the adapter position, while the submit and screenshot handlers
            // pass the task index.
            v.openLinkBtn.setOnClickListener( view -> {
                onItemClickListener.onLinkClick(taskLink, position);
            });

            // realPos is captured at bind time, so the index reported is the one valid when the
            // row was last bound.
            v.submitBtn.setOnClickListener(view -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onSubmitClick(realPos);
                }
            });

            v.addScreenshotBtn.setOnClickListener(view ->{
                onItemClickListener.onPhotoClick(realPos);
            });

        } else if (holder instanceof PromotionVH) {
            PromotionVH v = (PromotionVH) holder;

            v.openBtn.setOnClickListener(view ->{
                if (promotionLink != null && !promotionLink.isEmpty()) {
                    try {
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(promotionLink)));
                    } catch (ActivityNotFoundException e) {
                        // Shown when no installed app can handle the link's view intent.
                        Toast.makeText(context, "লিংক খোলা যায়নি", Toast.LENGTH_SHORT).show();
                    }
                }
            });

        } else if (holder instanceof ReferVH) {
            ReferVH v = (ReferVH) holder;

            v.referBtn.setOnClickListener(view -> {
                onItemClickListener.onReferClick();
            });
        }
    }

    /**
     * The refer check comes first because past position 5 both inserted rows lie above, so 2 is
     * subtracted, e.g. position 6 gives task 4; between them only the promotion row is above, e.g.
     * position 4 gives task 3.
     */
    private int getRealTaskPosition(int position) {
        if (position > REFER_POS && taskList.size() > 4) return position - 2;
        if (position > PROMOTION_POS && taskList.size() > 3) return position - 1;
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

    static class PromotionVH extends RecyclerView.ViewHolder {

        AppCompatButton openBtn;

        PromotionVH(@NonNull View v) {
            super(v);
            openBtn = v.findViewById(R.id.openBtn);
        }
    }

    static class ReferVH extends RecyclerView.ViewHolder {

        AppCompatButton referBtn;

        ReferVH(@NonNull View v) {
            super(v);
            referBtn = v.findViewById(R.id.referBtn);
        }
    }

}
