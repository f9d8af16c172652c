package com.photoselector.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.photoselector.model.PhotoModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Stand-in for the photo picker library's screen: a plain list of the picture files in the
 * device's Pictures folder; tapping one returns RESULT_OK with extra "photos", a list holding that
 * photo. Back returns RESULT_CANCELED.
 */
public class PhotoSelectorActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Lists every plain file directly in Pictures, images or not; the library's picker lists
        // the device's images and lets several be picked.
        File[] files = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles(File::isFile);
        final List<String> paths = new ArrayList<>();
        if (files != null) {
            Arrays.sort(files);
            for (File file : files) {
                paths.add(file.getPath());
            }
        }
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ArrayList<PhotoModel> photos = new ArrayList<>();
                photos.add(new PhotoModel(paths.get(position)));
                setResult(RESULT_OK, new Intent().putExtra("photos", photos));
                finish();
            }
        });
        setContentView(list);
    }
}
