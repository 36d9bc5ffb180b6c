/*
 * Round-trips an ObjectFolder tree and plain text through ObjectFolderDao and TextDao, with and
 * without gzip, and pins the exact XML that GdXMLWriter produces. The shared sample tree holds two
 * value nodes, one containing markup characters and quotes, plus two folders both named child, one
 * of them empty. Together these check order, duplicate names and escaping.
 */
package option.gad.core.dao;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.PrintStream;
import java.io.StringWriter;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;

import jp.kitec.lib.util.tree.ObjectFolder;
import jp.kitec.lib.util.tree.ObjectNode;
import option.gad.core.util.xml.GdXMLWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** ObjectFolderDao, GdXMLWriter and TextDao. */
class FileDaoTest {

    @TempDir
    Path mDir;

    private static ObjectFolder sampleTree() {
        ObjectFolder root = new ObjectFolder("root");
        root.addChild(new ObjectNode("name", "日本語"));
        root.addChild(new ObjectNode("expr", "a<b & \"c\""));
        ObjectFolder child = new ObjectFolder("child");
        child.addChild(new ObjectNode("v", "1"));
        root.addChild(child, true);
        // This second folder has the same name, and the load must keep both, giving four children.
        root.addChild(new ObjectFolder("child"), true);
        return root;
    }

    private ObjectFolder saveAndLoad(boolean gzip) throws Exception {
        File file = mDir.resolve("tree" + gzip + ".xml").toFile();
        ObjectFolderDao dao = new ObjectFolderDao();
        dao.setOutput(file, gzip);
        dao.save(sampleTree());

        // Constructing GZIPInputStream reads the gzip header and throws on a plain file, so the
        // flag reports which format the second argument of setOutput produced.
        boolean isGzip = true;
        try (GZIPInputStream in = new GZIPInputStream(new FileInputStream(file))) {
            in.read();
        } catch (Exception e) {
            isGzip = false;
        }
        assertEquals(gzip, isGzip);

        ObjectFolderDao loader = new ObjectFolderDao();
        loader.setInput(file);
        // A separate dao does the loading, so the result comes only from the file's contents.
        return loader.load();
    }

    @Test
    void objectFolderTreeRoundTripPlainAndGzip() throws Exception {
        for (boolean gzip : new boolean[] {false, true}) {
            ObjectFolder tree = saveAndLoad(gzip);
            assertEquals("root", tree.getName());
            assertEquals(4, tree.getChildren().size());
            assertEquals("日本語", ObjectFolder.getNodeString(tree.getNode("name")));
            assertEquals("a<b & \"c\"", ObjectFolder.getNodeString(tree.getNode("expr")));
            ObjectFolder child = (ObjectFolder) tree.getChildren().get(2);
            assertEquals("1", ObjectFolder.getNodeString(child.getNode("v")));
            // Children come back in insertion order: name, expr, the child with v, then the empty
            // child.
            assertTrue(((ObjectFolder) tree.getChildren().get(3)).getChildren().isEmpty());
        }
    }

    @Test
    void xmlWriterWritesSameToPrintStreamAndWriter() throws Exception {
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(os, true, "UTF-8");
        GdXMLWriter.write(sampleTree(), "", ps);
        StringWriter writer = new StringWriter();
        GdXMLWriter.write(sampleTree(), "", writer);

        // Value nodes become attributes and folders become nested elements indented one space per
        // level, with empty folders self-closing. The expr value containing <, & and quotes is
        // expected inside the Base64 markers instead of being escaped.
        String expected = "<root name=\"日本語\" expr=\"__BEGIN_BASE64ENCODED__YTxiICYgImMi__END_BASE64ENCODED__\">\n"
                + " <child v=\"1\"/>\n <child/>\n</root>\n";
        assertEquals(expected, writer.toString());
        // The PrintStream output is compared after mapping the platform line separator to \n,
        // while the Writer output must already use \n.
        assertEquals(expected, os.toString("UTF-8").replace(System.lineSeparator(), "\n"));
    }

    @Test
    void textRoundTripPlainAndGzip() {
        String text = "日本語テキスト\nline 2";
        for (boolean gzip : new boolean[] {false, true}) {
            File file = mDir.resolve("text" + gzip + ".txt").toFile();
            TextDao dao = new TextDao();
            dao.setOutput(file, gzip);
            dao.save(text);

            TextDao loader = new TextDao();
            loader.setInput(file);
            assertEquals(text, loader.load());
        }
    }
}
