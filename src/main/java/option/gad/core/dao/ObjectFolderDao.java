/*
 * Reads and writes ObjectFolder trees as XML by way of in-memory AbstFile buffers. On the input
 * side, the setInput overloads store a buffered AbstFile, and load then parses it with XMLManager.
 * On the output side, setOutput must be called before save: it stores the destination stream and a
 * fresh buffer. Save writes the XML declaration and the tree into that buffer, copies the buffer
 * to the stream, and closes the stream.
 */
package option.gad.core.dao;

import jp.kitec.lib.io.AbstFile;
import jp.kitec.lib.util.tree.ObjectFolder;
import jp.kitec.lib.util.xml.XMLManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import option.gad.core.io.FileIOUtil;
import option.gad.core.util.xml.GdXMLWriter;

public class ObjectFolderDao {
	protected AbstFile mInputAbstFile=null;
	protected OutputStream mOutputStream=null;
	protected AbstFile mOutputAbstFile = null;

	/**
	 * Needs setInput first; without it mInputAbstFile is null. Parses without an explicit
	 * encoding.
	 */
	public ObjectFolder load(){
		XMLManager tManager=new XMLManager();
		tManager.load(mInputAbstFile);

		return tManager.getTree();
	}

	public ObjectFolder load(String pEncoding){
		XMLManager tManager=new XMLManager();
		tManager.load(mInputAbstFile, pEncoding);

		return tManager.getTree();
	}

	public void save(ObjectFolder pFolder)
	{
		// The header declares Shift_JIS while the bytes are encoded as MS932, the Windows superset
		// of Shift_JIS.
		save(pFolder, "Shift_JIS", "MS932");
	}

	public void save(ObjectFolder pFolder, String pEncOfHeader, String pEncOfOutput)
	{
		// Autoflush is off, and the text goes into the buffer rather than the destination; nothing
		// reaches mOutputStream until the copy below.
		PrintStream tPs=new PrintStream(mOutputAbstFile.getOutputStreamToBuffer(), false, Charset.forName(pEncOfOutput));
		tPs.println("<?xml version='1.0' encoding='" + pEncOfHeader + "'?>");
		GdXMLWriter.write(pFolder, "", tPs);
		mOutputAbstFile.closeNewFileToBuffer();

		mOutputAbstFile.BufferToOutputStream(mOutputStream);

		FileIOUtil.close(tPs);
		// The destination stream is closed here, so each setOutput call supports only one save.
		FileIOUtil.close(mOutputStream);
	}

	public void setInput(File pFile){
		// Tries gzip first, then reads the file as plain bytes; if that open also fails, the gzip
		// error is the one rethrown.
		setInput(FileIOUtil.openGzipInReadingMode(pFile));
	}

	/**
	 * The whole stream is copied into the buffer now, so the caller's stream is consumed before
	 * load runs.
	 */
	public void setInput(InputStream pInputStream){
		AbstFile tAbstFile=new AbstFile();

		tAbstFile.inputStreamToBuffer(pInputStream, "");

		setInput(tAbstFile);
	}
	public void setInput(AbstFile pAbstFile){
		mInputAbstFile=pAbstFile;
	}


	public void setOutput(File pFile) {
		setOutput(pFile,false);
	}
	public void setOutput(File pFile,boolean pIsCompressFile) {
		OutputStream tOutputStream=null;

		try {
			tOutputStream=new FileOutputStream(pFile);
			if(pIsCompressFile){
				// Closing this wrapper in save also writes the gzip trailer.
				tOutputStream=new GZIPOutputStream(tOutputStream);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		setOutput(tOutputStream);
	}

	public void setOutput(OutputStream pOutputStream) {
		mOutputStream=pOutputStream;

		// A new empty buffer for each setOutput, so earlier output is never appended to.
		AbstFile tAbstFile = new AbstFile();
		tAbstFile.openNewFileToBuffer("");
		setOutput(tAbstFile);
	}

	public void setOutput(AbstFile pAbstFile) {
		mOutputAbstFile=pAbstFile;
	}

}
