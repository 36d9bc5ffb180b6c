/*
 * Builds ObjectFolder trees from objects for saving and rebuilds objects from such trees for
 * loading, while recording messages and an overall status. Saving goes through saveFolder or
 * saveFolders, which have ObjectFolderUtil build folders using the GdProperty annotation. Loading
 * goes from loadFolder or loadFolders through createObject to findClass. findClass resolves a type
 * name against the subclass's configLoadClasses, trying the DAO's own version number first and
 * then each lower one down to zero. The per-status message lists and the status are instance state
 * shared with subclasses, and updateStatus can only raise the status.
 */
package option.gad.core.dao;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import jp.kitec.lib.annotation.Reflectable;
import option.gad.core.util.ReflectUtil;
import jp.kitec.lib.util.StringUtil;
import jp.kitec.lib.util.tree.ObjectFolder;

import option.gad.core.annotation.GdPrefix;
import option.gad.core.annotation.GdProperty;
import option.gad.core.annotation.GdVersion;
import option.gad.core.util.ObjectFolderUtil;

import org.apache.commons.lang.math.NumberUtils;
import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * セーブデータファイル読み込み・書き込み操作抽象クラスです。
 * 
 */
public abstract class GdAbstractSaveFileDao<IN, OUT, DOC> implements
		GdSaveFileDao<IN, OUT, DOC> {

	/**
	 * The declaration order is the severity order, because updateStatus compares ordinals: NORMAL
	 * < WARN < ERROR.
	 */
	public enum SaveFileStatus {
		NORMAL, WARN, ERROR,
	}

	private Log mLog = LogFactory.getLog(GdAbstractSaveFileDao.class);
	/**
	 * テキストファイル入出力時のメッセージ(情報)
	 */
	protected HashMap<SaveFileStatus, List<String>> mMessageListMap = new HashMap<SaveFileStatus, List<String>>();
	/**
	 * 状態
	 */
	protected SaveFileStatus mStatus = SaveFileStatus.NORMAL;

	/**
	 * インスタンスの生成
	 */
	protected GdAbstractSaveFileDao() {
		// init runs before the subclass constructor body. getAllMessageList and clearAllMessages
		// call get(status) on the map, so every status key must be filled first.
		this.init();
	}

	/**
	 * 初期化
	 */
	protected void init() {
		// Gives each status its own empty list, so no lookup by status ever returns null.
		for (SaveFileStatus status : SaveFileStatus.values()) {
			mMessageListMap.put(status, new ArrayList<String>());
		}
	}

	/**
	 * Objectから、ObjectFolder階層を構築して保存します。
	 * 
	 * @param rootFolder 保存先のオブジェクトフォルダです。
	 * @param targetName 保存先の名前です。
	 * @param target 保存するオブジェクトです。
	 */
	protected <T> void saveFolder(ObjectFolder rootFolder, String targetName,
			T target) {
		// A null target adds no folder, so a later loadFolder for that name finds nothing and
		// returns null.
		if (target == null) {
			return;
		}
		rootFolder.addChild(ObjectFolderUtil.createFolder(target, targetName,
				GdProperty.class));
	}

	/**
	 * Objectから、ObjectFolder階層を構築して保存します。
	 * 
	 * @param rootFolder 保存先のオブジェクトフォルダです。
	 * @param targetName 保存先の名前です。
	 * @param targets 保存するObjectのコレクションです。
	 */
	protected <T> void saveFolders(ObjectFolder rootFolder, String targetName,
			String targetRowName, Collection<T> targets) {
		// A null or empty collection writes no folder at all, so loadFolders later returns null
		// rather than an empty collection.
		if (targets == null || targets.isEmpty()) {
			return;
		}
		// The parent folder is built from the collection object itself, and each element is added
		// under it as a child named targetRowName.
		ObjectFolder folder = ObjectFolderUtil.createFolder(targets,
				targetName, GdProperty.class);
		for (T target : targets) {
			folder.addChild(ObjectFolderUtil.createFolder(target, targetRowName,
					GdProperty.class), true);
		}
		rootFolder.addChild(folder);
	}

	protected abstract String configHeaderEncoding();

	protected abstract String configInputEncoding();

	protected abstract String configOutputEncoding();

	protected abstract String configFolderName();

	protected abstract String configRowSuffix();

	protected abstract String createRowName(String collectionName);

	/**
	 * ロード用クラスリストを取得します。
	 * 
	 * @return ロード用クラスリストです。
	 */
	protected abstract Class<?>[] configLoadClasses();

	/**
	 * The first class in configLoadClasses order whose Reflectable name matches wins. It can match
	 * the plain name, the name with a version suffix, or the GdPrefix name plus that suffix.
	 * Because the plain name is checked first, a class registered under the unversioned name
	 * matches at every version.
	 */
	protected Class<?> findClass(String clazzName, int ver) {
		// ロード用クラスの@Reflectable名から検索し、見つからなければクラス名から取得する
		String clazzVerName = null;
		if (ver == 0) {
			clazzVerName = clazzName;

		} else {
			// For example, clazzName "Foo" with ver 3 gives "FooV3".
			String version = "V" + ver;
			clazzVerName = clazzName + version;
		}

		Class<?> result = null;
		for (Class<?> clazz : configLoadClasses()) {

			// The assert only runs with assertions enabled, so every class listed in
			// configLoadClasses must carry Reflectable; otherwise name() below is called on null.
			Reflectable annoReflectable = clazz.getAnnotation(Reflectable.class);
			assert (annoReflectable != null) : "Reflectable not found from "
					+ clazz.getSimpleName() + ".";
			GdPrefix annoPrefix = clazz.getAnnotation(GdPrefix.class);
			String configClazzName = annoReflectable.name();
			String clazzPrefixName = clazzVerName;
			if (annoPrefix != null) {
				// For example, a GdPrefix name of "Gd" turns "FooV3" into "GdFooV3".
				clazzPrefixName = annoPrefix.name() + clazzVerName;
			}
			if (clazzName.equals(configClazzName)) {
				result = clazz;
				break;
			}
			if (clazzVerName.equals(configClazzName)) {
				result = clazz;
				break;
			}
			if (clazzPrefixName.equals(configClazzName)) {
				result = clazz;
				break;
			}
		}

		assert (!StringUtil.isEmpty(clazzName)) : "clazzName is empty.";

		// This fallback looks up the plain name without the version suffix. createObject catches
		// any exception it throws.
		if (result == null) {
			result = ReflectUtil.getClass(clazzName);

		}

		return result;
	}

	/**
	 * オブジェクトを生成して取得します。
	 * 
	 * @param rootFolder 元となるオブジェクトフォルダです。
	 * @param targetName 取得するオブジェクトフォルダの名前です。
	 * @return 生成されたオブジェクトです。
	 */
	protected <T> T loadFolder(ObjectFolder rootFolder, String targetName) {
		// An empty default means createObject returns null when the folder has no type node.
		return this.loadFolder(rootFolder, targetName, "");
	}

	/**
	 * オブジェクトを生成して取得します。
	 * 
	 * @param rootFolder 元となるオブジェクトフォルダです。
	 * @param targetName 取得するオブジェクトフォルダの名前です。
	 * @param defaultClazz クラス名がノードにない場合に生成するクラスです。
	 * @return 生成されたオブジェクトです。
	 */
	protected <T> T loadFolder(ObjectFolder rootFolder, String targetName,
			Class<?> defaultClazz) {

		Reflectable annoReflectable = defaultClazz
				.getAnnotation(Reflectable.class);
		assert (annoReflectable != null) : "Reflectable not found from "
				+ defaultClazz.getSimpleName() + ".";
		// The Reflectable name is what findClass later matches against configLoadClasses.
		return this.loadFolder(rootFolder, targetName, annoReflectable.name());
	}

	/**
	 * オブジェクトを生成して取得します。
	 * 
	 * @param rootFolder 元となるオブジェクトフォルダです。
	 * @param targetName 取得するオブジェクトフォルダの名前です。
	 * @param defaultType type属性がノードにない場合に生成する型です。（クラス名）
	 * @return 生成されたオブジェクトです。
	 */
	protected <T> T loadFolder(ObjectFolder rootFolder, String targetName,
			String defaultType) {
		Collection<ObjectFolder> folders = ObjectFolderUtil.findChildFolders(
				rootFolder, targetName);
		// Zero matching folders and duplicate folders both give null, so a repeated name is
		// treated like a missing one.
		if (folders.size() != 1) {
			return null;
		}
		ObjectFolder folder = folders.iterator().next();
		return this.createObject(folder, targetName, defaultType);
	}

	/**
	 * オブジェクトのコレクションを生成して取得します。
	 * 
	 * @param rootFolder 元となるオブジェクトフォルダです。
	 * @param targetName 取得するオブジェクトフォルダの親の名前です。
	 * @param targetRowName コレクションの要素となるオブジェクトフォルダの名前です。
	 * @return 生成されたオブジェクトのコレクションです。
	 */
	protected <T> Collection<T> loadFolders(ObjectFolder rootFolder,
			String targetName, String targetRowName) {
		return this.loadFolders(rootFolder, targetName, targetRowName, "");
	}

	/**
	 * オブジェクトのコレクションを生成して取得します。
	 * 
	 * @param rootFolder 元となるオブジェクトフォルダです。
	 * @param targetName 取得するオブジェクトフォルダの親の名前です。
	 * @param targetRowName コレクションの要素となるオブジェクトフォルダの名前です。
	 * @param defaultClazz クラス名がノードにない場合に生成するクラスです。
	 * @return 生成されたオブジェクトのコレクションです。
	 */
	protected <T> Collection<T> loadFolders(ObjectFolder rootFolder,
			String targetName, String targetRowName, Class<?> defaultClazz) {
		Reflectable annoReflectable = defaultClazz
				.getAnnotation(Reflectable.class);
		assert (annoReflectable != null) : "Reflectable not found from "
				+ defaultClazz.getSimpleName() + ".";
		return this.loadFolders(rootFolder, targetName, targetRowName,
				annoReflectable.name());
	}

	/**
	 * オブジェクトのコレクションを生成して取得します。
	 * 
	 * @param rootFolder 元となるオブジェクトフォルダです。
	 * @param targetName 取得するオブジェクトフォルダの親の名前です。
	 * @param targetRowName コレクションの要素となるオブジェクトフォルダの名前です。
	 * @param defaultType type属性がノードにない場合に生成する型です。（クラス名）
	 * @return 生成されたオブジェクトのコレクションです。
	 */
	protected <T> Collection<T> loadFolders(ObjectFolder rootFolder,
			String targetName, String targetRowName, String defaultType) {
		Collection<ObjectFolder> targetFolders = ObjectFolderUtil
				.findChildFolders(rootFolder, targetName);
		if (targetFolders.size() != 1) {
			return null;
		}
		ObjectFolder targetFolder = targetFolders.iterator().next();
		// The type node names the collection class to create, and an empty value means ArrayList.
		String type = ObjectFolder.getNodeString(targetFolder.getNode("type"));
		if (StringUtil.isEmpty(type)) {
			type = ArrayList.class.getName();
		}
		Collection<T> targetCollection = ReflectUtil
				.newInstance(type);
		Collection<ObjectFolder> childFolderList = ObjectFolderUtil
				.findChildFolders(targetFolder, targetRowName);
		for (ObjectFolder childFolder : childFolderList) {
			// targetName here is only used in log text. Rows that cannot be created are skipped,
			// so the result can hold fewer items than there are rows.
			T targetRow = this.createObject(childFolder, targetName, defaultType);
			if (targetRow == null) {
				continue;
			}
			targetCollection.add(targetRow);
		}
		return targetCollection;
	}

	/**
	 * Objectを生成します。
	 * 
	 * @param folder フォルダです。
	 * @param targetName フォルダ名です。
	 * @param defaultType type属性がノードにない場合に生成する型です。
	 * @return 生成されたオブジェクトです。生成できなかった場合はnullを返します。
	 */
	protected <T> T createObject(ObjectFolder folder, String targetName,
			String defaultType) {
		// The folder's own type node takes precedence over defaultType. If neither is given, the
		// method logs and returns null.
		String type = ObjectFolder.getNodeString(folder.getNode("type"));
		if (StringUtil.isEmpty(type)) {
			type = defaultType;
		}
		if (StringUtil.isEmpty(type)) {
			mLog.info("type not found from '" + targetName + "' node.");
			return null;
		}
		Class<?> clazz = null;
		int ver = this.getDaoVersion();
		// For example, with type "Foo", DAO version 3 and load classes named "FooV2" and "FooV1",
		// the search tries "FooV3" plus the plain-name fallback. If that yields nothing, it tries
		// "FooV2", which matches. Exceptions are swallowed so that the next lower version is
		// tried.
		while (ver >= 0) {
			try {
				clazz = this.findClass(type, ver);
				if (clazz != null) {
					break;
				}
			}catch(Exception e){
			}
			ver--;
		}
		if (clazz == null) {
			if (StringUtil.isEmpty(defaultType)) {
				mLog.info("default-type not found.");
				return null;
			}
			// When no version resolved the type, defaultType is tried once without a version
			// suffix.
			clazz = this.findClass(defaultType, 0);
			if (clazz == null) {
				mLog.info("class not found from '" + type + "' type.");
				return null;
			}
		}
		// The cast is unchecked, so a class that does not fit T fails only where the caller uses
		// the result.
		return (T) ObjectFolderUtil.createObject(clazz, folder,
				GdProperty.class);
	}

	/**
	 * このファイルローダDAOのDaoVersion
	 */
	protected int getDaoVersion() {
		GdVersion annoVersion = this.getClass().getAnnotation(GdVersion.class);
		String strVer = null;
		if (annoVersion != null) {
			// Removes the dots before parsing, so "2.1" gives 21. A missing annotation or a
			// non-numeric value gives 0.
			strVer = annoVersion.value().replaceAll("\\.", "");
		} else {
			strVer = "";
		}
		return NumberUtils.toInt(strVer, 0);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see option.gad.core.dao.GdSaveFileDao#getSaveDataVersion()
	 */
	public String getSaveDataVersion() {
		GdVersion annoVersion = this.getClass().getAnnotation(GdVersion.class);
		// A missing annotation or an empty value is reported as "Unknown".
		return StringUtil.emptyToDefault(annoVersion != null ? annoVersion.value() : null, "Unknown");
	}

	/**
	 * バージョン確認
	 */
	protected Integer getBuildNumber() {
		String buildNumber = "0";
		// If the resource is missing, the exception from load is caught and the count stays "0". A
		// non-numeric build.number still throws NumberFormatException from parseInt, which is
		// outside the try.
		try (InputStream is = this.getClass().getClassLoader()
					.getResourceAsStream("buildnumber.properties")) {
			Properties properties = new Properties();
			properties.load(is);
			buildNumber = properties.getProperty("build.number", buildNumber);
		} catch (Exception e) {
		}
		return Integer.parseInt(buildNumber);
	}

	@Deprecated
	public List<String> getMessageList() {
		// Returns only the NORMAL list, and it is the live list.
		return mMessageListMap.get(SaveFileStatus.NORMAL);
	}

	@Override
	public List<String> getAllMessageList() {
		// Builds a new list in NORMAL, WARN, ERROR order, so callers can change it without
		// touching the stored lists.
		ArrayList<String> allMessageList = new ArrayList<String>();
		for (SaveFileStatus status : SaveFileStatus.values()) {
			allMessageList.addAll(this.mMessageListMap.get(status));
		}
		return allMessageList;
	}

	public Map<SaveFileStatus, List<String>> getMessageListMap() {
		// Returns the live map, so changes made through it change the stored messages.
		return mMessageListMap;
	}
	
	public void clearAllMessages() {
		// Empties the lists but leaves mStatus as it is; resetting the status needs setStatus.
		for (SaveFileStatus status : SaveFileStatus.values()) {
			mMessageListMap.get(status).clear();
		}
	}

	public void setStatus(SaveFileStatus aStatus) {
		mStatus = aStatus;
	}
	
	public void updateStatus(SaveFileStatus aStatus) {
		// For example, from WARN a call with NORMAL keeps WARN, while a call with ERROR raises the
		// status to ERROR.
		if (mStatus.ordinal() < aStatus.ordinal()) {
			mStatus = aStatus;
		}
	}

	public SaveFileStatus getStatus() {
		return mStatus;
	}

}
