/*
 * Static logging helpers that send error messages to Android logcat, each prefixed with a running
 * sequence number and the calling thread's id. init resets the sequence and, when external storage
 * is mounted, creates the log folder with a main file plus recNum numbered files. LogFile appends
 * timestamped lines to those files under the sync lock. The verbose, info, debug and warn
 * overloads have empty bodies, so only the e overloads produce output. Error overloads taking a
 * String message attach a stack trace captured at the call, while those taking an Exception log
 * that exception's trace.
 */
package com.lanveria.bigtwopoker;

import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

public class Log {
    /**
     * Zero-length array used only as the monitor object in LogFile, so appends from different
     * threads don't interleave.
     */
    private static byte[] sync = new byte[0];
    /**
     * Result of the last testSDCard call; LogFile writes nothing while it is false, including
     * before init has run.
     */
    private static boolean bSDCard;
    /**
     * Path of the main log file, set by init whether or not storage is mounted; numbered files add
     * a dot and the index, e.g. .../log.2.
     */
    private static String fullPath;
    /**
     * Next value handed out by nextSequence; init sets it back to zero.
     */
    private static int sequence;
    /**
     * Number of numbered log files that init creates.
     */
    private static int num;
    /**
     * Folder name under the external storage root; being public and non-final, it can be changed
     * before init, which reads it through getLogPath.
     */
    public static String LOG_PATH = "lanveria_bigtwopoker_none";
    private static final String LOG_FILE = "log";
    private static final String DOT = ".";
    private static final String LOG_STRIP = " ";
    /**
     * Millisecond timestamp format for file lines; SimpleDateFormat is not thread-safe, so it is
     * used only inside the sync block in LogFile.
     */
    private static SimpleDateFormat dformat = new SimpleDateFormat(
            "yyyy-MM-dd HH:mm:ss SSS");

    /**
     * Creates an empty file if none exists; an IOException is swallowed, so callers get no sign of
     * failure.
     */
    private static void createFile(String f) {
        File file = new File(f);
        if (!file.exists()) {
            try {
                file.createNewFile();
            } catch (IOException e) {
            }
        }
    }

    /**
     * 功能：获得log目录
     */
    public static String getLogPath() {
        return Environment.getExternalStorageDirectory().getAbsolutePath()
                + File.separator + LOG_PATH;
    }

