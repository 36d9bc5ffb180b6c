package jp.kitec.lib.io;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;

/**
 * Stand-in for the maker's library: a file held in memory. Text read through
 * openBufferedReader uses the default charset.
 */
public class AbstFile {
    private ByteArrayOutputStream mBuffer = new ByteArrayOutputStream();

    /** Starts fresh content and gives the stream that writes it. */
    public OutputStream openOutputStream(String name) {
        mBuffer = new ByteArrayOutputStream();
        return mBuffer;
    }

    public void write(OutputStream os) throws IOException {
        mBuffer.writeTo(os);
        os.flush();
    }

    public InputStream openInputStream() {
        return new ByteArrayInputStream(mBuffer.toByteArray());
    }

    public BufferedReader openBufferedReader() {
        return new BufferedReader(new InputStreamReader(openInputStream()));
    }

    /** Replaces the content with what the stream gives. */
    public boolean read(InputStream is, String name) {
        try {
            is.transferTo(openOutputStream(name));
            return true;
        } catch (IOException e) {
            return false;
        }
    }

    public boolean inputStreamToBuffer(InputStream is, String name) {
        return read(is, name);
    }

    public boolean InputStreamToBuffer(File file) {
        try (InputStream is = new FileInputStream(file)) {
            return read(is, file.getName());
        } catch (IOException e) {
            return false;
        }
    }

    public void closeReadFileFromBuffer() {
    }

    public void openNewFileToBuffer(String name) {
        openOutputStream(name);
    }

    public OutputStream getOutputStreamToBuffer() {
        return mBuffer;
    }

    public void closeNewFileToBuffer() {
    }

    public boolean BufferToOutputStream(OutputStream os) {
        try {
            write(os);
            return true;
        } catch (IOException e) {
            return false;
        }
    }
}
