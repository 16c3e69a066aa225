/*
 * Binds UpdateModel rows to views inflated from update_des, filling four text views with the
 * country, total, active and recovered strings. The list is read by reference, so getItemCount and
 * binding follow its current contents.
 */
package com.telvivik.fitiset.covid.update;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;

import java.util.ArrayList;

public class UpdateAdapter extends RecyclerView.Adapter<UpdateAdapter.GymVH>{

    private ArrayList<UpdateModel> updateModelArrayList;

    private Context context;

    public UpdateAdapter(ArrayList<UpdateModel> updateModelArrayList, Context context) {
        this.updateModelArrayList = updateModelArrayList;
        this.context = context;
    }

    @NonNull
    @Override
    public UpdateAdapter.GymVH onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.update_des, parent, false);
        return new GymVH(view);
    }

    @Override
    public void onBindViewHolder(@NonNull UpdateAdapter.GymVH holder, int position) {
        UpdateModel updateModel = updateModelArrayList.get(position);
        // Each getter feeds a differently named view: getuRecover goes to r_rate, getuCase to
        // t_case and getuActive to a_case. Swapping the getters would put figures under the wrong
        // labels.
        holder.uRecovery.setText(updateModel.getuRecover());
        holder.uCase.setText(updateModel.getuCase());
        holder.uCountry.setText(updateModel.getuCountry());
        holder.uActive.setText(updateModel.getuActive());
    }

    @Override
    public int getItemCount() {
        return updateModelArrayList.size();
    }

    public class GymVH extends RecyclerView.ViewHolder {

        private TextView uActive;
        private TextView uCountry;
        private TextView uCase;
        private TextView uRecovery;

        /**
         * IDs are looked up once per holder, so binding a recycled row only sets text.
         */
        public GymVH(@NonNull View itemView) {
            super(itemView);
            uActive = itemView.findViewById(R.id.a_case);
            uCountry = itemView.findViewById(R.id.country);
            uCase = itemView.findViewById(R.id.t_case);
            uRecovery = itemView.findViewById(R.id.r_rate);
        }
    }
}
