// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos, not served): the album and
// puzzle entry points that MainActivity calls.
package com.huantansheng.easyphotos;

import android.content.Intent;

import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.builder.AlbumBuilder;
import com.huantansheng.easyphotos.engine.ImageEngine;
import com.huantansheng.easyphotos.models.album.entity.Photo;
import com.huantansheng.easyphotos.ui.PuzzleActivity;

import java.util.ArrayList;

public class EasyPhotos {
    /** The engine PuzzleActivity loads the photos through, set by startPuzzleWithPhotos. */
    public static ImageEngine imageEngine;

    /**
     * The album is the system picker: it has no camera entry and shows images only, and it draws
     * its own thumbnails, so the flags and the engine are not used.
     */
    public static AlbumBuilder createAlbum(FragmentActivity activity, boolean isShowCamera,
                                           boolean isShowVideo, ImageEngine imageEngine) {
        return new AlbumBuilder(activity);
    }

    /**
     * Opens PuzzleActivity, which joins the photos into one JPEG under puzzleSaveDirPath and
     * answers act's onActivityResult(requestCode) with the Photo under "keyOfEasyPhotosResult".
     * The joined picture has no editor here, so replaceCustom has nothing to replace.
     */
    public static void startPuzzleWithPhotos(FragmentActivity act, ArrayList<Photo> photos,
                                             String puzzleSaveDirPath, String puzzleSaveNamePrefix,
                                             int requestCode, boolean replaceCustom,
                                             ImageEngine imageEngine) {
        EasyPhotos.imageEngine = imageEngine;
        Intent intent = new Intent(act, PuzzleActivity.class)
                .putParcelableArrayListExtra("photos", photos)
                .putExtra("dir", puzzleSaveDirPath)
                .putExtra("namePrefix", puzzleSaveNamePrefix);
        act.startActivityForResult(intent, requestCode);
    }
}
