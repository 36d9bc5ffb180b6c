/*
 * Holds one bracketed section of a line-based text: its name and the raw data lines added to it,
 * kept in insertion order. getType classifies a single line as end of input, blank, header or
 * data, and toString writes the name and lines back out.
 */
package option.gad.core.dao;

import java.util.StringTokenizer;
import java.util.Vector;

public class Section {

    public static final String SECTION_START = "[";
    public static final String SECTION_END = "]";
    public static final int TYPE_EOF = 0;
    public static final int TYPE_SPACE = 1;
    public static final int TYPE_SECTION = 2;
    public static final int TYPE_DATA = 3;
    private String mSectionName;
    private Vector dataList;

    public Section() {

        this.dataList = new Vector();
    }

    public static String toSectionString(String str) {

        return SECTION_START + str + SECTION_END;
    }

    /**
     * Tests run in order: null is end of input, empty is blank, text both starting with "[" and
     * ending with "]" is a header, anything else is data; for example "[abc]" is TYPE_SECTION but
     * " [abc]" is TYPE_DATA.
     */
    public static int getType(String str) {
        if (str == null) {
            return TYPE_EOF;
        }
        if (str.length() == 0) {
            return TYPE_SPACE;
        }
        if (str.startsWith(Section.SECTION_START) && str.endsWith(Section.SECTION_END)) {
            return TYPE_SECTION;
        }

        return TYPE_DATA;
    }

    public void setSectionName(String name) {
        mSectionName = name;
    }

    public String getSectionName() {
        return mSectionName;
    }

    public void addData(String str) {
        dataList.addElement(str);
    }

    public int getDataCount() {
        return dataList.size();
    }

    public String getData(int index) {
        return (String) dataList.elementAt(index);
    }

    /**
     * Splits on any character in separators and skips empty tokens, so "a,,b" with "," gives two
     * elements.
     */
    public String[] getSplitData(int index, String separators) {
        StringTokenizer tok = new StringTokenizer(getData(index), separators);
        String[] retStr = new String[tok.countTokens()];
        for (int i = 0; i < retStr.length; i++) {
            retStr[i] = tok.nextToken();
        }

        return retStr;
    }

    /**
     * Compares only the section name; this overloads rather than overrides Object.equals.
     */
    public boolean equals(String str) {
        return mSectionName.equals(str);
    }

    @Override
    public final String toString() {
        StringBuffer buf = new StringBuffer();
        buf.append("[");
        buf.append(mSectionName);
        buf.append("]");
        // The header gets no trailing newline, while each data line does.
        int num = getDataCount();
        for (int i = 0; i < num; i++) {
            buf.append(getData(i));
            buf.append("\n");
        }

        return buf.toString();
    }
}
