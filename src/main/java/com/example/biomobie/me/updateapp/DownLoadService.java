/*
 * Bound service that downloads an APK update and then opens it for install. A client calls
 * startDownLoad on the binder, which starts a DownLoadTask with the anonymous listener and puts
 * the service in the foreground under notification 1. The listener updates that notification as
 * progress rises. On success or failure it clears downLoadTask, leaves the foreground and posts a
 * final notice. After success, installApk rebuilds the file path from downLoadUrl the same way
 * DownLoadTask does and opens the package installer on it.
 */
package com.example.biomobie.me.updateapp;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Binder;
import android.os.Build;
import android.os.Environment;
import android.os.IBinder;
import android.widget.Toast;

import androidx.core.app.NotificationCompat;
import androidx.core.content.FileProvider;

import com.example.biomobie.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

public class DownLoadService extends Service {
    /**
     * Non-null while a download runs; startDownLoad ignores calls until a listener callback resets
     * it.
     */
    private DownLoadTask downLoadTask;
    /**
     * Kept so installApk can derive the downloaded file's path.
     */
    private String downLoadUrl;
    private static final String TAG = "DownLoadServiceTAG";
    private DownLoadListener downLoadListener = new DownLoadListener() {
        @Override
        public void onProgress(int progress) {
            // Reuses id 1, so each update replaces the foreground notification instead of adding a
            // new one.
            getNotificationManger().notify(1, getNotification(getString(R.string.string_biomobie_updata_now), progress));
        }

        @Override
        public void onSusccess() {
            downLoadTask = null;
            // Removes the foreground notification; the final notice is then posted under the same
            // id.
            stopForeground(true);
            // -1 makes getNotification leave out the progress bar.
            getNotificationManger().notify(1, getNotification(getString(R.string.string_biomobie_updata_success), -1));
            installApk();
        }

        @Override
        public void onFailed() {
            downLoadTask = null;
            stopForeground(true);
            getNotificationManger().notify(1, getNotification(getString(R.string.string_biomobie_updata_failed), -1));
            Toast.makeText(DownLoadService.this, R.string.string_biomobie_updata_failed, Toast.LENGTH_SHORT).show();
        }
    };

    private DownLoadBinder mBinder = new DownLoadBinder();

    public DownLoadService() {
    }

    public class DownLoadBinder extends Binder {
        public void startDownLoad(String url) {
            // A call made while a task exists is ignored, so only one download runs at a time.
            if (downLoadTask == null) {
                downLoadUrl = url;
                downLoadTask = new DownLoadTask(downLoadListener);
                downLoadTask.execute(downLoadUrl);
                // The foreground notice starts with progress 0, which getNotification shows
                // without a bar.
                startForeground(1, getNotification(getString(R.string.string_biomobie_updata_now), 0));
                Toast.makeText(DownLoadService.this, R.string.string_biomobie_updata_now, Toast.LENGTH_SHORT).show();
            }
        }
    }

    private Notification getNotification(String title, int progress) {
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this);
        builder.setSmallIcon(R.mipmap.biomobie);
        builder.setLargeIcon(BitmapFactory.decodeResource(getResources(), R.mipmap.biomobie));
        builder.setAutoCancel(true);
        builder.setContentTitle(title);
        // Only positive progress adds the text and bar, so 0 and -1 give a title-only notice.
        // Example: 42 shows "42%" and a bar at 42 of 100.
        if (progress > 0) {
            builder.setContentText(progress + "%");
            builder.setProgress(100, progress, false);
        }
        return builder.build();
    }

    private NotificationManager getNotificationManger() {
        return (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }

    protected void installApk() {

        try {
            // lastIndexOf keeps the slash, so a URL ending in /app yields /app.apk, which joins
            // the directory as a path. This must match the name DownLoadTask writes.
            String fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/")) + ".apk";
            String directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS).getPath();
            String filePath = directory + fileName;
            Uri uri;
            File apkFile = new File(filePath);

            //如果SDK版本>=24，即：Build.VERSION.SDK_INT >= 24
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_VIEW);
            // From API 24 a file URI cannot be handed to another app, so a FileProvider content
            // URI with read permission is used. The authority must match the provider this app
            // declares.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){

                uri = FileProvider.getUriForFile(this, "com.example.biomobie.apkprovider", apkFile);
                // NEW_TASK is required because the activity is started from a service context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                uri = Uri.fromFile(apkFile);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }

            intent.setDataAndType(uri, "application/vnd.android.package-archive");
            startActivity(intent);

        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(DownLoadService.this, R.string.string_biomobie_updata_failed, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 获取文件大小
     */
    public static long getFileSize(File file) {
        // The size is whatever available() reports on a freshly opened stream. It is 0 when the
        // file does not exist or cannot be opened, and the stream is closed in finally.
        FileInputStream fis = null;
        long size = 0;
        if (file.exists()) {
            try {
                fis = new FileInputStream(file);
                size = fis.available();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                try {
                    if (fis != null) {
                        fis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return size;
    }
}
