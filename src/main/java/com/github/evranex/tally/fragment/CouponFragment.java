/*
 * Shows a WebView page whose address comes from the boot data and bridges the page to native
 * features. A page's file-input request is stored as a pending callback. The user then picks
 * camera or album, and onActivityResult delivers one Uri, or null, to that callback. A camera
 * capture is compressed with Luban when possible, and its file is deleted before the next capture.
 * Downloads go to the system DownloadManager after the storage permission check. The chooser
 * callbacks and photo paths are fields shared across these steps, so each flow relies on them
 * being set and cleared in turn.
 */
package com.github.evranex.tally.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.webkit.DownloadListener;
import android.webkit.URLUtil;
import android.webkit.ValueCallback;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;

import butterknife.BindView;

import com.github.evranex.tally.R;
import com.github.evranex.tally.base.BaseFragment;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.utils.XToastUtils;
import com.github.evranex.tally.widget.XWebView;
import com.xuexiang.xui.utils.ResUtils;
import com.xuexiang.xutil.system.PermissionUtils;

import java.io.File;
import java.io.IOException;
import java.util.UUID;

import top.zibin.luban.Luban;

public class CouponFragment extends BaseFragment {
    /**
     * Request codes that tell album, camera and camera-permission results apart in
     * onActivityResult and onRequestPermissionsResult.
     */
    public final static int REQUEST_CODE_ALBUM = 1;
    public final static int REQUEST_CODE_CAMERA = 2;
    public final static int REQUEST_CODE_PERMISSION_CAMERA = 3;

    @BindView(R.id.btn_wv_back)
    public ImageView mBackBtn;
    @BindView(R.id.xwebview)
    public XWebView xWebView;
    @BindView(R.id.tv_wv_title)
    public TextView mTitleTv;
    @BindView(R.id.wv_progress_bar)
    public ProgressBar mProgressBar;

    public Context mContext;
    /**
     * Latest thread started to delete the previous photo; it is only assigned and started here.
     */
    public Thread mThread;

    //拍照
    public String mCurrentPhotoPath;
    /**
     * File last handed to the page from the camera, either the compressed copy or the original.
     * uploadPicture deletes it before the next capture.
     */
    public String mLastPhotoPath;
    /**
     * Single-Uri callback from openFileChooser; it is set to null after it is answered so it is
     * never answered twice.
     */
    public ValueCallback<Uri> uploadMessage;
    /**
     * Array callback from onShowFileChooser, cleared after use like uploadMessage.
     */
    public ValueCallback<Uri[]> uploadMessageAboveL;

