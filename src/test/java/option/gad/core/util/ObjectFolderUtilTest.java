/*
 * Checks that ObjectFolderUtil turns an object into an ObjectFolder tree and back, choosing fields
 * by a marker annotation. It also checks that StructUtil maps a plain object to strings, to a map
 * and back. Figure holds a boxed and a primitive number, a Color, a Timestamp, an enum, a
 * GdTypeConvertable value, a nested object and two arrays. sampleFigure builds a fresh instance
 * for each test. Fields carry an m or _ prefix, which the expected node and key names drop.
 */
package option.gad.core.util;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.Color;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.sql.Timestamp;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import jp.kitec.lib.util.tree.ObjectFolder;
import option.gad.core.annotation.GdTransient;
import option.gad.core.dxo.GdTypeConvertable;

import org.junit.jupiter.api.Test;

/** ObjectFolderUtil and StructUtil. */
class ObjectFolderUtilTest {

    /**
     * RUNTIME retention is needed so that reflection can see the annotation when it is passed as
     * the field selector to createFolder and createObject.
     */
    @Retention(RetentionPolicy.RUNTIME)
    @interface Saved {
    }

    public enum Shape {
        CIRCLE, SQUARE
    }

    /**
     * toString writes "x:y" and toType parses it back, so "3:4" gives mX 3 and mY 4; the test
     * expects the origin node to hold that text.
     */
    public static class Point implements GdTypeConvertable<Point> {
        int mX;
        int mY;

        @Override
        public String toString() {
            return mX + ":" + mY;
        }

        @Override
        public Point toType(String value) {
            // toType returns a new Point and leaves this one unchanged, so callers must use the
            // returned value, as sampleFigure does.
            Point point = new Point();
            point.mX = Integer.parseInt(value.split(":")[0]);
            point.mY = Integer.parseInt(value.split(":")[1]);
            return point;
        }
    }

    public static class Inner {
        @Saved
        String mLabel;
    }

    public static class Figure {
        @Saved
        Integer mSize;
        @Saved
        boolean mVisible;
        @Saved
        Double mRatio;
        @Saved
        Color mColor;
        @Saved
        Timestamp mCreated;
        @Saved
        Shape mShape;
        @Saved
        Point mOrigin;
        @Saved
        Inner mInner;
        @Saved
        String[] mTags;
        @Saved
        int[] mSizes;
        @Saved
        @GdTransient
        String mCache;
        String mUnsaved;
    }

    private static Figure sampleFigure() {
        Figure figure = new Figure();
        figure.mSize = 12;
        figure.mVisible = true;
        figure.mRatio = 0.5;
        // Alpha 40 is set so that the round trip must keep alpha as well as RGB, since
        // Color.equals compares the full ARGB value.
        figure.mColor = new Color(10, 20, 30, 40);
        figure.mCreated = new Timestamp(1234567890123L);
        figure.mShape = Shape.SQUARE;
        figure.mOrigin = new Point().toType("3:4");
        figure.mInner = new Inner();
        figure.mInner.mLabel = "in";
        figure.mTags = new String[] {"a", "b"};
        figure.mSizes = new int[] {5, 6};
        figure.mCache = "c";
        figure.mUnsaved = "u";
        return figure;
    }

    @Test
    void createFolderThenCreateObject() {
        ObjectFolder folder = ObjectFolderUtil.createFolder(sampleFigure(), Saved.class);
        assertEquals("figure", folder.getName());
        assertEquals(Figure.class.getName(), ObjectFolder.getNodeString(folder.getNode("type")));
        assertEquals("12", ObjectFolder.getNodeString(folder.getNode("size")));
        assertEquals("3:4", ObjectFolder.getNodeString(folder.getNode("origin")));
        assertNull(folder.getNode("cache"));
        assertNull(folder.getNode("unsaved"));

        // Nested objects and arrays are expected as child folders under the capitalised field name
        // ("Inner", "Tags", "Sizes"), while scalars are nodes under lower-case names. Each array
        // element is a child folder named after the field in lower case, holding a "value" node.
        ObjectFolder inner = (ObjectFolder) folder.getNode("Inner");
        assertEquals("in", ObjectFolder.getNodeString(inner.getNode("label")));
        List<ObjectFolder> tags = ObjectFolderUtil.findChildFolders((ObjectFolder) folder.getNode("Tags"), "tags");
        assertEquals("a", ObjectFolder.getNodeString(tags.get(0).getNode("value")));
        assertEquals("b", ObjectFolder.getNodeString(tags.get(1).getNode("value")));
        List<ObjectFolder> sizes = ObjectFolderUtil.findChildFolders((ObjectFolder) folder.getNode("Sizes"), "sizes");
        assertEquals("6", ObjectFolder.getNodeString(sizes.get(1).getNode("value")));

        Figure back = ObjectFolderUtil.createObject(Figure.class, folder, Saved.class);
        assertEquals(12, back.mSize);
        assertTrue(back.mVisible);
        assertEquals(0.5, back.mRatio);
        assertEquals(new Color(10, 20, 30, 40), back.mColor);
        assertEquals(new Timestamp(1234567890123L), back.mCreated);
        assertEquals(Shape.SQUARE, back.mShape);
        assertEquals(4, back.mOrigin.mY);
        // A null mCache confirms that the transient field is not written back when the object is
        // rebuilt.
        assertNull(back.mCache);
    }

    @Test
    void primitiveFolderRoundTrip() {
        // A plain String is stored under the name "note" and rebuilt with a null annotation, so no
        // field selection is involved.
        ObjectFolder folder = ObjectFolderUtil.createFolder("text", "note");
        assertEquals("text", ObjectFolderUtil.createObject(String.class, folder, null));
    }

    /**
     * Entry has no annotations, so StructUtil is expected to use all its fields in declaration
     * order.
     */
    public static class Entry {
        String mCode;
        Integer mCount;
        String _Note;
    }

    @Test
    void structToStringsAndMapAndBack() {
        Entry entry = new Entry();
        entry.mCode = "A";
        entry.mCount = 3;
        // The fields come out in order mCode, mCount, _Note, and the unset _Note stays null in the
        // array.
        assertArrayEquals(new String[] {"A", "3", null}, StructUtil.createStrings(entry));

        Map<String, Object> expected = new LinkedHashMap<String, Object>();
        expected.put("Code", "A");
        expected.put("Count", 3);
        // Keys lose their prefix, Count keeps its Integer value, and the null _Note is left out of
        // the map.
        assertEquals(expected, StructUtil.createMap(entry));

        // Strings are assigned to fields by position, and "7" is converted to the Integer field
        // type.
        Entry fromStrings = StructUtil.createStruct(Entry.class, Arrays.asList("B", "7", "n"));
        assertEquals("B", fromStrings.mCode);
        assertEquals(7, fromStrings.mCount);
        assertEquals("n", fromStrings._Note);

        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("code", "C");
        map.put("count", "9");
        map.put("note", "x");
        map.put("unknown", "y");
        // Keys are expected to match prefix-stripped names regardless of case ("code" matches
        // mCode), "9" is converted, and the unknown key is ignored.
        Entry fromMap = StructUtil.createStruct(Entry.class, map);
        assertEquals("C", fromMap.mCode);
        assertEquals(9, fromMap.mCount);
        assertEquals("x", fromMap._Note);
    }

    @Test
    void tooFewStringsThrow() {
        // A single value for three fields must throw rather than leave fields unset.
        assertThrows(RuntimeException.class, () -> StructUtil.createStruct(Entry.class, new Object[] {"A"}));
    }
}
