/*
 * Shows the about screen from its layout; the activity holds no state and has no other behaviour.
 */
package com.fenvenex.camera.activity;

import android.app.Activity;
import android.os.Bundle;

import com.fenvenex.camera.R;

public class AboutActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
    }
}
