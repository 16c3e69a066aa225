/*
 * Binds CovidModel entries to tiles inflated from tips_recycler_view, setting each title as text
 * and loading each image URL with Glide. The list is held by reference, so its size at each call
 * decides getItemCount. Each GymVH forwards taps to the ItemClick it was given, passing its
 * adapter position.
 */
package com.telvivik.fitiset.covid;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;
import com.telvivik.fitiset.tip.ItemClick;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class CovidAdapter extends RecyclerView.Adapter<CovidAdapter.GymVH> {

    private ArrayList<CovidModel> covidModelArrayList;
    private Context context;
    private ItemClick itemClick;

    public CovidAdapter(ArrayList<CovidModel> covidModelArrayList, Context context, ItemClick itemClick) {
        this.covidModelArrayList = covidModelArrayList;
        this.context = context;
        this.itemClick = itemClick;
    }

    @NonNull
    @Override
    public GymVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.tips_recycler_view, parent, false);

        return new GymVH(view, itemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull CovidAdapter.GymVH holder, int position) {
        CovidModel covidModel = covidModelArrayList.get(position);
        holder.covidTitle.setText(covidModel.getcTitle());
        // Glide is tied to the stored context, so image loads follow that context's lifecycle.
        Glide.with(context).load(covidModel.getcImage()).into(holder.covidImage);
    }


    @Override
    public int getItemCount() {
        return covidModelArrayList.size();
    }

    public class GymVH extends RecyclerView.ViewHolder {

        private TextView covidTitle;
        private ImageView covidImage;
        private ItemClick click;

        public GymVH(@NonNull View itemView, ItemClick itemClick) {
            super(itemView);
            covidTitle = itemView.findViewById(R.id.title);
            covidImage = itemView.findViewById(R.id.img);
            click = itemClick;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition gives the item's current index, or -1
                    // (RecyclerView.NO_POSITION) once the holder is no longer bound to an item.
                    // The listener receives that value unchecked.
                    itemClick.onTipClick(getAdapterPosition());
                }
            });
        }

    }
}
