package jp.kitec.lib.util;

import java.util.ArrayList;
import java.util.List;

import jp.kitec.lib.util.tree.ObjectFolder;
import jp.kitec.lib.util.tree.ObjectNode;

/**
 * Stand-in for the maker's library: lookups in an ObjectFolder tree.
 */
public class ObjectFolderUtil {
    protected ObjectFolderUtil() {
    }

    /** The direct child folders of the given name, in order. */
    public static List<ObjectFolder> findChildFolders(ObjectFolder folder, String name) {
        List<ObjectFolder> result = new ArrayList<ObjectFolder>();
        for (ObjectNode child : folder.getChildren()) {
            if (child instanceof ObjectFolder && child.getName().equals(name)) {
                result.add((ObjectFolder) child);
            }
        }
        return result;
    }
}
