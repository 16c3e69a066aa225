/*
 * Binds GymModel entries to grid cells that show a title and an image loaded by Glide, and reports
 * taps to the ItemClick supplied by Gym.
 */
package com.telvivik.fitiset.gym;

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

public class GymAdapter extends RecyclerView.Adapter<GymAdapter.GymVH> {
    private ArrayList<GymModel> gymModelArrayList;
    private Context context;
    private ItemClick itemClick;

    /**
     * The list is stored as passed, not copied, so it is the same list that Gym fills.
     */
    public GymAdapter(ArrayList<GymModel> gymModelArrayList, Context context, ItemClick itemClick) {
        this.gymModelArrayList = gymModelArrayList;
        this.context = context;
        this.itemClick = itemClick;
    }


    @NonNull
    @Override
    public GymVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Reuses the tips_recycler_view layout, which must contain the title and img views looked
        // up in GymVH.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.tips_recycler_view,parent,false);
        return new GymVH(view,itemClick);
    }

    @Override
    public void onBindViewHolder(@NonNull GymVH holder, int position) {
        GymModel model=gymModelArrayList.get(position);
        holder.gymTitle.setText(model.getgTitle());
        Glide.with(context).load(model.getgImage()).into(holder.gymImage);
    }

    @Override
    public int getItemCount() {
        return gymModelArrayList.size();
    }

    public class GymVH extends RecyclerView.ViewHolder {
        private TextView gymTitle;
        private ImageView gymImage;
        private ItemClick click;
        public GymVH(@NonNull View itemView,ItemClick itemClick) {
            super(itemView);
            gymTitle=itemView.findViewById(R.id.title);
            gymImage=itemView.findViewById(R.id.img);
            this.click=itemClick;
            // One listener is set per holder, and it reads the holder's current adapter position
            // at tap time, so a recycled cell reports the item it now shows; the position is -1
            // while none is known.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemClick.onTipClick(getAdapterPosition());
                }
            });
        }
    }
}
