package jp.kitec.lib.io;

import java.io.File;

/**
 * Stand-in for the maker's library: fills an AbstFile from a file.
 */
public class AbstFileUtil {
    public static boolean read(AbstFile abstFile, File file) {
        return abstFile.InputStreamToBuffer(file);
    }
}
