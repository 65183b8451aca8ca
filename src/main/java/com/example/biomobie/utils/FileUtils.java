package com.example.biomobie.utils;

import android.content.Context;

import com.example.biomobie.global.FileConstants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * The treatment log files: where they are kept and how one is written.
 */
public class FileUtils {

    /**
     * @return the log directory, created if missing: <app files>/Biomobie/log
     */
    public static String getLogPath(Context context) {
        File dir = new File(context.getFilesDir(), FileConstants.RESOURCE_DIRECTORY + FileConstants.LOG_DIR);
        dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * Writes content as UTF-8 to dir/fileName, appending or replacing. A failure is only printed.
     */
    public static void writeStringToFile(String content, String dir, String fileName, boolean append) {
        File folder = new File(dir);
        folder.mkdirs();
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(new File(folder, fileName), append);
            out.write(content.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
