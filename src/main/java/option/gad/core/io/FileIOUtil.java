/*
 * Static helpers that read and write text and bytes through files, classpath resources and
 * streams, logging failures through commons-logging instead of throwing them. Text is read either
 * whole into a String or line by line into a Closure, which stops reading when it returns false.
 * Byte copies share the write(OutputStream, InputStream) loop, which fileToBytes and bytesToFile
 * also reach. Most methods close what they open through the null-tolerant close overloads, and
 * report failure by returning null or false.
 */
package option.gad.core.io;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.zip.GZIPInputStream;

import option.gad.core.util.Closure;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class FileIOUtil {
  private static final Log log = LogFactory.getLog(FileIOUtil.class);
  /**
   * Protected, so callers cannot instantiate it directly but subclasses remain possible.
   */
  protected FileIOUtil(){};

  /************** ReadText CharSet **********************/
  public static String readText(File file, String charSet){
    String result = null;
    try {
      // A missing file is logged and yields null; the InputStream overload closes the stream
      // opened here.
      result = readText(new FileInputStream(file), charSet);
    } catch (FileNotFoundException e) {
      log.error("", e);
    }
    return result;
  }

  public static String readText(InputStream input, String charSet){
    String result = null;
    Reader reader = null;
    try{
    // Both the reader and the caller's input are closed in finally, even on success; any
    // exception, an unknown charSet included, yields null rather than partial text.
    reader = new BufferedReader(new InputStreamReader(input, charSet));
    StringBuffer sb = new StringBuffer();
    while(true){
      // read may return fewer chars than requested, so only length chars are appended; a
      // 100000-char text is appended as 81920 then 18080 chars.
      char[] buf = new char[81920];
      int length = 0;
      if((length = reader.read(buf, 0, 81920)) == -1) break;
      sb.append(buf, 0, length);
    }
    result = sb.toString();
    }catch(Exception e){
      log.error("", e);
    }finally{
      close(reader);
      close(input);
    }
    return result;
  }

  /************** ReadText closure **********************/
  public static void readText(File file, String charSet, Closure<String, Boolean> closure){
    FileInputStream input = null;
    try {
      input = new FileInputStream(file);
      readText(input, charSet, closure);
    } catch (FileNotFoundException e) {
      log.info("", e);
    }
  }

  public static void readText(String fileName, String charSet, Closure<String, Boolean> closure){
    // A name without a leading slash resolves relative to this class's package; a missing resource
    // gives a null input that is passed on unchanged.
    InputStream input = FileIOUtil.class.getResourceAsStream(fileName);
    readText(input, charSet, closure);
  }

  public static void readText(InputStream input, String charSet, Closure<String, Boolean> closure){
    try {
      // Only an unsupported charset closes input here; otherwise the Reader overload closes it
      // through the BufferedReader.
      readText(new InputStreamReader(input, charSet), closure);
    } catch (UnsupportedEncodingException e) {
      log.info("", e);
      close(input);
    }
  }

  public static void readText(Reader input, Closure<String, Boolean> closure){
    BufferedReader reader = null;
    String line = null;
    try{
      reader = new BufferedReader(input);
      while((line = reader.readLine()) != null){
        // When the closure returns false the remaining lines are skipped, but the reader is still
        // closed; exceptions from the closure are logged at info level.
        if (! closure.execute(line) ) break;
      }
    }catch(Exception e){
      log.info("", e);
    }finally{
      close(reader);
    }
  }

  /************** writeText**************/
  public static boolean writeText(File file, String str, String charSet){
    boolean result = false;
    Writer writer = null;
    OutputStream output = null;
    try{
      output = new FileOutputStream(file);
      // FileOutputStream truncates an existing file; the flush runs before result becomes true, so
      // success is reported only after the buffered chars are written.
      writer = new BufferedWriter(new OutputStreamWriter(output, charSet));
      writer.write(str);
      writer.flush();
      result = true;
    }catch(Exception e){
      log.error("", e);
    }finally{
      // Closing the writer also closes output through the chain; output is closed on its own as
      // well, for when the writer was never built, such as with an unsupported charSet.
      close(writer);
      close(output);
    }
    return result;
  }

  /************** readWriteFile**************/

  public static InputStream openInReadingMode(File file) throws FileNotFoundException{
    // The caller owns the returned stream and must close it.
    return new BufferedInputStream(new FileInputStream(file));
  }
  /**
   * @deprecated please use openInReadingMode
   * */
  @Deprecated
  public static InputStream readOpen(File file) throws FileNotFoundException {
    return openInReadingMode(file);
  }

  public static InputStream openGzipInReadingMode(File file){
    InputStream result = null;
    InputStream input = null;
    try{
      // TODO 既存のGzipStream かどうかをチェックする為の手段が他にないか?
      input = new FileInputStream(file);
      // If the file does not start with a gzip header, the constructor throws; the file is then
      // reopened as a plain stream from its start. Only if that reopen also fails is the first
      // exception rethrown unchecked.
      result = new GZIPInputStream(input);
    }catch(Exception e1){
      close(input);
      try {
        result = new FileInputStream(file);
      } catch (Exception e2) {
        throw new RuntimeException(e1);
      }
    }
    return result;
  }

  public static boolean read(File file, OutputStream output){
    boolean result = false;
    BufferedInputStream input = null;
    try{
      input = new BufferedInputStream(new FileInputStream(file));
      // Only the file stream is closed here; output stays open for the caller.
      result = write(output, input);
    }catch(Exception e){
      log.error("", e);
    }finally{
      close(input);
    }
    return result;
  }

  public static boolean write(File file, InputStream input){
    boolean result = false;
    BufferedOutputStream output = null;
    try{
      // Only the file output is closed here; the caller keeps ownership of input.
      output = new BufferedOutputStream(new FileOutputStream(file));
      result = write(output, input);
    }catch(Exception e){
      log.error("", e);
    }finally{
      close(output);
    }
    return result;
  }

  public static boolean write(OutputStream output, InputStream input){
    boolean result = false;
    try{
      int length = 0;
      byte[] buf = new byte[81920];
      // Neither stream is closed; a read or write error returns false after logging, possibly
      // after a partial copy.
      while((length = input.read(buf, 0, 81920)) != -1) {
        output.write(buf, 0, length);
      }
      output.flush();
      result = true;
    }catch(Exception e){
      log.error("", e);
    }
    return result;
  }

  public static byte[] fileToBytes(File file){
    ByteArrayOutputStream output = new ByteArrayOutputStream();
    // A failed read is only logged, so the bytes copied so far are returned, and a missing file
    // gives an empty array.
    read(file, output);
    return output.toByteArray();
  }

  public static void bytesToFile(File file, byte[] bytes){
    // The boolean result is dropped, so a failed write is only logged.
    write(file, new ByteArrayInputStream(bytes));
  }

  /**
   * Each close overload treats null as nothing to do and returns true, and returns false after
   * logging an IOException.
   */
  public static boolean close(InputStream input){
    boolean result = true;
    if(input != null){
      try {
        input.close();
      } catch (IOException e) {
        result = false;
        log.error("", e);
      }
    }
    return result;
  }

  public static boolean close(OutputStream output){
    boolean result = true;
    if(output != null){
      try {
        output.close();
      } catch (IOException e) {
        result = false;
        log.error("", e);
      }
    }
    return result;
  }

  public static boolean close(Reader reader){
    boolean result = true;
    if(reader != null){
      try {
        reader.close();
      } catch (IOException e) {
        result = false;
        log.error("", e);
      }
    }
    return result;
  }

  public static boolean close(Writer writer){
    boolean result = true;
    if(writer != null){
      try {
        writer.close();
      } catch (IOException e) {
        result = false;
        log.error("", e);
      }
    }
    return result;
  }

}
