/*
 * Checks GdAbstractIOStreamSaveFileDao on in-memory streams. A Doc is saved as XML and loaded into
 * a new Doc, both in the default Shift_JIS and in a given encoding, with Item objects rebuilt from
 * the classes named by configLoadClasses. A saved Part gets its load class chosen by the dao's
 * GdVersion and GdPrefix. The version string, the order in which messages are reported and how
 * status changes are pinned as well.
 */
package option.gad.core.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import jp.kitec.lib.annotation.Reflectable;
import option.gad.core.annotation.GdPrefix;
import option.gad.core.annotation.GdProperty;
import option.gad.core.annotation.GdVersion;
import option.gad.core.dao.GdAbstractSaveFileDao.SaveFileStatus;

import org.junit.jupiter.api.Test;

class SaveFileDaoTest {

    /**
     * Saved under the name Item; DocDao lists this class in configLoadClasses for loading.
     */
    @Reflectable(name = "Item")
    public static class Item {
        @GdProperty
        private String mName;
        @GdProperty
        private Integer mCount;

        Item(String name, Integer count) {
            mName = name;
            mCount = count;
        }

        Item() {
        }
    }

    /**
     * Has no Reflectable name, yet mValue 42 survives the round trip through the Doc's plain
     * field.
     */
    public static class Plain {
        @GdProperty
        private Integer mValue;
    }

    public static class Doc {
        @Reflectable(name = "items")
        private List<Item> mItems = new ArrayList<Item>();
        @Reflectable(name = "main")
        private Item mMain;
        @Reflectable(name = "note")
        private String mNote;
        @Reflectable(name = "plain")
        private Plain mPlain;
        /**
         * Without Reflectable this field is not saved, so a loaded Doc keeps null here.
         */
        private String mNotSaved;
    }

    @GdVersion("1.0")
    public static class DocDao extends GdAbstractIOStreamSaveFileDao<Doc> {
        @Override
        protected Class<?>[] configLoadClasses() {
            return new Class<?>[] {Item.class};
        }
    }

    @Reflectable(name = "Part")
    public static class OldPart {
        @GdProperty
        private Integer mSize;
    }

    @Reflectable(name = "PartV1")
    public static class PartV1 extends OldPart {
    }

    @Reflectable(name = "PartV2")
    public static class PartV2 extends OldPart {
    }

    @GdPrefix(name = "Gd")
    @Reflectable(name = "GdPartV2")
    public static class GdPartV2 extends OldPart {
    }

    public static class PartDoc {
        @Reflectable(name = "part")
        private Object mPart;
    }

    @GdVersion("2")
    public static class VersionDao extends GdAbstractIOStreamSaveFileDao<PartDoc> {
        @Override
        protected Class<?>[] configLoadClasses() {
            return new Class<?>[] {PartV1.class, PartV2.class};
        }
    }

    @GdVersion("2")
    public static class PrefixDao extends GdAbstractIOStreamSaveFileDao<PartDoc> {
        @Override
        protected Class<?>[] configLoadClasses() {
            return new Class<?>[] {GdPartV2.class};
        }
    }

    private static Doc sampleDoc() {
        Doc doc = new Doc();
        // Markup characters, quotes, a tab and non-ASCII text make these values exercise escaping
        // and encoding.
        doc.mItems.add(new Item("ねじ <&\"'>", 3));
        doc.mItems.add(new Item("bolt", 5));
        doc.mMain = new Item("main\titem", 1);
        doc.mNote = "日本語のメモ";
        doc.mPlain = new Plain();
        doc.mPlain.mValue = 42;
        doc.mNotSaved = "x";
        return doc;
    }

    private static void assertSampleDoc(Doc back) {
        assertEquals(2, back.mItems.size());
        assertEquals("ねじ <&\"'>", back.mItems.get(0).mName);
        assertEquals(3, back.mItems.get(0).mCount);
        assertEquals("bolt", back.mItems.get(1).mName);
        assertEquals("main\titem", back.mMain.mName);
        assertEquals("日本語のメモ", back.mNote);
        assertEquals(42, back.mPlain.mValue);
        assertNull(back.mNotSaved);
    }

