/*
 * Base DAO that reads and writes entities as CSV rows. The constructor runs init, which reads the
 * subclass's GdDao annotation to find the entity class, takes the resource name and header flag
 * from that class's GdEntity, and builds one comparator per annotated field. Lookups lazily call
 * the subclass's loadResource to fill mCsv, filter its rows through CsvUtil.select with those
 * comparators, and turn each matching row into an entity through StructUtil. regist turns entities
 * into quoted, comma-separated lines in mAbstFile, then copies that buffer to mFile and/or
 * mOutputStream.
 */
package option.gad.core.dao;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import jp.kitec.lib.io.AbstFile;
import option.gad.core.util.ClassInfo;
import option.gad.core.util.ClassInfoManager;
import option.gad.core.util.ListNotNullDecorator;
import option.gad.core.util.NameUtil;
import jp.kitec.lib.util.StringUtil;

import option.gad.core.annotation.GdBitField;
import option.gad.core.annotation.GdByteLength;
import option.gad.core.annotation.GdProperty;
import option.gad.core.annotation.GdQuote;
import option.gad.core.db.NoUniqueRuntimeException;
import option.gad.core.entity.GdEntity;
import option.gad.core.inject.GdInject;
import option.gad.core.io.FileIOUtil;
import option.gad.core.util.StructUtil;
import option.gad.core.util.csv.Csv;
import option.gad.core.util.csv.CsvBuilder;
import option.gad.core.util.csv.CsvUtil;
import option.gad.core.util.csv.GdCsvColumn;

import org.apache.commons.lang.math.NumberUtils;

/**
 * A concrete subclass needs a GdDao annotation naming the entity class and must make loadResource
 * fill mCsv; mAbstFile, mFile and mOutputStream are left null here and must be set by the caller
 * before regist.
 */
public abstract class AbstractCsvDao<E> {
    /** CsvBuilder */
    @GdInject
    protected CsvBuilder mCsvBuilder = null;

    /** リソース名 */
    protected String mResourceName = null;
    /** ヘッダの有無 */
    protected boolean mHeadExist = true;

    /** エンティティClassInfo */
    protected ClassInfo mEntityClazzInfo = null;
    /** Csv */
    protected Csv mCsv = null;
    /** Comparatorマップ */
    protected Map<String, Comparator<String>> mCompMap = null;
    /** 入出力 */
    protected AbstFile mAbstFile = null;
    /** 入出力 */
    protected File mFile = null;
    /** 入出力 */
    protected OutputStream mOutputStream = null;

    /**
     * コンストラクタ
     */
    protected AbstractCsvDao() {
        // Runs inside the superclass constructor, before any subclass field initializers, so init
        // and any override of it must not depend on subclass state.
        init();
    }

    /**
     * 初期化処理
     * 
     */
    protected void init() {
        ClassInfo classInfo = ClassInfoManager.getInstance().getClassInfo(
                getClass());

        // The DAO class itself, not the entity, must carry GdDao; without it construction fails
        // with IllegalStateException.
        GdDao annoDao = classInfo.getType().getAnnotation(GdDao.class);
        if (annoDao == null) {
            throw new IllegalStateException("GdDao is not defined in "
                    + classInfo.getType().getName() + ".");
        }

        // The entity class named by GdDao supplies the fields that define the columns for
        // comparators, row writing and entity building.
        mEntityClazzInfo = ClassInfoManager.getInstance().getClassInfo(
                annoDao.entity());

        GdEntity annoEntity = mEntityClazzInfo.getType().getAnnotation(
                GdEntity.class);
        if (annoEntity == null) {
            throw new IllegalStateException("GdEntity is not defined in "
                    + mEntityClazzInfo.getType().getName() + ".");
        }
        // Both values are copied from GdEntity; this class does not read them again, so using them
        // is left to subclasses.
        mResourceName = annoEntity.name();
        mHeadExist = annoEntity.head();

        // Must come after mEntityClazzInfo is assigned, because createCompMap iterates that
        // class's fields.
        mCompMap = createCompMap();
    }

