package jp.kitec.lib.util.xml;

import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.ArrayDeque;
import java.util.Base64;
import java.util.Deque;

import javax.xml.parsers.SAXParserFactory;

import jp.kitec.lib.io.AbstFile;
import jp.kitec.lib.util.tree.ObjectFolder;
import jp.kitec.lib.util.tree.ObjectNode;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

/**
 * Stand-in for the maker's library: reads XML into an ObjectFolder tree, each element a folder
 * and each attribute a node. Values marked as Base64 are decoded with the default charset.
 */
public class XMLManager {
    /** Characters that cannot stand raw in an attribute value. */
    public static final char[] ENC_64_CHARS = {'"', '<', '>', '&', '\'', '\r', '\n', '\t'};

    private static final String BEGIN_BASE64 = "__BEGIN_BASE64ENCODED__";
    private static final String END_BASE64 = "__END_BASE64ENCODED__";

    private ObjectFolder mTree = null;

    /** Reads by the file's own XML declaration. */
    public void load(AbstFile file) {
        parse(new InputSource(file.openInputStream()));
    }

    /** Reads the text in the given encoding. */
    public void load(AbstFile file, String encoding) {
        parse(new InputSource(new InputStreamReader(file.openInputStream(), Charset.forName(encoding))));
    }

    public ObjectFolder getTree() {
        return mTree;
    }

    private void parse(InputSource source) {
        final Deque<ObjectFolder> stack = new ArrayDeque<ObjectFolder>();
        try {
            SAXParserFactory.newInstance().newSAXParser().parse(source, new DefaultHandler() {
                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    ObjectFolder folder = new ObjectFolder(qName);
                    for (int i = 0; i < attributes.getLength(); i++) {
                        folder.addChild(new ObjectNode(attributes.getQName(i), decode(attributes.getValue(i))), true);
                    }
                    if (stack.isEmpty()) {
                        mTree = folder;
                    } else {
                        stack.peek().addChild(folder, true);
                    }
                    stack.push(folder);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    stack.pop();
                }
            });
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static String decode(String value) {
        if (value.startsWith(BEGIN_BASE64) && value.endsWith(END_BASE64)) {
            String body = value.substring(BEGIN_BASE64.length(), value.length() - END_BASE64.length());
            return new String(Base64.getDecoder().decode(body));
        }
        return value;
    }
}
