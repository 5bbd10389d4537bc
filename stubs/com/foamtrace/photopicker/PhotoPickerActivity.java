// Stand-in for foamtrace's PhotoPicker library (not served by any registry here): a small
// working replacement that lists the image files of the photo folders on external storage (and a
// camera row first when asked) and returns the chosen path in the extra "select_result".
package com.foamtrace.photopicker;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

public class PhotoPickerActivity extends ListActivity {
    public static final String EXTRA_CAMERA = "show_camera";

    private final ArrayList<String> paths = new ArrayList<>();
    private ImageCaptureManager captureManager;
    private boolean camera;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        camera = getIntent().getBooleanExtra(EXTRA_CAMERA, false);
        if (camera) {
            paths.add("拍照");
        }
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
        findImages(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES));
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, paths));
    }

    private void findImages(File dir) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File f : files) {
                if (f.isDirectory()) {
                    findImages(f);
                } else if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|webp)")) {
                    paths.add(f.getAbsolutePath());
                }
            }
        }
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        if (camera && position == 0) {
            try {
                captureManager = new ImageCaptureManager(this);
                startActivityForResult(captureManager.dispatchTakePictureIntent(), 1);
            } catch (IOException e) {
                Toast.makeText(this, e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        } else {
            finishWith(paths.get(position));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 1 && resultCode == RESULT_OK) {
            finishWith(captureManager.getCurrentPhotoPath());
        }
    }

    private void finishWith(String path) {
        ArrayList<String> chosen = new ArrayList<>();
        chosen.add(path);
        setResult(RESULT_OK, new Intent().putStringArrayListExtra("select_result", chosen));
        finish();
    }
}
