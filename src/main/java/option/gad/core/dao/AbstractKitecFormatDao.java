/*
 * Base DAO that maps one entity to a sectioned text resource whose rows each hold an item name and
 * a quoted value. The constructor finds the entity class through the subclass's GdDao annotation
 * and keeps the section name from its GdEntity. findOne reads mFile into mAbstFile, opens mReader,
 * lets the subclass build mSectionManager once through loadResource, then fills a new entity row
 * by row from the chosen section. regist writes an optional [section] header and one name,"value"
 * line per field, then copies the buffer to mFile and/or mOutputStream.
 */
package option.gad.core.dao;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;

import jp.kitec.lib.io.AbstFile;
import jp.kitec.lib.io.AbstFileUtil;
import option.gad.core.util.ClassInfo;
import option.gad.core.util.ClassInfoManager;
import option.gad.core.util.NameUtil;
import option.gad.core.util.ReflectUtil;
import jp.kitec.lib.util.StringUtil;

import option.gad.core.dxo.TypeConvertUtil;
import option.gad.core.entity.GdEntity;
import option.gad.core.io.FileIOUtil;
import option.gad.core.util.csv.CsvUtil;

/**
 * 専用フォーマットでリソースにアクセスする抽象Daoクラス
 * 
 * 
 * @param <E> Entity
 */
public abstract class AbstractKitecFormatDao<E> {
    /** リソース名 */
    protected String mResourceName = null;
    /** エンティティClassInfo */
    protected ClassInfo mEntityClazzInfo = null;
    /** セクション名 */
    protected String mSectionName = null;
    /** セクションマネージャ */
    protected SectionManager mSectionManager = null;
    /** 入出力 */
    protected AbstFile mAbstFile = null;
    /** 入出力 */
    protected File mFile = null;
    /** 入出力 */
    protected OutputStream mOutputStream = null;
    /** 入出力 */
    protected BufferedReader mReader = null;

    /**
     * コンストラクタ
     * 
     */
    protected AbstractKitecFormatDao() {
        // init is private and cannot be overridden; it runs before any subclass field
        // initializers.
        init();
    }

    /**
     * 初期化処理
     * 
     */
    private void init() {
        ClassInfo classInfo = ClassInfoManager.getInstance().getClassInfo(
                getClass());

        GdDao annoDao = classInfo.getType().getAnnotation(GdDao.class);
        // A missing GdDao on the DAO, or a missing GdEntity on the entity, makes construction fail
        // with IllegalStateException.
        if (annoDao == null) {
            throw new IllegalStateException("GdDao is not defined in "
                    + classInfo.getType().getName() + ".");
        }

        mEntityClazzInfo = ClassInfoManager.getInstance().getClassInfo(
                annoDao.entity());

        GdEntity annoEntity = mEntityClazzInfo.getType().getAnnotation(
                GdEntity.class);
        if (annoEntity == null) {
            throw new IllegalStateException("GdEntity is not defined in "
                    + mEntityClazzInfo.getType().getName() + ".");
        }

        // Only the section name is kept: findOne looks that section up, and regist writes it as
        // the header.
        mSectionName = annoEntity.sectionName();
    }

    /**
     * 単一Entityの取得を行います。
     * 
     * @return Entity
     */
    public E findOne() {
        // ファイルが異常、何もせずに帰還
        if (mFile == null) {
            // If mFile is unset, missing or unreadable, findOne returns null instead of throwing.
            return null;
        }
        if (!mFile.exists()) {
            return null;
        }
        if (!mFile.canRead()) {
            return null;
        }

        // ファイルの読み込み
        if (AbstFileUtil.read(mAbstFile, mFile) == false) {
            // A failed read or a null reader raises a RuntimeException with no message.
            throw new RuntimeException();
        }
        // Readerの取得
        mReader = mAbstFile.openBufferedReader();
        if (mReader == null) {
            throw new RuntimeException();
        }

        // リソース初期化、分析済みであれば何も処理を行わない
        if (mSectionManager == null) {
            // loadResource must set mSectionManager, or the search below throws
            // NullPointerException; later calls reread the file and reopen mReader but keep the
            // sections parsed on the first call.
            loadResource();
        }

        // セクションの取得
        Section section = mSectionManager.searchSection(mSectionName);
        // If the named section is absent, the SectionManager.DEF_ANONYMOUS section is tried; if
        // that is also absent, RuntimeException is thrown.
        if (section == null) {
            // セクションが見つからなかった場合、デフォルトセクション名で再検索
            section = mSectionManager.searchSection(SectionManager.DEF_ANONYMOUS);
        }
        if (section == null) {
            // セクションが見つからなかった場合、諦めて例外を投げる。
            throw new RuntimeException("SectionName not found.");
        }

        // Entityに値を詰める
        E entity = createEntity();
        settingDataToEntity(entity, section);

        return entity;
    }

