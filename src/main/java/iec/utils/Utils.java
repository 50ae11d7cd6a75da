/*
 * Gathers static Android helpers: network and root checks, one shared progress dialog, app
 * metadata and signing hashes, launcher shortcuts, time formatting, string encoding and 7-bit
 * packing of ints. The loading-dialog methods share the static myDialog, and every show and
 * dismiss is posted to a main looper, so they run in the order they were posted and a dismiss sent
 * after a show removes that dialog. Storage code reads sdImgPath, which setSDCardPath rewrites for
 * all later readers. tryEncodeEncrypt chains tryEncode and then tryEncrypt, and each step returns
 * its input unchanged if it throws.
 */
package iec.utils;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.ProgressDialog;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.pm.Signature;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Paint;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcelable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import iec.libs.utils.R;
import iec.utils_wordart.ImpData;
import iec.utils_wordart.ULog;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * 杂项类
 */
public class Utils {

    public final static String tag = "IEC Utils Logcat";
    /**
     * Key handed to ImpData by tryEncrypt; it is public and non-final, so a change here alters
     * every later tryEncrypt result.
     */
    public static String encryptKey = "national";
    /**
     * Read once when the class loads, so later storage changes are not seen by root_storage or by
     * paths built from it.
     */
    public final static String root_storage = Environment.getExternalStorageDirectory().getPath();
    //sdcard path 某些手机会有不同
    public static String sdImgPath = root_storage + "/.iec/framesforever/";

    /**
     * Rewrites the shared sdImgPath, so every later reader sees the new folder; for example "abc"
     * gives root_storage + "/.iec/abc/".
     */
    public static String setSDCardPath(String foldername) {
        sdImgPath = root_storage + "/.iec/" + foldername + "/";
        return sdImgPath;
    }

    /** 遍历快捷方式所用launcher名称 */
    private static String[] launcherNames = {"com.android.launcher",
            "com.android.launcher2", "com.htc.launcher",
            "com.motorola.launcher", "com.motorola.dlauncher",
            "com.fede.launcher", "com.lge.launcher",
            "org.adw.launcher", "com.motorola.launcher",
            "com.motorola.dlauncher", "com.lge.launcher",
            "com.gau.go.launcherex"};

    /**
     * The single dialog shared by the show and dismiss methods; it is only assigned and read
     * inside runnables posted to a main looper.
     */
    private static ProgressDialog myDialog = null;

