package com.DraviNex.gradetrackerpro;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

/**
 * Help screen: answers to common questions about the app.
 */
public class Activity_Faq extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_faq);

        Toolbar toolbar = (Toolbar) findViewById(R.id.app_bar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.title_faq);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Up returns to the screen that opened the help.
     */
    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
