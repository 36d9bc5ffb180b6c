package jp.kitec.lib.util.tree;

/**
 * Stand-in for the maker's library: a named value in an ObjectFolder tree.
 */
public class ObjectNode {
    private final String mName;
    private final Object mObject;

    public ObjectNode(String name, Object object) {
        mName = name;
        mObject = object;
    }

    public String getName() {
        return mName;
    }

    public Object getObject() {
        return mObject;
    }
}
