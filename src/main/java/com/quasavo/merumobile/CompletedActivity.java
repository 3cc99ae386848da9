/*
 * Shows one course title taken from the launching intent and closes when the back image is tapped;
 * nothing else is loaded here.
 */
package com.quasavo.merumobile;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

/**
 * One completed course, named by the POST_TITLE extra that CompletedAdapter sends.
 */
public class CompletedActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_completed);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("POST_TITLE"));
        findViewById(R.id.imgBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Returns to the screen that started this one.
                finish();
            }
        });
    }
}
