/*
 * Checks FileIOUtil: writing and reading text in a given charset, whole or line by line with an
 * early stop, and reading lines by a String name. It also checks copying bytes between files and
 * streams, and opening a file that may or may not be gzip-compressed without leaving the file
 * open.
 */
package option.gad.core.io;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.zip.GZIPOutputStream;

import option.gad.core.util.Closure;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FileIOUtilTest {

    @TempDir
    Path mDir;

    /** Collects lines until one equals stopAt. */
    private static Closure<String, Boolean> collector(final List<String> lines, final String stopAt) {
        return new Closure<String, Boolean>() {
            @Override
            public Boolean execute(String line) {
                lines.add(line);
                // The matching line is added before returning false, so it ends the list; with
                // stopAt null, equals is never true and every line is read.
                return !line.equals(stopAt);
            }
        };
    }

    /** How many of this process's open file handles point at the file (Linux /proc). */
    private static int openHandles(File file) throws IOException {
        int count = 0;
        try (DirectoryStream<Path> fds = Files.newDirectoryStream(Paths.get("/proc/self/fd"))) {
            for (Path fd : fds) {
                try {
                    // Each fd entry is a link to the opened file, and comparing with the real path
                    // handles a temp directory reached through symlinks.
                    count += Files.readSymbolicLink(fd).equals(file.toPath().toRealPath()) ? 1 : 0;
                } catch (IOException e) {
                    // the handle closed while listing
                }
            }
        }
        return count;
    }

    @Test
    void textWithCharsetAndByLine() {
        File file = mDir.resolve("a.txt").toFile();
        assertTrue(FileIOUtil.writeText(file, "一行目\nline 2\nline 3", "MS932"));
        assertEquals("一行目\nline 2\nline 3", FileIOUtil.readText(file, "MS932"));
        // A missing file gives null instead of throwing.
        assertNull(FileIOUtil.readText(mDir.resolve("none.txt").toFile(), "MS932"));

        List<String> lines = new ArrayList<String>();
        FileIOUtil.readText(file, "MS932", collector(lines, "line 2"));
        assertEquals(Arrays.asList("一行目", "line 2"), lines);

        List<String> resource = new ArrayList<String>();
        FileIOUtil.readText("lines.txt", "UTF-8", collector(resource, null));
        assertEquals(Arrays.asList("first", "二行目", "third"), resource);
    }

    @Test
    void copiesBytesAndOpensGzip() throws Exception {
        byte[] bytes = {1, 2, 3, 4};
        File file = mDir.resolve("b.bin").toFile();
        FileIOUtil.bytesToFile(file, bytes);
        assertArrayEquals(bytes, FileIOUtil.fileToBytes(file));

        File copy = mDir.resolve("c.bin").toFile();
        assertTrue(FileIOUtil.write(copy, new ByteArrayInputStream(bytes)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        assertTrue(FileIOUtil.read(copy, out));
        assertArrayEquals(bytes, out.toByteArray());

        File gzip = mDir.resolve("d.gz").toFile();
        try (GZIPOutputStream os = new GZIPOutputStream(new FileOutputStream(gzip))) {
            os.write(bytes);
        }
        // A gzip file must come back decompressed, and a plain file as it is.
        for (File f : new File[] {gzip, file}) {
            try (InputStream in = FileIOUtil.openGzipInReadingMode(f)) {
                assertArrayEquals(bytes, in.readAllBytes());
            }
        }
        // After the try block closes, no handle to the plain file may remain open.
        assertEquals(0, openHandles(file));
    }
}
