/*
 * Lists the .mp3 files in the stored download folder and returns the chosen file's file Uri with
 * RESULT_OK. Files and names go into two lists in the same order, so a row position indexes both.
 */
package com.tallevel.voicechanger.activities;

import android.app.ListActivity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.tallevel.voicechanger.AppPreferences;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the recordings in the download folder; picking one returns its Uri.
 */
public class SavedRecordingsActivity extends ListActivity {
    private final List<File> recordings = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        File[] files = new File(AppPreferences.getDownloadDir(this)).listFiles();
        List<String> names = new ArrayList<>();
        // listFiles returns null when the folder is missing or unreadable; the list is then empty.
        if (files != null) {
            // Sorting compares paths, so timestamped names come out oldest first. The suffix check
            // is case-sensitive.
            Arrays.sort(files);
            for (File file : files) {
                if (file.getName().endsWith(".mp3")) {
                    recordings.add(file);
                    names.add(file.getName());
                }
            }
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        setResult(RESULT_OK, new Intent().setData(Uri.fromFile(recordings.get(position))));
        finish();
    }
}
