package com.bradarix.bscanner.qrcodecore;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Static helpers for scaling a bitmap and for reading and writing a whole file as bytes.
 */
public class Util {

    /**
     * 缩放bitmap，宽高均缩放为 2 * w
     */
    public static Bitmap zoomBitmap(Bitmap icon, int w) {

        Matrix m = new Matrix();
        // The float cast avoids integer division. For example, a 100×50 icon with w = 100 gives sx
        // = 2 and sy = 4, so the output is 200×200; the aspect ratio is not kept.
        float sx = (float) 2 * w / icon.getWidth();
        float sy = (float) 2 * w / icon.getHeight();
        m.setScale(sx, sy);// 设置缩放比例
        return Bitmap.createBitmap(icon, 0, 0, icon.getWidth(),
                icon.getHeight(), m, false);
    }

    /**
     * 读文件
     */
    public static byte[] readFile(String pathAndName) {

        FileInputStream fis = null;
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;
        try {
            fis = new FileInputStream(pathAndName);
            byte[] buf = new byte[1024 * 8];
            int len = 0;
            baos = new ByteArrayOutputStream();
            while ((len = fis.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            bytes = baos.toByteArray();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fis != null) {
                    fis.close();
                }
                if (baos != null) {
                    baos.close();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return bytes;
    }

    /**
     * path and fileName are joined with no separator, so path must end with one. Any existing file
     * is deleted first. The method returns true only after write and flush both succeed, and an
     * error while closing does not change the result.
     */
    public static boolean writeToSdcard(byte[] bytes, String path, String fileName) {
        FileOutputStream fileOutputStream = null;
        boolean isOk = false;
        try {
            File file = new File(path + fileName);
            if (file.exists())
                file.delete();
            fileOutputStream = new FileOutputStream(file);

            fileOutputStream.write(bytes);
            fileOutputStream.flush();
            isOk = true;
        } catch (Exception e) {
            isOk = false;
        } finally {
            if (fileOutputStream != null)
                try {
                    fileOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
        }
        return isOk;
    }

}
