/*
 * An activity that adds nothing to BaseActivity.
 */
package com.zalsavel.mangarock.android.screens.notification;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public class NotificationMessageActivity extends BaseActivity {
}
