/*
 * Walks the avatar job end to end with real bitmap pixels, using native graphics mode. A red JPEG
 * is written to the pictures folder and served through Gallery under the media store authority.
 * The gallery's answer is handed to the profile screen as an activity result, and the crop
 * screen's crop action returns to the profile. The test then waits for the upload on the server,
 * the avatar drawn from it, the saved head URL and a save from the picture browser. Gallery
 * answers every query with a one-row cursor holding its static path, so the test sets that path
 * before registering the provider.
 */
package com.veldetra.shikesweet.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.graphics.drawable.RoundedBitmapDrawable;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.veldetra.global.Constant;
import com.veldetra.shikesweet.AppTestBase;
import com.veldetra.shikesweet.R;
import com.veldetra.shikesweet.service.SPService;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/** Job 6: the avatar picked from the gallery, cropped, uploaded, shown from the server and saved. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProfileTest extends AppTestBase {

    /** The gallery's media store: the picked picture's content URI names its file, as MediaStore does. */
    public static class Gallery extends ContentProvider {
        /**
         * Set by the test before the provider is registered; every query returns it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Only the data column is offered, the column that holds a media file's path.
            MatrixCursor c = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            c.addRow(new Object[]{path});
            return c;
        }

        @Override
        public String getType(Uri uri) {
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void avatarFromTheGalleryIsCroppedUploadedShownFromTheServerAndSaved() throws Exception {
        File picked = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "red.jpg");
        picked.getParentFile().mkdirs();
        // A 160 by 120 solid red image; JPEG at quality 90 keeps it close to pure red.
        Bitmap red = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        try (FileOutputStream out = new FileOutputStream(picked)) {
            red.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        Gallery.path = picked.getPath();
        // Registering under the media store authority routes content queries on media URIs to
        // Gallery.
        Robolectric.setupContentProvider(Gallery.class, MediaStore.AUTHORITY);

        click(loginAs("user01", "123456"), R.id.rl_header);
        MineInfoActivity mine = host.waitFor(MineInfoActivity.class);
        click(mine, R.id.rl_updateHeader);
        ListView sources = firstIn(ShadowDialog.getLatestDialog().getWindow().getDecorView(), ListView.class);
        // Position 1 of the source list is the album; the gallery start this records has no in-app
        // component, so the next pump drops it.
        sources.performItemClick(null, 1, 1);   // the album
        host.pump();
        Intent pick = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        Uri image = ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, 7);
        // The gallery's answer is delivered by hand as RESULT_OK with a content URI; the id 7 is
        // not read, because Gallery ignores the URI.
        shadowOf(mine).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(image));
        host.pump();

        CropActivity crop = host.waitFor(CropActivity.class);
        Toolbar bar = crop.findViewById(R.id.mToolbar);
        // The crop item, id 2, exists only after the toolbar menu has been built, so the test
        // waits for it.
        host.until("crop menu", () -> bar.getMenu().findItem(2) != null);
        bar.getMenu().performIdentifierAction(2, 0);   // crop
        host.waitFor(MineInfoActivity.class);
        // The upload is done once the server records a head path for the account.
        host.until("uploaded", () -> server.state().account("user01").headPath != null);
        String url = Constant.HEADER_DOWNLOAD_ADDRESS + server.state().account("user01").headPath;
        ImageView header = mine.findViewById(R.id.iv_header);
        // A rounded drawable on the header marks the avatar as loaded from the server.
        host.until("avatar loaded from the server", () -> header.getDrawable() instanceof RoundedBitmapDrawable);
        int shown = ((RoundedBitmapDrawable) header.getDrawable()).getBitmap().getPixel(20, 20);
        // The pixel at 20,20 is checked loosely, with red above 200 and green below 60, since the
        // image has been JPEG-compressed and cropped; the hex value serves as the failure message.
        assertTrue(Integer.toHexString(shown), Color.red(shown) > 200 && Color.green(shown) < 60);
        // The saved user info holds the server's download prefix followed by the head path.
        assertEquals(url, SPService.getUserInfo(app).getHeadUrl());

        click(mine, R.id.iv_header);
        ImagesBrowserActivity browser = host.waitFor(ImagesBrowserActivity.class);
        host.until("full picture shown", () -> browser.findViewById(R.id.fab1).getVisibility() == View.VISIBLE);
        click(browser, R.id.fab1);
        assertEquals(browser.getString(R.string.save_success), toast());
        // After saving from the browser, the image save folder holds exactly one entry.
        assertEquals(1, new File(Constant.IMAGES_SAVE_PATH).list().length);
    }
}
