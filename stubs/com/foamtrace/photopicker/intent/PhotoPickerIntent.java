// Stand-in for foamtrace's PhotoPicker library (not served by any registry here): a small
// working replacement, the Intent that opens this stand-in's PhotoPickerActivity.
package com.foamtrace.photopicker.intent;

import android.content.Context;
import android.content.Intent;

import com.foamtrace.photopicker.PhotoPickerActivity;
import com.foamtrace.photopicker.SelectModel;

public class PhotoPickerIntent extends Intent {
    public PhotoPickerIntent(Context context) {
        super(context, PhotoPickerActivity.class);
    }

    // The picker returns one photo, SINGLE being the only mode, so the maximum never binds.
    public void setSelectModel(SelectModel model) {
    }

    public void setMaxTotal(int max) {
    }

    public void setShowCarema(boolean show) {
        putExtra(PhotoPickerActivity.EXTRA_CAMERA, show);
    }
}
