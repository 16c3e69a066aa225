/*
 * Binds each FaqModel's question and answer into a row inflated from faq_design; rows have no
 * click handling. The list is held by reference, so the row count and contents follow what the
 * owner holds when the RecyclerView next lays out.
 */
package com.telvivik.fitiset.user;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.telvivik.fitiset.R;

import java.util.ArrayList;

public class FaqAdapter extends RecyclerView.Adapter<FaqAdapter.FaqVH> {
    private ArrayList<FaqModel> faqModelArrayList;
    private Context context;

    public FaqAdapter(ArrayList<FaqModel> faqModelArrayList, Context context) {
        this.faqModelArrayList = faqModelArrayList;
        this.context = context;
    }

    @Override
    public FaqVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with attachToRoot false because RecyclerView attaches the row itself.
        View view= LayoutInflater.from(parent.getContext()).inflate(R.layout.faq_design,parent,false);
        return new FaqVH(view);
    }

    @Override
    public void onBindViewHolder(FaqVH holder, int position) {
        // The position is below getItemCount, which reads the same list.
        FaqModel model=faqModelArrayList.get(position);
        holder.ques.setText(model.getQ());
        holder.ans.setText(model.getA());
    }

    @Override
    public int getItemCount() {
        return faqModelArrayList.size();
    }

    public class FaqVH extends RecyclerView.ViewHolder{
        private TextView ques,ans;

        /**
         * Both text views are looked up once per holder and reused each time the holder is bound
         * to another row.
         */
        public FaqVH(View itemView) {
            super(itemView);
            ques=itemView.findViewById(R.id.ques);
            ans=itemView.findViewById(R.id.ans);
        }
    }
}
