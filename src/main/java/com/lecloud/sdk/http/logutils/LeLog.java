/*
 * Wraps android.util.Log with error, debug and info methods. The plain methods write only to the
 * console under the caller's tag. The *Print variants also pass the message to one shared
 * LeFileLogger, and echo it on the console under the single tag LeFileLogger. Each message is
 * prefixed with the calling thread's name and id, and <br> markers become newlines only in the
 * console text. Helpers build diagnostic reports: a device header followed by either a file's
 * contents or a logcat dump filtered to the SDK's tags.
 */
package com.lecloud.sdk.http.logutils;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;

import com.lecloud.sdk.http.httputils.DataUtils;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.apache.http.util.EncodingUtils;

/**
 * <p/>
 * 打印log
 * <p/>
 * 调试信息
 * LeLog.d();
 * LeLog.i();
 * LeLog.e();
 * <p/>
 * 另存调试信息
 * LeLog.dPrint();
 * LeLog.iPrint();
 * LeLog.ePrint();
 */
@TargetApi(4)
public class LeLog {

    /**
     * Printed as the player SDK version in the header of both report methods.
     */
    private static String versionName = "4.4";


    /**
     * A decorative multi-line text banner that uses <br> as its line break. ePringShenShou
     * prepends it to a message.
     */
    public static String shenshou = "<br>" +
            "  ┃＼╭╭╭╭╭／┃<br>" +
            "  ┃　　　　　　　┃ 　<br>" +
            "  ┃　　　━　　　┃<br>" +
            "  ┃　┳┛　┗┳　┃糟糕，憋不住拉出来了啦～<br>" +
            "  ┃　　　　　　　┃<br> " +
            " ┃　  ╰┬┬┬╯　 ┃<br> " +
            " ┃　　 ╰—╯　  ┃ <br> " +
            " ┗━┓　　　┏━┛<br>" +
            "　　  ┃　　　┃　　<br> " +
            "　　 ┃　　　┃ <br>" +
            "　　  ┃　　　┗━━━┓ <br>" +
            "　　  ┃　　　　　　　┣━━━━┓ <br>" +
            "　　  ┃　　　　　　　┏━━━━┛ 　　◢<br> " +
            "　　 ┗┓┓┏━┳┓┏┛ 　　　　　　◢◤◢◣<br>" +
            "　　 　 ┃┫┫　┃┫┫ 　　　　　　◢◣◢◤█◣<br> " +
            "　　 　┗┻┛　┗┻┛ 　　　　　◢█◢◣◥◣█◣<br> ";