    /**
     * Entityを作成します。
     * 
     * @return Entity
     */
    @SuppressWarnings("unchecked")
    private E createEntity() {
        // Creates the entity reflectively through ReflectUtil; the cast to E is unchecked.
        return (E) ReflectUtil.newInstance(mEntityClazzInfo.getType());
    }

    /**
     * Entityにデータを設定します。
     * 
     * @param entity Entity
     * @param section Section
     */
    private void settingDataToEntity(E entity, Section section) {
        int count = section.getDataCount();
        for (int i = 0; i < count; i++) {
            String row = section.getData(i);
            // Each row is split on commas with double quotes grouping text; column 0 is the item
            // name and column 1 the value.
            String[] cols = CsvUtil.split(row, ",", "\"");

            // NameUtil.addPrefix with 'm' turns the item name into a field name, the reverse of
            // the removePrefix used when writing.
            String fieldName = NameUtil.addPrefix(cols[0], 'm');
            String value = null;
            // A row with only one column sets the field to null; any columns after the second are
            // ignored.
            if (cols.length > 1) {
                value = cols[1];
            }

            ReflectUtil.setFieldValue(entity, fieldName, value);
        }
    }

    /**
     * リソースを初期化します。
     * 
     */
    protected abstract void loadResource();

    /**
     * Entityをファイルに出力します。<br/> 設定に応じてファイルや出力ストリームへ出力を行います。
     * 
     * @param entity Entity
     */
    public void regist(E entity) {
        // mAbstFile is used without a null check, so it must be set before regist; this
        // PrintStream uses the platform default encoding.
        PrintStream ps = new PrintStream(mAbstFile.openOutputStream(""));

        // The [name] header line is written only when the section name is non-empty.
        if (StringUtil.isEmpty(mSectionName) == false) {
            ps.println("[" + mSectionName + "]");
        }
        settingEntityToAbstFile(entity, ps);

        // Closing flushes the rows into mAbstFile before it is copied out below.
        ps.close();

        // 結果を保存
        if (mFile != null) {
            // FileOutputStream overwrites the target; both targets are written when both are set.
            write(mAbstFile, mFile);
        }
        if (mOutputStream != null) {
            try {
                // IOException is wrapped as RuntimeException, and mOutputStream is left open for
                // its owner.
                mAbstFile.write(mOutputStream);
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /**
     * 出力結果ファイルにエンティティを設定します。
     * 
     * @param entity Entity
     * @param ps 出力
     */
    private void settingEntityToAbstFile(Object entity, PrintStream ps) {
        // Writes every field returned by ReflectUtil.getFields, in that order, using the field
        // name without its prefix as the item name.
        for (Field field : ReflectUtil.getFields(entity.getClass())) {
            String itemName = NameUtil.removePrefix(field.getName());
            Object fieldValue = ReflectUtil.getFieldValue(entity, field);
            // Each value is converted to a string by TypeConvertUtil and passed through
            // StringUtil.emptyToZeroString before being written as name,"value".
            String strFieldValue = TypeConvertUtil.convert(String.class,
                    fieldValue);
            strFieldValue = StringUtil.emptyToZeroString(strFieldValue);
            ps.println(itemName + ",\"" + strFieldValue + "\"");
        }
    }

    /**
     * 出力を行います。
     * 
     * @param abstFile 入力
     * @param target ターゲットファイル
     */
    private void write(AbstFile abstFile, File target) {
        FileOutputStream os = null;
        try {
            // An existing read-only file is rejected; this and any other failure end up wrapped in
            // a RuntimeException, and the stream is closed in finally.
            if (target.exists() && !target.canWrite()) {
                throw new RuntimeException("can't write " + target.getName()
                        + ".");
            }

            os = new FileOutputStream(target);
            abstFile.write(os);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            FileIOUtil.close(os);
        }
    }
}
