/*
 * Keeps short-lived strings in a size-limited disk cache under an "okhttp3" folder in the app's
 * cache directory. getInstance lazily builds one shared instance from the static context. put
 * wraps each value in a CacheInfo with a one-minute expiry, serializes it through Crypto and
 * stores it in slot 0 of the entry. get reads that slot back, parses it and returns the data only
 * while it is unexpired; otherwise it removes the entry. release closes the cache and clears the
 * instance, so the next getInstance reopens it.
 */
package com.dordavia.utils.cache;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.alvaza.AlvaZa;

import app.common.support.core.util.codec.Crypto;
import app.editor.media.cache.DiskCache;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 缓存管理
 */
public class CacheManager {
    /**
     * Must be assigned before the first getInstance call, because the constructor reads
     * directories from it.
     */
    @SuppressLint("StaticFieldLeak")
    public static Context context;
    public static volatile CacheManager instance;
    /**
     * Stays null when usable space is 10 MiB or less, or when open throws; put and get then store
     * and return nothing.
     */
    public DiskCache cache;

    /**
     * Creates the instance only when none exists or release has cleared it.
     */
    public static CacheManager getInstance() {
        if (instance == null) {
            instance = new CacheManager(context);
        }
        return instance;
    }

    //初始化缓存
    public CacheManager(Context context) {
        // The external cache directory can be null, in which case the internal cache directory is
        // used instead.
        File baseCache = context.getExternalCacheDir();
        if (baseCache == null) {
            baseCache = context.getCacheDir();
        }
        File cacheDir = new File(baseCache.getPath() + File.separator + "okhttp3");
        if (!cacheDir.exists()) {//文件未存在创建文件
            cacheDir.mkdirs();
        }
        //判断剩余空间是否超过10m,成功才创建缓存
        if (cacheDir.getUsableSpace() > 10485760L) {
            try {
                // 10485760 is 10 × 1024 × 1024 bytes. The app version code is passed as the cache
                // version. Slot index 0 is the only one that put and get touch.
                cache = DiskCache.open(cacheDir, AlvaZa.getVersionCode(), 1, 10485760L);//最后一个参数其实最大是有10m
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    //将数据存进缓存中 key为键，value为存储的数据
    synchronized public void put(String key, String value) {
        if (cache == null) {
            return;
        }
        // Short values are skipped: a 49-character string is never cached, while a 50-character
        // string is.
        if (TextUtils.isEmpty(value) || value.length() < 50) {
            return;
        }
        DiskCache.Editor edit;
        OutputStream newOutputStream = null;
        try {
            // When edit returns null nothing is written, but the cache is still flushed.
            edit = cache.edit(key);
            if (edit != null) {
                newOutputStream = edit.newOutputStream(0);
                CacheInfo cacheInfo = new CacheInfo(value);
                // getBytes uses the platform default charset, the same one new String uses in get,
                // so the text round-trips.
                newOutputStream.write(Crypto.toJson(cacheInfo).getBytes());
                newOutputStream.flush();
                edit.commit();
            }
            cache.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (newOutputStream != null) {
                try {
                    newOutputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    //get 获取本地缓存
    public String get(String key) {
        // Stays null if there is no cache, no entry for the key, or the read fails.
        String result = null;
        if (cache != null) {
            FileInputStream fileInputStream = null;
            ByteArrayOutputStream outputStream = null;
            DiskCache.Snapshot snapshot;
            try {
                if ((snapshot = cache.get(key)) != null) {
                    fileInputStream = (FileInputStream) snapshot.inputStreams[0];
                    outputStream = new ByteArrayOutputStream();
                    // The entry is copied in 1024-byte chunks until read returns -1, then decoded
                    // as one string.
                    byte[] buffer = new byte[1024];
                    int bytesRead;
                    while ((bytesRead = fileInputStream.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, bytesRead);
                    }
                    byte[] bytes = outputStream.toByteArray();
                    result = new String(bytes);
                }
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fileInputStream != null) {
                    try {
                        fileInputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (outputStream != null) {
                    try {
                        outputStream.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
        // A null result from parsing makes the method return null.
        CacheInfo cacheInfo = Crypto.fromJson(result, CacheInfo.CREATOR);
        if (cacheInfo != null) {
            //未过期 返回存储的数据
            if (cacheInfo.expireTime > System.currentTimeMillis()) {
                return cacheInfo.data;
            } else {
                try {
                    if (cache != null) {
                        // Expired entries are only removed here, when they are read.
                        cache.remove(key);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /** Closes the cache; the next getInstance opens it again. */
    public synchronized void release() {
        if (cache != null) {
            try {
                cache.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Once cache is null, later calls on this same object do nothing, while getInstance
            // builds a fresh one.
            cache = null;
        }
        instance = null;
    }

    //缓存的信息 expireTime为有效期 data为存储的信息
    public static class CacheInfo implements Parcelable {

        public String data;
        public long expireTime;

        public CacheInfo(String result) {
            this.data = result;
            // 1000 * 60L is 60000 ms, so each entry is valid for one minute after it is created.
            expireTime = System.currentTimeMillis() + 1000 * 60L;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * The fields must be read in the order writeToParcel writes them: expireTime first, then
         * data.
         */
        public CacheInfo(Parcel parcel) {
            expireTime = parcel.readLong();
            data = parcel.readString();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(expireTime);
            dest.writeString(data);
        }

        /**
         * Handed to Crypto.fromJson in get to rebuild stored entries.
         */
        public static final Parcelable.Creator<CacheInfo> CREATOR = new Parcelable.Creator<CacheInfo>() {

            @Override
            public CacheInfo createFromParcel(Parcel source) {
                return new CacheInfo(source);
            }

            @Override
            public CacheInfo[] newArray(int size) {
                return new CacheInfo[size];
            }
        };
    }
}
