/*
 * Empty BaseActivity subclass used as the downloaded grid's filter screen.
 */
package com.zalsavel.mangarock.android.screens.main.download;

import com.zalsavel.mangarock.android.screens.BaseActivity;

public class DownloadedMangaFilterActivity extends BaseActivity {

}
