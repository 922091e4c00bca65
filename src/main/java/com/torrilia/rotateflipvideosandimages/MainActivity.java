/*
 * Home screen that opens the image editor or the video editor, depending on which of its two views
 * is tapped.
 */
package com.torrilia.rotateflipvideosandimages;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.home);
        // Each tap starts a new activity instance on top of this screen.
        findViewById(R.id.image).setOnClickListener(view -> startActivity(new Intent(MainActivity.this, FlipImage.class)));
        findViewById(R.id.video).setOnClickListener(view -> startActivity(new Intent(MainActivity.this, FlipVideo.class)));
    }
}
