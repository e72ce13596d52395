// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos, not served): the album
// builder, whose album is the system image picker.
package com.huantansheng.easyphotos.builder;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.fragment.app.FragmentActivity;

import com.huantansheng.easyphotos.callback.SelectCallback;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicReference;

public class AlbumBuilder {
    private final FragmentActivity activity;
    private int count = 1;

    public AlbumBuilder(FragmentActivity activity) {
        this.activity = activity;
    }

    public AlbumBuilder setCount(int selectorMaxCount) {
        count = selectorMaxCount;
        return this;
    }

    /** The system picker has no puzzle menu. */
    public AlbumBuilder setPuzzleMenu(boolean shouldShow) {
        return this;
    }

    /** Only the album's camera entry, which the system picker lacks, would use the authority. */
    public AlbumBuilder setFileProviderAuthority(String fileProviderAuthority) {
        return this;
    }

    /**
     * Opens the system picker for images and answers callback with the first count picked, or
     * onCancel when none is picked. The launcher is registered on the activity's registry, not
     * through registerForActivityResult, so start works after onCreate.
     */
    public void start(SelectCallback callback) {
        AtomicReference<ActivityResultLauncher<Intent>> launcher = new AtomicReference<>();
        launcher.set(activity.getActivityResultRegistry().register("EasyPhotosAlbum",
                new ActivityResultContracts.StartActivityForResult(), result -> {
                    launcher.get().unregister();
                    ArrayList<Photo> photos = new ArrayList<>();
                    Intent data = result.getData();
                    if (result.getResultCode() == Activity.RESULT_OK && data != null) {
                        ClipData clip = data.getClipData();
                        if (clip != null) {
                            // Picks beyond count are dropped here, while the EasyPhotos album
                            // stops the user from selecting more than count in the first place.
                            for (int i = 0; i < clip.getItemCount() && i < count; i++) {
                                photos.add(new Photo(clip.getItemAt(i).getUri()));
                            }
                        } else if (data.getData() != null) {
                            photos.add(new Photo(data.getData()));
                        }
                    }
                    if (photos.isEmpty()) {
                        callback.onCancel();
                    } else {
                        // isOriginal is always false here, while EasyPhotos passes whether the
                        // user ticked its original-image option.
                        callback.onResult(photos, false);
                    }
                }));
        launcher.get().launch(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*")
                .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, count > 1));
    }
}
