/*
 * Checks that the running package's signing certificate matches a fixed MD5 fingerprint, and on a
 * mismatch shows a warning dialog whose two buttons both end the process. The call path is
 * verifyAppSignature → isSignatureMatch → getSignMd5String → getPackageSignature → md5Hex.
 * getApkSignature reads the certificate of an APK file on disk through reflection on the hidden
 * PackageParser class; none of the other methods call it.
 */
package com.brinotia.base.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.DisplayMetrics;
import android.util.Log;

import com.brinotia.base.config.AppConfig;
import com.brinotia.base.listener.ButtonListener;
import com.brinotia.base.view.dialog.DialogHolder;
import com.talmetor.english.view.dialog.AlertDialogUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class SignatureUtils {

    /**
     * Compared with equalsIgnoreCase, so this uppercase value matches the lowercase hex produced
     * by md5Hex.
     */
    public static String SIGNATURE_MD5 = "BF35A2E6ED91BB7E5CC3E7286CC7CB12";// 包签名md5

    /**
     * 验证签名信息
     *
     * @param context
     * @param packageName
     * @return
     */
    public static boolean verifyAppSignature(final Context context, String packageName) {
        // The method returns false right after the dialog is shown, before the user presses either
        // button.
        boolean isOk = isSignatureMatch(context, packageName);
        if (!isOk) {
            AlertDialogUtil.AlertDialogConfig params = new AlertDialogUtil.AlertDialogConfig("您正在使用盗版软件，请卸载并使用正版软件!", " 下载正版 ", " 取  消 ", false, new ButtonListener() {

                @Override
                public void onConfirm(DialogHolder holder) {
                    if (holder != null && holder.dialog != null) {
                        holder.dialog.dismiss();
                    }
                    AppUtils.openUrl(context, AppConfig.DOWNLOAD_URL);
                    // The URL is handed to another app before System.exit ends this process, so
                    // the download page can still open.
                    System.exit(0);
                }

                @Override
                public void onCancel(DialogHolder holder) {
                    if (holder != null && holder.dialog != null) {
                        holder.dialog.dismiss();
                    }
                    System.exit(0);
                }
            });
            params.systemAlert = false;
            params.showOnCreate = true;
            params.title = "警告!";
            AlertDialogUtil.showConfigured(context, params);
            return isOk;
        }

        return isOk;
    }

    public static boolean isSignatureMatch(Context context, String packageName) {
        boolean isok = true;
        // A packageName other than the running package fails at once, without reading any
        // signature.
        if (!context.getPackageName().equals(packageName)) {
            isok = false;
        } else {
            String md5 = getSignMd5String(context, context.getPackageName());
            // When no signature could be read, md5 is "", which never matches the non-empty
            // constant.
            isok = md5.equalsIgnoreCase(SIGNATURE_MD5);
            Log.d("SignUtil", "getSignMd5Str isOk=" + isok);
        }
        return isok;
    }

    /**
     * 获取签名md5值
     *
     * @return
     */
    public static String getSignMd5String(Context context, String packageName) {
        Signature sign = getPackageSignature(context, packageName);
        String signStr = "";
        if (sign != null) {
            signStr = md5Hex(sign.toByteArray());
        }
        Log.d("SignUtil", "getSignMd5Str signStr=" + signStr);
        return signStr;
    }

    /**
     * 获取应用签名信息
     *
     * @param context
     * @param packageName
     * @return
     */
    public static Signature getPackageSignature(Context context, String packageName) {
        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(packageName,
                    PackageManager.GET_SIGNATURES);
            // Only the first signature is used; any further signers are ignored. A missing package
            // or an empty array is caught and yields null.
            Signature sign = packageInfo.signatures[0];
            return sign;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 计算数据的MD5值
     *
     * @param b
     * @return
     */
    public static String md5Hex(byte[] b) {
        StringBuffer buf = new StringBuffer();

        MessageDigest messageDigest = null;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
            messageDigest.reset();
            messageDigest.update(b);
            byte[] bytes = messageDigest.digest();
            for (int i = 0; i < bytes.length; i++) {
                // Pads single-digit bytes with a leading zero so each byte gives two lowercase hex
                // characters; for example 0x0A gives "0a" and 0xFF gives "ff", for 32 characters
                // in total.
                if (Integer.toHexString(0xFF & bytes[i]).length() == 1) {
                    buf.append("0").append(Integer.toHexString(0xFF & bytes[i]));
                } else {
                    buf.append(Integer.toHexString(0xFF & bytes[i]));
                }
            }
        } catch (NoSuchAlgorithmException e) {
            // If MD5 is unavailable, the buffer is still empty and "" is returned.
            e.printStackTrace();
        }
        return buf.toString();
    }

    /**
     * 通过反射PackageParser获取APK文件的签名
     *
     * @param apkPath：指APK包安装路径
     * @return
     */
    public static Signature getApkSignature(String apkPath) {
        Signature signature = null;
        try {
            // Reflects on the hidden PackageParser using a String constructor, parsePackage(File,
            // String, DisplayMetrics, int), collectCertificates and the mSignatures field. When
            // any of these is missing on the running Android version, the exception is caught and
            // null is returned.
            Class<?> PackageParser = Class.forName("android.content.pm.PackageParser");
            Object packageParser = PackageParser.getConstructor(String.class).newInstance(apkPath);

            DisplayMetrics metrics = new DisplayMetrics();
            metrics.setToDefaults();

            Method method = PackageParser.getDeclaredMethod("parsePackage", File.class, String.class,
                    DisplayMetrics.class, int.class);
            Object pkg = method.invoke(packageParser, new File(apkPath), apkPath, metrics,
                    PackageManager.GET_SIGNATURES);
            method = PackageParser.getDeclaredMethod("collectCertificates", pkg.getClass(), int.class);
            method.invoke(packageParser, pkg, PackageManager.GET_SIGNATURES);

            Field mSignatures = pkg.getClass().getDeclaredField("mSignatures");
            Signature[] signatures = (Signature[]) mSignatures.get(pkg);
            System.out.println("SingInfo------showUninstallAPKSignatures--------" + signatures[0].toCharsString());
            // Only the first signature of the APK is returned, matching what getPackageSignature
            // does for installed packages.
            signature = signatures[0];
        } catch (Exception e) {
            e.printStackTrace();
        }
        return signature;
    }
}
