/*
 * Checks the section-format daos and SectionManager. regist writes an entity as a bracketed
 * section of name,value lines. findOne reads the section named by GdEntity, or falls back to the
 * lines before any header, and a missing file gives null. SectionManager splits raw text into
 * sections and lines.
 */
package option.gad.core.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import jp.kitec.lib.io.AbstFile;
import option.gad.core.entity.GdEntity;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SectionFileTest {

    @GdEntity(sectionName = "setting")
    public static class Setting {
        private String mTitle;
        private String mOwner;
    }

    @GdDao(entity = Setting.class)
    public static class SettingDao extends AbstractLocalKitecFormatDao<Setting> {
    }

    @GdEntity(sectionName = "other")
    public static class Other {
        private String mTitle;
    }

    @GdDao(entity = Other.class)
    public static class OtherDao extends AbstractLocalKitecFormatDao<Other> {
    }

    @TempDir
    Path mDir;

    @Test
    void registThenFindOne() throws Exception {
        File file = mDir.resolve("setting.txt").toFile();
        Setting setting = new Setting();
        // The comma inside the title shows that values are quoted, so the comma stays part of the
        // value.
        setting.mTitle = "タイトル, 1";
        setting.mOwner = "alice";
        SettingDao dao = new SettingDao();
        dao.setOutput(file);
        dao.regist(setting);
        // Keys are the field names without the m prefix; fields need no GdProperty here.
        assertEquals("[setting]\nTitle,\"タイトル, 1\"\nOwner,\"alice\"\n", Files.readString(file.toPath()));

        dao.setInput(file);
        Setting back = dao.findOne();
        assertEquals("タイトル, 1", back.mTitle);
        assertEquals("alice", back.mOwner);
    }

    @Test
    void fallsBackToAnonymousSection() throws Exception {
        File file = mDir.resolve("anon.txt").toFile();
        // No [other] section exists, so the lines above the first header are read, and the Title
        // in [unused] is ignored.
        Files.writeString(file.toPath(), "Title,\"top\"\n[unused]\nTitle,\"no\"\n");
        OtherDao dao = new OtherDao();
        dao.setInput(file);
        assertEquals("top", dao.findOne().mTitle);
    }

    @Test
    void missingFileGivesNullAndMissingSectionThrows() throws Exception {
        OtherDao dao = new OtherDao();
        dao.setInput(mDir.resolve("none.txt").toFile());
        assertNull(dao.findOne());

        File file = mDir.resolve("named.txt").toFile();
        Files.writeString(file.toPath(), "[setting]\nTitle,\"x\"\n");
        dao.setInput(file);
        // The file has only [setting] and no lines before it, so neither [other] nor a fallback
        // exists and findOne throws.
        assertThrows(RuntimeException.class, dao::findOne);
    }

    @Test
    void deploySectionSplitsLines() {
        AbstFile file = new AbstFile();
        // The blank line and surrounding spaces check trimming: the lines before the first header
        // form the anonymous section, and "  z  " comes back as "z".
        file.read(new ByteArrayInputStream("head 1\n\n[first]\na,b c\n[second]\nx y\n  z  \n".getBytes()), "");
        SectionManager manager = new SectionManager();
        assertTrue(manager.deploySection(file));

        assertEquals(3, manager.getSectionCount());
        assertEquals("head 1", manager.searchSection("anonymous").getData(0));
        Section first = manager.searchSection("first");
        // Both comma and space act as separators, turning "a,b c" into three parts.
        assertArrayEquals(new String[] {"a", "b", "c"}, first.getSplitData(0, ", "));
        Section second = manager.searchSection("second");
        assertEquals(2, second.getDataCount());
        assertEquals("z", second.getData(1));
        assertNull(manager.searchSection("third"));
    }
}
