/*
 * Shares text, links or images either through the Android share sheet or through the WeChat Open
 * SDK. The system-sheet path builds an ACTION_SEND intent, optionally limited to one package.
 * Before that package is targeted, the code checks that it is installed. The SDK path creates and
 * registers an IWXAPI from the "wx_open_app_id" site-config value. It then builds a WXMediaMessage
 * for the chat-session or timeline scene. Image paths starting with "http:" or "https:" are first
 * downloaded through DownloadUtil. The local file then re-enters the same share flow from the
 * download callback, so sending happens asynchronously.
 */
package com.github.evranex.tally.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import com.github.evranex.tally.dto.SiteConfigDto;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXMiniProgramObject;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.xuexiang.xutil.display.ImageUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.List;

public class ShareUtil {

    /**
     * Thin pass-through to sendShareIntent: a null uri sends plain text, a non-null uri attaches
     * it as an image stream.
     */
    public static void shareContent(Context context, String text, Uri uri, String pkgName) {
        sendShareIntent(context, text, uri, pkgName);
    }

    /**
     * Sends with a caller-supplied, already registered api; path must be a readable local image
     * file because it is decoded directly.
     */
    public static void shareWxTimelineWithApi(Context context, IWXAPI api, String title, String path, String link, String content) {
        sendWxTimelineMessage(context, api, title, path, link, content);
    }
    /**
     * Called from the download callback in shareToWxSession with the downloaded file's absolute
     * path, reusing the api registered there.
     */
    public static void shareWxSessionWithApi(Context context, IWXAPI api, String title, String path, String link, String content) {
        sendWxSessionMessage(context, api, title, path, link, content);
    }

    /**
     * Scans every installed package (flags 0) and compares names with equals; returns false when
     * the list is null or nothing matches.
     */
    public static boolean isAppInstalled(Context context, String pkgName) {
        List<PackageInfo> pkginfo = context.getPackageManager()
                .getInstalledPackages(0);
        boolean installed = false;
        if (pkginfo != null) {
            for (int i = 0; i < pkginfo.size(); i++) {
                String pn = pkginfo.get(i).packageName;
                if (pn.equals(pkgName)) {
                    installed = true;
                    break;
                }
            }
        }
        return installed;
    }

    /**
     * Shares only when the target package is installed; otherwise it shows a short toast and sends
     * nothing.
     */
    public static void shareToQq(Context context,  String title, String path, String link) {
        boolean installedQQ = isAppInstalled(context, "com.tencent.mobileqq");
        if (installedQQ) {
            shareWithPackage(context, title, path, link, "com.tencent.mobileqq");
        } else {
            Toast.makeText(context, "您的手机没有安装QQ", Toast.LENGTH_SHORT).show();
        }

    }

