/*
 * Maps a document object to and from an ObjectFolder tree stored as a stream. On save, each field
 * marked Reflectable is added under a root folder named "data": collection fields become a folder
 * of row entries, and other fields become a single folder. ObjectFolderDao then writes the whole
 * tree. Load reads the tree back and sets each annotated field by the same names. Both directions
 * skip fields without the annotation.
 */
package option.gad.core.dao;

import jp.kitec.lib.annotation.Reflectable;
import jp.kitec.lib.util.tree.ObjectFolder;

import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.util.Collection;
import java.util.LinkedList;

import option.gad.core.util.ReflectUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Reflectable
public abstract class GdAbstractIOStreamSaveFileDao<DOC>
        extends GdAbstractSaveFileDao<InputStream, OutputStream, DOC> {

    private static final Log log = LogFactory.getLog(GdAbstractIOStreamSaveFileDao.class);

    protected GdAbstractIOStreamSaveFileDao() {
        super();
    }

    /**
     * By default the header is written as Shift_JIS and the body as MS932, while reading uses
     * MS932 only.
     */
    @Override
    protected String configHeaderEncoding() {
        return "Shift_JIS";
    }

    @Override
    protected String configInputEncoding() {
        return "MS932";
    }

    @Override
    protected String configOutputEncoding() {
        return "MS932";
    }

    @Override
    protected String configFolderName() {
        return "data";
    }

    @Override
    protected String configRowSuffix() {
        return "Row";
    }

    /**
     * For example, a collection named "items" stores its rows under "itemsRow".
     */
    @Override
    protected String createRowName(String collectionName) {
        return collectionName + configRowSuffix();
    }

    @Override
    public void save(OutputStream file, DOC doc) {
        save(file, doc, configHeaderEncoding(), configOutputEncoding());
    }

    @Override
    public void save(OutputStream file, DOC doc, String encoding) {
        save(file, doc, encoding, encoding);
    }

    public void save(OutputStream file, DOC doc, String encOfHeader, String encOfOutput) {
        @SuppressWarnings("rawtypes")
        ObjectFolder rootFolder = new ObjectFolder(configFolderName());

        for (Field f : ReflectUtil.getFields(doc)) {
            Reflectable annoReflectable = f.getAnnotation(Reflectable.class);
            if (annoReflectable == null) {
                log.debug("Reflectable not found from " + f.getType() + ".");
                continue;
            }
            String collectionName = annoReflectable.name();
            // The value is looked up by the annotation's name rather than by f's own name, so the
            // two must match for the lookup to find the field.
            Object fieldValue = ReflectUtil.getFieldValue(doc, collectionName);

            // The check uses the declared field type, so a field declared as a List takes the row
            // path even when it holds null.
            if (Collection.class.isAssignableFrom(f.getType())) {
                Collection<?> col = (Collection<?>) fieldValue;
                saveFolders(rootFolder, collectionName, createRowName(collectionName), col);
            } else {
                saveFolder(rootFolder, collectionName, fieldValue);
            }
        }

        ObjectFolderDao ofDao = new ObjectFolderDao();
        ofDao.setOutput(file);

        // Nothing is written until every field has been added to the tree.
        ofDao.save(rootFolder, encOfHeader, encOfOutput);
    }

    @Override
    public void load(InputStream file, DOC doc) {
        load(file, doc, configInputEncoding());
    }

    @Override
    public void load(InputStream file, DOC doc, String encoding) {
        ObjectFolderDao ofDao = new ObjectFolderDao();
        ofDao.setInput(file);

        @SuppressWarnings("rawtypes")
        ObjectFolder rootFolder = ofDao.load(encoding);

        for (Field f : ReflectUtil.getFields(doc)) {
            Reflectable annoReflectable = f.getAnnotation(Reflectable.class);
            if (annoReflectable == null) {
                log.debug("Reflectable not found from " + f.getType() + ".");
                continue;
            }
            String collectionName = annoReflectable.name();

            if (Collection.class.isAssignableFrom(f.getType())) {
                Collection<?> col = loadFolders(rootFolder, collectionName, createRowName(collectionName));
                if (col == null) {
                    // A missing collection becomes an empty LinkedList, so a collection field is
                    // never left null after a load.
                    col = new LinkedList<Object>();
                }
                ReflectUtil.setFieldValue(doc, collectionName, col);
            } else {
                Object fieldValue = loadFolder(rootFolder, collectionName);
                // A non-collection field with no stored folder keeps whatever value it already
                // had.
                if (fieldValue != null) {
                    ReflectUtil.setFieldValue(doc, collectionName, fieldValue);
                }
            }
        }
    }

}
