/*
 * Converts Base64 text (NO_WRAP) to bytes and XORs every byte in place with the constant 0x79.
 * Applying the XOR a second time gives back the input bytes.
 */
package com.talmetor.english.shizi.media;

import android.util.Base64;

public  class ByteXor {

    public static byte[] getXoredBytes(String data) {
        return xorBytes(Base64.decode(data, Base64.NO_WRAP));
    }

    private static byte[] xorBytes(byte[] data) {
        if (data == null) {
            return null;
        } else {
            for (int i = 0, len = data.length; i < len; i++) {
                data[i] ^= 0x79;
            }
            return data;
        }
    }
}
