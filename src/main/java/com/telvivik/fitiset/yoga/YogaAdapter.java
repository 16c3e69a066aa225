package com.telvivik.fitiset.yoga;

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

public class YogaAdapter extends RecyclerView.Adapter<YogaAdapter.YogaVH>
{
    private ArrayList<YogaModel>yogaModelArrayList;
    private Context context;

    public YogaAdapter(ArrayList<YogaModel> yogaModelList, Context context)
    {
        // Keeps the caller's list itself, so entries the activity appends are counted by
        // getItemCount.
        this.yogaModelArrayList=yogaModelList;

        this.context=context;
    }

    //Overriding onCreateViewHolder Method
    @NonNull
    @Override
    public YogaVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType)
    {
        // attachToRoot is false because the RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.yoga_design, parent, false);
        return new YogaVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull YogaVH holder, int position)
    {
        //Getting the model object for this position
        YogaModel yogaModel= yogaModelArrayList.get(position);

        //Assigning the data to the appropriate data variables
        holder.yogaTitle.setText(yogaModel.getyTitle());
        // Every field is set on each bind, since holders are reused for other positions.
        holder.yogaBody.setText(yogaModel.getyBody());
        holder.yogaSteps.setText(yogaModel.getySteps());
        holder.yogaBenefits.setText(yogaModel.getyBenefits());

        // Glide is tied to the adapter's context and loads the "imageurl" value into the reused
        // ImageView, replacing any earlier load for it.
        Glide.with(context).load(yogaModel.getyImg()).into(holder.yogaImage);
    }

    @Override
    public int getItemCount() {
        return yogaModelArrayList.size();
    }

    //Creating a view holder class
    public class YogaVH extends RecyclerView.ViewHolder
    {
        private TextView yogaTitle, yogaBody, yogaSteps, yogaBenefits; //Implementing 4 pieces of Text Boxes
        private ImageView yogaImage; //Creating and implementing 1 Image Box
        private VideoView yogaView;

        public YogaVH(@NonNull View itemView)
        {
            super(itemView); //Getting the view as super class

            //Getting the Specific Id of all 4 text views and the image view
            yogaBenefits =itemView.findViewById(R.id.yoga_benefits);
            yogaSteps =itemView.findViewById(R.id.yoga_steps);
            yogaTitle =itemView.findViewById(R.id.yoga_title);
            yogaImage =itemView.findViewById(R.id.yoga_image);
            yogaBody=itemView.findViewById(R.id.yoga_body);
        }
    }
}
