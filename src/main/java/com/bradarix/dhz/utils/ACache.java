/*
 * Stores string values as files. get hands out one shared instance per cache folder under the
 * app's cache directory. put and getAsString write and read one file per key, named by the key's
 * hash code. Because equal names share one object, the synchronized methods serialize access to a
 * folder within the process.
 */
package com.bradarix.dhz.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * 磁盘缓存: 每个缓存名对应应用缓存目录下的一个文件夹, 每个key一个文件(UTF-8文本)
 */
public class ACache {

    /**
     * Keyed by absolute folder path, so the same cache name always returns the same instance.
     */
    private static final Map<String, ACache> instances = new HashMap<>();

    private final File cacheDir;

    private ACache(File cacheDir) {
        this.cacheDir = cacheDir;
    }

    public static ACache get(Context ctx, String cacheName) {
        File dir = new File(ctx.getCacheDir(), cacheName);
        synchronized (instances) {
            ACache cache = instances.get(dir.getAbsolutePath());
            if (cache == null) {
                cache = new ACache(dir);
                instances.put(dir.getAbsolutePath(), cache);
            }
            return cache;
        }
    }

    private File fileOf(String key) {
        // The file name is the decimal hashCode of the key. For example, "abc" maps to file
        // "96354", so two keys with equal hash codes share one file.
        return new File(cacheDir, String.valueOf(key.hashCode()));
    }

    /**
     * 保存字符串; value 为 null 时删除该key
     */
    public synchronized void put(String key, String value) {
        File file = fileOf(key);
        if (value == null) {
            file.delete();
            return;
        }
        // The folder is created lazily on the first write; reads before any put simply find no
        // file and return null.
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        OutputStream out = null;
        try {
            out = new FileOutputStream(file);
            out.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            close(out);
        }
    }

    /**
     * @return 保存的字符串, 没有时为 null
     */
    public synchronized String getAsString(String key) {
        File file = fileOf(key);
        if (!file.exists()) {
            return null;
        }
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            // The buffer is sized to the file length and filled in a loop, because read may return
            // fewer bytes than requested. If the stream ends early, only the bytes read so far are
            // decoded.
            byte[] data = new byte[(int) file.length()];
            int off = 0;
            while (off < data.length) {
                int n = in.read(data, off, data.length - off);
                if (n < 0) {
                    break;
                }
                off += n;
            }
            return new String(data, 0, off, "UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            close(in);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException ignored) {
            }
        }
    }
}
