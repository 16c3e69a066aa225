/*
 * Binds CurlModel items to rows of the shared gym_design layout. onCreateViewHolder inflates a row
 * and wraps it in GymVH, which looks up its views once. onBindViewHolder copies the item's title,
 * steps and body into text views and has Glide load the image URL. The list is held by reference,
 * so getItemCount follows whatever the activity appends.
 */
package com.telvivik.fitiset.gym.curl;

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

public class CurlAdapter extends RecyclerView.Adapter<CurlAdapter.GymVH> {
    /**
     * The activity's own list instance, not a copy.
     */
    private ArrayList<CurlModel> curlModelArrayList;
    /**
     * Used only as the scope for Glide image loads.
     */
    private Context context;

    public CurlAdapter(ArrayList<CurlModel> curlModelArrayList, Context context) {
        this.curlModelArrayList = curlModelArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public GymVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches rows itself; the parent is passed so
        // the row's layout params resolve.
        View vH = LayoutInflater.from(parent.getContext()).inflate(R.layout.gym_design, parent, false);
        return new GymVH(vH);
    }

    @Override
    public void onBindViewHolder(@NonNull GymVH holder, int position) {
        CurlModel currentItem = curlModelArrayList.get(position);
        holder.curlTitle.setText(currentItem.getcTitle());
        holder.curlSteps.setText(currentItem.getcSteps());
        holder.curlBody.setText(currentItem.getcBody());
        // Glide loads asynchronously and, bound to this view, replaces any load still pending on
        // the recycled ImageView.
        Glide.with(context).load(currentItem.getcImage()).into(holder.curlImage);

    }

    @Override
    public int getItemCount() {
        return curlModelArrayList.size();
    }

    public class GymVH extends RecyclerView.ViewHolder{
        private TextView curlTitle;
        private TextView curlSteps;
        private TextView curlBody;
        private ImageView curlImage;
        private VideoView curlVideo;
        public GymVH(@NonNull View itemView) {
            super(itemView);

            // Lookups run once per created row, so rebinding a recycled row needs no further
            // findViewById calls.
            curlTitle = itemView.findViewById(R.id.gym_title);
            curlSteps = itemView.findViewById(R.id.gym_steps);
            curlBody = itemView.findViewById(R.id.gym_body);
            curlImage = itemView.findViewById(R.id.gym_image);
        }
    }
}
