package com.dalmenix.pondteam.base;

/**
 * Base of the live-video screens (watching and pushing a live stream).
 */
public abstract class BaseLiveActivity extends BaseActivity {
}
