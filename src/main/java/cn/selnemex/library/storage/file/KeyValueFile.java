/*
 * Stores string pairs as key=value lines in one file, which is read and rewritten whole on every
 * access. Instances come only from create, which makes a new file and its parent directories, or
 * from open, which needs an existing regular file; both return null otherwise. The static helpers
 * wrap a throwaway instance around a bare path. put loads all pairs into a map and rewrites the
 * file with the new pair first, while get scans lines until the first matching key. No method
 * keeps the file open between calls.
 */
package cn.selnemex.library.storage.file;

import android.text.TextUtils;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 一个简单的基于Key_Value的文件实现类
 */
class KeyValueFile {

    /**
     * Set once at construction. create and open reject empty paths, but fileExists and
     * truncatePath pass any string through, which exists and truncate then guard against.
     */
    private String path = null;

    private KeyValueFile(String path) {
        this.path = path;
    }

    public static KeyValueFile create(String path) {
        if (!TextUtils.isEmpty(path)) {

            File file = new File(path);
            if (!file.exists()) {
                File dir = file.getParentFile();
                // The mkdirs result is ignored; if the directory still cannot be made,
                // createNewFile throws and the method falls through to return null.
                if (dir != null && (!dir.isDirectory() || !dir.exists())) {
                    dir.mkdirs();    //父目录不存在时先创建
                }

                try {
                    // createNewFile returns false when the file appeared after the exists check,
                    // so create never yields an instance for a file that already exists; open
                    // covers that case.
                    if (file.createNewFile()) {
                        return new KeyValueFile(path);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return null;
    }

    public static KeyValueFile open(String path) {
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                return new KeyValueFile(path);
            }
        }

        return null;
    }

    public static boolean fileExists(String p) {
        KeyValueFile f = new KeyValueFile(p);
        return f.exists();
    }

    public static void truncatePath(String p) {
        KeyValueFile f = new KeyValueFile(p);
        f.truncate();
    }

    public boolean put(String key, String value) {
        assert (!TextUtils.isEmpty(path));

        if (TextUtils.isEmpty(key) || TextUtils.isEmpty(value)) {
            return false;
        }

        //读出已有的键值对，超过10条则放弃写入；读取出错时仍继续写入
        HashMap<String, String> map = new HashMap<String, String>();

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = null;
            for (;;) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                // The split is at the first '=' only, so a value may itself contain '=': the line
                // a=b=c gives key a and value b=c. Lines without '=' are skipped, and a repeated
                // key keeps the value from its last line.
                int index = line.indexOf('=');
                if (index != -1) {
                    String k = line.substring(0, index);
                    String v = line.substring(index + 1);
                    map.put(k, v);
                }

                // The size is checked after each line, so with 11 distinct keys on disk the call
                // returns false before anything is written. A file holding 10 keys still accepts
                // one new key and reaches 11, after which every put fails, even for an existing
                // key, until truncate.
                if (map.size() > 10) {
                    return false;
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        //去掉旧的同名键值对，新值写在最前面
        map.remove(key);

        BufferedWriter writer = null;
        try {
            // FileWriter without append empties the file on open. The result is the new pair
            // followed by the remaining entries in HashMap order, not the original line order.
            writer = new BufferedWriter(new FileWriter(path));
            writer.write(key + "=" + value);
            writer.newLine();

            for (Map.Entry<String, String> entry : map.entrySet()) {
                writer.write(entry.getKey() + "=" + entry.getValue());
                writer.newLine();
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;

        } catch (Exception e) {
            e.printStackTrace();
            return false;

        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return true;
    }

    public String get(String key) {
        assert (!TextUtils.isEmpty(path));

        String value = null;
        if (TextUtils.isEmpty(key)) {
            return value;
        }

        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader(path));
            String line = null;
            for (;;) {
                line = reader.readLine();
                if (line == null) {
                    break;
                }

                int index = line.indexOf('=');
                if (index != -1) {
                    String k = line.substring(0, index);
                    // The first matching line wins here, whereas the map in put keeps the last one
                    // when a key appears twice.
                    if (k.equals(key)) {
                        value = line.substring(index + 1);
                        break;
                    }
                }
            }

        } catch (FileNotFoundException e) {
            e.printStackTrace();

        } catch (Exception e) {
            e.printStackTrace();

        } finally {
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        // Null when the key is empty, absent, or the file could not be read.
        return value;
    }

    public boolean exists() {
        boolean ret = false;
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            ret = file.exists();
        }

        return ret;
    }

    public void truncate() {
        //先确认这个文件是不是存在
        if (!TextUtils.isEmpty(path)) {
            File file = new File(path);
            if (file.exists() && file.isFile()) {
                FileOutputStream out = null;
                try {
                    // Opening without append cuts the file to zero length; the existence check
                    // above keeps this from creating a missing file.
                    out = new FileOutputStream(path);  //清空文件内容
                    out.close();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();

                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
