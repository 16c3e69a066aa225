/*
 * Adapts a list of TipsModel entries to grid cells, each with an image loaded through Glide and a
 * title. A tapped row is forwarded as the holder's current adapter position to the ItemClick
 * supplied by the host, and the host decides what to open.
 */
package com.telvivik.fitiset.tip;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipsVH> {
    private Context context;
    /**
     * Held by reference, so rows reflect whatever the owner has put in this list.
     */
    private ArrayList<TipsModel> tipsModelArrayList;
    private ItemClick itemClick;

    public TipsAdapter(ArrayList<TipsModel> tipsModelArrayList, Context context, ItemClick itemClick) {
        this.tipsModelArrayList = tipsModelArrayList;
        this.context = context;
        this.itemClick=itemClick;
    }

    @Override
    public TipsVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.tips_recycler_view,parent,false);
        return new TipsVH(view,itemClick);
    }

    @Override
    public void onBindViewHolder(TipsVH holder, int position) {
        // The position comes from RecyclerView and must be below getItemCount, which reads the
        // same list.
        TipsModel model=tipsModelArrayList.get(position);
        Glide.with(context).load(model.getImg()).into(holder.img);
        holder.title.setText(model.getTitle());
    }

    @Override
    public int getItemCount() {
        return tipsModelArrayList.size();
    }

    public class TipsVH extends RecyclerView.ViewHolder{
        private TextView title;
        private ImageView img;

        private ItemClick click;

        /**
         * The click listener is set once per holder rather than on every bind, because the holder
         * is reused for different rows.
         */
        public TipsVH(View itemView,ItemClick itemClick) {
            super(itemView);
            img=itemView.findViewById(R.id.img);
            title=itemView.findViewById(R.id.title);
            click=itemClick;
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getAdapterPosition is read at click time, so it gives the row's current
                    // position. It is -1 if the row has been removed.
                    itemClick.onTipClick(getAdapterPosition());
                }
            });
        }
    }
}
