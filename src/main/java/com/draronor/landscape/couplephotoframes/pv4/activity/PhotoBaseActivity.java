package com.draronor.landscape.couplephotoframes.pv4.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the editor's screens.
 */
public abstract class PhotoBaseActivity extends AppCompatActivity {
}
