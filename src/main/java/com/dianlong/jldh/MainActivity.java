package com.dianlong.jldh;

import android.app.Activity;

/**
 * The game's activity, which the bridges take in SetMainActivity.
 */
public class MainActivity extends Activity
{
}
