// Stand-in for PictureSelector 2.x (com.luck.picture.lib.PictureSelectionModel): the options
// chain; forResult starts the system picker (ACTION_PICK, image/*) or the camera
// (ACTION_IMAGE_CAPTURE) for a result with the given request code.
package com.luck.picture.lib;

import android.content.Intent;
import android.provider.MediaStore;

import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

public class PictureSelectionModel {

    private final PictureSelector selector;
    private final boolean camera;

    PictureSelectionModel(PictureSelector selector, boolean camera) {
        this.selector = selector;
        this.camera = camera;
    }

    /** The system picker returns one file; the limit is kept only for the chain. */
    public PictureSelectionModel maxSelectNum(int maxSelectNum) {
        return this;
    }

    public PictureSelectionModel selectionMedia(List<LocalMedia> selectionMedia) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        } else {
            intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
        }
        selector.activity.startActivityForResult(intent, requestCode);
    }
}