    /**
     * The no-argument Handler binds to the looper of the thread that creates the fragment. After
     * the old photo is deleted on a worker thread, any message sent here runs takePhoto back on
     * that thread.
     */
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            takePhoto();
        }
    };

    /**
     * Opens any app that can return an openable image. The picked content Uri comes back in the
     * result intent's data under REQUEST_CODE_ALBUM.
     */
    private void chooseAlbumPic() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");//相片类型
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_CODE_ALBUM);
    }

	/**
	 * Hands the file to the system DownloadManager, which shows progress and saves it to the
	 * public Downloads folder. contentLength is not used. getActivity() must be non-null, so the
	 * fragment has to be attached. The returned download id is only logged, and completion is not
	 * tracked here.
	 */
	private void downloadBySystem(String url, String contentDisposition, String mimeType, long contentLength) {
		XToastUtils.showLongToastRes(R.string.download_begin);
		DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
		request.allowScanningByMediaScanner();
		// 通知栏显示下载进度
		request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
		request.setAllowedOverMetered(true);
		request.setVisibleInDownloadsUi(true);
		request.setAllowedOverRoaming(true);//漫游网络是否可以下载
		// Builds the name from the disposition header, URL and MIME type; for example, a URL
		// ending in "/report.pdf" with no disposition gives "report.pdf".
		String fileName = URLUtil.guessFileName(url, contentDisposition, mimeType);
		Log.d("fileName:{}", fileName);
		request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, fileName);//sdcard目录
		DownloadManager downloadManager = (DownloadManager) getActivity().getSystemService(Context.DOWNLOAD_SERVICE);
		//数据库的_id,下载成功可获取本地Uri，但下载中和下载失败都是null
		long downloadId = downloadManager.enqueue(request);

		Log.d("downloadId:{}", String.valueOf(downloadId));
	}

    /**
     * Wires the page's download requests and the back button. This runs from initViews, after the
     * views are bound.
     */
    private void setListeners() {
        xWebView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimeType,
                    long contentLength) {
                // Without write permission, the storage group is requested, and the download
                // starts only from onGranted. A denial shows a toast and drops the download.
                if (!PermissionUtils.isGranted(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    PermissionUtils permissionUtils = PermissionUtils.permission(Manifest.permission_group.STORAGE);
                    permissionUtils.callback(new PermissionUtils.SimpleCallback() {
                        @Override
                        public void onGranted() {
                            downloadBySystem(url, contentDisposition, mimeType, contentLength);
                        }

                        @Override
                        public void onDenied() {
							XToastUtils.showToastRes(R.string.no_permissions_to_write_files);
                        }
                    });
                    permissionUtils.request();
                } else {
                    downloadBySystem(url, contentDisposition, mimeType, contentLength);
                }
            }
        });

        mBackBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Moves back only through web history; with no history, the click does nothing.
                if (xWebView.canGoBack()) {
                    xWebView.goBack();
                }
            }
        });
    }

    /**
     * Each capture gets a new random file name, such as "<uuid>_upload.png", in the app's external
     * Pictures folder. The camera writes to EXTRA_OUTPUT, so the result intent carries no image.
     * The path is stored before the camera starts so onActivityResult can find the file.
     */
    private void takePhoto() {
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        String uuid = String.valueOf(UUID.randomUUID());
        File photoFile = new File(mContext.getExternalFilesDir(Environment.DIRECTORY_PICTURES), uuid + "_upload.png");
        // 创建文件uri
        if (android.os.Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
            //如果在Android7.0以上,使用FileProvider获取Uri
            takePictureIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // The authority string must match a FileProvider the app declares. Otherwise
            // getUriForFile throws IllegalArgumentException.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,
                    FileProvider.getUriForFile(mContext, "com.github.evranex.tally.fileProvider", photoFile));
        } else {
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        // Needed by the REQUEST_CODE_CAMERA branch of onActivityResult, which reads the photo from
        // this path.
        mCurrentPhotoPath = photoFile.getAbsolutePath();
        startActivityForResult(takePictureIntent, REQUEST_CODE_CAMERA);
    }

    @Override
    public void initViews() {
        super.initViews();
        // mContext is assigned from getActivity() here. takePhoto, uploadPicture and the permission dialog
        // all use it, so none of them may run before initViews.
        mContext = getActivity();
        setListeners();
        // These clients send page progress, title and file-chooser requests back into this
        // fragment's views and fields.
        xWebView.setWebChromeClient(new WebChromeClient());
        xWebView.setWebViewClient(new WebViewClient());
        // The cast expects a String in the boot data. If nothing was saved under that key, null is
        // passed to loadUrl.
        xWebView.loadUrl((String) BootDto.getData(BootDto.URI_COUPON_LIST));
    }

    //加载结果返回信息
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Other request codes are ignored here. A result with no pending callback is dropped,
        // because nothing would receive it.
        if ((requestCode == REQUEST_CODE_ALBUM || requestCode == REQUEST_CODE_CAMERA)) {
            if (uploadMessage == null && uploadMessageAboveL == null) {
                return;
            }

            // A cancelled or failed pick answers the page with null, and the success branch below
            // then does not run. For example, backing out of the camera gives RESULT_CANCELED, so
            // both callbacks get null.
            if (resultCode != Activity.RESULT_OK) {
                answerPendingChooserWithNull();
            }

            if (resultCode == Activity.RESULT_OK) {
                Uri uri = null;
                // An album result with no intent leaves uri null, which is still delivered below.
                if (requestCode == REQUEST_CODE_ALBUM) {
                    if (intent != null) {
                        uri = intent.getData();
                    }
                } else if (requestCode == REQUEST_CODE_CAMERA) {
                    // An empty path leaves uri null, and null is still delivered below. If the
                    // Luban call throws IOException, the uncompressed capture is used.
                    // mLastPhotoPath records whichever file is returned.
                    if (mCurrentPhotoPath != null && mCurrentPhotoPath.length() > 0) {
                        try {
                            // Luban returns the compressed File directly, so compression finishes
                            // on the main thread before the Uri is built.
                            File newFile = Luban.with(getActivity()).get(mCurrentPhotoPath);
                            uri = Uri.fromFile(newFile);
                            // 使用广播使图片信息实时刷新
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            getActivity().sendBroadcast(mediaScanIntent);
                            uri = Uri.fromFile(newFile);
                            mLastPhotoPath = newFile.getAbsolutePath();
                        } catch (IOException e) {
                            File file = new File(mCurrentPhotoPath);
                            uri = Uri.fromFile(file);
                            Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                            getActivity().sendBroadcast(mediaScanIntent);
                            uri = Uri.fromFile(file);
                            mLastPhotoPath = mCurrentPhotoPath;
                        }
                    }
                }
                // Answers whichever callback is pending and clears it, so a later result cannot
                // reuse it.
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(uri);
                    uploadMessage = null;
                }
                if (uploadMessageAboveL != null) {
                    // Even a null uri is wrapped, so the page receives a one-element array holding
                    // null.
                    uploadMessageAboveL.onReceiveValue(new Uri[]{uri});
                    uploadMessageAboveL = null;
                }
            }
        }
    }

    @Override
    public void onPause() {
        // Pauses the WebView along with the fragment; onResume resumes it.
        xWebView.onPause();
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty result array returns here without a decision.
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        if (requestCode == REQUEST_CODE_PERMISSION_CAMERA) {
            // Only the camera permission was requested, so the first result decides the outcome.
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                takePhoto();
            } else {
                // A denial answers the page with null first, then offers a shortcut to the app's
                // settings.
                answerPendingChooserWithNull();
                //提示用户跳到应用设置界面开启权限
                new AlertDialog.Builder(mContext).setTitle("无法拍照").setMessage("您未授予拍照权限").setNegativeButton("取消", null)
                        .setPositiveButton("去设置", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                Intent intent = new Intent();
                                // 跳转到app设置界面
                                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                                // The "package" scheme with this app's package name opens this
                                // app's details page in system settings.
                                intent.setData(Uri.fromParts("package", getActivity().getPackageName(), null));
                                startActivity(intent);
                            }
                        }).create().show();
            }
        }
    }

    @Override
    public void onResume() {
        xWebView.onResume();
        super.onResume();
    }

    /**
     * Each pending chooser callback gets null and is cleared, so the page is not left waiting.
     */
    private void answerPendingChooserWithNull() {
        if (uploadMessage != null) {
            uploadMessage.onReceiveValue(null);
            uploadMessage = null;
        }
        if (uploadMessageAboveL != null) {
            uploadMessageAboveL.onReceiveValue(null);
            uploadMessageAboveL = null;
        }
    }

    /**
     * Asks how to supply the file the page requested. Cancelling the dialog answers the pending
     * callback with null. The camera and album buttons start flows that answer it in
     * onActivityResult.
     */
    public void uploadPicture() {
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setTitle(ResUtils.getString(R.string.choose_upload_method));
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                answerPendingChooserWithNull();
            }
        });
        builder.setPositiveButton(ResUtils.getString(R.string.camera), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // 回收已经拍摄的图案
                if (mLastPhotoPath != null && mLastPhotoPath.length() > 0) {
                    mThread = new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // Deletion runs on a worker thread. The empty message then runs
                            // takePhoto through mHandler, and this path checks no permission
                            // before doing so.
                            new File(mLastPhotoPath).delete();
                            mHandler.sendEmptyMessage(1);
                        }
                    });
                    mThread.start();

                } else {
                    // 需要检测拍照权限
                    if (ContextCompat.checkSelfPermission(mContext, Manifest.permission.CAMERA)
                            == PackageManager.PERMISSION_GRANTED) {
                        takePhoto();
                    } else {
                        // The answer arrives in onRequestPermissionsResult under
                        // REQUEST_CODE_PERMISSION_CAMERA, which starts the camera when permission
                        // is granted.
                        requestPermissions(new String[]{Manifest.permission.CAMERA},
                                REQUEST_CODE_PERMISSION_CAMERA);
                    }
                }
            }
        });
        builder.setNegativeButton(ResUtils.getString(R.string.photo_album), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The picked image returns through onActivityResult under REQUEST_CODE_ALBUM.
                chooseAlbumPic();
            }
        });
        builder.create().show();
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_coupon;
    }

    /**
     * Private constructor, so only this fragment creates it.
     */
    public class WebViewClient extends XWebView.XWebViewClient {
        private WebViewClient() {
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            // Shows the loaded page's title in the fragment's title bar once loading finishes.
            mTitleTv.setText(view.getTitle());
        }
    }

    /**
     * Routes progress updates to the progress bar and file-input requests to uploadPicture.
     */
    public class WebChromeClient extends XWebView.XWebChromeClient {
        private WebChromeClient() {
        }

        @Override
        public void onProgressChanged(WebView webView, int newProgress) {
            // Hides the bar at 100. Below 100, the bar is made visible again when it was hidden
            // (GONE).
            if (newProgress == 100) {
                mProgressBar.setVisibility(View.GONE);
            } else {
                if (View.GONE == mProgressBar.getVisibility()) {
                    mProgressBar.setVisibility(View.VISIBLE);
                }
                mProgressBar.setProgress(newProgress);
            }
            super.onProgressChanged(webView, newProgress);
        }

        @Override
        public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback,
                android.webkit.WebChromeClient.FileChooserParams fileChooserParams) {
            // Returning true means this code takes charge of the callback, so every path must
            // answer it once. onActivityResult, answerPendingChooserWithNull and the dialog cancel
            // listener do this.
            uploadMessageAboveL = valueCallback;
            uploadPicture();
            return true;
        }

        @Override
        public void openFileChooser(ValueCallback<Uri> valueCallback, String description, String acceptType) {
            // Single-Uri form of the chooser request, stored in uploadMessage and answered through
            // the same dialog and result flow.
            uploadMessage = valueCallback;
            uploadPicture();
        }
    }
}
