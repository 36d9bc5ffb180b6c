/*
 * Checks building Csv tables from a string, a file, a stream and a list of objects, selecting rows
 * with the CsvUtil comparators, and splitting a line that contains quotes. table() builds a fresh
 * four-row table on each call, so one select cannot alter another's input. names reads the first
 * column of each row for comparison.
 */
package option.gad.core.util.csv;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** CsvBuilder, CsvUtil and CsvManager. */
class CsvTest {

    public static class Price {
        String mItem;
        Integer mYen;

        Price(String item, Integer yen) {
            mItem = item;
            mYen = yen;
        }
    }

    @Test
    void buildFromStringFileStreamAndObjects(@TempDir Path dir) throws Exception {
        // The expected result shows that lines starting with # are skipped, cells are trimmed, the
        // first row becomes the header when the flag is true, and cells beyond the header width
        // are dropped.
        Csv csv = new CsvBuilder().build("# note\n名前 , 値\nりんご, 1\n#skip\nみかん,2,extra\n", true);
        assertEquals(Arrays.asList("名前", "値"), csv.mColNameList);
        assertEquals(Arrays.asList(Arrays.asList("りんご", "1"), Arrays.asList("みかん", "2")), csv.mRowList);

        File file = dir.resolve("a.csv").toFile();
        // The file is written in MS932. With no header row, the column names are the indices "0"
        // and "1" and both lines are rows. A file that does not exist gives null.
        Files.write(file.toPath(), "x,y\n1,2\n".getBytes(Charset.forName("MS932")));
        assertEquals(Arrays.asList("0", "1"), new CsvBuilder().build(file, false).mColNameList);
        assertEquals(2, new CsvBuilder().build(file, false).mRowList.size());
        assertNull(new CsvBuilder().build(dir.resolve("none.csv").toFile(), true));

        // The extra true converts snake_case header names to camel case.
        Csv camel = new CsvBuilder().build(new ByteArrayInputStream("item_name,unit_price\na,1".getBytes()), true,
                true, "UTF-8");
        assertEquals(Arrays.asList("itemName", "unitPrice"), camel.mColNameList);

        // Column names come from the fields with their prefix removed, and a null field stays a
        // null cell.
        Csv fromObjects = new CsvBuilder().build(Arrays.asList(new Price("pen", 100), new Price("ink", null)));
        assertEquals(Arrays.asList("Item", "Yen"), fromObjects.mColNameList);
        assertEquals(Arrays.asList(Arrays.asList("pen", "100"), Arrays.asList("ink", null)), fromObjects.mRowList);

        CsvManager manager = new CsvManager();
        manager.regist("prices", fromObjects);
        // Registering under a null name must not throw, and it must not disturb the "prices"
        // entry.
        manager.regist(null, csv);
        assertSame(fromObjects, manager.getCsv("prices"));
    }

    private static Csv table() {
        return new CsvBuilder().build("name,size,bits,note\nA,10,1,\nB,20,6,\nC,,4,\nD,30,2,#old\n", true, "UTF-8");
    }

    private static List<String> names(Csv csv) {
        return Arrays.asList(csv.mRowList.stream().map(row -> row.get(0)).toArray(String[]::new));
    }

    @Test
    void selectWithComparatorsAndAllowFlags() {
        Map<String, Comparator<String>> comps = new HashMap<String, Comparator<String>>();
        comps.put("bits", CsvUtil.comparatorMap.get(CsvUtil.BitFieldComparator.class));
        // With key "4" on the bits column, B (6, 110) and C (4) share bit 2 and are kept, while A
        // (1) and D (2) are not.
        assertEquals(Arrays.asList("B", "C"), names(CsvUtil.select(table(), Arrays.asList(null, null, "4", null), comps)));

        // Numeric comparators: the key against the column; allowNull lets the empty size of C pass.
        Object[][] cases = {
            {CsvUtil.GreaterThanComparator.class, Arrays.asList("A", "C")},
            {CsvUtil.GreaterEqualComparator.class, Arrays.asList("A", "B", "C")},
            {CsvUtil.LessThanComparator.class, Arrays.asList("C", "D")},
            {CsvUtil.LessEqualComparator.class, Arrays.asList("B", "C", "D")},
        };
        // The key 20 is compared against each size. GreaterThan keeps A (10), GreaterEqual adds B
        // (20), LessThan keeps D (30), and LessEqual keeps B and D. The trailing true lets C,
        // whose size is empty, pass every time.
        for (Object[] c : cases) {
            comps.put("size", CsvUtil.comparatorMap.get(c[0]));
            assertEquals(c[1], names(CsvUtil.select(table(), Arrays.asList(null, "20", null, null), comps, true)));
        }
        // Without comparators, a non-null key must equal its cell, and null keys match anything.
        assertEquals(Arrays.asList("B"), names(CsvUtil.select(table(), Arrays.asList("B", null, null, null))));
        // Here true is the allow-null flag: B matches 20 and C passes on its empty size.
        assertEquals(Arrays.asList("B", "C"), names(CsvUtil.select(table(), Arrays.asList(null, "20", null, null), true)));
        Csv selected = CsvUtil.select(table(), Arrays.asList(null, "20", null, null), true);
        // The result of select is itself a Csv that can be selected again.
        assertEquals(Arrays.asList("B"), names(CsvUtil.select(selected, Arrays.asList("B", null, null, null))));
        assertEquals(Arrays.asList("A", "B", "C"),
                names(CsvUtil.select(table(), Arrays.asList(null, null, null, null), false, true)));

        // The key list must have one entry per column, and too many boolean flags throw as well.
        assertThrows(IllegalArgumentException.class, () -> CsvUtil.select(table(), Arrays.asList("A")));
        assertThrows(IllegalArgumentException.class,
                () -> CsvUtil.select(table(), Arrays.asList(null, null, null, null), true, true, true));
    }

    @Test
    void splitWithQuotes() {
        // Spaces outside quotes are trimmed, a quoted comma stays in its field, "" gives an empty
        // field, and a trailing separator adds no field. A custom separator and quote keep the
        // inner spaces. An unclosed quote, or text after a closing quote, throws
        // NoSuchElementException.
        assertArrayEquals(new String[] {"a", "b,c", "d"}, CsvUtil.split("a, \"b,c\" ,d"));
        assertArrayEquals(new String[] {"name", ""}, CsvUtil.split("name,\"\""));
        assertArrayEquals(new String[] {"a", "b"}, CsvUtil.split("a,b,"));
        assertArrayEquals(new String[] {"a", " b "}, CsvUtil.split("a|' b '", "|", "'"));
        assertThrows(NoSuchElementException.class, () -> CsvUtil.split("\"a\",\"bc"));
        assertThrows(NoSuchElementException.class, () -> CsvUtil.split("x,\"a\"b"));
    }
}