    /**
     * デフォルト文字エンコードに指定します。
     * 
     * @return 文字エンコード
     */
    protected String configDefaultCharacterEncoding() {
        return "UTF-8";
    }

    /**
     * Comparator マップを作成します。
     * 
     * @return Comparator マップ
     */
    @SuppressWarnings("unchecked")
    protected Map<String, Comparator<String>> createCompMap() {
        // Keys are field names after NameUtil.removePrefix and correctCamelCase; fields with
        // neither GdBitField nor GdCsvColumn get no entry.
        Map<String, Comparator<String>> compMap = new HashMap<String, Comparator<String>>();

        Collection<Field> fields = mEntityClazzInfo.getFields();
        for (Field field : fields) {
            String fieldName = NameUtil.correctCamelCase(NameUtil
                    .removePrefix(field.getName()));

            if (field.getAnnotation(GdBitField.class) != null) {
                compMap.put(fieldName,
                        CsvUtil.comparatorMap
                                .get(CsvUtil.BitFieldComparator.class));
            }

            // Checked after GdBitField, so when a field has both annotations the comparator named
            // by GdCsvColumn replaces the bit-field one.
            GdCsvColumn annoCsvColumn = field.getAnnotation(GdCsvColumn.class);
            if (annoCsvColumn != null) {
                compMap.put(fieldName, CsvUtil.comparatorMap
                        .get(annoCsvColumn.comparator()));
            }
        }

        return compMap;
    }

    /**
     * 単一Entityの取得を行います。
     * 
     * @param entityKey Key
     * @param allows 一致条件
     * @return Entity
     */
    public E findOne(E entityKey, boolean... allows) {
        // The key entity is turned into column strings by StructUtil.createStrings, so its field
        // values become the match criteria.
        return findOne(StructUtil.createStrings(entityKey), allows);
    }

    /**
     * 単一Entityの取得を行います。
     * 
     * @param keys Key
     * @param allows 一致条件
     * @return Entity
     */
    public E findOne(String[] keys, boolean... allows) {
        // Arrays.asList gives a fixed-size list view over the array; passing a null array throws
        // NullPointerException here.
        return findOne(Arrays.asList(keys), allows);
    }

    /**
     * 単一Entityの取得を行います。
     * 
     * @param keys Key
     * @param allows 一致条件
     * @return Entity
     */
    public E findOne(Collection<String> keys, boolean... allows) {
        // The first lookup asks the subclass to load mCsv; later lookups reuse the loaded data
        // without reloading.
        if (mCsv == null) {
            loadResource();
        }
        // If loadResource still left mCsv null, the lookup fails with IllegalArgumentException
        // instead of returning null.
        if (mCsv == null) {
            throw new IllegalArgumentException("master csv isn't load.");
        }
        // allows is passed unchanged to CsvUtil.select together with the keys and the per-field
        // comparator map.
        Csv dstCsv = CsvUtil.select(mCsv, keys, mCompMap, allows);

        // More than one match is an error: NoUniqueRuntimeException carries the match count and
        // the keys joined with commas inside keys[...].
        if (dstCsv.mRowList.size() > 1) {
            throw new NoUniqueRuntimeException(dstCsv.mRowList.size(),
                    new StringBuilder().append("keys[")
                            .append(StringUtil.concat(keys, ",")).append("]")
                            .toString());
        }
        // No match returns null, so callers must check for it; exactly one match becomes the
        // entity.
        if (dstCsv.mRowList.size() == 0) {
            return null;
        } else {
            return createEntity(dstCsv.mRowList.iterator().next());
        }
    }

    /**
     * Entityの全件取得を行います。
     * 
     * @return Entityコレクション
     */
    public Collection<E> findAll() {
        // findAll is findMany with an array of nulls, one slot per entity field, and no allows, so
        // its result depends on how CsvUtil.select treats null keys.
        String[] keys = new String[this.mEntityClazzInfo.getFields().size()];
        return findMany(keys);
    }

