/*
 * A java.util.logging Formatter that writes each record as one line holding the date and time, the
 * source class or logger name, an optional #method, the level and the message. The stack trace of
 * any attached throwable follows that line.
 */
package option.gad.core.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.MessageFormat;
import java.util.Date;
import java.util.logging.Formatter;
import java.util.logging.LogRecord;

public class OneLineFormatter extends Formatter {
	private Date dat = new Date();
	private MessageFormat dateFormat;
	private Object[] args = new Object[1];
	private String lineSeparator = System.getProperty("line.separator");
	
	/**
	 * Synchronized because the Date, the argument array and the lazily created MessageFormat are
	 * fields reused by every call.
	 */
	@Override
	public synchronized String format(LogRecord record) {
		StringBuffer sb = new StringBuffer();
		
		// Reuse the same Date instance for every record.
		dat.setTime(record.getMillis());
		args[0] = dat;
		
		// Date and time stamp
		StringBuffer text = new StringBuffer();
		if (dateFormat == null) {
			dateFormat = new MessageFormat("{0,date} {0,time}");
		}
		dateFormat.format(args, text, null);
		sb.append(text);
		sb.append(" ");
		
		// Class name
		if (record.getSourceClassName() != null) {
			sb.append(record.getSourceClassName());
		} else {
			sb.append(record.getLoggerName());
		}
		
		// Method name
		if (record.getSourceMethodName() != null) {
			sb.append("#");
			sb.append(record.getSourceMethodName());
		}
		sb.append(" ");
		
		// Level
		sb.append(record.getLevel().getName());
		sb.append(" ");
		
		// Message
		sb.append(formatMessage(record));
		sb.append(lineSeparator);
		
		// Throwable, traceback
		if (record.getThrown() != null) {
			try {
				StringWriter sw = new StringWriter();
				PrintWriter pw = new PrintWriter(sw);
				record.getThrown().printStackTrace(pw);
				pw.close();
				sb.append(sw.toString());
			} catch (Exception ex) {
			}
		}
		
		return sb.toString();
	}
}
