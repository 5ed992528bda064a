/*
 * Loads images stored as AES-encrypted PNG assets and applies them to views. Each public setter
 * turns a resource id into its entry name and appends ".png". It then passes the name to
 * loadBitmap, which prefixes "drawable/" and hands the asset path to decryptBitmap. decryptBitmap
 * decrypts the stream with the key from AesKeyProvider and decodes the plain bytes. A resource id
 * is used only for its name, so a matching encrypted file must exist at that asset path, or the
 * result is null.
 */
package com.talmetor.english.security.crypto;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;

import com.talmetor.english.MyApplication;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.SecretKeySpec;

public class EncryptedImageLoader {

    private final static boolean ENABLED = true;

    public static void setImageFromResource(ImageView imageView, int resId) {
        // For an entry named "btn_play", the asset read is "drawable/btn_play.png"; a failed load
        // yields null, which clears the image.
        imageView.setImageBitmap(loadBitmap(MyApplication.getAppContext(), MyApplication.getAppContext().getResources().getResourceEntryName(resId) + ".png"));
    }

    public static void setBackgroundFromResource(View view, int resId) {
        Context context = MyApplication.getAppContext();
        Bitmap bitmap = loadBitmap(context, MyApplication.getAppContext().getResources().getResourceEntryName(resId) + ".png");
        view.setBackground(new BitmapDrawable(context.getResources(), bitmap));
    }

    public static void setStateBackgroundFromResources(View view, int defaultResId, int activeResId) {
        StateListDrawable background = new StateListDrawable();
        Context context = MyApplication.getAppContext();
        Bitmap defaultBitmap = loadBitmap(context, MyApplication.getAppContext().getResources().getResourceEntryName(defaultResId) + ".png");
        BitmapDrawable defaultDrawable = new BitmapDrawable(context.getResources(), defaultBitmap);

        Bitmap activeBitmap = loadBitmap(context, MyApplication.getAppContext().getResources().getResourceEntryName(activeResId) + ".png");
        BitmapDrawable activeDrawable = new BitmapDrawable(context.getResources(), activeBitmap);

        // The pressed state is added before the empty state set because a StateListDrawable uses
        // the first matching entry, and the empty set matches every state; in the reverse order
        // the pressed image would never show.
        background.addState(new int[]{android.R.attr.state_pressed},
                activeDrawable);
        background.addState(new int[]{}, defaultDrawable);
        view.setBackground(background);
    }

    public static Bitmap loadBitmap(Context context, String drawableName) {
        return decryptBitmap(context, "drawable/" + drawableName);
    }

    // Reads an AES-encrypted asset and decodes it into a bitmap; null on any failure
    public static Bitmap decryptBitmap(Context context, String path) {
        Bitmap bitmap = null;
        try {
            InputStream fis = context.getAssets().open(path);
            ByteArrayOutputStream bos = new ByteArrayOutputStream(1024);

            SecretKeySpec key = new SecretKeySpec(AesKeyProvider.getKey().getBytes(), "AES");
            // Plain "AES" selects the provider's default mode and padding, which must match how
            // the assets were encrypted.
            Cipher cipher = Cipher.getInstance("AES");
            cipher.init(Cipher.DECRYPT_MODE, key);
            CipherInputStream cis = new CipherInputStream(fis, cipher);
            byte[] buf = new byte[1024];
            int bytesRead;
            // Copies the decrypted stream in 1024-byte chunks until read returns -1; closing cis
            // also closes the asset stream it wraps.
            while ((bytesRead = cis.read(buf)) != -1) {
                bos.write(buf, 0, bytesRead);
            }

            bos.flush();
            bos.close();
            cis.close();
            byte[] bytes = bos.toByteArray();
            // decodeByteArray returns null when the bytes are not a decodable image, so bad input
            // can end in null here as well as through the catch.
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void noOp(String[] args) {
    }

}
