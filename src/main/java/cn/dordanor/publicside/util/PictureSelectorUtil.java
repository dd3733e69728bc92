/*
 * Opens the PictureSelector camera or gallery for images only. The result is delivered to the
 * calling activity's onActivityResult under the library's camera or gallery request code.
 */
package cn.dordanor.publicside.util;

import android.app.Activity;

import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;

import java.util.List;

/**
 * 拍照 / 相册选图; 结果回到 onActivityResult (相册 188, 拍照 909)
 */
public class PictureSelectorUtil {

    //拍照
    public void TakePhoto(Activity activity, int maxSelectNum, List<LocalMedia> selectList) {
        PictureSelector.create(activity)
                .openCamera(PictureMimeType.ofImage())
                .forResult(PictureConfig.REQUEST_CAMERA);
    }

    //相册
    public void PhotoAlbum(Activity activity, int maxSelectNum, List<LocalMedia> selectList) {
        // selectionMedia marks the items already chosen as selected in the gallery, and
        // maxSelectNum caps how many can be picked.
        PictureSelector.create(activity)
                .openGallery(PictureMimeType.ofImage())
                .maxSelectNum(maxSelectNum)
                .selectionMedia(selectList)
                .forResult(PictureConfig.CHOOSE_REQUEST);
    }
}
