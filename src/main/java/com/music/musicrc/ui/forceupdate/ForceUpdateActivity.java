/*
 * Reads the extras text, versionName and urlUpdate from the launching Intent. The button hands
 * urlUpdate to whatever app handles ACTION_VIEW for that Uri.
 */
package com.music.musicrc.ui.forceupdate;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.music.musicrc.R;

/**
 * Shown when the settings force an update: the settings' text, the new version, and a button that
 * opens urlUpdate.
 */
public class ForceUpdateActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_force_update);
        Intent intent = getIntent();
        // Read once here, so the click lambda can capture it as an effectively final local.
        String urlUpdate = intent.getStringExtra("urlUpdate");
        ((TextView) findViewById(R.id.txtUpdateText)).setText(intent.getStringExtra("text"));
        ((TextView) findViewById(R.id.txtUpdateVersion)).setText(getString(R.string.nueva_version, intent.getStringExtra("versionName")));
        // The link is parsed only at tap time; the screen itself does nothing else with it.
        findViewById(R.id.btnUpdate).setOnClickListener(v ->
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlUpdate))));
    }
}
