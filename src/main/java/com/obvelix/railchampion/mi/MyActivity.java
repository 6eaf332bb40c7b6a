/*
 * Inflates my_layout as the game screen; the tests expect the agreement screen to start it and
 * then finish itself.
 */
package com.obvelix.railchampion.mi;

import android.app.Activity;
import android.os.Bundle;

/**
 * Game screen that the agreement leads to. The game engine that draws here is not rebuilt, so
 * my_layout shows a plain solid-coloured placeholder.
 */
public class MyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.my_layout);
    }
}
