/*
 * Small file helpers that read and write whole files as UTF-8 text and delete a file by path.
 */
package cn.selnemex.account.sysinfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileIo {

    public static String readFile(File file) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            // The buffer is sized from file.length(). The loop stops when the buffer is full or at
            // end of file, so only the bytes actually read are decoded.
            byte[] buf = new byte[(int) file.length()];
            int off = 0;
            int n;
            while (off < buf.length && (n = in.read(buf, off, buf.length - off)) > 0) {
                off += n;
            }
            return new String(buf, 0, off, "utf-8");
        } finally {
            in.close();
        }
    }

    /**
     * Only a failure to open the file is thrown. Write and close errors are printed and swallowed,
     * so the caller cannot tell a partial write from a full one.
     */
    public static void writeFile(String path, String content) throws FileNotFoundException {
        OutputStream out = new FileOutputStream(path);
        try {
            out.write(content.getBytes("utf-8"));
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static boolean deleteFile(String path) {
        // Returns false when nothing was deleted, such as for a missing file or a non-empty
        // directory.
        return new File(path).delete();
    }
}
