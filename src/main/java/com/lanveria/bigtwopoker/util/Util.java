/*
 * Static helpers used across the app: device identifiers from the telephony, Wi-Fi and settings
 * services, string and number formatting, printing intents and bundles to standard output,
 * activity transitions and keyboard hiding, wiping app data, process shutdown, and a retried
 * props-status request whose results go into the shared Me instance. Many helpers take their
 * context from App.getInstance() or resources from App.res, so they need the application object to
 * exist first. The deprecated dialog and toast methods only forward to AlertHelper. The props
 * refresh keeps its pending request and retry count in static fields, and cancelRefreshPropStatus
 * resets both.
 */
package com.lanveria.bigtwopoker.util;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.lanveria.bigtwopoker.App;
import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.activity.HallActivity;
import com.lanveria.bigtwopoker.activity.LoginActivity;
import com.lanveria.bigtwopoker.activity.MarketActivitySC;
import com.lanveria.bigtwopoker.activity.RoomInterface;
import com.lanveria.bigtwopoker.net.php.Md5;
import com.lanveria.bigtwopoker.net.php.Me;
import com.lanveria.bigtwopoker.net.php.request.AbstractPHPRequest;
import com.lanveria.bigtwopoker.net.php.request.PropsStatusRequest;
import com.lanveria.bigtwopoker.net.php.response.ResultBeanPropsStatus;
import com.lanveria.cdd.sc.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Enumeration;
import java.util.Set;

