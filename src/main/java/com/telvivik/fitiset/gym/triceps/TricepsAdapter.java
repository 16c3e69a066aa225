/*
 * Binds TricepsModel items to rows of the shared gym_design layout. onCreateViewHolder inflates a
 * row and wraps it in GymVH, which resolves its views once. onBindViewHolder sets title, steps and
 * body text from the item at that position and lets Glide load the image URL into the image view.
 * Holding the list by reference means getItemCount reflects anything the activity appends later.
 */
package com.telvivik.fitiset.gym.triceps;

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

public class TricepsAdapter extends RecyclerView.Adapter<TricepsAdapter.GymVH> {
    /**
     * The activity's list instance, not a copy.
     */
    private ArrayList<TricepsModel> tricepsModelArrayList;
    /**
     * Used only as the scope for Glide image loads.
     */
    private Context context;

    public TricepsAdapter(ArrayList<TricepsModel> tricepsModelArrayList, Context context) {
        this.tricepsModelArrayList = tricepsModelArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public GymVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent supplies the
        // layout params for the row's root.
        View vH = LayoutInflater.from(parent.getContext()).inflate(R.layout.gym_design, parent, false);
        return new GymVH(vH);
    }

    @Override
    public void onBindViewHolder(@NonNull GymVH holder, int position) {
        TricepsModel currentItem = tricepsModelArrayList.get(position);
        holder.tricepsTitle.setText(currentItem.gettTitle());
        holder.tricepsSteps.setText(currentItem.gettSteps());
        holder.tricepsBody.setText(currentItem.gettBody());
        // Glide loads off the main thread and, bound to this view, replaces any earlier pending
        // load on the recycled ImageView.
        Glide.with(context).load(currentItem.gettImage()).into(holder.tricepsImage);

    }

    @Override
    public int getItemCount() {
        return tricepsModelArrayList.size();
    }

    public class GymVH extends RecyclerView.ViewHolder{
        private TextView tricepsTitle;
        private TextView tricepsSteps;
        private TextView tricepsBody;
        private ImageView tricepsImage;
        private VideoView tricepsVideo;
        public GymVH(@NonNull View itemView) {
            super(itemView);

            // Resolved once when the row is created, so rebinding a recycled row performs no
            // further lookups.
            tricepsTitle = itemView.findViewById(R.id.gym_title);
            tricepsSteps = itemView.findViewById(R.id.gym_steps);
            tricepsBody = itemView.findViewById(R.id.gym_body);
            tricepsImage = itemView.findViewById(R.id.gym_image);
        }
    }
}
