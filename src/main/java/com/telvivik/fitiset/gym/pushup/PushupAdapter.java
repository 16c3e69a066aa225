/*
 * Binds PushupModel items to rows of the shared gym_design layout. onCreateViewHolder inflates a
 * row and wraps it in GymVH, which finds its views once. onBindViewHolder fills title, steps and
 * body text from the item at that position and has Glide load its image URL. Because the list is
 * held by reference, getItemCount tracks whatever the activity appends to it.
 */
package com.telvivik.fitiset.gym.pushup;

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

public class PushupAdapter extends RecyclerView.Adapter<PushupAdapter.GymVH> {
    /**
     * The activity's list instance itself, not a copy.
     */
    private ArrayList<PushupModel> pushupModelArrayList;
    /**
     * Serves only as the scope for Glide requests.
     */
    private Context context;

    public PushupAdapter(ArrayList<PushupModel> pushupModelArrayList, Context context) {
        this.pushupModelArrayList = pushupModelArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public GymVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot false: RecyclerView adds the row itself; the parent is given only so the
        // row's layout params are resolved.
        View vH = LayoutInflater.from(parent.getContext()).inflate(R.layout.gym_design, parent, false);
        return new GymVH(vH);
    }

    @Override
    public void onBindViewHolder(@NonNull GymVH holder, int position) {
        PushupModel currentItem = pushupModelArrayList.get(position);
        holder.pushUpTitle.setText(currentItem.getgTitle());
        holder.pushUpSteps.setText(currentItem.getgSteps());
        holder.pushUpBody.setText(currentItem.getgBody());
        // Glide loads asynchronously; targeting this view replaces any request still pending on
        // the recycled ImageView.
        Glide.with(context).load(currentItem.getgImage()).into(holder.pushUpImage);

    }

    @Override
    public int getItemCount() {
        return pushupModelArrayList.size();
    }

    public class GymVH extends RecyclerView.ViewHolder{
        private TextView pushUpTitle;
        private TextView pushUpSteps;
        private TextView pushUpBody;
        private ImageView pushUpImage;
        private VideoView pushUpVideo;
        public GymVH(@NonNull View itemView) {
            super(itemView);

            // Looked up once per created row so later binds of a recycled row skip findViewById.
            pushUpTitle = itemView.findViewById(R.id.gym_title);
            pushUpSteps = itemView.findViewById(R.id.gym_steps);
            pushUpBody = itemView.findViewById(R.id.gym_body);
            pushUpImage = itemView.findViewById(R.id.gym_image);
        }
    }
}
