/*
 * Exercises AbstractLocalCsvDao through two annotated entities. Part, read from a four-row CSV
 * that has a comment line and a header, checks lookups by key array, by example entity and by
 * annotated comparators, along with the errors for an ambiguous match, a wrong key length and a
 * missing GdDao. Row checks how regist formats quoting, nulls and byte-length truncation into a
 * file and into a stream. GdInstanceFactory is cleared before each case, so every test gets a
 * fresh singleton dao.
 */
package option.gad.core.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;

import option.gad.core.annotation.GdBitField;
import option.gad.core.annotation.GdByteLength;
import option.gad.core.annotation.GdProperty;
import option.gad.core.annotation.GdQuote;
import option.gad.core.db.NoUniqueRuntimeException;
import option.gad.core.entity.GdEntity;
import option.gad.core.inject.GdInstanceFactory;
import option.gad.core.util.csv.CsvUtil;
import option.gad.core.util.csv.GdCsvColumn;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CsvDaoTest {

    @GdEntity(name = "part")
    public static class Part {
        @GdProperty
        private String mCode;
        @GdProperty
        private String mName;
        /**
         * Compared with GreaterEqualComparator instead of equality: key 25 matches sizes 10 and
         * 20, but not 30 or 40.
         */
        @GdProperty
        @GdCsvColumn(comparator = CsvUtil.GreaterEqualComparator.class)
        private Integer mSize;
        /**
         * Matched by shared bits: key 2 (binary 10) matches flags 2 and 3 (binary 11), but not 1
         * or 4 (binary 100).
         */
        @GdProperty
        @GdBitField
        private Integer mFlags;
    }

    @GdDao(entity = Part.class)
    public static class PartDao extends AbstractLocalCsvDao<Part> {
    }

    @GdEntity(name = "row")
    public static class Row {
        @GdProperty
        private String mCode;
        @GdProperty
        private Integer mCount;
        @GdProperty
        private String mNote;
        /**
         * Written without quotes, so "r 1" appears bare in the output.
         */
        @GdProperty
        @GdQuote(add = false)
        private String mRaw;
        @GdProperty
        @GdQuote(type = '\'')
        private String mSingle;
        /**
         * Cut to five bytes on write, so "abcdefgh" becomes "abcde".
         */
        @GdProperty
        @GdByteLength(5)
        private String mShort;

        Row(String code, Integer count, String note, String raw, String single, String shortText) {
            mCode = code;
            mCount = count;
            mNote = note;
            mRaw = raw;
            mSingle = single;
            mShort = shortText;
        }

        Row() {
        }
    }

    @GdDao(entity = Row.class)
    public static class RowDao extends AbstractLocalCsvDao<Row> {
    }

    public static class NoAnnotationDao extends AbstractLocalCsvDao<Part> {
    }

    @TempDir
    Path mDir;

    private PartDao mDao;

    @BeforeEach
    void setUp() throws Exception {
        // The factory keeps singletons across tests; clearing it avoids reusing a dao bound to
        // another test's file.
        GdInstanceFactory.getInstance().clear();
        File file = mDir.resolve("part.csv").toFile();
        // The leading # line is not a row and the header names the columns, so findAll below
        // returns exactly A1 to A4. A3 has an empty name and A4 a name starting with #, which
        // allowFlags relies on.
        Files.writeString(file.toPath(), "# parts\ncode,name,size,flags\nA1,bolt,10,1\nA2,nut,20,2\n"
                + "A3,,30,3\nA4,#old,40,4\n");
        mDao = GdInstanceFactory.getInstance().getInstance(PartDao.class);
        mDao.setInput(file);
    }

    private static List<String> codes(Collection<Part> parts) {
        List<String> codes = new ArrayList<String>();
        for (Part part : parts) {
            codes.add(part.mCode);
        }
        return codes;
    }

    @Test
    void findsByStringsEntityAndAll() {
        Part bolt = mDao.findOne(new String[] {"A1", null, null, null});
        assertEquals("bolt", bolt.mName);
        assertEquals(10, bolt.mSize);
        assertEquals(1, bolt.mFlags);

        Part key = new Part();
        key.mName = "nut";
        assertEquals("A2", mDao.findOne(key).mCode);

        assertEquals(Arrays.asList("A1", "A2", "A3", "A4"), codes(mDao.findAll()));
        // An unmatched key gives null rather than an exception.
        assertNull(mDao.findOne(new String[] {"Z9", null, null, null}));
    }

    @Test
    void comparatorsOfAnnotatedFields() {
        // GreaterEqual: the key is at least the column value.
        assertEquals(Arrays.asList("A1", "A2"), codes(mDao.findMany(new String[] {null, null, "25", null})));
        // Bit field: any shared bit.
        assertEquals(Arrays.asList("A2", "A3"), codes(mDao.findMany(new String[] {null, null, null, "2"})));
    }

    @Test
    void allowFlags() {
        String[] nut = {null, "nut", null, null};
        assertEquals(Arrays.asList("A2"), codes(mDao.findMany(nut)));
        // With the extra true, A3's empty name also matches the key nut.
        assertEquals(Arrays.asList("A2", "A3"), codes(mDao.findMany(nut, true)));
        // With all keys null and the third argument true, A4 (name #old) is left out, although
        // findAll includes it.
        assertEquals(Arrays.asList("A1", "A2", "A3"), codes(mDao.findMany(new String[4], false, true)));
    }

    @Test
    void findOneWithTwoMatchesThrows() {
        // Flag key 2 matches both A2 and A3, so findOne cannot pick one.
        assertThrows(NoUniqueRuntimeException.class, () -> mDao.findOne(new String[] {null, null, null, "2"}));
    }

    @Test
    void keyListOfWrongLengthThrows() {
        // One key against four properties is rejected.
        assertThrows(IllegalArgumentException.class, () -> mDao.findMany(new String[] {"A1"}));
    }

    @Test
    void daoWithoutGdDaoThrows() {
        assertThrows(IllegalStateException.class, NoAnnotationDao::new);
    }

    @Test
    void registWritesRowsToFileAndStream() throws Exception {
        RowDao dao = GdInstanceFactory.getInstance().getInstance(RowDao.class);
        File file = mDir.resolve("row.csv").toFile();
        dao.setOutput(file);
        dao.regist(new Row("A1", 12, "say \"hi\"", "r 1", "s", "abcdefgh"));
        // Strings are double-quoted with inner quotes doubled, the Integer stays bare, and each
        // record ends with \n.
        assertEquals("\"A1\",12,\"say \"\"hi\"\"\",r 1,'s',\"abcde\"\n", Files.readString(file.toPath()));

        ByteArrayOutputStream os = new ByteArrayOutputStream();
        dao.setOutput(os);
        // The stream replaces the file as target and receives both rows. Null fields become empty
        // fields with no quotes, and "日本語" cut to five UTF-8 bytes keeps only "日", since each
        // character takes three.
        dao.regist(Arrays.asList(new Row("B1", 1, null, "x", "y", "日本語"), new Row("B2", 2, "n", null, null, null)));
        assertEquals("\"B1\",1,,x,'y',\"日\"\n\"B2\",2,\"n\",,,\n", os.toString(StandardCharsets.UTF_8));
    }

    @Test
    void registWithoutTargetThrows() {
        RowDao dao = GdInstanceFactory.getInstance().getInstance(RowDao.class);
        // No setOutput call was made, so regist has no target and throws.
        assertThrows(IllegalStateException.class, () -> dao.regist(new Row()));
    }
}
