// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelector): opens the system
// gallery picker or camera instead of the library's own screens, and reads the picked files back
// from the result Intent.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {

    final Activity activity;

    private PictureSelector(Activity activity) {
        this.activity = activity;
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this, false);
    }

    public PictureSelectionModel openCamera(int mimeType) {
        return new PictureSelectionModel(this, true);
    }

    /**
     * The files in the result: the "extra_result_media" list when present, otherwise one entry
     * whose path (and cut path, as nothing is cropped here) is the path of the result's data Uri.
     */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        ArrayList<LocalMedia> result = new ArrayList<>();
        if (data == null) {
            return result;
        }
        ArrayList<LocalMedia> list = data.getParcelableArrayListExtra(PictureConfig.EXTRA_RESULT_SELECTION);
        if (list != null) {
            return list;
        }
        Uri uri = data.getData();
        if (uri != null) {
            LocalMedia media = new LocalMedia(uri.getPath());
            media.setCutPath(uri.getPath());
            result.add(media);
        }
        return result;
    }
}