    public static boolean testSDCard() {
        // Reset first so an unmounted state yields false even after an earlier true.
        bSDCard = false;
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            bSDCard = true;
        }
        return bSDCard;
    }

    /**
     * 功能：初始化为循环写log作准备 recNum=指定循环写几个文件
     **/
    public static void init(int recNum) {
        sequence = 0;
        num = recNum;
        // Without mounted storage no folders or files are made, but fullPath is still set.
        if (testSDCard()) {
            fullPath = getLogPath();
            File file = new File(fullPath);
            file.mkdirs();
            fullPath = fullPath + File.separator + LOG_FILE;
            createFile(fullPath);
            // With recNum 3 this creates log.0, log.1 and log.2 beside the main file; zero or a
            // negative count creates none.
            for (int i = 0; i < num; i++) {
                createFile(fullPath + DOT + i);
            }
        } else {
            fullPath = getLogPath() + File.separator + LOG_FILE;
        }
    }

    /**
     * 功能：格式化信息（加序号，加线程ID）
     *
     **/
    public static String catInfo(String info) {
        // Sequence 5 on thread 12 gives "[seq=00000005] [ThreadID=0012] msg"; each call consumes
        // one sequence number.
        String data = String.format("[seq=%08d] [ThreadID=%04d]", nextSequence(),
                Thread.currentThread().getId())
                + LOG_STRIP + info;
        return data;
    }

    /**
     * 功能：格式化信息（加序号，加线程ID，带堆栈信息）
     *
     **/
    public static String catInfoE(String info, Throwable tr) {
        String data = String.format("[seq=%08d] [ThreadID=%04d]", nextSequence(),
                Thread.currentThread().getId())
                + LOG_STRIP
                + info
                + LOG_STRIP
                + Debug.genStackTrace(tr);
        return data;
    }

    // v,i,d,w 不输出，只有 e 输出到 logcat
    public static void v(Object objTag, String msg) {
    }

    public static void e(Object objTag, String msg) {
        // A fresh Throwable records the current stack, so the logged trace shows where e was
        // called from; the tag is objTag's class name, so objTag must not be null.
        android.util.Log.e(objTag.getClass().getName(), catInfoE(msg, new Throwable()));
    }

    public static void i(Object objTag, String msg) {
    }

    public static void d(Object objTag, String msg) {
    }

    public static void w(Object objTag, String msg) {
    }

    public static void v(int fileNO, Object objTag, String msg) {
    }

    public static void e(int fileNO, Object objTag, String msg) {
        // Same output as e(Object, String); fileNO takes no part in it.
        android.util.Log.e(objTag.getClass().getName(), catInfoE(msg, new Throwable()));
    }

    public static void i(int fileNO, Object objTag, String msg) {
    }

    public static void d(int fileNO, Object objTag, String msg) {
    }

    public static void w(int fileNO, Object objTag, String msg) {
    }

    public static void e(Object objTag, Exception e) {
        // Here the trace comes from the given exception, and catInfo adds only the sequence and
        // thread prefix, so no second trace is appended.
        String msg = Debug.genStackTrace(e);
        msg = catInfo(msg);
        android.util.Log.e(objTag.getClass().getName(), msg);
    }

    public static void e(int fileNO, Object objTag, Exception e) {
        String msg = Debug.genStackTrace(e);
        msg = catInfo(msg);
        android.util.Log.e(objTag.getClass().getName(), msg);
    }

    public static void v(String tag, String msg) {
    }

    public static void e(String tag, String msg) {
        android.util.Log.e(tag, catInfoE(msg, new Throwable()));
    }

    public static void i(String tag, String msg) {
    }

    public static void i(Object msg) {
    }

    public static void d(String tag, String msg) {
    }

    public static void w(String tag, String msg) {
    }

    public static void v(int fileNO, String tag, String msg) {
    }

    public static void e(int fileNO, String tag, String msg) {
        android.util.Log.e(tag, catInfoE(msg, new Throwable()));
    }

    public static void i(int fileNO, String tag, String msg) {
    }

    public static void d(int fileNO, String tag, String msg) {
    }

    public static void w(int fileNO, String tag, String msg) {
    }

    public static void v(String tag, Exception e) {
    }

    public static void e(String tag, Exception e) {
        String msg = Debug.genStackTrace(e);
        msg = catInfo(msg);
        android.util.Log.e(tag, msg);
    }

    public static void i(String tag, Exception e) {
    }

    public static void d(String tag, Exception e) {
    }

    public static void w(String tag, Exception e) {
    }

    public static void e(int fileNO, String tag, Exception e) {
        String msg = Debug.genStackTrace(e);
        msg = catInfo(msg);
        android.util.Log.e(tag, msg);
    }

    /**
     * Each argument goes through String.valueOf, so null becomes "null"; every item, the last
     * included, is followed by a space, e.g. ("a", 3) ends in "a 3 ".
     */
    public static String catInfo(Object... info) {
        StringBuilder msg = new StringBuilder();
        msg.append(String.format("[seq=%08d] [ThreadID=%04d]", nextSequence(),
                Thread.currentThread().getId()));
        msg.append(LOG_STRIP);
        for (Object object : info) {
            msg.append(String.valueOf(object)).append(LOG_STRIP);
        }
        return msg.toString();
    }

    public static void v(Object objTag, Object... tagmsg) {
    }

    public static void e(Object objTag, Object... tagmsg) {
        String msg = catInfo(tagmsg);
        android.util.Log.e(objTag.getClass().getName(), msg);
    }

    public static void i(Object objTag, Object... tagmsg) {
    }

    public static void d(Object objTag, Object... tagmsg) {
    }

    public static void w(Object objTag, Object... tagmsg) {
    }

    // 把一行 log 追加到文件，fileNO < 0 时写主文件，否则写对应编号的文件
    private static void LogFile(int fileNO, String info) {
        // The lock covers path choice, timestamp formatting and the write, so one whole line is
        // written before another starts.
        synchronized (sync) {
            if (bSDCard) {
                try {
                    File file;
                    // A negative fileNO selects the main file; 0 selects log.0, 1 log.1 and so on,
                    // with no check against the count given to init.
                    if (fileNO < 0) {
                        file = new File(fullPath);
                    } else {
                        file = new File(fullPath + DOT + fileNO);
                    }
                    // Opened in append mode and closed after each line; any failure is caught
                    // below and that line is silently lost.
                    FileOutputStream out = new FileOutputStream(file, true);
                    String data = dformat.format(Calendar.getInstance()
                            .getTimeInMillis());
                    data += LOG_STRIP + info;
                    out.write(data.getBytes());
                    out.write('\n');
                    out.close();
                } catch (Exception ex) {
                }
            }
        }
    }

    /**
     * Synchronized on the class so concurrent callers get distinct numbers; post-increment makes
     * the first value after init 0.
     */
    private static synchronized int nextSequence() {
        return sequence++;
    }

}
