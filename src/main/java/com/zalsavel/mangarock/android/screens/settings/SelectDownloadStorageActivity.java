/*
 * Hosts the download-storage picker screen with an up button, and returns the user's choice to its
 * caller.
 */
package com.zalsavel.mangarock.android.screens.settings;

import android.os.Bundle;
import android.support.v7.app.ActionBar;

import butterknife.ButterKnife;

import com.zalsavel.mangarock.android.app.R;
import com.zalsavel.mangarock.android.screens.BaseActivity;

import java.io.Serializable;

public class SelectDownloadStorageActivity extends BaseActivity {

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_settings_select_storage);
    ButterKnife.bind(this);
    ActionBar actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayHomeAsUpEnabled(true);
    }
  }

  public void returnStorageResult(String storageName, String storagePath) {
    // The array alternates keys with values, pairing DownloadStorageName and DownloadStoragePath
    // with the chosen name and path, and finishes with RESULT_OK.
    finishWithResult(RESULT_OK, new Serializable[]{"DownloadStorageName", storageName, "DownloadStoragePath", storagePath});
  }
}
