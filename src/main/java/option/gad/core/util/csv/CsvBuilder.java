/*
 * Turns character input, or a list of objects, into a Csv holding column names and rows of
 * strings. The String, File and InputStream overloads funnel into the four-argument stream build,
 * with MS932 as the charset when none is given. That method reads line by line, skips lines
 * starting with '#', splits on plain commas without quote handling, trims cells, and takes column
 * names from the first remaining line or, when head is false, from positional indexes. The List
 * overload derives column names from the fields of the first object and converts each object's
 * field values to strings.
 */
package option.gad.core.util.csv;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import option.gad.core.util.NameUtil;
import option.gad.core.util.ReflectUtil;

import option.gad.core.dxo.TypeConvertUtil;
import option.gad.core.io.FileIOUtil;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class CsvBuilder {

    /**
     * Charset name used by every overload that takes no encoding, both for encoding a String
     * argument and for decoding the stream.
     */
    protected static final String DEFAULT_CHARCTER_ENCODING = "MS932";

    private static final Log mLog = LogFactory.getLog(CsvBuilder.class);

    /*
     * TODO: 複雑な事を求められた場合はApacheCommonsCSV/OpenCSVを採用。 現時点での対応内容の範囲 CSVの内容がカンマが含まれていないもの
     * String の前後のスペースを削除
     */
    public Csv build(String str,boolean head){
        return build(str, head,DEFAULT_CHARCTER_ENCODING);
    }

    public Csv build(String str, boolean head,String characterEncoding) {
        // The string is encoded with the given charset and decoded again with the same one, so
        // characters that charset cannot represent do not survive; an unknown charset name makes
        // Charset.forName throw.
        return build(new ByteArrayInputStream(str.getBytes(Charset.forName(characterEncoding))), head, characterEncoding);
    }

    public Csv build(File file,boolean head) {
        return build(file,head,DEFAULT_CHARCTER_ENCODING);
    }

    /**
     * A missing file is only logged and null is returned instead of a Csv, so callers must check
     * for null.
     */
    public Csv build(File file, boolean head,String characterEncoding) {
        Csv csv = null;
        try {
            csv = build(FileIOUtil.openInReadingMode(file), head,characterEncoding);
        } catch (FileNotFoundException e) {
            // TODO システム的に問題
            mLog.info("", e);
        }
        return csv;
    }

    public Csv build(InputStream is,boolean head) {
        return build(is, head,DEFAULT_CHARCTER_ENCODING);
    }

    public Csv build(InputStream is, boolean head,String characterEncoding) {
        return build(is, head, false, characterEncoding);
    }

    /**
     * Both the reader and the stream are closed in the finally block, so the caller hands
     * ownership of is to this method and cannot read it afterwards.
     */
    public Csv build(InputStream is, boolean head,boolean correctCamelCase,String characterEncoding) {
        Csv csv = null;
        BufferedReader br = null;
        try {
            csv = new Csv();
            br = new BufferedReader(new InputStreamReader(is,characterEncoding));
            String line;
            while ((line = br.readLine()) != null) {
                if(line.startsWith("#")){
                    continue;
                }
                // The limit -1 keeps trailing empty cells: "a,b," yields three cells, the last one
                // empty. Commas inside quotes still split.
                String [] cols=line.split(",",-1);
                if (head) {
                    // 1行目 : 先頭行, フィールド名
                    for(String col : cols) {
                        if (col != null) {
                            col = col.trim();
                            if(correctCamelCase){
                                col = NameUtil.convCamelCase(col);
                            }
                        }
                        csv.mColNameList.add(col);
                    }
                    // Only the first non-comment line is read as the header; head is a parameter
                    // copy, so the caller's flag is unchanged.
                    head = false;
                } else {
                    // Without a header, the first data row fixes the column count and names the
                    // columns by index; for example "x,y,z" gives the names 0, 1 and 2.
                    if(csv.mColNameList.isEmpty()){
                        for(int i=0;i<cols.length;i++){
                            csv.mColNameList.add(Integer.toString(i));
                        }
                    }
                    // 2行目~
                    List<String> colList = new ArrayList<String>();
                    int i=0;
                    for(String col : cols) {
                        if (col != null) {
                            col = col.trim();
                        }
                        // Cells beyond the column count are logged and dropped, so with two
                        // columns the row "x,y,z" is stored as [x, y]; shorter rows are stored as
                        // they are, without padding.
                        if(i>=csv.mColNameList.size()){
                            mLog.info(line + " : " + csv.mColNameList.size() + " != " + i);
                        } else {
                            colList.add(col);
                        }
                        i++;
                    }
                    csv.mRowList.add(colList);
                }
            }
        } catch (IOException e) {
            // TODO システム的に問題
            mLog.info("", e);
            // A read failure is logged and rethrown unchecked, so no partly built Csv is returned.
            throw new RuntimeException(e);
        } finally {
            FileIOUtil.close(br);
            FileIOUtil.close(is);
        }
        return csv;
    }

    /**
     * Values are read from each row through the field list taken from the first row; an empty list
     * gives a Csv with no columns and no rows.
     */
    public Csv build(List<?> rows) {
        Csv csv=new Csv();

        Collection<Field> fieldList = null;
        for (Object row : rows) {
            // ヘッダ行の準備
            if (csv.mRowList.isEmpty()) {
                fieldList = ReflectUtil.getFields(row);
                for (Field field : fieldList) {
                    // フィールド名をカラム名とする
                    String colName=NameUtil.removePrefix(field.getName());
                    csv.mColNameList.add(colName);
                }
            }
            // データ行
            ArrayList<String> colList = new ArrayList<String>();
            for (Field field : fieldList) {
                Object value=ReflectUtil.getFieldValue(row, field);
                String convertedValue=TypeConvertUtil.convertString(value);
                colList.add(convertedValue);
            }
            csv.mRowList.add(colList);
        }

        return csv;
    }
}