	public static void clearLogCate() {
        try {
            // logcat -c clears the device log buffer. A failure to start the process is only
            // printed, never rethrown.
            Runtime.getRuntime().exec("logcat -c");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 清除日志
     */
    public static void clearLog() {
        // The folder cleanup is delegated to LeFileLogger.freeLogFolder.
        if (fileLog != null) {
            fileLog.freeLogFolder();
        }
    }


    /**
     * 读取文件sd卡上
     */
    public static String readFileSdcardFile(String fileName) throws IOException {
        // Stays empty if opening or reading fails, so the report then holds only the device
        // header.
        String res = "";
        try {
            FileInputStream fin = new FileInputStream(fileName);
            int length = fin.available();
            byte[] buffer = new byte[length];
            fin.read(buffer);
            res = EncodingUtils.getString(buffer, "UTF-8");
            fin.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Header shared with getCurrentLog: a separator line, the SDK version, the device name,
        // the brand and the numeric API level.
        StringBuilder sb = new StringBuilder("");
        sb.append("===============================================================\n");
        sb.append("播放器sdk版本:" + versionName).append("\n");
        sb.append("设备名称:" + DataUtils.getDeviceName()).append("\n");
        sb.append("设备品牌:" + DataUtils.getBrandName()).append("\n");
        sb.append("android版本:" + Build.VERSION.SDK_INT).append("\n");
        sb.append(res);
        return sb.toString();
    }

    public static String getCurrentLog() {

        StringBuilder sb = new StringBuilder("");
        sb.append("===============================================================\n");
        sb.append("播放器sdk版本:" + versionName).append("\n");
        sb.append("设备名称:" + DataUtils.getDeviceName()).append("\n");
        sb.append("设备品牌:" + DataUtils.getBrandName()).append("\n");
        sb.append("android版本:" + Build.VERSION.SDK_INT).append("\n");
        Process process = null;
        BufferedReader reader = null;
        InputStreamReader isr = null;
        try {
            // build command line
            ArrayList<String> cmdline = new ArrayList<String>();
            // -d dumps the current buffer and exits, and -v time adds timestamps. -s silences
            // every tag not listed, so only the five tags below appear.
            cmdline.add("logcat");
            cmdline.add("-d");
            cmdline.add("-v");
            cmdline.add("time");
            cmdline.add("-s");

            cmdline.add("cdelog");
            cmdline.add("LeFileLogger");
            cmdline.add("LECMediaPlayer");
            cmdline.add("LetvPlayer.java");
            cmdline.add("LecPlayerPlus.java");

            String[] newArray = cmdline.toArray(new String[cmdline.size()]);
            process = Runtime.getRuntime().exec(newArray);
            isr = new InputStreamReader(process.getInputStream());
            reader = new BufferedReader(isr, 20 * 1024);
            String line = "";
            // readLine strips line endings, so a newline is restored after each copied line.
            while ((line = reader.readLine()) != null) {
                sb.append(line).append("\n");
            }
            // The closing separator is written only when the whole dump was read without an
            // IOException.
            sb.append("===============================================================\n");
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }

    public static String getPrefix() {
        // For a thread named main with id 1 this yields "[main-1]". Every level method puts it in
        // front of the message.
        return "[" + Thread.currentThread().getName() + "-" + Thread.currentThread().getId() + "]";
    }

    public static String getStackTraceString(Throwable tr) {
        if (tr != null) {
            Throwable t = tr;
            do {
                // If any throwable in the cause chain is an UnknownHostException, the whole trace
                // is dropped and "" is returned.
                if (t instanceof UnknownHostException) {
                    return "";
                }
                t = t.getCause();
            } while (t != null);
            StringWriter sw = new StringWriter();
            PrintWriter pw = new PrintWriter(sw, false);
            tr.printStackTrace(pw);
            pw.flush();
            return sw.toString();
        }
        return "";
    }
    /*=========================================简短方法==================================*/

    /**
     * 错误信息
     */
    public static void e(String clazz, String msg, Throwable tr) {
        // Console only. Because of the joining newline, a null tr or one caused by
        // UnknownHostException leaves msg with a bare trailing newline.
        e(LeLogMode.KLogConsoleOnly, clazz, msg + "\n" + getStackTraceString(tr));
    }

    private static void e(LeLogMode kLogMode, String clazz, String msg, Throwable tr) {
        e(kLogMode, clazz, msg + "\n" + getStackTraceString(tr));
    }

    public static void ePrint(String clazz, String msg) {
        e(LeLogMode.KLogConsoleFile, clazz, msg);
    }

    public static void ePrint(String clazz, String msg, Throwable tr) {
        e(LeLogMode.KLogConsoleFile, clazz, msg, tr);
    }

    public static void ePringShenShou(String tag, String string) {
        String msg = shenshou + getPrefix() + string;
        // Unlike the other file-mode paths, the console copy goes under the caller's tag and is
        // never filtered. The file copy keeps the <br> markers.
        Log.e(tag, msg.replaceAll("<br>", "\n"));
        fileLog.e(tag, msg);
    }

    private static void e(LeLogMode logMode, String tag, String inString) {
        String inString2 = getPrefix() + inString;
        if (LeLogMode.KLogConsoleFile == logMode) {
            // Tags in filterTag are still written to the file but are not echoed to the console.
            if (!filterTag.contains(tag)) {
                // For tag Player on thread main-1, the echo reads "[ERROR][Player][main-1]msg"
                // under the shared tag LeFileLogger.
                Log.e("LeFileLogger", "[ERROR][" + tag + "]" + inString2.replaceAll("<br>", "\n"));
            }
            // The file copy keeps <br> as written. The newline conversion applies only to console
            // strings.
            fileLog.e(tag, inString2);
        } else {
            Log.e(tag, inString2.replaceAll("<br>", "\n"));
        }
    }

    /**
     * 调试信息
     */
    public static void d(String clazz, String msg) {
        d(LeLogMode.KLogConsoleOnly, clazz, msg);
    }

    public static void dPrint(String clazz, String msg) {
        d(LeLogMode.KLogConsoleFile, clazz, msg);
    }

    private static void d(LeLogMode kLogMode, String clazz, String msg) {
        String inString2 = getPrefix() + msg;
        if (LeLogMode.KLogConsoleFile == kLogMode) {
            if (!filterTag.contains(clazz)) {
                // Same routing as the error path, marked [DEBUG] in the shared-tag echo.
                Log.d("LeFileLogger", "[DEBUG][" + clazz + "]" + inString2.replaceAll("<br>", "\n"));
            }
            fileLog.d(clazz, inString2);
        } else {
            Log.d(clazz, inString2.replaceAll("<br>", "\n"));
        }
    }

    /**
     * 信息
     */
    public static void i(String clazz, String msg) {
        i(LeLogMode.KLogConsoleOnly, clazz, msg);
    }

    public static void iPrint(String clazz, String msg) {
        i(LeLogMode.KLogConsoleFile, clazz, msg);
    }

    private static void i(LeLogMode kLogMode, String clazz, String msg) {
        String inString2 = getPrefix() + msg;
        if (LeLogMode.KLogConsoleFile == kLogMode) {
            if (!filterTag.contains(clazz)) {
                // Same routing as the error path, marked [INFO] in the shared-tag echo.
                Log.i("LeFileLogger", "[INFO][" + clazz + "]" + inString2.replaceAll("<br>", "\n"));
            }
            fileLog.i(clazz, inString2);
        } else {
            Log.i(clazz, inString2.replaceAll("<br>", "\n"));
        }
    }

    /**
     * Builds one message that lists each frame of the current thread's stack on its own indented
     * line. It is then logged at debug level in the given mode.
     */
    public static void logStackTrace(LeLogMode kLogMode, String clazz, String msg) {
        StringBuilder sb = new StringBuilder(getPrefix() + msg + " stacktrace:\n");
        StackTraceElement[] traces = Thread.currentThread().getStackTrace();
        for (StackTraceElement element : traces) {
            sb.append("    " + element + "\n");
        }

        d(kLogMode, clazz, sb.toString());
    }

    /**************************** 文件方式******************************/

    private static Set<String> filterTag = new HashSet<String>();

    static {
        // Messages tagged console go to the file only and skip the console echo.
        filterTag.add("console");
    }

    /**
     * One logger shared by every file-mode method and by clearLog and freeLogFiles.
     */
    private static LeFileLogger fileLog = new LeFileLogger();

    public static void freeLogFiles() {
        fileLog.checkAndFreeLogFiles();
    }

    /**
     * Chooses the routing in the private level methods. KLogConsoleOnly logs under the caller's
     * tag. KLogConsoleFile echoes under LeFileLogger and also writes to fileLog.
     */
    public enum LeLogMode {
        KLogConsoleOnly, KLogConsoleFile
    }
}