    /**
     * 複数Entityの取得を行います。
     * 
     * @param entityKey Key
     * @param allows 一致条件
     * @return Entityコレクション
     */
    public Collection<E> findMany(E entityKey, boolean... allows) {
        return findMany(StructUtil.createStrings(entityKey), allows);
    }

    /**
     * 複数Entityの取得を行います。
     * 
     * @param keys Key
     * @param allows 一致条件
     * @return Entityコレクション
     */
    public Collection<E> findMany(String[] keys,
            boolean... allows) {
        return findMany(Arrays.asList(keys), allows);
    }

    /**
     * 複数Entityの取得を行います。
     * 
     * @param keys Key
     * @param allows 一致条件
     * @return Entityコレクション
     */
    public Collection<E> findMany(Collection<String> keys,
            boolean... allows) {
        // Same lazy load and null check as findOne.
        if (mCsv == null) {
            loadResource();
        }
        if (mCsv == null) {
            throw new IllegalArgumentException("master csv isn't load.");
        }
        Csv dstCsv = CsvUtil.select(mCsv, keys, mCompMap, allows);

        // The result is always a new collection, never null; when nothing matches it is empty.
        Collection<E> entities = new ListNotNullDecorator<E>(new ArrayList<E>());
        for (List<String> rowList : dstCsv.mRowList) {
            entities.add(createEntity(rowList));
        }
        return entities;
    }

    /**
     * リソースを初期化します。
     * 
     */
    protected abstract void loadResource();

