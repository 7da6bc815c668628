/*
 * Activity that only inflates a single layout when created.
 */
package com.music.musicrc;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class dialogo_politica extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Base initialization must run before the content view is set.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_dialogo_politicas);
    }
}
