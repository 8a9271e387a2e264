/*
 * Renders the profile menu rows from maps holding a name, an HTML description, a code and a uri. A
 * click is dispatched on code. follow_mp copies the official account name and opens the
 * com.tencent.mm app. share_wxapp shares a downloaded poster as a mini-program, and
 * appstore_comment opens the app's store page. Any other code opens the row's uri through
 * RouteUtil.
 */
package com.github.evranex.tally.adapter;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.Html;
import android.util.Log;
import android.view.View;

import androidx.annotation.NonNull;

import com.github.evranex.tally.MyApp;
import com.github.evranex.tally.R;
import com.github.evranex.tally.dto.BootDto;
import com.github.evranex.tally.utils.RouteUtil;
import com.github.evranex.tally.utils.ShareUtil;
import com.github.evranex.tally.utils.Util;
import com.github.evranex.tally.utils.XToastUtils;
import com.xuexiang.xui.adapter.recyclerview.BaseRecyclerAdapter;
import com.xuexiang.xui.adapter.recyclerview.RecyclerViewHolder;
import com.xuexiang.xui.widget.dialog.DialogLoader;
import com.xuexiang.xui.widget.textview.supertextview.SuperTextView;
import com.xuexiang.xutil.app.ActivityUtils;
import com.xuexiang.xutil.display.ImageUtils;

import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.Map;

public class MeMenusAdapter extends BaseRecyclerAdapter<Object> {
    @Override
    public int getItemLayoutId(int position) {
        return R.layout.block_me_menus_item;
    }

    @Override
    public int getItemViewType(int position) {
        // Every position gets its own view type, so rows are never recycled across positions.
        return position;
    }

    @Override
    public void bindData(@NonNull RecyclerViewHolder holder, int position, Object pItem) {
        final Map model = (Map) pItem;
        final SuperTextView menuItem = holder.findViewById(R.id.stv_me_menus_item);
        menuItem.setLeftString((CharSequence) model.get("name"));
        // desc is parsed as HTML, so tags in it render as formatting in the right-hand text.
        menuItem.setRightString(Html.fromHtml((String) model.get("desc")));
        final String code = (String) model.get("code");
        menuItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (code.equals("follow_mp")) {
                    followMp(holder.getContext());
                } else if (code.equals("share_wxapp")) {
                    shareWxapp(holder.getContext());
                } else if (code.equals("appstore_comment")) {
                    appstoreComment(holder.getContext());
                } else {
                    // Codes without a built-in action fall through to the generic route opener
                    // with the row's uri.
                    RouteUtil.openRoute((String) model.get("uri"));
                }
            }
        });
    }

    private void followMp(Context ctx) {
        DialogLoader.getInstance().showConfirmDialog(ctx, "关注公众号", "公众号名称：" + BootDto.getData("official_account"), "复制公众号并关注", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                try {
                    ClipboardManager cm = (ClipboardManager) MyApp.getInstance().getSystemService(Context.CLIPBOARD_SERVICE);
                    // The clipboard gets the official_account value from BootDto, the same text
                    // the dialog shows.
                    cm.setPrimaryClip(ClipData.newPlainText("公众号名称已复制到剪切板", (String) BootDto.getData("official_account")));
                    // getLaunchIntentForPackage returns null when that package is not installed.
                    // The getComponent call on it then throws, and the catch shows the exception
                    // message as a toast.
                    Intent launchIntent = MyApp.getInstance().getPackageManager().getLaunchIntentForPackage("com.tencent.mm");
                    Intent intent = new Intent(Intent.ACTION_MAIN);
                    intent.addCategory(Intent.CATEGORY_LAUNCHER);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    // The new intent borrows only the component from the launch intent, starting
                    // that app's launcher activity as a new task.
                    intent.setComponent(launchIntent.getComponent());
                    ActivityUtils.startActivity(intent);
                } catch (Exception e) {
                    XToastUtils.showToast(e.getMessage());
                }
            }
        }, "取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    private void shareWxapp(Context ctx) {
        // Runs on its own thread because Android forbids network access on the main thread;
        // failures are only logged.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL url = new URL("https://open.tally.example/tally/static/tally/images/share-poster.png");
                    URLConnection conn = url.openConnection();
                    InputStream i = conn.getInputStream();
                    // decodeStream returns null if the downloaded bytes are not a decodable image.
                    Bitmap bmp = BitmapFactory.decodeStream(i);
                    i.close();

                    // The poster is passed on as PNG bytes to ShareUtil.shareWxMiniProgram.
                    byte[] bytes = ImageUtils.bitmap2Bytes(bmp, Bitmap.CompressFormat.PNG);
                    ShareUtil.shareWxMiniProgram(ctx, "", "", "", bytes, "http://tally.example");
                } catch (Exception e) {
                    Log.e("share miniapp to weixin", e.getMessage());
                }
            }
        }).start();
    }

    private void appstoreComment(Context ctx) {
        PackageInfo packageInfo = Util.getPackageInfo(ctx);
        // Without package info nothing happens, since the store link needs this app's package
        // name.
        if (packageInfo==null) return;

        Uri uri = Uri.parse("market://details?id=" + (packageInfo==null?"":packageInfo.packageName));
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        ActivityUtils.startActivity(intent);
    }
}
