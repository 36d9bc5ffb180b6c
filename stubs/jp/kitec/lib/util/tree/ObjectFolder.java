package jp.kitec.lib.util.tree;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the maker's library: a named node holding ordered children.
 */
public class ObjectFolder extends ObjectNode {
    private final List<ObjectNode> mChildren = new ArrayList<ObjectNode>();

    public ObjectFolder(String name) {
        super(name, null);
    }

    /** Adds the node, replacing a child of the same name. */
    public void addChild(ObjectNode node) {
        addChild(node, false);
    }

    /** Adds the node; with allowSameName a child of the same name stays beside it. */
    public void addChild(ObjectNode node, boolean allowSameName) {
        ObjectNode old = allowSameName ? null : getNode(node.getName());
        if (old == null) {
            mChildren.add(node);
        } else {
            mChildren.set(mChildren.indexOf(old), node);
        }
    }

    public List<ObjectNode> getChildren() {
        return mChildren;
    }

    public ObjectNode getNode(String name) {
        for (ObjectNode child : mChildren) {
            if (child.getName().equals(name)) {
                return child;
            }
        }
        return null;
    }

    public static String getNodeString(ObjectNode node) {
        if (node == null || node.getObject() == null) {
            return null;
        }
        return node.getObject().toString();
    }
}
