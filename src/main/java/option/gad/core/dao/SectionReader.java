package option.gad.core.dao;

import nethome5.doc.Document;

/**
 * セクションのデータから、指定のデータを読み出します。
 * 
 */
abstract class SectionReader {

	/** 読み出し対象となるセクションの名称です。 */
	private String mSectionName;

	/**
	 * インスタンスの生成
	 * 
	 * @param sectionName 読み出し対象となるセクションの名称です。
	 */
	public SectionReader(String sectionName) {
		this.setSectionName(sectionName);
	}

	/**
	 * セクション名を設定します。
	 * 
	 * @param sectionName セクション名です。
	 */
	public void setSectionName(String sectionName) {
		this.mSectionName = sectionName;
	}

	/**
	 * セクション名を返します。
	 * 
	 * @return セクション名です。
	 */
	public String getSectionName() {
		return this.mSectionName;
	}

	/**
	 * セクション内のデータを読み出します。
	 * 
	 * @param doc セクションの含まれるDocument
	 * @param section 対象のSection
	 * @return 成功した場合はtrueを、そうでない場合はfalseを返します。
	 */
	public abstract boolean readSection(Document doc, Section section);
}
