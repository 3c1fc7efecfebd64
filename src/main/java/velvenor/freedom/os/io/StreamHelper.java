/*
 * Copies one file to another path through an 8 KB buffer and reports the outcome as a boolean
 * instead of throwing.
 */
package velvenor.freedom.os.io;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamHelper {

    /**
     * Copies the file, replacing any file at destPath. False when the copy fails.
     */
    public static boolean copyFile(String srcPath, String destPath) {
        try (InputStream in = new FileInputStream(srcPath);
             OutputStream out = new FileOutputStream(destPath)) {
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
            }
            out.flush();
            return true;
        } catch (IOException e) {
            // Any failure to open, read or write ends here, including a missing source; bytes
            // already written to destPath are left in place.
            return false;
        }
    }
}
