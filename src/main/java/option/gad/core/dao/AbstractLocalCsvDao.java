/*
 * Reads a local CSV file into mCsv with the configured builder, header flag and default character
 * encoding. The setters pick the input file or the output target before loading or saving.
 */
package option.gad.core.dao;

import jp.kitec.lib.io.AbstFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.OutputStream;

import option.gad.core.io.FileIOUtil;

public abstract class AbstractLocalCsvDao<E> extends AbstractCsvDao<E> {

    protected AbstractLocalCsvDao() {
        super();
    }

    @Override
    protected void loadResource() {
        // If the stream cannot be opened and null comes back, loading stops and mCsv keeps its
        // previous value. A FileNotFoundException is rethrown unchecked.
        try {
            InputStream is = FileIOUtil.openInReadingMode(mFile);
            if (is == null) {
                return;
            }
            mCsv = mCsvBuilder.build(is, mHeadExist, configDefaultCharacterEncoding());
        } catch (FileNotFoundException e) {
            throw new RuntimeException(e);
        }
    }

    public void setInput(File file) {
        mFile = file;
        // A new AbstFile is created so a buffer from an earlier input is not reused.
        mAbstFile = new AbstFile();
    }

    public void setOutput(OutputStream os) {
        mOutputStream = os;
        mAbstFile = new AbstFile();
    }

    /**
     * Only mAbstFile is replaced; mFile and mOutputStream keep their current values.
     */
    public void setOutput(AbstFile abstFile) {
        mAbstFile = abstFile;
    }

    public void setOutput(File file) {
        mFile = file;
        mAbstFile = new AbstFile();
    }

}
