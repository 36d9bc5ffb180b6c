/*
 * Reads a text file line by line into an ordered list of Section objects, and Section.getType
 * decides how each line is treated. Each section collects trimmed data lines until the next
 * section line. Data lines that come before any section line go into a section named "anonymous".
 * searchSection then finds a section by comparing names through Section.equals.
 */
package option.gad.core.dao;

import java.io.BufferedReader;
import java.io.IOException;
import java.util.Vector;

import jp.kitec.lib.io.AbstFile;
import option.gad.core.io.FileIOUtil;

/**
 * セクションを管理します。
 * 
 */
public class SectionManager {

	public static final String DEF_ANONYMOUS = "anonymous";

	/**
	 * Holds the sections in file order, and getSection casts entries back to Section.
	 */
	private Vector mSections = new Vector();

	/** デフォルトコンストラクタ */
	public SectionManager()	{
	}

	/**
	 * セクション追加
	 */
	public void addSection(Section section) {
		mSections.addElement(section);
	}

	/**
	 * セクション数取得
	 */
	public int getSectionCount() {
		return (mSections.size());
	}

	/**
	 * セクション取得
	 */
	public Section getSection(int index) {
		return ((Section)mSections.elementAt(index));
	}

	/**
	 * 検索
	 */
	public Section searchSection(String sectionName) {
		int count = getSectionCount();
		for (int i = 0; i < count; i++) {
			Section section = getSection(i);
			// The first match wins, so with duplicate names the earliest section is returned.
			if (section.equals(sectionName)) {
				return (section);
			}
		}
		return (null);
	}

	/**
	 * セクションの復元
	 */
	public boolean deploySection(AbstFile file) {
		Section section = null;

		BufferedReader	r = file.openBufferedReader();
		try {
			// The loop ends only when getType reports TYPE_EOF. An IOException instead makes the
			// method return false, but sections already read stay added.
			while (true) {
				String	str = r.readLine();
				switch (Section.getType(str)) {
				case Section.TYPE_SECTION:
					/** セクション行 */
					section = newSection(str);
					break;
				case Section.TYPE_DATA:
					/** データ行 */
					if (section != null) {
						/** セクション内 */
						section.addData(str.trim());
					} else {
						/** ファイルの先頭部に有る場合 */
						section = newSection(Section.toSectionString(DEF_ANONYMOUS));
						section.addData(str.trim());
					}
					break;
				case Section.TYPE_EOF:
					/** 終端 */
					return (true);
				default:
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		finally {
			FileIOUtil.close(r);
		}
		return (false);
	}

	/**
	 * 新規セクション追加
	 */
	private Section newSection(String sectionName) {
		Section section = new Section();
		String	s = sectionName.trim();
		// Drops the first and last character of the trimmed header line. A line shorter than two
		// characters makes substring throw.
		section.setSectionName(s.substring(1, s.length() - 1));
		addSection(section);
		return (section);
	}
}
