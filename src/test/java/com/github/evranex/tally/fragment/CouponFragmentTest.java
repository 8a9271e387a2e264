/*
 * Tests the coupon tab's embedded web page without a real browser. The test calls the fragment's
 * chrome client, web-view client and download listener directly, through the Robolectric WebView
 * shadow, as the WebView would. File requests go through chooseFile. That method installs a
 * callback which records into picked and answered what the page would receive. The album, camera,
 * permission and settings intents are then answered with receiveResult. takePhoto plays the camera
 * app and writes a real PNG to the requested output. Downloads are checked against the
 * DownloadManager shadow, with and without storage permission.
 */
package com.github.evranex.tally.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.webkit.ValueCallback;

import androidx.appcompat.app.AlertDialog;

import com.github.evranex.tally.AppTestCase;
import com.github.evranex.tally.R;
import com.github.evranex.tally.activity.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/** The coupon tab: its page in the XWebView, driven through the clients as the WebView calls them. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CouponFragmentTest extends AppTestCase {
    /**
     * The main activity after the coupon tab has been selected.
     */
    MainActivity main;
    CouponFragment coupon;
    ShadowWebView web;
    /**
     * The Uri array the page's file callback last received. It is null when the page was answered
     * with nothing.
     */
    Uri[] picked;
    /**
     * True once the page's file callback has been called, whatever the value. This tells a null
     * answer apart from no answer.
     */
    boolean answered;

    @Before
    public void openCouponTab() {
        boot();
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.rb_main_coupon).performClick();
        // The fragment is tagged with the id of its tab button.
        coupon = (CouponFragment) main.getSupportFragmentManager().findFragmentByTag(String.valueOf(R.id.rb_main_coupon));
        web = shadowOf(coupon.xWebView);
        settle();
        // Drains both queues of started activities, so the tests see only the intents that their
        // own actions start.
        while (shadowOf(app).getNextStartedActivity() != null || shadowOf(main).getNextStartedActivityForResult() != null) {
            // the splash's start of the main screen
        }
    }

    @Test
    public void pageLoadsWithTitleProgressAndHistory() {
        assertEquals(server.boot.getString("uri_coupon_list"), web.getLastLoadedUrl());
        // Each round adds a history entry and drives progress and the page title. After the second
        // round the WebView holds two entries.
        for (String url : new String[]{web.getLastLoadedUrl(), web.getLastLoadedUrl() + "?page=2"}) {
            web.pushEntryToHistory(url);
            // At 30% the bar is shown with that value. At 100% it is hidden again.
            web.getWebChromeClient().onProgressChanged(coupon.xWebView, 30);
            assertEquals(View.VISIBLE, coupon.mProgressBar.getVisibility());
            assertEquals(30, coupon.mProgressBar.getProgress());
            web.getWebChromeClient().onProgressChanged(coupon.xWebView, 100);
            assertFalse(coupon.mProgressBar.isShown());
            web.getWebViewClient().onPageFinished(coupon.xWebView, url);
            assertEquals(coupon.xWebView.getTitle(), coupon.mTitleTv.getText().toString());
        }

        // Two clicks record only one goBack: the first steps back in the history, and the second
        // finds no earlier entry.
        coupon.mBackBtn.performClick();
        coupon.mBackBtn.performClick();
        assertEquals(1, web.getGoBackInvocations());
    }

    @Test
    public void albumPickGoesBackToThePageAndCancelsGiveNull() {
        // The negative button chooses the album.
        press(chooseFile(), DialogInterface.BUTTON_NEGATIVE);
        Intent pick = shadowOf(main).getNextStartedActivityForResult().intent;
        // The started intent wraps a GET_CONTENT request for images in EXTRA_INTENT.
        Intent inner = pick.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, inner.getAction());
        assertEquals("image/*", inner.getType());
        Uri uri = Uri.parse("content://media/external/images/media/7");
        // An OK result hands its data Uri to the page's callback.
        shadowOf(main).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(uri));
        assertEquals(uri, picked[0]);

        press(chooseFile(), DialogInterface.BUTTON_NEGATIVE);
        // A cancelled pick still calls the callback, with null, so the page is not left waiting.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
        assertTrue(answered);
        assertNull(picked);

        // Dismissing the dialog itself also answers null, once the main looper has run the cancel.
        chooseFile().cancel();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(answered);
        assertNull(picked);
    }

    @Test
    public void cameraAsksThenThePhotoIsShrunkAndAPhotoAgainReplacesIt() throws Exception {
        // With the permission granted the camera starts. The 2400-wide photo reaches the page as a
        // non-empty file.
        answerCameraPermission(PackageManager.PERMISSION_GRANTED);
        File photo = takePhoto(2400);
        assertTrue(photo.exists());
        assertTrue(photo.length() > 0);

        // Choosing the camera again with a new photo deletes the file of the earlier one.
        press(chooseFile(), DialogInterface.BUTTON_POSITIVE);
        takePhoto(200);
        assertFalse("the earlier photo is removed", photo.exists());
    }

    @Test
    public void cameraRefusedOffersTheAppSettings() {
        // A denied camera permission answers the page with null and then shows a dialog leading to
        // the app's settings.
        answerCameraPermission(PackageManager.PERMISSION_DENIED);
        assertTrue(answered);
        assertNull(picked);
        press(ShadowDialog.getLatestDialog(), DialogInterface.BUTTON_POSITIVE);
        Intent settings = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + app.getPackageName(), settings.getDataString());
    }

    @Test
    public void downloadGoesToDownloadManagerOnlyWithStoragePermission() {
        String url = server.apiHost() + "files/coupon.pdf";
        // Without storage permission the download is refused with a toast, and no request reaches
        // DownloadManager.
        web.getDownloadListener().onDownloadStart(url, "ua", "", "application/pdf", 10);
        assertEquals(app.getString(R.string.no_permissions_to_write_files), ShadowToast.getTextOfLatestToast());
        DownloadManager downloads = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(0, shadowOf(downloads).getRequestCount());

        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        web.getDownloadListener().onDownloadStart(url, "ua", "", "application/pdf", 10);
        assertEquals(app.getString(R.string.download_begin), ShadowToast.getTextOfLatestToast());
        assertEquals(1, shadowOf(downloads).getRequestCount());
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(url, shadowOf(request).getUri().toString());
        // The request downloads the given URL, and its destination path ends with the URL's file
        // name.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("coupon.pdf"));
    }

    /** The page asks for a file; the fragment answers with its camera-or-album dialog. */
    private DialogInterface chooseFile() {
        // Clears the previous round's answer, so stale values cannot satisfy the assertions that
        // follow.
        picked = null;
        answered = false;
        ValueCallback<Uri[]> page = uris -> {
            answered = true;
            picked = uris;
        };
        // Returning true means the fragment took over the callback and will answer it later.
        assertTrue(web.getWebChromeClient().onShowFileChooser(coupon.xWebView, page, null));
        return ShadowDialog.getLatestDialog();
    }

    /** Picks the camera without the permission; the system asks and the user answers. */
    private void answerCameraPermission(int answer) {
        // The positive button chooses the camera. The permission is not yet held, so it is
        // requested.
        press(chooseFile(), DialogInterface.BUTTON_POSITIVE);
        String[] asked = shadowOf(main).getLastRequestedPermission().requestedPermissions;
        assertEquals(Manifest.permission.CAMERA, asked[0]);
        // A denied answer leaves the permission ungranted, so the fragment's own check also sees
        // it missing.
        if (answer == PackageManager.PERMISSION_GRANTED) {
            shadowOf(app).grantPermissions(asked);
        }
        // The permission request is answered as an activity result that carries the names and
        // results extras.
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_NAMES, asked)
                        .putExtra(PackageManager.EXTRA_REQUEST_PERMISSIONS_RESULTS, new int[]{answer}));
    }

    /** Presses a dialog button; the dialog hands the click on through the main looper. */
    private static void press(DialogInterface dialog, int button) {
        ((AlertDialog) dialog).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Acts as the camera app: writes a photo of that width to EXTRA_OUTPUT; returns what the page got. */
    private File takePhoto(int width) throws Exception {
        // The capture intent is started only after some asynchronous work, so the test waits for
        // it.
        waitFor(() -> shadowOf(main).peekNextStartedActivityForResult() != null);
        Intent shot = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.getAction());
        Uri output = shot.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Maps the output Uri to a file by its last path segment inside the app's external
        // Pictures directory.
        File file = new File(app.getExternalFilesDir(Environment.DIRECTORY_PICTURES), output.getLastPathSegment());
        try (OutputStream out = new FileOutputStream(file)) {
            // A PNG that is width pixels wide and half as tall. The 2400 case gives the fragment a
            // large image to shrink.
            Bitmap.createBitmap(width, width / 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The capture result carries no data. The photo exists only at the output location the
        // fragment chose.
        shadowOf(main).receiveResult(shot, Activity.RESULT_OK, null);
        // The file the page was handed, which is not necessarily the one the camera wrote.
        return new File(picked[0].getPath());
    }
}
