package org.elvinex.activities;

import app.handlers.BaseActivity;

/**
 * The former home screen. What is left of it is its "Other Files" shortcut,
 * app.handlers.OtherFilesClickListener, which opens MainActivity on the other-files category.
 */
public class HomeScreenActivity extends BaseActivity {
}
