package option.gad.core.util.csv;

import java.util.ArrayList;
import java.util.List;

/**
 * CSVの内容
 */
public class Csv {
    /** カラム名 */
    public List<String> mColNameList = new ArrayList<String>();
    /** 行 */
    public List<List<String>> mRowList = new ArrayList<List<String>>();
}
