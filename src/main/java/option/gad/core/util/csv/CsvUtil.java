/*
 * Filters Csv rows against a list of per-column keys, and splits delimited lines that may contain
 * quoted fields. select checks the key count against the column count, then asks match about each
 * row and copies matching rows into a new Csv with the same column names. match walks column
 * names, keys and cells together and, for each non-null key, uses the comparator given for that
 * column name or the shared StringComparator from comparatorMap. Every comparator here returns 0
 * for a match and -1 otherwise, so they act as predicates rather than orderings, with the key as
 * first argument and the cell as second.
 */
package option.gad.core.util.csv;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;

import jp.kitec.lib.util.StringUtil;

public class CsvUtil {

    protected CsvUtil() {
    }

    /**
     * Holds one shared instance per comparator class, keyed by that class; match takes the
     * StringComparator entry as its default, so that entry must stay present or columns without
     * their own comparator fail on a null comparator.
     */
    public static Map<Class<?>, Comparator<String>> comparatorMap = new HashMap<Class<?>, Comparator<String>>();

    static {
        comparatorMap.put(StringComparator.class, new StringComparator());
        comparatorMap.put(BitFieldComparator.class, new BitFieldComparator());
        comparatorMap.put(GreaterThanComparator.class, new GreaterThanComparator());
        comparatorMap.put(GreaterEqualComparator.class, new GreaterEqualComparator());
        comparatorMap.put(LessThanComparator.class, new LessThanComparator());
        comparatorMap.put(LessEqualComparator.class, new LessEqualComparator());
    }

    /**
     * srcCsvの各行を、keyListの各キーとカラム毎のコンペアルールのもとに判定し、合致した行を新しいCsvに追加して返す
     * 
     * @param srcCsv
     * @param keyList
     *            各カラムと比較するキー(nullのキーは判定しない)
     * @return
     */
    public static Csv select(Csv srcCsv, Collection<String> keyList, boolean... allows) {
        return select(srcCsv,keyList,null,allows);
    }

    /**
     * compMap is keyed by column name, not by comparator class; a null compMap makes every column
     * use exact string comparison. Matching rows are copied into new lists, so changing the result
     * leaves srcCsv rows unchanged.
     */
    public static Csv select(Csv srcCsv, Collection<String> keyList, Map<String, Comparator<String>> compMap, boolean... allows) {
        if (keyList.size() != srcCsv.mColNameList.size()) {
            throw new IllegalArgumentException(new StringBuilder()
                .append("keyList.size[").append(keyList.size())
                .append("] colNameList.size[").append(srcCsv.mColNameList.size())
                .append("]")
                .toString());
        }
        Csv dstCsv = new Csv();
        dstCsv.mColNameList.addAll(srcCsv.mColNameList);
        for (List<String> colList : srcCsv.mRowList) {
            if (!match(srcCsv.mColNameList, keyList, colList,compMap, allows)) {
                continue;
            }
            dstCsv.mRowList.add(new ArrayList<String>(colList));
        }
        return dstCsv;
    }

    /**
     * allows may hold at most two flags: allowNull lets an empty or null cell match any key, and
     * allowComment rejects the row when any cell starts with '#', including cells whose key is
     * null, because that test runs before the key check.
     */
    private static boolean match(Collection<String> nameList, Collection<String> keyList, Collection<String> colList, Map<String, Comparator<String>> compMap, boolean... allows) {
        if (allows.length > 2) {
            throw new IllegalArgumentException();
        }
        boolean allowNull = allows.length >= 1 ? allows[0] : false;// 空項目許可
        boolean allowComment = allows.length >= 2 ? allows[1] : false;// #で始まる項目を含む行を除外

        Iterator<String> nameIte = nameList.iterator();
        Iterator<String> keyIte = keyList.iterator();
        Iterator<String> colIte = colList.iterator();
        // Iteration follows the key list, whose size select has made equal to the column count, so
        // a row with fewer cells than columns makes colIte.next throw NoSuchElementException.
        while (keyIte.hasNext()) {
            String name= nameIte.next();
            String key = keyIte.next();
            String col = colIte.next();
            if (allowComment && !StringUtil.isEmpty(col) && col.charAt(0) == '#') {
                return false;
            }
            if (key == null) {
                // nullのキーの場合は判定不要
                continue;
            }
            if (allowNull && (col == null || col.length() == 0)) {
                // nullの項目を全般許可
                continue;
            }
            Comparator<String> comp=null;
            if(compMap!=null){
                comp=compMap.get(name);
            }
            if(comp==null){
                comp=comparatorMap.get(StringComparator.class);
            }
            // Example with a GreaterThanComparator for the column: key "10" and cell "5" give 10 >
            // 5, so compare returns 0 and the column matches; cell "12" would reject the row.
            if(0 != comp.compare(key, col)){
                return false;
            }
        }
        return true;
    }

    /**
     * Exact, case-sensitive equality; a null cell never matches because key.equals(null) is false.
     */
    public static class StringComparator implements Comparator<String> {
        public int compare(String key, String csv) {
            return key.equals(csv) ? 0 : -1;
        }
    }

