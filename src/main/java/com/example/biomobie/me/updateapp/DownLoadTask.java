/*
 * Downloads one URL on a background thread to an .apk file in the public Downloads directory,
 * resuming from the bytes already on disk. doInBackground first asks the server for the full
 * length. If the file already holds that many bytes it succeeds at once; otherwise it requests the
 * rest with a range header and writes it at the file's current end. Percentages are published as
 * bytes arrive. onProgressUpdate forwards only increases, and onPostExecute maps the result code
 * to the listener's success or failure call; both run on the main thread.
 */
package com.example.biomobie.me.updateapp;

import android.os.AsyncTask;
import android.os.Environment;
import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class DownLoadTask extends AsyncTask <String, Integer, Integer> {
    private static final int TYPE_SUCCCESS = 0;
    private static final int TYPE_FAILED = 1;

    private DownLoadListener listener;
    /**
     * Highest percent forwarded so far. It starts at 0, so an update of 0 is never forwarded.
     */
    private int lastProgess;

    public DownLoadTask(DownLoadListener listener) {
        this.listener = listener;
    }


    @Override
    protected Integer doInBackground(String... strings) {
        InputStream is = null;
        RandomAccessFile savedFile = null;
        File file = null;
        try {
            long downLoadedLength = 0;
            String downLoadUrl = strings[0];
            if (TextUtils.isEmpty(downLoadUrl)) {
                return TYPE_FAILED;
            }
            // DownLoadService.installApk builds the same path to find this file, so the two must
            // stay in step.
            String fileName = downLoadUrl.substring(downLoadUrl.lastIndexOf("/")) + ".apk";
            String directory = Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_DOWNLOADS).getPath();
            file = new File(directory + fileName);
            if (file.exists()) {
                downLoadedLength = file.length();
            }
            long contentLength = getContentLength(downLoadUrl);
            // A zero length means the length request failed. Equal lengths mean an earlier run
            // already finished the file.
            if (contentLength == 0) {
                return TYPE_FAILED;
            } else if (contentLength == downLoadedLength) {
                return TYPE_SUCCCESS;
            }
            OkHttpClient client = new OkHttpClient();
            // Asks for the bytes from the current file length to the end; e.g. 1000 bytes on disk
            // gives bytes=1000-.
            Request request = new Request.Builder()
                    .addHeader("RANGE", "bytes=" + downLoadedLength + "-")
                    .url(downLoadUrl)
                    .build();
            Response response = client.newCall(request).execute();
            if (response != null) {
                if (!response.isSuccessful()) {
                    response.body().close();
                    return TYPE_FAILED;
                }
                // Any success code other than 206 is taken to carry the whole file, so writing
                // restarts at offset 0.
                if (response.code() != 206) {
                    downLoadedLength = 0;
                }
                is = response.body().byteStream();
                savedFile = new RandomAccessFile(file, "rw");
                // Truncating to the offset drops anything past it; with offset 0 the old file is
                // emptied before writing.
                savedFile.setLength(downLoadedLength);
                savedFile.seek(downLoadedLength);
                byte[] b = new byte[1024];
                int total = 0;
                int len;
                while ((len = is.read(b)) != -1) {
                    total += len;
                    savedFile.write(b, 0, len);
                    // downLoadedLength is a long, so the product is computed in long arithmetic.
                    // Example: 1000 bytes on disk, 500 read, length 2000 gives (1500*100)/2000 =
                    // 75.
                    int progess = (int) ((total + downLoadedLength) * 100 / contentLength);
                    publishProgress(progess);
                }
                response.body().close();
                return TYPE_SUCCCESS;
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (savedFile != null) {
                    savedFile.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        // Reached after an IOException, or when no response object came back.
        return TYPE_FAILED;
    }

    @Override
    protected void onProgressUpdate(Integer... values) {
        int progess = values[0];
        // Drops repeats and decreases, so the notification changes at most once per percent.
        if (progess > lastProgess) {
            listener.onProgress(progess);
            lastProgess = progess;
        }
    }

    @Override
    protected void onPostExecute(Integer integer) {
        // Only the two result codes exist; any other value would call neither listener method.
        switch (integer) {
            case TYPE_SUCCCESS:
                listener.onSusccess();
                break;
            case TYPE_FAILED:
                listener.onFailed();
                break;
        }
    }

    /**
     * Makes a separate GET and takes the body's declared length without reading the body. An
     * unsuccessful response yields 0.
     */
    private long getContentLength(String downLoadUrl) throws IOException {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(downLoadUrl).build();
        Response response = client.newCall(request).execute();
        if (response != null && response.isSuccessful()) {
            long contentLength = response.body().contentLength();
            response.body().close();
            return contentLength;
        }
        if (response != null) {
            response.body().close();
        }
        return 0;
    }
}
