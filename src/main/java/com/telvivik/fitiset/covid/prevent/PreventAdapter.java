/*
 * Binds PreventModel entries to rows inflated from covid_des, setting title and body text and
 * loading the image URL into the row's ImageView with Glide. The adapter reads the list it was
 * given directly, so rows follow list order and the count is the list's current size. The rows
 * have no click handling.
 */
package com.telvivik.fitiset.covid.prevent;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PreventAdapter extends RecyclerView.Adapter<PreventAdapter.GymVH>{

    private ArrayList<PreventModel> preventModelArrayList;

    private Context context;

    public PreventAdapter(ArrayList<PreventModel> preventModelArrayList, Context context) {
        this.preventModelArrayList = preventModelArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public PreventAdapter.GymVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row itself; passing parent still
        // lets the layout's own layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.covid_des, parent, false);

        return new GymVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull PreventAdapter.GymVH holder, int position) {
        PreventModel preventModel = preventModelArrayList.get(position);
        holder.preventTitle.setText(preventModel.getpTitle());
        holder.preventBody.setText(preventModel.getpBody());

        // Glide loads asynchronously, and when a holder is reused it replaces the earlier request
        // for the same ImageView.
        Glide.with(context).load(preventModel.getpImage()).into(holder.preventImage);

    }

    @Override
    public int getItemCount() {
        return preventModelArrayList.size();
    }

    public class GymVH extends RecyclerView.ViewHolder {

        private TextView preventTitle;
        private TextView preventBody;
        private ImageView preventImage;
        public GymVH(@NonNull View itemView) {
            super(itemView);

            preventTitle = itemView.findViewById(R.id.covid_title);
            preventBody = itemView.findViewById(R.id.covid_body);
            preventImage = itemView.findViewById(R.id.covid_image);
        }
    }
}