    //	 判断网络是否连接
    public static boolean isNetworkAvailable(Context mActivity) {
        // Stays false when the connectivity service is missing or no network reports CONNECTED.
        boolean result = false;

        ConnectivityManager mConnectivity = (ConnectivityManager) mActivity
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mConnectivity == null)
            return result;
        // Returns true on the first network whose state is CONNECTED; connecting or suspended
        // networks do not count.
        NetworkInfo[] info = mConnectivity.getAllNetworkInfo();
        if (info != null) {
            for (int i = 0; i < info.length; i++) {
                if (info[i].getState() == NetworkInfo.State.CONNECTED) {
                    return true;
                }
            }
        }
        return result;
    }

    /**
     * Latch for notifyNetworkSet; nothing in this file resets it, so only the first call posts its
     * runnable.
     */
    static boolean networknotifying = false;

    public static void notifyNetworkSet(Handler handler, final Context context) {
        // Set before posting, so a second call made before the runnable runs still returns early.
        if (networknotifying) {
            return;
        } else {
            networknotifying = true;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /** 此方法输出当前堆栈 */
    public static void whoCallMe() {
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        if (stacks == null || stacks.length < 1)
            return;
        StackTraceElement stack = null;
        Log.d("WHO CALL ME", " [INFO - Who Call Me] ");
        // Walks from the outermost frame down to the innermost, so the log reads from the thread
        // entry toward this method.
        for (int i = stacks.length - 1; i >= 0; i--) {
            stack = stacks[i];
            // Skips frames whose class name contains java.lang.Thread, such as the getStackTrace
            // frame itself.
            if (stack.getClassName().indexOf("java.lang.Thread") < 0) {
                Log.d("WHO CALL ME", "at " + stack.getClassName() + "."
                        + stack.getMethodName() + "                   ("
                        + stack.getFileName() + ":" + stack.getLineNumber()
                        + ")");
            }
        }
    }

    public static void showLoading(final Context context) {
        // Passes a new Handler on the context's main looper, but the handler argument is not used
        // further down; realShowLoading posts on its own.
        showLoading(context, new Handler(context.getMainLooper()),
                R.string.utils_loading);
    }

    public static void showLoading(final Context context, Handler handler) {
        showLoading(context, handler, R.string.utils_loading);
    }

    public static void showLoading(final Context context,
                                   final int loadingRString) {
        showLoading(context, new Handler(context.getMainLooper()),
                loadingRString);
    }

    public static void showLoading(final Context context,
                                   final String loadingString) {
        showLoading(context, new Handler(context.getMainLooper()),
                loadingString);
    }

    /**
     * Resolves the resource id to text here, so this call must run with a Context that can read
     * that string.
     */
    public static void showLoading(final Context context, Handler handler,
                                   final int loadingRString) {
        showLoading(context, handler, context.getString(loadingRString), null);
    }

    public static void showLoading(final Context context, Handler handler,
                                   final String loadingString) {
        showLoading(context, handler, loadingString, null);
    }

    public static void showLoading(final Context context, Handler handler,
                                   final String loadingString,
                                   final DialogInterface.OnCancelListener cancelListener) {
        // The handler argument is ignored; the dialog is always posted to the context's main
        // looper, and the listener, when given, makes the dialog cancelable.
        realShowLoading(context, loadingString, cancelListener);
    }

    private static void realShowLoading(final Context context,
                                        final String loadingString,
                                        final DialogInterface.OnCancelListener cancelListener) {
        // A dialog still showing is dismissed on the looper of the context that created it, before
        // the new one is built, so only one loading dialog stays on screen.
        if (myDialog != null && myDialog.isShowing()) {
            final ProgressDialog oldDialog = myDialog;
            Context oldContext = oldDialog.getContext();
            new Handler(oldContext.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    oldDialog.dismiss();
                }
            });
        }
        // Posted rather than run directly, so showLoading may be called from any thread;
        // ProgressDialog.show must run on the UI thread.
        new Handler(context.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Assigned on the main looper, not at call time; dismissLoading checks it on
                    // the same looper, so a dismiss called right after showLoading runs after this.
                    myDialog = ProgressDialog.show(context, "", loadingString);
                    // Without a listener the dialog keeps ProgressDialog's default cancel
                    // behavior; with one, back press cancels and the listener runs.
                    if (cancelListener != null) {
                        myDialog.setCancelable(true);
                        myDialog.setOnCancelListener(cancelListener);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    public static void dismissLoading(Handler handler) {
        // Posts to the given handler first; realDismissLoading then posts again to the main
        // looper, so the dismiss lands two hops later.
        handler.post(new Runnable() {
            @Override
            public void run() {
                realDismissLoading();
            }
        });
    }

    public static void dismissLoading() {
        realDismissLoading();
    }

    private static void realDismissLoading() {
        try {
            // Checked and dismissed on the main looper, after any show posted before this call.
            new Handler(Looper.getMainLooper())
                    .post(new Runnable() {
                        @Override
                        public void run() {
                            if (myDialog != null && myDialog.isShowing())
                                myDialog.dismiss();
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static void hideInputSoft(final View v) {
        new Handler(v.getContext().getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) v.getContext()
                        .getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm.isActive()) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
        });
    }

    public static String getCurrentTimeStr() {
        // An empty zone id makes getCurrentTimeStr keep the device default time zone.
        return getCurrentTimeStr("");
    }

    /**
     * 带参数方便模拟时区
     *
     * @param timeZone
     *            时区的id 于{@link TimeZone#getTimeZone(String)}
     */
    public static String getCurrentTimeStr(String timeZone) {
        StringBuffer time = new StringBuffer();
        Calendar now = Calendar.getInstance();
        // Null or empty ids keep the default zone; TimeZone.getTimeZone returns GMT for an id it
        // does not recognize.
        if (timeZone != null && timeZone.length() > 0)
            now.setTimeZone(TimeZone.getTimeZone(timeZone));
        // "1970-01-01 00：00：00"
        time.append(now.get(Calendar.YEAR)).append("-");
        // Calendar.MONTH counts from 0, so one is added; each field below is padded to two digits,
        // for example month 3 becomes "03" and minute 7 becomes "07".
        int month = now.get(Calendar.MONTH) + 1;
        if (month < 10) {
            time.append(0);
        }
        time.append(month).append("-");
        int date = now.get(Calendar.DATE);
        if (date < 10) {
            time.append(0);
        }
        time.append(date).append(" ");

        int hour = now.get(Calendar.HOUR_OF_DAY);
        if (hour < 10) {
            time.append(0);
        }
        time.append(hour).append(":");

        int minute = now.get(Calendar.MINUTE);
        if (minute < 10) {
            time.append(0);
        }
        time.append(minute).append(":");

        int second = now.get(Calendar.SECOND);
        if (second < 10) {
            time.append(0);
        }
        time.append(second);
        return time.toString();
    }

    public static int[] getRandomArray(int n) {
        // Slots still holding 0 count as empty, and values 1 to n-1 are placed, so the single slot
        // left over keeps 0; n = 4 might give [2, 0, 3, 1], and n = 0 gives an empty array.
        int[] a = new int[n];
        for (int i = 1; i < a.length; i++) {
            int ran = (int) (Math.random() * a.length);
            int pos = ran;
            // When the random slot is taken, the search steps right and wraps to 0 until it finds
            // an empty slot.
            if (a[ran] != 0) {
                ran++;
                if (ran >= a.length)
                    ran = 0;
                while (ran != pos) {
                    if (a[ran] == 0) {
                        a[ran] = i;
                        break;
                    } else {
                        ran++;
                        if (ran >= a.length)
                            ran = 0;
                    }
                    // Reaching the start slot again means no slot was empty; this cannot happen
                    // while fewer than n values are placed, since at least two slots are empty
                    // before each placement.
                    if (ran == pos) {
                        ULog.debug("================ break when i = " + i);
                        return a;
                    }
                }
            } else {
                a[ran] = i;
            }
        }
        return a;
    }

    public static int getFontHeight(Paint paint) {
        Paint.FontMetrics fm = paint.getFontMetrics();
        // Ascent is negative, so descent minus ascent is the full line height; for example ascent
        // -11.2 and descent 2.9 give 14.1, rounded up to 15.
        return (int) Math.ceil(fm.descent - fm.ascent);
    }

    public static String getLoginGmail(Context context) {
        AccountManager mAccountManager = AccountManager.get(context);
        Account[] accounts = mAccountManager.getAccounts();
        // Returns the name of the first account whose type is com.google, or an empty string when
        // none exists.
        for (Account account : accounts) {
            if (account.type.equals("com.google"))
                return account.name;
        }
        return "";
    }

    public static String getVersionName(Context context) {
        String versionname = "";
        try {
            PackageInfo pi = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), 0);
            // Stays an empty string if the lookup throws.
            versionname = pi.versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return versionname;
    }

    /**
     * 获取apk的英文名称
     */
    public static String getEngAppName(Context context) {
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Locale oLocale = config.locale;
        // Switches the shared Resources to English, reads the label, then restores the old locale;
        // any read of resources in between also sees English, and skipping the restore would leave
        // the app in English.
        config.locale = Locale.ENGLISH;
        context.getResources().updateConfiguration(config, dm);
        String appname = context.getString(context.getApplicationInfo().labelRes);
        config.locale = oLocale;
        context.getResources().updateConfiguration(config, dm);
        return appname;
    }

    /**
     * Same locale swap as getEngAppName, for any string resource id.
     */
    public static String getEngString(Context context, int string_res_id) {
        Configuration config = context.getResources().getConfiguration();
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        Locale oLocale = config.locale;
        config.locale = Locale.ENGLISH;
        context.getResources().updateConfiguration(config, dm);
        String appname = context.getString(string_res_id);
        config.locale = oLocale;
        context.getResources().updateConfiguration(config, dm);
        return appname;
    }

    /**
     * 检查apk是否存在
     */
    public static boolean checkApkExist(Context context, String packageName) {
        // Null and empty names return false without asking the package manager.
        if (packageName == null || "".equals(packageName))
            return false;
        try {
            context.getPackageManager()
                    .getApplicationInfo(packageName,
                            PackageManager.GET_UNINSTALLED_PACKAGES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static int getSupportScreenWidth(Context context) {
        // Both sizes come from the current display metrics, so width and height swap when the
        // screen rotates.
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getSupportScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    // 创建快捷方式
    public static boolean addShortcut(Context context) {
        // The duplicate extra set to false asks the launcher not to add a second icon with the
        // same name.
        Intent shortcutintent = new Intent(
                "com.android.launcher.action.INSTALL_SHORTCUT");
        // 不允许重复创建
        shortcutintent.putExtra("duplicate", false);
        // 需要现实的名称
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_NAME,
                context.getString(context.getApplicationInfo().labelRes));
        // 快捷图片
        Parcelable icon = Intent.ShortcutIconResource.fromContext(
                context.getApplicationContext(),
                context.getApplicationInfo().icon);
        shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, icon);
        // 点击快捷图片，运行的程序主入口
        Intent activityIntent = getMainAcitivityIntent(context);
        // Without a launcher activity for this package no broadcast is sent and false is returned.
        if (activityIntent != null) {
            shortcutintent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, activityIntent);
            // 发送广播
            context.sendBroadcast(shortcutintent);
            return true;
        } else
            return false;
    }

    private static Intent getMainAcitivityIntent(Context context) {
        Intent intent = null;
        Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
        resolveIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        // Restricted to this app's own package, so the resulting shortcut opens this app's
        // launcher activity.
        resolveIntent.setPackage(context.getPackageName());
        List<ResolveInfo> apps = context.getPackageManager()
                .queryIntentActivities(resolveIntent, 0);
        // Gives null if the package has no launcher activity. Only the first match is used.
        ResolveInfo ri = apps.isEmpty() ? null : apps.iterator().next();
        if (ri != null) {
            String subPackageName = ri.activityInfo.packageName;
            String className = ri.activityInfo.name;
            intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            ComponentName cn = new ComponentName(subPackageName, className);
            intent.setComponent(cn);
        }
        return intent;
    }

    // 是否创建过快捷方式
    public static boolean hasShortcut(Context context) {
        boolean isInstallShortcut = false;
        // Checks every launcher in the list and returns true if any favorites table holds a row
        // whose title equals this app's trimmed label.
        for (int i = 0; i < launcherNames.length; i++) {
            String launcherName = launcherNames[i];
            final ContentResolver cr = context.getContentResolver();
            final Uri CONTENT_URI = Uri.parse("content://" + launcherName
                    + ".settings/favorites?notify=true");
            // Each query is caught on its own, so a launcher that is not installed or blocks
            // access does not stop the rest of the loop.
            try {
                Cursor c = cr.query(
                        CONTENT_URI,
                        new String[]{"title", "iconResource"},
                        "title=?",
                        new String[]{context.getString(
                                context.getApplicationInfo().labelRes).trim()}, null);
                if (c != null && c.getCount() > 0) {
                    isInstallShortcut = true;
                    ULog.debug(launcherName + " has short cut");
                }
                if (c != null)
                    c.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isInstallShortcut;
    }

    // 返回应用程序的签名字符串
    public static String getSingInfo(Context context) {
        String signinfo = null;
        try {
            PackageInfo packageinfo = context.getPackageManager().getPackageInfo(
                    context.getPackageName(), PackageManager.GET_SIGNATURES);
            // Returns the first signature's character form, or null if the lookup or array access
            // throws.
            signinfo = packageinfo.signatures[0].toCharsString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signinfo;
    }

    public static String getFingerPrint(Context context) {
        final PackageManager pm = context.getPackageManager();
        final String packageName = context.getPackageName();
        int flags = PackageManager.GET_SIGNATURES;
        PackageInfo packageInfo = null;
        try {
            packageInfo = pm.getPackageInfo(packageName, flags);
        } catch (final PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        // Returns an empty string whenever a step fails, here and at each later check.
        if (packageInfo == null || packageInfo.signatures == null) {
            return "";
        }
        final Signature[] signatures = packageInfo.signatures;
        // Only the first signing certificate is used.
        final byte[] cert = signatures[0].toByteArray();
        final InputStream input = new ByteArrayInputStream(cert);
        CertificateFactory cf = null;
        try {
            cf = CertificateFactory.getInstance("X509");
        } catch (final CertificateException e) {
            e.printStackTrace();
        }
        if (cf == null) {
            return "";
        }
        X509Certificate c = null;
        try {
            c = (X509Certificate) cf.generateCertificate(input);
        } catch (final CertificateException e) {
            e.printStackTrace();
        }
        if (c == null) {
            return "";
        }
        try {
            final MessageDigest md = MessageDigest.getInstance("SHA1");
            // Hashes the certificate's encoded public key with SHA-1, not the whole certificate as
            // printKeyHash does.
            final byte[] publicKey = md.digest(c.getPublicKey().getEncoded());
            final StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < publicKey.length; i++) {

                // Masks with 0xFF so negative bytes print as two hex digits; a one-digit result is
                // padded, for example byte 0x0A gives "a" and is written as "0a".
                final String appendString = Integer.toHexString(0xFF & publicKey[i]);
                if (appendString.length() == 1) {
                    hexString.append("0");
                }
                hexString.append(appendString);
            }
            return hexString.toString();
        } catch (final NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String tryEncode(String string) {
        try {
            // Encodes for URLs in UTF-8, for example a space becomes "+"; if encoding throws, the
            // original string is returned.
            return URLEncoder.encode(string, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String tryEncrypt(String string) {
        try {
            // Any exception from ImpData makes the method return its input unchanged.
            return new ImpData(encryptKey).encrypt(string);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return string;
    }

    public static String tryEncodeEncrypt(String string) {
        // URL-encodes first, then encrypts the encoded text.
        return tryEncrypt(tryEncode(string));
    }

    public static boolean isRoot() {
        try {
            // Returns false only when neither su path exists; if either exists, or the check
            // throws, the method returns true.
            if ((!new File("/system/bin/su").exists())
                    && (!new File("/system/xbin/su").exists())) {
                return false;
            }
        } catch (Exception e) {
        }
        return true;
    }

    public static int bytesToInt(byte[] bts) {
        // Reverses intToByteArray: four 7-bit groups rebuild 28 bits, for example {0, 0, 1, 72}
        // gives 128 + 72 = 200.
        int addr = (bts[0] << 21) + (bts[1] << 14) + (bts[2] << 7) + bts[3];
        return addr;
    }

    public static byte[] intToByteArray(int a) {
        byte[] ret = new byte[4];
        // Keeps the low 28 bits in four 7-bit groups, most significant first, so each byte is 0 to
        // 127 and the round trip holds for values from 0 to 2^28 - 1.
        ret[3] = (byte) (a & 0x7F);
        ret[2] = (byte) (a >> 7 & 0x7F);
        ret[1] = (byte) (a >> 14 & 0x7F);
        ret[0] = (byte) (a >> 21 & 0x7F);
        return ret;
    }

    /**
     * 方便调试，显示应用的key的值
     */
    public static String printKeyHash(Context context) {
        String pkgName = context.getPackageName();
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(
                    pkgName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = info.signatures;
            // An empty signature array falls through to the failure log and an empty return.
            if (signatures.length == 0) {
            } else {
                Signature sign = signatures[0];
                // SHA digest of the whole first signature, Base64 encoded with DEFAULT flags,
                // which adds a trailing line break.
                MessageDigest md = MessageDigest.getInstance("SHA");
                md.update(sign.toByteArray());
                String key = Base64.encodeToString(md.digest(), Base64.DEFAULT);
                ULog.debug("printKeyHash : key of <" + pkgName + "> is <" + key
                        + ">");
                return key;
            }
        } catch (PackageManager.NameNotFoundException | NoSuchAlgorithmException e) {
            // ignore
        }
        // Reached when there is no signature or the lookup or digest throws.
        ULog.debug("printKeyHash : key of <" + pkgName + "> is <fail to retrive>");
        return "";
    }

    /** 弃用，请尝试使用{@link ULog}代替 */
    @Deprecated
    public static void err(String msg) {
        Log.e(tag, msg);
    }

    /** 弃用，请尝试使用{@link ULog}代替 */
    @Deprecated
    public static void warn(String msg) {
        Log.w(tag, msg);
    }

    /** 弃用，请尝试使用{@link ULog}代替 */
    @Deprecated
    public static void info(String msg) {
        Log.i(tag, msg);
    }

    /** 弃用，请尝试使用{@link ULog#debug(String)}代替 */
    @Deprecated
    public static void debug(String msg) {
        Log.d(tag, msg);
    }

}