    /**
     * Entityをファイルに出力します。
     * 
     * @param entity Entity
     * @param <E2> EのSubType
     * 
     */
    public <E2 extends E> void regist(E2 entity) {
        // mAbstFile or mFile must be set; a caller that sets only mOutputStream still gets
        // IllegalStateException.
        if (mAbstFile == null && mFile == null) {
            throw new IllegalStateException("The target isn't set.");
        }
        // With only mFile set, a new AbstFile is created to hold the output before it is copied to
        // the file.
        if (mAbstFile == null) {
            mAbstFile = new AbstFile();
        }

        try {
            // The PrintStream does not auto-flush and uses configDefaultCharacterEncoding, so
            // overriding that method changes the written encoding; an unsupported name surfaces as
            // RuntimeException.
            PrintStream ps = new PrintStream(mAbstFile.openOutputStream(""),
                    false, configDefaultCharacterEncoding());

            // createRow truncates, quotes and escapes the field strings into one comma-separated
            // line.
            String row = createRow(StructUtil.createStrings(entity));
            ps.println(row);

            // Closing flushes everything into mAbstFile; it has to happen before the buffer is
            // copied to the targets below.
            ps.close();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // 結果を保存
        if (mFile != null) {
            // Both targets are written when both are set; FileOutputStream overwrites mFile rather
            // than appending to it.
            write(mAbstFile, mFile);
        }
        if (mOutputStream != null) {
            write(mAbstFile, mOutputStream);
        }
    }

    /**
     * Entityをファイルに出力します。
     * 
     * @param entities Entityコレクション
     * @param <E2> EのSubType
     * 
     */
    public <E2 extends E> void regist(
            Collection<E2> entities) {
        // Same flow as the single-entity regist, but each entity becomes its own line; with an
        // empty collection no rows are printed, yet the targets are still written.
        if (mAbstFile == null && mFile == null) {
            throw new IllegalStateException("The target isn't set.");
        }
        if (mAbstFile == null) {
            mAbstFile = new AbstFile();
        }

        try {
            PrintStream ps = new PrintStream(mAbstFile.openOutputStream(""),
                    false, configDefaultCharacterEncoding());

            for (E2 entity : entities) {
                String row = createRow(StructUtil.createStrings(entity));
                ps.println(row);
            }

            ps.close();
        } catch (UnsupportedEncodingException e) {
            throw new RuntimeException(e);
        }

        // 結果を保存
        if (mFile != null) {
            write(mAbstFile, mFile);
        }
        if (mOutputStream != null) {
            write(mAbstFile, mOutputStream);
        }
    }

    /**
     * 行を作成します。
     * 
     * @param cols カラム
     * @return 行
     */
    private String createRow(String[] cols) {
        // The annotation lists follow entity field order, so column i is paired with field i; a
        // cols array longer than the field list makes get throw IndexOutOfBoundsException.
        Collection<Field> fields = mEntityClazzInfo.getFields();
        List<GdQuote> annoQuoteList = new ArrayList<GdQuote>();
        List<GdByteLength> annoByteLengthList = new ArrayList<GdByteLength>();
        for (Field field : fields) {
            annoQuoteList.add(field.getAnnotation(GdQuote.class));
            annoByteLengthList.add(field.getAnnotation(GdByteLength.class));
        }

        StringBuilder buf = new StringBuilder();
        int count = 0;
        for (String col : cols) {
            GdByteLength annoByteLength = annoByteLengthList.get(count);
            if (annoByteLength != null) {
                // A negative limit, such as the default -1, leaves the column unchanged; 0 or more
                // passes it to StringUtil.getLimitString.
                if (annoByteLength.value() >= 0) {
                    col = StringUtil.getLimitString(col, annoByteLength
                            .value());
                }
            }

            Character quote = null;
            GdQuote annoQuote = annoQuoteList.get(count);
            // With GdQuote, add=true quotes with its type and add=false leaves the value bare;
            // without GdQuote, only values that are all digits stay bare, so 123 stays bare while
            // 12.5, abc and empty get double quotes.
            if (annoQuote != null) {
                if (annoQuote.add()) {
                    quote = annoQuote.type();
                }
            } else if (NumberUtils.isDigits(col) == false) {
                quote = '\"';
            }

            // Escaping doubles embedded double quotes; a null column writes nothing, not even
            // quotes, so [null, x] gives ,"x".
            col = escape(col);
            if (col != null) {
                if (quote != null) {
                    buf.append(quote);
                }
                buf.append(col);
                if (quote != null) {
                    buf.append(quote);
                }
            }
            // The loop breaks on the last index, so commas go only between columns: three columns
            // give two commas and no trailing comma, and empty cols gives an empty string.
            if (count == cols.length - 1) {
                break;
            }
            count++;
            buf.append(',');
        }
        return buf.toString();
    }

    /**
     * エスケープします。
     * 
     * @param src 元文字列
     * @return 文字列
     */
    protected String escape(String src) {
        // Null is returned as is so createRow can leave the column empty; otherwise each " becomes
        // "", so a"b becomes a""b.
        if (src == null) {
            return null;
        }
        return src.replaceAll("\"", "\"\"");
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
            // An existing read-only file is rejected before opening; a missing file is created.
            // Every failure, including this check, is wrapped in a further RuntimeException by the
            // catch below.
            if (target.exists() && !target.canWrite()) {
                throw new RuntimeException("can't write " + target.getName()
                        + ".");
            }

            os = new FileOutputStream(target);
            write(abstFile, os);
        } catch (Exception e) {
            throw new RuntimeException(e);
        } finally {
            // Runs even on failure; os is still null here if the stream was never opened.
            FileIOUtil.close(os);
        }
    }

    /**
     * 出力を行います。
     * 
     * @param abstFile 入力
     * @param os 出力
     */
    private void write(AbstFile abstFile, OutputStream os) {
        try {
            // Checked failures surface as RuntimeException; the stream is not closed, so
            // mOutputStream stays open for its owner.
            abstFile.write(os);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * エンティティの作成を行います。
     * 
     * @param cols カラム
     * @return Entity
     */
    protected E createEntity(String[] cols) {
        // The array form delegates to the collection form through a fixed-size list view.
        return createEntity(Arrays.asList(cols));
    }

    /**
     * エンティティの作成を行います。
     * 
     * @param cols カラム
     * @return Entity
     */
    @SuppressWarnings("unchecked")
    protected E createEntity(
            Collection<String> cols) {
        // StructUtil builds an instance of the entity class from the column values, with
        // GdProperty.class passed as the annotation argument; the cast to E is unchecked.
        return (E) StructUtil.createStruct(mEntityClazzInfo.getType(), cols,
                GdProperty.class);
    }
}
