package option.gad.core.util;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 日付ユーティリティ。<br>
 */
public class DateUtil {

	/**
	 * 一日の秒数
	 */
	public static final int SECOND_OF_DAY = 60 * 60 * 24;

	public static final String FORMAT_YYYYMM = "yyyyMM";

	public static final String FORMAT_YYYYMMDD = "yyyyMMdd";

	public static final String FORMAT_YYYYMMDDHHMMSS = "yyyyMMddHHmmss";
	/**
	 * yyyy/MM 形式の文字列
	 */
	public static final String FORMAT_YYYY_MM = "yyyy/MM";
	
	/**
	 * yyyy/MM/dd 形式の文字列
	 */
	public static final String FORMAT_YYYY_MM_DD = "yyyy/MM/dd";

	public static final String FORMAT_YYYY_MM_DD_HH_MM_SS = "yyyy/MM/dd HH:mm:ss";

	public static final String FORMAT_LOG4J = "yyyy-MM-dd HH:mm:ss,SSS";

	/**
	 * コンストラクタ
	 */
	protected DateUtil() {

	}
	/**
	 * 指定のタイムスタンプを指定フォーマットで整形する。
	 * @param format フォーマット
	 * @param timestamp タイムスタンプ
	 * @return フォーマット結果 失敗した場合Null
	 */
	public static String form(final String format,
	final Timestamp timestamp) {

		String result = null;

		try {
			// A fresh formatter per call, since SimpleDateFormat is not thread-safe; an invalid
			// pattern or a null timestamp is caught, and null is returned.
			SimpleDateFormat sdf = new SimpleDateFormat(format);
			result = sdf.format(timestamp);
		} catch (Exception e) {
			result = null;
		}

		return result;
	}

	/**
	 * タイムスタンプ形式(YYYYMMDD)の文字列結果を返す。
	 * 
	 * 引数timestampがnull の場合は、Nullを返す。
	 * @param timestamp タイムスタンプ
	 * @return 日付形式結果
	 */
	public static String formYMD(final Timestamp timestamp) {
		return form(FORMAT_YYYYMMDD, timestamp);
	}
	/**
	 * タイムスタンプ形式(YYYYMMDDHHMMSS)の文字列結果を返す。
	 *
	 * 引数timestampがnull の場合は、Nullを返す。
	 *
	 * @param timestamp タイムスタンプ
	 * @return 日付形式結果
	 */
	public static String formYMDHMS(final Timestamp timestamp) {
		return form(FORMAT_YYYYMMDDHHMMSS, timestamp);
	}

	/**
	 * UTC形式の文字列を返す。
	 * @param timestamp タイムスタンプ
	 * @return UTC
	 */
	public static String formUTC(final Timestamp timestamp) {
		// Locale.US keeps month and day names in English whatever the default locale is; unlike
		// form, a null timestamp throws here.
		SimpleDateFormat sdf = new SimpleDateFormat("dd-MMM-yyyy (EEE) HH:mm", Locale.US);
		sdf.setTimeZone(TimeZone.getTimeZone("Etc/UTC"));
		return sdf.format(timestamp) + " UTC";
	}

	/**
	 * GMT形式の文字列を返す。
	 * @param timestamp タイムスタンプ
	 * @return GMT
	 */
	public static String formGMT(final Timestamp timestamp) {

		// Etc/GMT has zero offset and no daylight saving, so the suffix always matches the printed
		// time.
		SimpleDateFormat date = new SimpleDateFormat("EEE, dd-MMM-yyyy HH:mm:ss", Locale.US);
		date.setTimeZone(TimeZone.getTimeZone("Etc/GMT"));
		return date.format(timestamp) + " GMT";
	}

}
