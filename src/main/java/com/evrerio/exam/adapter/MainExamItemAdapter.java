/*
 * Shows one row per course group, each with a title and a container holding one inflated row per
 * course. Both click targets report to one callback: a course row calls the two-argument
 * onItemClick, and its activate text calls the three-argument one with true. The position passed
 * is that of the group, not of the course within it.
 */
package com.evrerio.exam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evrerio.exam.R;
import com.evrerio.exam.listener.OnCustomClickListener;
import com.evrerio.exam.mvp.ExamCourseBean;
import com.evrerio.exam.mvp.MainTypeCourseBean;

import java.util.List;

/**
 * One row per course group, listing its courses; a course row plays, its activate text activates.
 */
public class MainExamItemAdapter extends RecyclerView.Adapter<MainExamItemAdapter.ViewHolder> {

    private final Context context;
    private final List<MainTypeCourseBean> list;
    private final OnCustomClickListener.OnItemClickCallback<ExamCourseBean> callback;

    public MainExamItemAdapter(Context context, List<MainTypeCourseBean> list,
                               OnCustomClickListener.OnItemClickCallback<ExamCourseBean> callback) {
        this.context = context;
        this.list = list;
        this.callback = callback;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_main_exam_type, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        MainTypeCourseBean group = list.get(position);
        holder.tv_type_name.setText(group.getType_name());
        // Held rows are recycled, so the course rows of the group bound here before are removed
        // first.
        holder.linear_course_list.removeAllViews();
        // Rows are inflated afresh on every bind; a group with no courses shows only its title.
        for (final ExamCourseBean course : group.getList()) {
            View row = LayoutInflater.from(context).inflate(R.layout.item_exam_course, holder.linear_course_list, false);
            TextView tv_course_name = row.findViewById(R.id.tv_course_name);
            TextView tv_course_activate = row.findViewById(R.id.tv_course_activate);
            tv_course_name.setText(course.getCourse_name());
            // Status 0 shows the activate label and any other value shows the activated label; the
            // text stays clickable either way.
            tv_course_activate.setText(course.getCourse_status() == 0 ? "激活" : "已激活");
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(position, course);
                }
            });
            // The text has its own listener, so a tap on it fires only the activate callback, not
            // the row's.
            tv_course_activate.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onItemClick(position, course, true);
                }
            });
            holder.linear_course_list.addView(row);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Caches just the title and course container; course rows are rebuilt on each bind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        final TextView tv_type_name;
        final LinearLayout linear_course_list;

        ViewHolder(View itemView) {
            super(itemView);
            tv_type_name = itemView.findViewById(R.id.tv_type_name);
            linear_course_list = itemView.findViewById(R.id.linear_course_list);
        }
    }
}
