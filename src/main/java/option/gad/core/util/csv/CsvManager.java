/*
 * Keeps Csv instances under string identifiers in registration order; registering an identifier
 * again replaces its Csv.
 */
package option.gad.core.util.csv;

import java.util.LinkedHashMap;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

@Deprecated
public class CsvManager {

    private static final Log mLog = LogFactory.getLog(CsvManager.class);

    protected LinkedHashMap<String, Csv> mCsvMap = new LinkedHashMap<String, Csv>();

    /**
     * Null identifiers or null Csv values are ignored silently; getCsv returns null for unknown
     * identifiers.
     */
    public void regist(String identifier, Csv csv) {
        if (identifier != null && csv != null) {
            mCsvMap.put(identifier, csv);
        }
    }

    public Csv getCsv(String identifier) {
        return mCsvMap.get(identifier);
    }

}
