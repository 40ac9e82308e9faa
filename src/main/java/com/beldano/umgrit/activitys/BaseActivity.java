/*
 * Shared AppCompatActivity parent for the app's screens; it adds no behaviour.
 */
package com.beldano.umgrit.activitys;

import android.support.v7.app.AppCompatActivity;

public class BaseActivity extends AppCompatActivity {
}