public class Util {
    /**
     * Tries the telephony device id first and uses the Wi-Fi connection's MAC address only when
     * that id is null, so the source can differ between devices.
     */
    public static String getMachineId() {
        String id = null;
        Context ctx = App.getInstance();
        TelephonyManager tm = (TelephonyManager) ctx.getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null)
            id = tm.getDeviceId();
        if (id == null) {
            WifiManager mWifi = (WifiManager) ctx.getSystemService(Context.WIFI_SERVICE);
            if (mWifi != null) {
                WifiInfo info = mWifi.getConnectionInfo();
                if (info != null)
                    id = info.getMacAddress();
            }
        }
        // Never returns null: with no id from either source the result is an empty string, so
        // getMachineIdMD5 always has a string to hash.
        return id == null ? "" : id;
    }

    /**
     * 获取机器唯一标识的md5值
     *
     * @return md5(机器唯一标识)
     */
    public static String getMachineIdMD5() {
        // Hashes whatever getMachineId returns, including its empty-string fallback.
        String mac = getMachineId();
        return Md5.hash(mac);
    }

    /* 返回设备唯一码IMEI，如果取不到，则返回"0" */
    public static String getIMEI() {
        TelephonyManager telephonyManager = (TelephonyManager)App.getInstance().getApplicationContext().
                getSystemService(Context.TELEPHONY_SERVICE);
        // Unlike getMachineId there is no Wi-Fi fallback here: a null device id becomes "0", and
        // the result is always lower-cased.
        String mdid = telephonyManager.getDeviceId();
        if (mdid == null) {
            mdid = "0";
        }
        return mdid.toLowerCase();
    }

    public static String getAndroidID() {
        Context context = App.getInstance().getApplicationContext();
        // ANDROID_ID gets the same treatment as getIMEI (null becomes "0", result lower-cased), so
        // the two identifiers share one format.
        String androidId = Settings.Secure.getString(context.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        if (androidId == null) {
            androidId = "0";
        }
        return androidId.toLowerCase();
    }

    /* 根据类型返回网络类型 */
    public static String getNetworkType(int networkType) {
        // Maps a TelephonyManager network-type constant to its constant name. Any value not listed
        // falls through the switch and stays "unknown", which differs from the
        // "NETWORK_TYPE_UNKNOWN" returned for the explicit unknown constant.
        String netTyepeStr = "unknown";
        switch (networkType) {
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                netTyepeStr = "NETWORK_TYPE_1xRTT";
                break;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                netTyepeStr = "NETWORK_TYPE_CDMA";
                break;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                netTyepeStr = "NETWORK_TYPE_EDGE";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                netTyepeStr = "NETWORK_TYPE_EVDO_0";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                netTyepeStr = "NETWORK_TYPE_EVDO_A";
                break;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                netTyepeStr = "NETWORK_TYPE_GPRS";
                break;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                netTyepeStr = "NETWORK_TYPE_HSDPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                netTyepeStr = "NETWORK_TYPE_HSPA";
                break;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                netTyepeStr = "NETWORK_TYPE_HSUPA";
                break;
            case TelephonyManager.NETWORK_TYPE_UMTS:
                netTyepeStr = "NETWORK_TYPE_UMTS";
                break;
            case TelephonyManager.NETWORK_TYPE_LTE:
                netTyepeStr = "NETWORK_TYPE_LTE";
                break;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                netTyepeStr = "NETWORK_TYPE_EHRPD";
                break;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                netTyepeStr = "NETWORK_TYPE_EVDO_B";
                break;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                netTyepeStr = "NETWORK_TYPE_IDEN";
                break;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                netTyepeStr = "NETWORK_TYPE_UNKNOWN";
                break;
        }
        return netTyepeStr;
    }

    /**
     * Weak reference, so this cache does not keep the package manager reachable on its own; getPM
     * fetches a new one once the referent has been cleared.
     */
    static private WeakReference<PackageManager> weak_pm;

    /**
     * Returns the cached manager while the weak reference still holds it; otherwise asks App for
     * one and replaces the cache with a new weak reference.
     */
    static private PackageManager getPM() {
        PackageManager pm = null;
        WeakReference<PackageManager> weak = weak_pm;
        if (weak != null) {
            pm = weak.get();
            if (pm != null) {
                return pm;
            }
        }

        pm = App.getInstance().getPackageManager();
        weak_pm = new WeakReference<PackageManager>(pm);
        return pm;
    }

    /**
     * Set by deleteAllDataFiles and read by delete to recognise the lib directory it must keep.
     */
    static private String dataDir = null;

    /**
     * Deletes every file under the app's data directory except those inside its lib subdirectory;
     * any exception is logged and not rethrown.
     */
    static public void deleteAllDataFiles() {
        try {
            PackageManager pm = getPM();
            try {
                PackageInfo pi = pm.getPackageInfo(App.getInstance().getPackageName(), 0);
                // Must be assigned before delete runs, because delete compares paths against
                // dataDir + "/lib".
                dataDir = pi.applicationInfo.dataDir;
                delete(new File(dataDir));
            } catch (Exception e) {
                Log.e(Util.class, e);
            }
        } catch (Exception e) {
            Log.e(Util.class, e);
        }
    }

    /**
     * Deletes files recursively, depth first. Directories are only emptied and never removed
     * themselves, and a path that does not exist is logged and skipped.
     */
    private static void delete(File dir) {
        if (!dir.exists()) {
            Log.d(Util.class, dir.getAbsolutePath() + "不存在");
            return;
        }
        if (dir.isFile()) {
            boolean b = dir.delete();
            Log.d(Util.class, dir.getAbsolutePath() + "已删除:" + b);
            return;
        }
        if (dir.isDirectory()) {
            Log.d(Util.class, dir.getAbsolutePath() + "是目录");

            // Exact path match, so only the lib directory directly under dataDir is kept; a folder
            // named lib deeper in the tree is still emptied.
            if (dir.getAbsolutePath().equals(dataDir + "/lib")) {
                Log.d(Util.class.getSimpleName(), "是lib目录，不能删");
                return;
            }
            File[] fs = dir.listFiles();
            for (File f : fs) {
                delete(f);
            }
            return;
        }
    }

    /**
     * 取出本机IP，优先返回外网IP
     */
    public static String getRealIp() {
        String localip = "";// 本地IP，如果没有外网IP则返回该IP
        String netip = null;// 外网IP

        try {
            Enumeration<NetworkInterface> netInterfaces = NetworkInterface.getNetworkInterfaces();
            boolean finded = false;// 是否找到外网IP
            // Walks the interfaces until a public IPv4 address is found; loopback addresses and
            // any address containing ':' (IPv6) are skipped. A site-local IPv4 address is kept as
            // a fallback, and a later one overwrites an earlier one.
            while (netInterfaces.hasMoreElements() && !finded) {
                NetworkInterface ni = netInterfaces.nextElement();
                Enumeration<InetAddress> address = ni.getInetAddresses();
                while (address.hasMoreElements()) {
                    InetAddress ip = address.nextElement();
                    if (!ip.isSiteLocalAddress() && !ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1) {// 外网IP
                        netip = ip.getHostAddress();
                        finded = true;
                        break;
                    } else if (ip.isSiteLocalAddress() && !ip.isLoopbackAddress()
                            && ip.getHostAddress().indexOf(":") == -1) {// 内网IP
                        localip = ip.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
        }
        // An exception during the scan keeps whatever was found before it. With nothing found, the
        // initial localip is returned, so the result is never null.
        if (netip != null && !"".equals(netip)) {
            return netip;
        } else {
            return localip;
        }
    }

    public static String getMachineName() {
        String model = Build.MODEL;

        String name = model;

        String[] names = name.split(" ");
        // Keeps only the first two space-separated words of a longer model name, e.g. "A B C"
        // becomes "A B"; a blank model gets the default guest name below.
        if (names.length > 2) {
            name = names[0] + " " + names[1];
        }

        name = name.trim();

        if (name.equals("")) {
            name = "博雅遊客";
        }

        return name.trim();

    }

    // 去掉字符串中的特殊字符
    public static String valideString(String str) {
        // Removes every occurrence of each listed symbol and passes null through as null; symbols
        // not listed, such as ')' or '!', are kept.
        if (str == null) {
            return null;
        }
        str = str.replace("@", "");
        str = str.replace("#", "");
        str = str.replace("$", "");
        str = str.replace("%", "");
        str = str.replace("&", "");
        str = str.replace("*", "");
        str = str.replace("(", "");
        str = str.replace(",", "");
        str = str.replace(".", "");
        str = str.replace("，", "");
        str = str.replace("。", "");
        str = str.replace("\"", "");
        str = str.replace("'", "");
        str = str.replace("“", "");
        str = str.replace("/", "");
        str = str.replace("\\", "");

        return str;
    }

    /**
     * Same Wi-Fi lookup as getMachineId's fallback but with no telephony attempt; returns an empty
     * string when no MAC address is available.
     */
    public static String getMacid() {
        String macid = null;

        WifiManager mWifi = (WifiManager) App.getInstance()
                .getSystemService(Context.WIFI_SERVICE);
        if (mWifi != null) {
            WifiInfo info = mWifi.getConnectionInfo();
            if (info != null) {
                macid = info.getMacAddress();
            }
        }
        if (macid == null) {
            macid = "";
        }
        return macid;
    }

    /**
     * Writes to standard output, not to the app Log: the action, the data URI and then every
     * extra, with a marker line for each null part.
     */
    public static void printIntent(Intent intent) {
        if (intent == null) {
            System.out.println("intent==null");
            return;
        }

        String action = intent.getAction();
        System.out.println("action:" + action);

        Uri uri = intent.getData();
        if (uri == null) {
            System.out.println("uri==null");
        } else {
            System.out.println(uri);
        }

        Bundle b = intent.getExtras();
        printBundle(b);
    }

    public static void printBundle(Bundle b) {
        if (b == null) {
            System.out.println("bundle==null");
        } else {
            // Prints each extra as name:class;value, or name:null for a null value, in the
            // bundle's key-set order.
            Set<String> names = b.keySet();
            for (String name : names) {
                Object obj = b.get(name);
                if (obj == null) {
                    System.out.println(name + ":" + obj);
                } else {
                    System.out.println(name + ":" + obj.getClass().getName()
                            + ";" + obj);
                }
            }
        }
    }

    /**
     * 获取一个空的点击事件
     */
    @Deprecated
    public static View.OnClickListener newEmptyViewClickListener() {
        // This and the deprecated dialog and toast methods below pass their arguments unchanged to
        // AlertHelper and return its result.
        return AlertHelper.newEmptyViewClickListener();
    }

    @Deprecated
    public static void showToast(int str) {
        AlertHelper.showToast(str);
    }

    @Deprecated
    public static void showToast(String str) {
        AlertHelper.showToast(str);
    }

    @Deprecated
    public static Dialog showAlert(Context context, String message) {
        return AlertHelper.showAlert(context, message);
    }

    @Deprecated
    public static Dialog showAlert(Context context, boolean cancelbale, String title, String message) {
        return AlertHelper.showAlert(context, cancelbale, title, message);
    }

    @Deprecated
    public static Dialog showAlert(Context context, boolean cancelable, String title,
                                   String message, View.OnClickListener positiveClickListner) {
        return AlertHelper.showAlert(context, cancelable, title, message, positiveClickListner);
    }

    @Deprecated
    public static Dialog showAlert(Context context, boolean cancelable, String title,
                                   String message, String positiveText,
                                   View.OnClickListener positiveClickListner,
                                   String negativeText, View.OnClickListener negativeClickListener) {
        return AlertHelper.showAlert(context, cancelable, title, message, positiveText,
                positiveClickListner, negativeText, negativeClickListener);
    }

    @Deprecated
    public static AlertDialog showAlert(Context context, String title,
                                        String[] items, DialogInterface.OnClickListener listener) {
        return AlertHelper.showAlert(context, title, items, listener);
    }

    public static void overridePendingTransition(final Activity act, final int in, final int out) {
        // Applies the transition only for a non-null activity on API level 5 or higher; the
        // anonymous object carries @SuppressLint so that lint accepts the call behind the runtime
        // version check.
        if (act != null && Build.VERSION.SDK_INT >= 5) {
            new Object() {
                @SuppressLint("NewApi")
                void perform() {
                    act.overridePendingTransition(in, out);
                }
            }.perform();
        }
    }

    /**
     * 打开
     *
     * @param act
     */
    public static void overridePendingTransitionOpen(final Activity act) {
        // Right-to-left slide pair used when opening a screen; unlike overridePendingTransition,
        // act must be non-null here.
        if (Build.VERSION.SDK_INT >= 5) {
            new Object() {
                @SuppressLint("NewApi")
                void perform() {
                    act.overridePendingTransition(R.anim.activity_in_right2left,
                            R.anim.activity_out_right2left);
                }
            }.perform();
        }
    }

    /**
     * 关闭
     *
     * @param act
     */
    public static void overridePendingTransitionClose(final Activity act) {
        // Left-to-right pair used when closing, the reverse of overridePendingTransitionOpen; act
        // must be non-null.
        if (Build.VERSION.SDK_INT >= 5) {
            new Object() {
                @SuppressLint("NewApi")
                void perform() {
                    act.overridePendingTransition(R.anim.activity_in_left2right,
                            R.anim.activity_out_left2right);
                }
            }.perform();
        }
    }

    public static void hideSoftKeyboard(Activity activity) {

        // Skips finishing activities and activities with no focused view, because the window token
        // comes from the focused view; errors from the input method manager are printed and
        // ignored.
        if (activity != null && !activity.isFinishing()) {
            InputMethodManager mgr = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            View view = activity.getCurrentFocus();
            if (view != null) {
                try {
                    mgr.hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 金币数值格式化，格式为 xx,xxx
     */
    public static String formatMoney(int money) {
        String moneyStr = null;
        try {
            long kk = 0L;
            if (kk > 0) {
                String temp = kk + "";
                temp = temp.trim();
                temp = temp.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,");
                moneyStr = temp + "k";

            } else {
                moneyStr = ("" + money).trim();
                // Puts a comma after each digit that is followed by a whole number of three-digit
                // groups up to the end, e.g. 1234567 becomes "1,234,567" and 999 stays "999".
                moneyStr = moneyStr.replaceAll("(\\d)(?=(\\d{3})+$)", "$1,");
            }
        } catch (Exception e) {
            moneyStr = String.valueOf(money);
            Log.e(Util.class, e);
        }
        return moneyStr;
    }

    /**
     * Maps a Me login-role constant to a display label; guest and pass-user labels come from
     * string resources and the others are hard-coded. A role that is not listed gives an empty
     * string.
     */
    public static String getLoginRoleString(int loginRole) {
        String loginText = "";
        switch (loginRole) {
            case Me.LOGINROLE_FB:
                loginText = "facebok用户";

                break;
            case Me.LOGINROLE_GUEST:
                loginText = App.res.getString(R.string.guest_login);
                break;
            case Me.LOGINROLE_RR:
                loginText = "人人用户";
                break;
            case Me.LOGINROLE_SINA:
                loginText = "新浪用户";
                break;
            case Me.LOGINROLE_LANVERIA_PASS:
                loginText = App.res.getString(R.string.lanveria_pass_user_txt);
                break;
            case Me.LOGINROLE_OPPO:
                loginText = "oppo用户";
                break;
            case Me.LOGINROLE_QQ:
                loginText = "QQ用户";
                break;
            case Me.LOGINROLE_360:
                loginText = "360用户";
                break;
        }

        return loginText;
    }

    /**
     * The same labels keyed by a numeric sid, with one label fewer than getLoginRoleString; a sid
     * that is not listed gives an empty string.
     */
    public static String getLoginRoleStringBySid(int sid) {
        String loginText = "";
        switch (sid) {
            case 13:
                loginText = "facebok用户";

                break;
            case 202:
                loginText = App.res.getString(R.string.guest_login);
                break;
            case 204:
                loginText = "人人用户";
                break;
            case 203:
                loginText = "新浪用户";
                break;
            case 207:
                loginText = App.res.getString(R.string.lanveria_pass_user_txt);
                break;
            case 206:
                loginText = "OPPO用户";
                break;
            case 205:
                loginText = "QQ用户";
                break;
        }

        return loginText;
    }

    /**
     * 把bitmap转成byte[]
     *
     * @param bmp
     * @return 失败时为null
     */
    public static byte[] bitmap2bytes(Bitmap bmp) {
        // bmp must be non-null, since it is read for this log line before compression.
        Log.d("Util", "bitmap2bytes:" + bmp.getHeight());
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Encodes as JPEG at quality 80; bytes are copied out only when compress reports success,
        // otherwise null is returned.
        boolean b = bmp.compress(Bitmap.CompressFormat.JPEG, 80, baos);
        Log.d("Util", "compress完成");
        byte[] bytes = null;
        if (b) {
            bytes = baos.toByteArray();
            try {
                baos.close();
            } catch (IOException e) {
                Log.e("Util", e);
            }
            Log.d(Util.class.getSimpleName(), "图片转byte[]成功，长度：" + bytes.length);
        } else {
            Log.d(Util.class.getSimpleName(), "图片转byte[]失败");
        }
        return bytes;
    }

    /**
     * Runs the system chmod command as a child process; any exception is printed and swallowed, so
     * callers cannot tell whether the change worked.
     */
    public static void chmod(String permission, String path) {
        try {
            // Built by plain concatenation, so a path containing spaces becomes several arguments.
            // The process is waited on, so the change has been attempted when this returns.
            String command = "chmod " + permission + " " + path;
            Runtime runtime = Runtime.getRuntime();
            Process process = runtime.exec(command);
            try {
                process.waitFor();
            } finally {
                // Reached even if waitFor is interrupted, so the streams are closed and the
                // process destroyed in every case.
                try {
                    process.getOutputStream().close();
                    process.getInputStream().close();
                    process.getErrorStream().close();
                } finally {
                    process.destroy();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void killMyself() {
        SocketHelper.closeRoomSocket();
        SocketHelper.closeHallSocket();
        // Each activity reference from App may be null, and null ones are skipped; sockets and
        // screens are shut down before the process is killed.
        RoomInterface room = App.getRoomActivity();
        if (room != null) {
            room.exit();
        }
        HallActivity hall = App.getHallActivity();
        if (hall != null) {
            hall.finish();
        }
        LoginActivity login = App.getLoginActivity();
        if (login != null) {
            login.finish();
        }
        // Three separate calls to end the process; each later one runs only if the one before it
        // returns.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
        Runtime.getRuntime().exit(0);
    }

    /**
     * 返回商城界面, null：表示出错了
     */
    public static Class<? extends Activity> getMarketClass() {
        // VERSION is fixed at 2, so this returns MarketActivitySC; the null result would need a
        // different VERSION value.
        int VERSION = 2;
        Class<? extends Activity> clz = null;
        switch (VERSION) {
            case 2:
                clz = MarketActivitySC.class;
                break;
            default:
        }
        return clz;
    }


    /* ========================== 刷新道具状态 */
    private static PropsStatusRequest propRequest;
    /**
     * Counts consecutive failed props-status requests; reset to 0 on success, after the last
     * retry, or by cancelRefreshPropStatus.
     */
    private static int propsStatusRetryTimes = 0;


    /**
     * Sends a props-status request whose callback rewrites the Me expiry and system-time fields.
     * On failure it resends up to three more times (at most four requests in a row) and then
     * leaves those fields at 0.
     */
    public static void refreshPropStatus() {
        propRequest = new PropsStatusRequest();
        propRequest.setCallback(new AbstractPHPRequest.PHPRequestCallback<ResultBeanPropsStatus>() {

            @Override
            public void onPHPFinish(ResultBeanPropsStatus t) {

                // The fields are zeroed before the result is checked, so a failed response leaves
                // 0 in them, not older values.
                Me.getInstance().chrimasExpTime = 0;
                Me.getInstance().propsSysTime = 0;
                Me.getInstance().springexpiredTime = 0;
                // Cleared before any retry; the recursive call then assigns the new request here.
                propRequest = null;
                if (t.success()) {
                    propsStatusRetryTimes = 0;
                    Me.getInstance().chrimasExpTime = t.expiredTime;
                    Me.getInstance().propsSysTime = t.sysTime;
                    Me.getInstance().springexpiredTime = t.springexpiredTime;
                } else {
                    if (propsStatusRetryTimes < 3) {
                        propsStatusRetryTimes++;
                        refreshPropStatus();
                    } else {
                        propsStatusRetryTimes = 0;
                    }
                }
            }

        });
        propRequest.execute();
    }

    /**
     * Cancels the pending request, if there is one, and resets the retry count, so the next
     * refreshPropStatus starts a new run of up to four attempts.
     */
    public static void cancelRefreshPropStatus() {
        if (propRequest != null) {
            propRequest.cancel();
        }
        propRequest = null;
        propsStatusRetryTimes = 0;
    }

    /* ==========dp与px转换 */
    public static int dp2px(int dp){
        float fscale=App.res.getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel, e.g. 3dp at density 1.5 gives
        // (int)(4.5 + 0.5) = 5.
        return (int) (dp * fscale + 0.5);
    }
    public static int px2dp(int px){
        float fscale=App.res.getDisplayMetrics().density;
        // Inverse conversion with the same rounding, e.g. 5px at density 1.5 gives (int)(3.33 +
        // 0.5) = 3.
        return (int) (px / fscale + 0.5);
    }
}
