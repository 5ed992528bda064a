package com.talmetor.english.shizi.media;

import com.blankj.utilcode.util.j;

public  class ByteXor {

    public static byte[] getXoredBytes(String data) {
        return xorBytes(j.d(data));
    }

    /**
     * Null passes through. Otherwise each byte is XORed in place, so applying this twice restores
     * the input.
     */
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
