/*
 * Reads a local file into the AbstFile buffer and parses it into sections held by a fresh
 * SectionManager. Setters choose the input file or the output target, which loadResource and saves
 * then use.
 */
package option.gad.core.dao;

import jp.kitec.lib.io.AbstFile;

import java.io.File;
import java.io.OutputStream;

/**
 * @param <E> 対象とするEntity
 */
public abstract class AbstractLocalKitecFormatDao<E> extends AbstractKitecFormatDao<E> {

    protected AbstractLocalKitecFormatDao() {
        super();
    }

    @Override
    protected void loadResource() {
        mAbstFile.InputStreamToBuffer(mFile);

        // A new manager is created on every load, so sections from an earlier load are dropped.
        mSectionManager = new SectionManager();

        boolean deployRet;
        try {
            deployRet = mSectionManager.deploySection(mAbstFile);
            if (!deployRet) {
                // A failed deploy is turned into an unchecked exception with no message.
                throw new RuntimeException();
            }
        } finally {
            // The read buffer is closed whether or not the deploy succeeds or throws.
            mAbstFile.closeReadFileFromBuffer();
        }
    }

    public void setInput(File file) {
        mFile = file;
        mAbstFile = new AbstFile();
    }

    public void setOutput(OutputStream os) {
        mOutputStream = os;
        mAbstFile = new AbstFile();
    }

    public void setOutput(AbstFile abstFile) {
        mAbstFile = abstFile;
    }

    public void setOutput(File file) {
        mFile = file;
        mAbstFile = new AbstFile();
    }

}
