/*
 * Adapts a list of ExerciseModel items to rows inflated from the exercise_design layout. Each row
 * gets three text views and an image that Glide loads from the item's URL. The adapter holds the
 * caller's list itself, so getItemCount reflects later appends once the adapter is notified or set
 * again. Glide's loads are tied to the context passed in.
 */
package com.telvivik.fitiset.exercise;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class ExerciseAdapter extends RecyclerView.Adapter<ExerciseAdapter.ExerciseVH> {
    private Context context;
    private ArrayList<ExerciseModel> exerciseModelArrayList;
    public ExerciseAdapter(Context context, ArrayList<ExerciseModel> exerciseModelArrayList) {
        this.context=context;
        this.exerciseModelArrayList=exerciseModelArrayList;
    }

    @NonNull
    @Override
    public ExerciseVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.exercise_design, parent, false);
        return new ExerciseVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ExerciseVH holder, int position) {
        // position always lies in 0..size-1, because RecyclerView only binds positions below
        // getItemCount.
        ExerciseModel model=exerciseModelArrayList.get(position);
        holder.eTitle.setText(model.geteTitle());
        holder.eSteps.setText(model.geteSteps());
        holder.eBenefits.setText(model.geteBenefits());
        Glide.with(context).load(model.geteImage()).into(holder.eImage);
    }

    @Override
    public int getItemCount() {
        return exerciseModelArrayList.size();
    }

    public class ExerciseVH extends RecyclerView.ViewHolder {
        private TextView eTitle, eSteps, eBenefits;
        private ImageView eImage;
        private VideoView eVideo;
        /**
         * Each child view is looked up once per row, so binding only sets values on the cached
         * references.
         */
        public ExerciseVH(@NonNull View itemView) {
            super(itemView);
            eTitle=itemView.findViewById(R.id.exercise_title);
            eSteps=itemView.findViewById(R.id.exercise_steps);
            eBenefits=itemView.findViewById(R.id.exercise_benefits);
            eImage=itemView.findViewById(R.id.exercise_image);
        }
    }
}