    /**
     * Matches when key and cell share at least one set bit: key 6 and cell 3 give 6 & 3 = 2, a
     * match, while key 4 and cell 3 give 0, no match. A non-numeric or null cell makes parseInt
     * throw NumberFormatException.
     */
    public static class BitFieldComparator implements Comparator<String> {
        public int compare(String key, String csv) {
            Integer ikey = Integer.parseInt(key);
            Integer icsv = Integer.parseInt(csv);
            return (ikey.intValue() & icsv.intValue()) != 0 ? 0 : -1;
        }
    }

    /**
     * Matches when the key is strictly greater than the cell; both are parsed as double, and a
     * null cell makes parseDouble throw NullPointerException.
     */
    public static class GreaterThanComparator implements Comparator<String> {
        public int compare(String key, String csv) {
            Double dkey = Double.parseDouble(key);
            Double dcsv = Double.parseDouble(csv);
            return dkey > dcsv ? 0 : -1;
        }
    }

    /**
     * Like GreaterThanComparator, but equal values also match.
     */
    public static class GreaterEqualComparator implements Comparator<String> {
        public int compare(String key, String csv) {
            Double dkey = Double.parseDouble(key);
            Double dcsv = Double.parseDouble(csv);
            return dkey >= dcsv ? 0 : -1;
        }
    }

    /**
     * Matches when the key is strictly less than the cell.
     */
    public static class LessThanComparator implements Comparator<String> {
        public int compare(String key, String csv) {
            Double dkey = Double.parseDouble(key);
            Double dcsv = Double.parseDouble(csv);
            return dkey < dcsv ? 0 : -1;
        }
    }

    /**
     * Matches when the key is less than or equal to the cell.
     */
    public static class LessEqualComparator implements Comparator<String> {
        public int compare(String key, String csv) {
            Double dkey = Double.parseDouble(key);
            Double dcsv = Double.parseDouble(csv);
            return dkey <= dcsv ? 0 : -1;
        }
    }

    public static String[] split(String str) throws NoSuchElementException {
        return split(str, ",", "\"");
    }

    /**
     * When the quote occurs fewer than two times the line goes to String.split, which treats delim
     * as a regular expression and drops trailing empty strings; otherwise a state machine walks
     * the line. Example: a, "b,c" ,d yields the tokens a, b,c and d.
     */
    public static String[] split(String str, String delim, String quote)
        throws NoSuchElementException {
        int st = str.indexOf(quote);
        int ed = str.lastIndexOf(quote);
        if (st < 0 || st >= ed) {
            return str.split(delim);
        } else {
            List<String> tokenList = new ArrayList<String>();
            // NORMAL is outside quotes, ON_QUOTED inside a quoted token, and CLOSED just after its
            // closing quote, where the next delimiter ends the already stored token instead of
            // adding another.
            final int NORMAL = 0, ON_QUOTED = 1, CLOSED = 2;
            int onQuoted = NORMAL;

            int len = str.length();
            // 解析箇所
            int current = 0;
            while (true) {
                if (current >= len) {
                    break;
                }
                int d = str.indexOf(delim, current);
                int q = str.indexOf(quote, current);
                // Inside quotes the text up to the next quote is taken verbatim, untrimmed and
                // with any delimiters it contains; no quote left means the quote was never closed.
                if (onQuoted == ON_QUOTED) {// 引用符中
                    // 終端の引用符があるか？
                    if (q >= 0) {
                        // トークン登録
                        tokenList.add(str.substring(current, q));
                        // 引用符終端
                        current = q + 1;
                        onQuoted = CLOSED;
                    } else {
                        // 終端の引用符が無い
                        throw new NoSuchElementException(
                            "illegal quotation [" + str + "]");
                    }
                } else {// 引用符外部
                    // With no delimiter and no quote left, the trimmed remainder becomes the last
                    // token; non-blank text after a closing quote at the end, as in "a"b, is
                    // rejected. A line ending in a delimiter gets no trailing empty token.
                    if (d < 0 && q < 0) {
                        // 区切り文字でも引用符でも無い場合終端
                        String s = str.substring(current, len).trim();
                        if (s.length() > 0) {
                            // 引用符が終端になっていない
                            if (onQuoted == CLOSED) {
                                throw new NoSuchElementException(
                                    "illegal quotation [" + str + "]");
                            }
                            if (current < len) {// 区切り文字で終わっていない
                                // トークン登録
                                tokenList.add(s);
                            }
                        }
                        break;
                    } else if (d >= 0 && (q < 0 || d < q)) {// 区切り文字か？
                        // 引用符終端の為
                        if (onQuoted == CLOSED) {
                            onQuoted = NORMAL;
                        } else {
                            // トークン登録
                            tokenList.add(str.substring(current, d).trim());
                        }
                        // インデックス更新
                        current = d + 1;
                    } else {// 引用符か？
                        if (q >= 0) {
                            // インデックス更新
                            current = q + 1;
                            onQuoted = ON_QUOTED;
                        }
                    }
                }
            }
            String[] tokens = new String[tokenList.size()];
            for (int i = 0; i < tokens.length; i++) {
                tokens[i] = tokenList.get(i);
            }
            return tokens;
        }
    }
}
