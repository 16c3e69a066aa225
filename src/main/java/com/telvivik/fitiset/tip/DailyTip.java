/*
 * Fetches one daily tip over HTTP and shows its title, description, body text and image. onCreate
 * binds the views and the Lottie loader, then calls loadJson, which sends a single Volley GET for
 * a JSON object. The response listener reads the "dailyTips" array, fills the text views, hands
 * the image URL to Glide and hides the loader. The error listener logs and hides the loader. The
 * queue created in loadJson is stopped in onDestroy.
 */
package com.telvivik.fitiset.tip;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.telvivik.fitiset.R;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.bumptech.glide.Glide;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DailyTip extends AppCompatActivity {
/**
 * Bound once in onCreate and written only from the Volley callbacks, which Volley delivers on the
 * main thread.
 */
private TextView dailyTitle,dailyDesc,dailyBody;
private ImageView dailyImg;
/**
 * Assigned in loadJson. onCreate always calls loadJson, so the queue exists by the time onDestroy
 * stops it.
 */
private RequestQueue requestQueue;
private LottieAnimationView loader;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_daily_tip);
        dailyTitle=findViewById(R.id.daily_title);
        dailyDesc=findViewById(R.id.daily_desc);
        dailyImg=findViewById(R.id.daily_img);
        dailyBody=findViewById(R.id.daily_body);
        loader=findViewById(R.id.loader_1);
        loadJson();
    }
    private void loadJson()
    {
        // Stays visible until one of the two listeners hides it.
        loader.setVisibility(View.VISIBLE);
        // Each call builds a new queue, which starts its own worker threads.
        requestQueue= Volley.newRequestQueue(this);
        final String jsonUrl="https://content.example/yoga/master/dailyTip.json";
        // A null request body makes this a plain GET. The body must parse as a JSON object, or the
        // error listener runs instead.
        JsonObjectRequest request=new JsonObjectRequest(Request.Method.GET, jsonUrl, null, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // Every entry writes to the same views, so only the last entry in "dailyTips"
                    // stays on screen.
                    JSONArray jsonArray=response.getJSONArray("dailyTips");
                    for (int i=0;i<jsonArray.length();i++)
                    {
                        JSONObject jsonObject=jsonArray.getJSONObject(i);
                        // A missing key throws JSONException, which ends the loop at that entry;
                        // the views keep the earlier entry's values.
                        String title=jsonObject.getString("title");
                        String desc=jsonObject.getString("desc");
                        String img=jsonObject.getString("img");
                        String body=jsonObject.getString("body");
                        dailyTitle.setText(title);
                        dailyDesc.setText(desc);
                        dailyBody.setText(body);
                        // Glide loads asynchronously with the application context, so the load is
                        // tied to the application's lifecycle rather than this activity's.
                        Glide.with(getApplicationContext()).load(img).into(dailyImg);
                        // Hidden as soon as the first entry is bound.
                        loader.setVisibility(View.INVISIBLE);

                    }

                    //Hiding the loader also when the array is empty
                    loader.setVisibility(View.INVISIBLE);

                } catch (JSONException e) {
                    // Logs only; fields already set stay on screen.
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
                // Runs for failed requests, such as timeouts or HTTP errors, so the spinner does
                // not stay up.
                loader.setVisibility(View.INVISIBLE);
            }
        });
        requestQueue.add(request);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Halts the queue's dispatchers so that no further requests go out once the activity is
        // gone.
        requestQueue.stop();
    }
}
