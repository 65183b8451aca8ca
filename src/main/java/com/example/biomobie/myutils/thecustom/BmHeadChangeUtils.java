/*
 * Converts bitmaps to Base64 JPEG text and back, so images can travel as strings.
 */
package com.example.biomobie.myutils.thecustom;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;

import java.io.ByteArrayOutputStream;

public class BmHeadChangeUtils {

    public static String convertIconToString(Bitmap bitmap)
    {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // 压缩比例为50%
        bitmap.compress(Bitmap.CompressFormat.JPEG, 50, baos);
        byte[] appicon = baos.toByteArray();// 转为byte数组
        // DEFAULT flags add line breaks to the output; the decoder below uses the same flags and
        // accepts them.
        String pic = Base64.encodeToString(appicon,Base64.DEFAULT);
        return pic;
    }

    public static Bitmap convertStringToIcon(String st)
    {
        Bitmap bitmap=null;
        try
        {
            byte[] bitmapArray=Base64.decode(st,Base64.DEFAULT);
            // Returns null on any failure: malformed Base64 throws into the catch, and bytes that
            // are not an image make decodeByteArray return null.
            bitmap= BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
            return bitmap;
        }
        catch(Exception e)
        {
            return null;
        }
    }




}
