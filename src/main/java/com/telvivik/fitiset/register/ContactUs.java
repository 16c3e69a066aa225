/*
 * Shows the contact layout and, when its FAQ button is tapped, opens Faq on top of it.
 */
package com.telvivik.fitiset.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.telvivik.fitiset.R;
import com.telvivik.fitiset.user.Faq;

/**
 * The "about us" screen; its button opens the FAQ.
 */
public class ContactUs extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact_us);
        findViewById(R.id.faq_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // This activity is not finished, so Back from the FAQ returns here.
                startActivity(new Intent(ContactUs.this, Faq.class));
            }
        });
    }
}
