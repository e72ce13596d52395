// Stand-in for the EasyPhotos library (com.huantansheng.easyphotos, not served): its puzzle
// screen, which here joins the photos without an editor and answers at once.
package com.huantansheng.easyphotos.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Bundle;

import com.huantansheng.easyphotos.EasyPhotos;
import com.huantansheng.easyphotos.models.album.entity.Photo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Loads the "photos" extra through EasyPhotos.imageEngine on a background thread, stacks them top
 * to bottom at the screen's width into one JPEG "dir"/"namePrefix"<time>.jpg, and finishes with
 * RESULT_OK and that Photo under "keyOfEasyPhotosResult" (RESULT_CANCELED if a load fails).
 */
public class PuzzleActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        ArrayList<Photo> photos = intent.getParcelableArrayListExtra("photos");
        File dir = new File(intent.getStringExtra("dir"));
        String namePrefix = intent.getStringExtra("namePrefix");
        int width = getResources().getDisplayMetrics().widthPixels;
        new Thread(() -> {
            Photo joined = null;
            try {
                joined = join(photos, width, dir, namePrefix);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Photo result = joined;
            runOnUiThread(() -> {
                if (result != null) {
                    setResult(RESULT_OK, new Intent().putExtra("keyOfEasyPhotosResult", result));
                }
                finish();
            });
        }).start();
    }

    private Photo join(List<Photo> photos, int width, File dir, String namePrefix) throws Exception {
        List<Bitmap> bitmaps = new ArrayList<>();
        int height = 0;
        for (Photo photo : photos) {
            Bitmap bitmap = EasyPhotos.imageEngine.getCacheBitmap(this, photo.uri, width, width);
            bitmaps.add(bitmap);
            height += bitmap.getHeight() * width / bitmap.getWidth();
        }
        Bitmap puzzle = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(puzzle);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        int top = 0;
        for (Bitmap bitmap : bitmaps) {
            int bottom = top + bitmap.getHeight() * width / bitmap.getWidth();
            canvas.drawBitmap(bitmap, null, new Rect(0, top, width, bottom), paint);
            top = bottom;
        }
        dir.mkdirs();
        File file = new File(dir, namePrefix + System.currentTimeMillis() + ".jpg");
        try (OutputStream out = new FileOutputStream(file)) {
            puzzle.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return new Photo(Uri.fromFile(file));
    }
}
