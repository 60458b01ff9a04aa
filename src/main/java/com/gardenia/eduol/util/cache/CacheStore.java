/*
 * Keeps serializable values on disk, one file per key under files/CacheStore, each file named by
 * HashUtil.hash of its key. Writes go to a .tmp file that is then renamed over the key's file, and
 * a null value deletes that file instead. Reads deserialize through a stream that looks classes up
 * in CacheStore's own loader first. get, remove and write lock on the instance, so two instances
 * from create share the directory but not the lock.
 */
package com.gardenia.eduol.util.cache;

import android.content.Context;

import com.gardenia.eduol.util.encrypt.HashUtil;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.io.Serializable;

/**
 * 磁盘键值缓存：每个键一个文件，保存在应用私有目录下，重启后仍在。
 * 值以 Java 序列化保存；字符串用 getString 读，其它对象用 get 读。
 */
public class CacheStore {

    private static final String DIR_NAME = "CacheStore";

    private final File dir;

    private CacheStore(File dir) {
        this.dir = dir;
    }

    public static CacheStore create(Context context) {
        File dir = new File(context.getFilesDir(), DIR_NAME);
        // The result of mkdirs is not checked; write calls it again before each write.
        dir.mkdirs();
        return new CacheStore(dir);
    }

    /**
     * Putting null removes the key.
     */
    public void put(String key, String value) {
        // Both put overloads go through write, so a null value removes the key.
        write(key, value);
    }

    public void put(String key, Serializable value) {
        write(key, value);
    }

    /**
     * @return 保存的对象；没有该键或读取失败（如类已改变）时为 null
     */
    public synchronized Object get(String key) {
        File file = fileOf(key);
        // A missing file reads as null without opening anything.
        if (!file.exists()) {
            return null;
        }
        try {
            ObjectInputStream in = new CacheObjectInputStream(new BufferedInputStream(new FileInputStream(file)));
            try {
                return in.readObject();
            } finally {
                in.close();
            }
        } catch (IOException | ClassNotFoundException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * @return 保存的字符串；没有该键或保存的不是字符串时为 null
     */
    public String getString(String key) {
        Object value = get(key);
        // Any non-String value, or null, gives null.
        return value instanceof String ? (String) value : null;
    }

    public synchronized void remove(String key) {
        // Deleting a key with no file just returns false, which is ignored.
        fileOf(key).delete();
    }

    private synchronized void write(String key, Serializable value) {
        // A null value deletes the key's file rather than writing one.
        if (value == null) {
            remove(key);
            return;
        }
        // Recreated in case the directory was removed after create.
        dir.mkdirs();
        File file = fileOf(key);
        // Written to a temporary file first, so a failed write leaves the old value in place.
        File temp = new File(dir, file.getName() + ".tmp");
        try {
            ObjectOutputStream out = new ObjectOutputStream(new BufferedOutputStream(new FileOutputStream(temp)));
            try {
                out.writeObject(value);
            } finally {
                out.close();
            }
            // A failed rename is treated as an I/O error: the temp file is deleted and the
            // previous value stays.
            if (!temp.renameTo(file)) {
                throw new IOException("cannot rename " + temp + " to " + file);
            }
        } catch (IOException e) {
            e.printStackTrace();
            temp.delete();
        }
    }

    private File fileOf(String key) {
        // The hash of the key is used as the file name, so any key string maps to a file name
        // inside dir.
        return new File(dir, HashUtil.hash(key));
    }

    /**
     * Resolves classes through the app's class loader rather than the caller's.
     */
    private static class CacheObjectInputStream extends ObjectInputStream {

        CacheObjectInputStream(InputStream in) throws IOException {
            super(in);
        }

        @Override
        protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
            try {
                // The class is looked up without being initialized; if this loader lacks it, the
                // default resolution is tried.
                return Class.forName(desc.getName(), false, CacheStore.class.getClassLoader());
            } catch (ClassNotFoundException e) {
                return super.resolveClass(desc);
            }
        }
    }
}
