/*
 * Lists tip categories in a two-column grid and opens a fixed screen for each tapped cell.
 * onCreate sets up the RecyclerView and a Volley queue, then handlingJSON fetches a JSON object
 * whose "data" array becomes TipsModel entries holding an image URL and a title. The itemClick
 * field is passed into each TipsAdapter and maps positions 0 to 4 to fixed activities. The order
 * of entries in "data" therefore decides which screen each cell opens. The queue is stopped in
 * onDestroy.
 */
package com.telvivik.fitiset.tip;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.telvivik.fitiset.covid.Covid;
import com.telvivik.fitiset.exercise.ExerciseActivity;
import com.telvivik.fitiset.gym.Gym;
import com.telvivik.fitiset.homeexercise.HomeExercise;
import com.telvivik.fitiset.yoga.YogaActivity;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TipsClass extends AppCompatActivity {
    private RecyclerView recyclerView;
    private RequestQueue requestQueue;
    /**
     * Shared by reference with every adapter built from it. handlingJSON appends to this list
     * rather than replacing it.
     */
    private ArrayList<TipsModel> modelArrayList;
    private LottieAnimationView loader;
    private TipsAdapter adapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tips);
        recyclerView=findViewById(R.id.recycler_view);
        loader=findViewById(R.id.loader_1);
        // Tells RecyclerView that its own size does not depend on the adapter's contents.
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new GridLayoutManager(this,2));
        modelArrayList=new ArrayList<>();
        // Created before handlingJSON runs, because handlingJSON adds its request to this queue.
        requestQueue= Volley.newRequestQueue(this);
        handlingJSON();
    }
    private void handlingJSON()
    {
        loader.setVisibility(View.VISIBLE);
        final String jsonUrl="https://content.example/yoga/master/alldata.json";
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, jsonUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    JSONArray jsonArray=response.getJSONArray("data");
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        String title=jsonObject.getString("title");
                        String imgUrl=jsonObject.getString("imageurl");
                        // The JSON key is "imageurl". The constructor takes the image URL first
                        // and the title second.
                        modelArrayList.add(new TipsModel(imgUrl,title));
                        // A new adapter is built for every entry over the same list. With 5
                        // entries, 5 adapters are set in turn, and the last one shows all 5 cells.
                        adapter=new TipsAdapter(modelArrayList,TipsClass.this,itemClick);
                        recyclerView.setAdapter(adapter);
                        // Hidden once the first cell is bound.
                        loader.setVisibility(View.INVISIBLE);
                    }

                    //Hiding the loader also when the array is empty
                    loader.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    // On a parse error, cells added before the failing entry stay shown.
                    e.printStackTrace();
                    loader.setVisibility(View.INVISIBLE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Covers network and HTTP failures, and a body that is not a JSON object.
                loader.setVisibility(View.INVISIBLE);
            }
        });
        requestQueue.add(request);
    }
    /**
     * This instance field is initialized when the activity is constructed, before onCreate, so it
     * is non-null when handlingJSON passes it to the adapter.
     */
    private ItemClick itemClick=new ItemClick() {
        @Override
        public void onTipClick(int position) {
            // Only positions 0 to 4 open a screen. A tap on position 5 or beyond, or on -1, does
            // nothing.
            if (position==0){
                startActivity(new Intent(TipsClass.this,ExerciseActivity.class));
            }
            else if (position==1){
                startActivity(new Intent(TipsClass.this,YogaActivity.class));
            }
            else if (position==2){
                startActivity(new Intent(TipsClass.this,Gym.class));
            }
            else if (position==3){
                startActivity(new Intent(TipsClass.this,HomeExercise.class));
            }
            else if (position==4){
                startActivity(new Intent(TipsClass.this,Covid.class));
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the queue so that no further requests are dispatched after the activity ends.
        requestQueue.stop();
    }
}
