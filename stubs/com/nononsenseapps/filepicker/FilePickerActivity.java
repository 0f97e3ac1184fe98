// Stand-in for the nononsenseapps file picker's com.nononsenseapps.filepicker.FilePickerActivity (the
// library is not served): a plain activity that lists the folders under the start path
// ("nononsense.intent.START_PATH", default "/"). Tapping a folder opens it, ".." goes up, and the
// button returns the folder being shown as the result's data (a file:// Uri), as the picker does in
// its folder mode. Back returns RESULT_CANCELED.
package com.nononsenseapps.filepicker;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FilePickerActivity extends Activity {
    private static final String EXTRA_START_PATH = "nononsense.intent.START_PATH";
    private static final String PARENT = "..";

    private File currentDir;
    private TextView pathView;
    private ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        String startPath = getIntent().getStringExtra(EXTRA_START_PATH);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        pathView = new TextView(this);
        root.addView(pathView, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        ListView listView = new ListView(this);
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                String name = adapter.getItem(position);
                showDir(PARENT.equals(name) ? currentDir.getParentFile() : new File(currentDir, name));
            }
        });
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        Button chooseButton = new Button(this);
        chooseButton.setText(android.R.string.ok);
        chooseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_OK, new Intent().setData(Uri.fromFile(currentDir)));
                finish();
            }
        });
        root.addView(chooseButton, new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

        setContentView(root);
        showDir(new File(startPath == null ? "/" : startPath));
    }

    private void showDir(File dir) {
        currentDir = dir;
        pathView.setText(dir.getAbsolutePath());

        List<String> names = new ArrayList<>();
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory()) {
                    names.add(child.getName());
                }
            }
        }
        String[] sorted = names.toArray(new String[names.size()]);
        Arrays.sort(sorted, String.CASE_INSENSITIVE_ORDER);

        adapter.clear();
        if (dir.getParentFile() != null) {
            adapter.add(PARENT);
        }
        for (String name : sorted) {
            adapter.add(name);
        }
    }
}