    @Test
    void saveThenLoad() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        new DocDao().save(os, sampleDoc());
        // Default save output is decoded as MS932, and the first assertion expects its Shift_JIS
        // header; at least one value must be written in the Base64-marked form.
        String xml = new String(os.toByteArray(), Charset.forName("MS932"));
        assertTrue(xml.startsWith("<?xml version='1.0' encoding='Shift_JIS'?>"));
        assertTrue(xml.contains("日本語のメモ"));
        assertTrue(xml.contains("__BEGIN_BASE64ENCODED__"));

        Doc back = new Doc();
        new DocDao().load(new ByteArrayInputStream(os.toByteArray()), back);
        assertSampleDoc(back);
    }

    @Test
    void saveThenLoadInGivenEncoding() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        // The given encoding changes both the bytes and the encoding named in the XML header, and
        // load is called with the same name.
        new DocDao().save(os, sampleDoc(), "UTF-8");
        String xml = new String(os.toByteArray(), StandardCharsets.UTF_8);
        assertTrue(xml.startsWith("<?xml version='1.0' encoding='UTF-8'?>"));
        assertTrue(xml.contains("日本語のメモ"));

        Doc back = new Doc();
        new DocDao().load(new ByteArrayInputStream(os.toByteArray()), back, "UTF-8");
        assertSampleDoc(back);
    }

    @Test
    void missingCollectionLoadsEmpty() {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        new DocDao().save(os, new Doc());
        Doc back = new Doc();
        // Loading an empty saved list must replace this null with an empty collection, while the
        // absent main item stays null.
        back.mItems = null;
        new DocDao().load(new ByteArrayInputStream(os.toByteArray()), back);
        assertTrue(back.mItems.isEmpty());
        assertNull(back.mMain);
    }

    /**
     * Saves an OldPart, stored under the name Part, and returns whatever class the same dao builds
     * when loading it back.
     */
    private static Object loadPart(GdAbstractIOStreamSaveFileDao<PartDoc> loader) {
        PartDoc doc = new PartDoc();
        OldPart part = new OldPart();
        part.mSize = 7;
        doc.mPart = part;
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        loader.save(os, doc);
        PartDoc back = new PartDoc();
        loader.load(new ByteArrayInputStream(os.toByteArray()), back);
        return back.mPart;
    }

    @Test
    void classFoundByVersionedAndPrefixedName() {
        Object part = loadPart(new VersionDao());
        // With version "2" and load classes PartV1 and PartV2, the saved Part comes back as
        // PartV2, keeping mSize 7 from the shared superclass.
        assertEquals(PartV2.class, part.getClass());
        assertEquals(7, ((OldPart) part).mSize);
        // GdPrefix "Gd" on the only load class makes the same saved Part load as GdPartV2.
        assertEquals(GdPartV2.class, loadPart(new PrefixDao()).getClass());
    }

    @Test
    void versionStatusAndMessages() {
        DocDao dao = new DocDao();
        assertEquals("1.0", dao.getSaveDataVersion());
        // An anonymous dao without GdVersion reports "Unknown".
        assertEquals("Unknown", new GdAbstractIOStreamSaveFileDao<Doc>() {
            @Override
            protected Class<?>[] configLoadClasses() {
                return new Class<?>[0];
            }
        }.getSaveDataVersion());

        dao.getMessageListMap().get(SaveFileStatus.ERROR).add("e");
        dao.getMessageListMap().get(SaveFileStatus.NORMAL).add("n");
        // NORMAL messages are listed before ERROR ones, whatever order they were added in.
        assertEquals(Arrays.asList("n", "e"), dao.getAllMessageList());
        dao.clearAllMessages();
        assertTrue(dao.getAllMessageList().isEmpty());

        dao.updateStatus(SaveFileStatus.WARN);
        dao.updateStatus(SaveFileStatus.NORMAL);
        // A later NORMAL leaves WARN in place.
        assertEquals(SaveFileStatus.WARN, dao.getStatus());
    }
}
