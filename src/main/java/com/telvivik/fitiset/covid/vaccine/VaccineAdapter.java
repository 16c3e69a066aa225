/*
 * Binds VaccineModel items to rows inflated from the covid_des layout. Each row shows the title
 * and body text and an image that Glide loads from the item's URL. The adapter keeps the list it
 * was given rather than a copy, so its count follows whatever the owner has appended.
 */
package com.telvivik.fitiset.covid.vaccine;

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

public class VaccineAdapter extends RecyclerView.Adapter<VaccineAdapter.GymVH> {
    private ArrayList<VaccineModel> vaccineModelArrayList;
    private Context context;
    public VaccineAdapter(ArrayList<VaccineModel> vaccineModelArrayList, Context context) {
        this.vaccineModelArrayList=vaccineModelArrayList;
        this.context=context;
    }

    @NonNull
    @Override
    public GymVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        // attachToRoot is false because the RecyclerView adds the row itself. The parent is still
        // passed so that the row's layout params are resolved against it.
        View view=inflater.inflate(R.layout.covid_des, parent, false);
        return new GymVH(view);
    }
    @Override
    public void onBindViewHolder(@NonNull GymVH holder, int position) {
        VaccineModel model=vaccineModelArrayList.get(position);
        holder.covidTitle.setText(model.getvTitle());
        holder.covidBody.setText(model.getvBody());
        // The image string goes to Glide as is and is loaded asynchronously into the recycled
        // ImageView.
        Glide.with(context).load(model.getvImage()).into(holder.covidImage);
    }
    @Override
    public int getItemCount() {
        return vaccineModelArrayList.size();
    }
    public class GymVH extends RecyclerView.ViewHolder {
        private TextView covidTitle, covidBody;
        private ImageView covidImage;
        public GymVH(@NonNull View itemView) {
            super(itemView);
            covidTitle=itemView.findViewById(R.id.covid_title);
            covidBody=itemView.findViewById(R.id.covid_body);
            covidImage=itemView.findViewById(R.id.covid_image);
        }
    }
}
