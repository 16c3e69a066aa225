/*
 * Feeds SliderModel image sources to the auto image slider. Each page inflates slide_image, Glide
 * loads the model's img scaled with fitCenter into the holder's image view, and tapping a page
 * reports its position through the ItemClick given to the constructor. getCount follows the list
 * size, so the list decides how many pages there are.
 */
package com.telvivik.fitiset.slider;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.telvivik.fitiset.R;
import com.telvivik.fitiset.tip.ItemClick;
import com.bumptech.glide.Glide;
import com.smarteist.autoimageslider.SliderViewAdapter;

import java.util.ArrayList;
import java.util.List;

//Adapter for slider
public class SliderAdapter extends SliderViewAdapter<SliderAdapter.SliderAdapterVH> {
    private ItemClick itemClick;
    private List<SliderModel> modelList;
    private Context context;
    public SliderAdapter(ArrayList<SliderModel>list,Context context,ItemClick itemClick){
        this.modelList=list;
        this.context=context;
        this.itemClick=itemClick;
    }

    @Override
    public SliderAdapterVH onCreateViewHolder(ViewGroup parent) {
        View inflate= LayoutInflater.from(parent.getContext()).inflate(R.layout.slide_image,parent,false);
        return new SliderAdapterVH(inflate,itemClick);
    }

    @Override
    public void onBindViewHolder(SliderAdapterVH viewHolder, int position) {
        // The position indexes straight into modelList, so it must fall below getCount.
        SliderModel model=modelList.get(position);

        // Binding Glide to the page view ties the load to that view's lifecycle.
        Glide.with(viewHolder.itemView)
                .load(model.getImg())
                .fitCenter()
                .into(viewHolder.imageView);

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                    // Reports the page index rather than the model; the receiver maps it back to
                    // its own data.
                    itemClick.onTipClick(position);
            }
        });
    }

    @Override
    public int getCount() {
        return modelList.size();
    }

    class SliderAdapterVH extends SliderViewAdapter.ViewHolder {
        private ImageView imageView;
        private ItemClick click;
        public SliderAdapterVH(View view, ItemClick click) {
            super(view);
            // Expects slide_image to contain an ImageView with the id image_view.
            imageView=view.findViewById(R.id.image_view);
            this.click=click;
        }
    }
}
