/*
 * Loads and saves a whole text in the MS932 charset through AbstFile buffers. Input must be set
 * with a setInput overload before load is called, and a File is first tried as GZIP. Output setup
 * stores the target stream and a fresh AbstFile. save writes the text into the AbstFile, copies it
 * to the stream and then closes that stream, so one setOutput supports one save.
 */
package option.gad.core.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.Charset;
import java.util.zip.GZIPOutputStream;

import jp.kitec.lib.io.AbstFile;

import option.gad.core.io.FileIOUtil;

/**
 * テキストの入出力を実装しています。
 * 
 */
public class TextDao {

	protected AbstFile mInputAbstFile = null;

	protected OutputStream mOutputStream = null;

	protected AbstFile mOutputAbstFile = null;

	// ===========================================
	// Load処理
	// ===========================================
	/**
	 * ロード処理を行います。
	 * 
	 * @return 読み込んだテキスト
	 */
	public String load() {

		// Throws NullPointerException if no input was set.
		String text = FileIOUtil.readText(mInputAbstFile.openInputStream(),
				"MS932");
		return text;
	}

	// ===========================================
	// Save処理
	// ===========================================
	/**
	 * セーブ処理を行います。
	 * 
	 * @param text 保存するテキスト
	 */
	public void save(String text) {

		PrintStream ps = new PrintStream(mOutputAbstFile.openOutputStream(""), false,
				Charset.forName("MS932"));
		ps.print(text);
		// The PrintStream does not flush on its own, so it is closed here to flush the text into
		// the AbstFile before write copies it out.
		ps.close();

		try {
			mOutputAbstFile.write(this.mOutputStream);

		} catch (IOException e) {
			// The IOException is rethrown unchecked, and the finally block still closes the output
			// stream.
			throw new RuntimeException(e);

		} finally {
			FileIOUtil.close(ps);
			FileIOUtil.close(mOutputStream);
		}
	}

	// ======================================
	// 入出力セット処理
	// ======================================
	/**
	 * 入力ファイルを設定します。
	 * 
	 * @param file 入力ファイルです。
	 */
	public void setInput(File file) {

		// GZIP形式を試し、だめなら通常ファイルとして開く
		this.setInput(FileIOUtil.openGzipInReadingMode(file));
	}

	/**
	 * 入力ストリームを設定します。
	 * 
	 * @param stream 入力ストリームです。
	 */
	public void setInput(InputStream stream) {
		AbstFile abstFile = new AbstFile();
		abstFile.read(stream, "");
		this.setInput(abstFile);
	}

	/**
	 * 入力AbstFileを設定します。
	 * 
	 * @param abstFile 入力AbstFileです。
	 */
	public void setInput(AbstFile abstFile) {
		mInputAbstFile = abstFile;
	}

	/**
	 * 出力ファイルを設定します。
	 * 
	 * @param file 出力ファイルです。
	 */
	public void setOutput(File file) {
		setOutput(file, false);
	}

	/**
	 * 出力ファイルを設定します。
	 * 
	 * @param file 出力ファイルです。
	 * @param compress trueの場合は圧縮します
	 */
	public void setOutput(File file, boolean compress) {
		OutputStream os = null;
		try {
			os = new FileOutputStream(file);
			if (compress) {
				// The GZIP trailer is only written when save closes this stream. A failure to open
				// the file, such as a missing directory, becomes a RuntimeException.
				os = new GZIPOutputStream(os);
			}
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		this.setOutput(os);
	}

	/**
	 * 出力ストリームを設定します。
	 * 
	 * @param stream 出力ストリームです。
	 */
	public void setOutput(OutputStream stream) {
		this.mOutputStream = stream;
		// A new AbstFile each time keeps earlier output content from carrying over into the next
		// save.
		AbstFile abstFile = new AbstFile();
		this.setOutput(abstFile);
	}

	/**
	 * 出力AbstFileを設定します。
	 */
	public void setOutput(AbstFile abstFile) {
		mOutputAbstFile = abstFile;
	}

}