    public static void shareWithPackage(Context context, String title, String path, String link, String pkgName) {
        if (!StrUtil.isEmpty(link)) {
            sendShareIntent(context, title + " " + link, null, pkgName);
        }else if (StrUtil.isEmpty(path)){
            sendShareIntent(context, title, null, pkgName);
        }else if (!StrUtil.isEmpty(path)) {

            // A remote image cannot be handed to another app as a stream, so it is downloaded
            // first and then published through MediaStore to obtain a content Uri.
            if (path.startsWith("http:") || path.startsWith("https:")) {
                DownloadUtil.getInstance().download(path, new DownloadUtil.OnDownloadListener() {
                    @Override
                    public void onSuccess(File file) {
                        String imageUri = null;
                        try {
                            // insertImage copies the file into the image gallery and returns the
                            // new content Uri as a string, or null, in which case nothing is
                            // shared.
                            imageUri = MediaStore.Images.Media.insertImage(context.getContentResolver(),
                                    file.getAbsolutePath(), file.getName(), "");
                            if (imageUri != null) {
                                shareContent(context, title, Uri.parse(imageUri), pkgName);
                            }
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onProgress(int progress) {
                    }

                    @Override
                    public void onError(Exception e) {
                    }
                });
            } else {
                // Any other path is parsed into a Uri as it stands, so the caller must pass
                // something the target app can open.
                sendShareIntent(context, title, Uri.parse(path), pkgName);
            }
        }
    }

    /**
     * Wraps an ACTION_SEND intent in a chooser and starts it on the given context.
     */
    public static void sendShareIntent(Context context, String text, Uri uri, String pkgName) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        // With a package set the chooser offers only that app's activities; null leaves every app
        // that handles the MIME type.
        if (pkgName != null) {
            intent.setPackage(pkgName);
        }
        // EXTRA_TEXT is added in both branches, so a caption travels along with an attached image.
        intent.putExtra(Intent.EXTRA_TEXT, text);
        //Intent.EXTRA_STREAM可以分享图片
        if (uri != null) {
            intent.putExtra(Intent.EXTRA_STREAM, uri);
            intent.setType("image/*");
        }else{
            intent.setType("text/plain");
        }
        // The chooser carries a fixed title label.
        Intent chooser = Intent.createChooser(intent, "分享");
        context.startActivity(chooser);
    }

    /**
     * Same installed-check-then-share flow as shareToQq, for a different target package.
     */
    public static void shareToWeibo(Context context,  String title, String path, String link) {
        boolean installedWeibo = isAppInstalled(context, "com.sina.weibo");
        if (installedWeibo) {
            shareWithPackage(context, title, path, link, "com.sina.weibo");
        } else {
            Toast.makeText(context, "您的手机没有安装微博", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends to a WeChat chat session through the SDK rather than the system share sheet.
     */
    public static void shareToWxSession(Context context, String title, String path, String link, String content) {
        // The app id comes from site config and is cast to String; signature checking is on.
        // registerApp must run before sendReq.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, (String) SiteConfigDto.getData("wx_open_app_id"), true);
        api.registerApp((String) SiteConfigDto.getData("wx_open_app_id"));
        boolean installed = api.isWXAppInstalled();
        if (installed) {
            // Four cases: no path and no link sends plain text; no path with a link sends a
            // webpage card without a thumbnail; a remote path is downloaded first; a local path is
            // sent as an image at once.
            if (StrUtil.isEmpty(path)) {
                if (StrUtil.isEmpty(link)) {
                    WXTextObject textObj = new WXTextObject();
                    // For a text message the title is used as both the text and the description.
                    textObj.text = title;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.description = title;
                    msg.mediaObject = textObj;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = link;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = StrUtil.isEmpty(content) ? "" : content;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneSession;
                    api.sendReq(req);
                }
            } else if (!StrUtil.isEmpty(path)) {
                if (path.startsWith("http:") || path.startsWith("https:")) {
                    // The download completes later; the final api is captured so the callback
                    // sends through the same registered instance. Progress and error callbacks do
                    // nothing.
                    DownloadUtil.getInstance().download(path, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onSuccess(File file) {
                            shareWxSessionWithApi(context, api, title, file.getAbsolutePath(), link, content);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } else {
                    sendWxSessionMessage(context, api, title, path, link, content);
                }
            }
        } else {
            Toast.makeText(context, "您的手机没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Builds an image or webpage message from a local image file and sends it to the chat-session
     * scene.
     */
    public static void sendWxSessionMessage(Context context, IWXAPI api, String title, String path, String link, String content) {
        // decodeFile reads the image at path, which must be a local, readable file.
        Bitmap origin = BitmapFactory.decodeFile(path);
        //缩略图大小:120px X 120px
        Bitmap thumb = Bitmap.createScaledBitmap(origin, 120, 120, true);
        // Thumbnail bytes default to JPEG; PNG is used only when getExtension returns exactly
        // ".png", so "a.PNG" stays JPEG.
        Bitmap.CompressFormat type = Bitmap.CompressFormat.JPEG;
        if (FileUtils.getExtension(path).equals(".png")) {
            type = Bitmap.CompressFormat.PNG;
        }
        // With no link the full image is sent with its path plus a thumbnail; with a link a
        // webpage card is sent, and the scaled image serves as its thumbnail.
        if (StrUtil.isEmpty(link)) {
            WXImageObject wxImageObject = new WXImageObject(origin);
            wxImageObject.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = StrUtil.isEmpty(title) ? "" : title;
            msg.description = StrUtil.isEmpty(content) ? "" : content;
            msg.mediaObject = wxImageObject;
            //设置缩略图
            msg.thumbData = ImageUtils.bitmap2Bytes(thumb, type);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;

            api.sendReq(req);
        }else{
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = StrUtil.isEmpty(content) ? "" : content;
            msg.thumbData = ImageUtils.bitmap2Bytes(thumb, type);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneSession;
            api.sendReq(req);
        }
        // The decoded bitmap is recycled only after sendReq has returned, so nothing built from it
        // can be used afterwards.
        origin.recycle();
    }

    /**
     * Unlike shareToWxSession, this goes through the system share sheet restricted to the package,
     * not through the SDK.
     */
    public static void shareToWeChat(Context context,  String title, String path, String link) {
        boolean installedWX = isAppInstalled(context, "com.tencent.mm");
        if (installedWX) {
            shareWithPackage(context, title, path, link, "com.tencent.mm");
        } else {
            Toast.makeText(context, "您的手机没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Same branching and download flow as shareToWxSession; the only difference is that every
     * request uses the timeline scene.
     */
    public static void shareToWxTimeline(Context context, String title, String path, String link, String content) {
        final IWXAPI api = WXAPIFactory.createWXAPI(context, (String) SiteConfigDto.getData("wx_open_app_id"), true);
        api.registerApp((String) SiteConfigDto.getData("wx_open_app_id"));
        boolean installed = api.isWXAppInstalled();
        if (installed) {
            if (StrUtil.isEmpty(path)) {
                if (StrUtil.isEmpty(link)) {
                    WXTextObject textObj = new WXTextObject();
                    textObj.text = title;
                    WXMediaMessage msg = new WXMediaMessage();
                    msg.description = title;
                    msg.mediaObject = textObj;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                } else {
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = link;
                    WXMediaMessage msg = new WXMediaMessage(webpage);
                    msg.title = title;
                    msg.description = StrUtil.isEmpty(content) ? "" : content;
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    req.message = msg;
                    req.scene = SendMessageToWX.Req.WXSceneTimeline;
                    api.sendReq(req);
                }
            }else if (!StrUtil.isEmpty(path)) {
                if (path.startsWith("http:") || path.startsWith("https:")) {
                    DownloadUtil.getInstance().download(path, new DownloadUtil.OnDownloadListener() {
                        @Override
                        public void onSuccess(File file) {
                            shareWxTimelineWithApi(context, api, title, file.getAbsolutePath(),link,content);
                        }

                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onError(Exception e) {
                        }
                    });
                } else {
                    sendWxTimelineMessage(context, api, title, path, link, content);
                }
            }
        } else {
            Toast.makeText(context, "您的手机没有安装微信", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Identical to sendWxSessionMessage, except that both branches send to the timeline scene.
     */
    public static void sendWxTimelineMessage(Context context, IWXAPI api, String title, String path, String link, String content) {
        Bitmap origin = BitmapFactory.decodeFile(path);
        //缩略图大小:120px X 120px
        Bitmap thumb = Bitmap.createScaledBitmap(origin, 120, 120, true);
        Bitmap.CompressFormat type = Bitmap.CompressFormat.JPEG;
        if (FileUtils.getExtension(path).equals(".png")) {
            type = Bitmap.CompressFormat.PNG;
        }
        if (StrUtil.isEmpty(link)) {
            WXImageObject wxImageObject = new WXImageObject(origin);
            wxImageObject.setImagePath(path);
            WXMediaMessage msg = new WXMediaMessage();
            msg.title = StrUtil.isEmpty(title)?"":title;
            msg.description = StrUtil.isEmpty(content)?"":content;
            msg.mediaObject = wxImageObject;
            //设置缩略图
            msg.thumbData = ImageUtils.bitmap2Bytes(thumb, type);

            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }else{
            WXWebpageObject webpage = new WXWebpageObject();
            webpage.webpageUrl = link;
            WXMediaMessage msg = new WXMediaMessage(webpage);
            msg.title = title;
            msg.description = StrUtil.isEmpty(content) ? "" : content;
            msg.thumbData = ImageUtils.bitmap2Bytes(thumb, type);
            SendMessageToWX.Req req = new SendMessageToWX.Req();
            req.message = msg;
            req.scene = SendMessageToWX.Req.WXSceneTimeline;
            api.sendReq(req);
        }
        origin.recycle();
    }

    /**
     * Sends a mini-program card to a chat session; the thumbnail bytes are used as given, so the
     * caller must prepare them.
     */
    public static void shareWxMiniProgram(Context context, String title, String content, String path, byte[] thumb, String link) {
        WXMiniProgramObject miniProgramObject = new WXMiniProgramObject();
        miniProgramObject.webpageUrl = link;
        miniProgramObject.miniprogramType = WXMiniProgramObject.MINIPTOGRAM_TYPE_RELEASE;
        // userName comes from the "wxapp_gh_id" site config, path selects the page inside the mini
        // program, and the release build is targeted.
        miniProgramObject.userName = (String) SiteConfigDto.getData("wxapp_gh_id");
        miniProgramObject.path = path;
        WXMediaMessage msg = new WXMediaMessage(miniProgramObject);
        msg.title = title;
        msg.description = content;
        msg.thumbData = thumb;
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current time in milliseconds serves as the transaction id, so a later response can
        // be matched to this request.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = SendMessageToWX.Req.WXSceneSession;
        // The api is built here with the two-argument factory and used straight away to send.
        final IWXAPI api = WXAPIFactory.createWXAPI(context, (String) SiteConfigDto.getData("wx_open_app_id"));
        api.sendReq(req);
    }
}
