/*
 * Holds one record of eleven String fields and two int fields as a Serializable bean, and derives
 * lists from the packed strings on demand. zuCi and zuCiPinYin are split on '#', zaoJuPinYin is
 * split on single spaces with 'none' tokens replaced by a blank, and zaoJu is handed to
 * StringUtils.splitToChars. The list getters keep no cache and re-split on every call, so a setter
 * change shows up in the next call.
 */
package com.talmetor.english.shizi.model.word;

import android.text.TextUtils;

import com.brinotia.base.util.StringUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Serializable works here because every field is an int or a String, both of which are
 * serializable themselves.
 */
public class ShiZhi implements Serializable {

    private int id;
    private String zi;
    private String ziPinYin;
    private String radical;
    private int strokeNum;
    private String ciYu;
    private String ciYuPinYin;
    private String zuCi;
    private String zuCiPinYin;
    private String zaoJu;
    private String zaoJuPinYin;
    private String imgUrl;
    private String mp3Url;

    public List<String> getZuCiList() {
        List<String> zuCiList = new ArrayList<>();
        // A null or empty zuCi gives a new empty ArrayList; otherwise the result is the fixed-size
        // Arrays.asList view, on which add or remove throws UnsupportedOperationException.
        if (!TextUtils.isEmpty(zuCi)) {
            // For example "a#b#c" gives [a, b, c]; String.split drops trailing empty parts, so
            // "a#b#" gives [a, b], while "#a" keeps a leading empty string.
            zuCiList = Arrays.asList(zuCi.split("#"));
        }
        return zuCiList;
    }

    public List<String> getZuCiPinYinList() {
        // Split the same way as getZuCiList, so the two lists line up by position only when both
        // stored strings hold the same number of '#' parts; nothing here checks that.
        List<String> zuCiPinYinList = new ArrayList<>();
        if (!TextUtils.isEmpty(zuCiPinYin)) {
            zuCiPinYinList = Arrays.asList(zuCiPinYin.split("#"));
        }
        return zuCiPinYinList;
    }

    public List<String> getZaoJuList() {
        // Unlike the other list getters there is no empty check here, so what a null or empty
        // zaoJu yields is left to StringUtils.splitToChars.
        return StringUtils.splitToChars(zaoJu);
    }

    public List<String> getZaoJuPinYinList() {
        List<String> zaoJuPinYinList = new ArrayList<>();
        if (!TextUtils.isEmpty(zaoJuPinYin)) {
            // Splitting on one space means two spaces in a row produce an empty token, which is
            // added as an empty string.
            String[] zaoJuPinYins = zaoJuPinYin.split(" ");
            for (String item : zaoJuPinYins) {
                // A 'none' token becomes a single space instead of being dropped, so the list
                // keeps one slot per token: "a none b" gives [a, " ", b].
                if (item.equals("none")) {
                    zaoJuPinYinList.add(" ");
                } else {
                    zaoJuPinYinList.add(item);
                }
            }
        }
        return zaoJuPinYinList;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getZi() {
        return zi;
    }

    public void setZi(String zi) {
        this.zi = zi;
    }

    public String getZiPinYin() {
        return ziPinYin;
    }

    public void setZiPinYin(String ziPinYin) {
        this.ziPinYin = ziPinYin;
    }

    public String getRadical() {
        return radical;
    }

    public void setRadical(String radical) {
        this.radical = radical;
    }

    public int getStrokeNum() {
        return strokeNum;
    }

    public void setStrokeNum(int strokeNum) {
        this.strokeNum = strokeNum;
    }

    public String getCiYu() {
        return ciYu;
    }

    public void setCiYu(String ciYu) {
        this.ciYu = ciYu;
    }

    public String getCiYuPinYin() {
        return ciYuPinYin;
    }

    public void setCiYuPinYin(String ciYuPinYin) {
        this.ciYuPinYin = ciYuPinYin;
    }

    public String getZuCi() {
        return zuCi;
    }

    public void setZuCi(String zuCi) {
        this.zuCi = zuCi;
    }

    public String getZuCiPinYin() {
        return zuCiPinYin;
    }

    public void setZuCiPinYin(String zuCiPinYin) {
        this.zuCiPinYin = zuCiPinYin;
    }

    public String getZaoJu() {
        return zaoJu;
    }

    public void setZaoJu(String zaoJu) {
        this.zaoJu = zaoJu;
    }

    public String getZaoJuPinYin() {
        return zaoJuPinYin;
    }

    public void setZaoJuPinYin(String zaoJuPinYin) {
        this.zaoJuPinYin = zaoJuPinYin;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public void setImgUrl(String imgUrl) {
        this.imgUrl = imgUrl;
    }

    public String getMp3Url() {
        return mp3Url;
    }

    public void setMp3Url(String mp3Url) {
        this.mp3Url = mp3Url;
    }

    @Override
    public String toString() {
        return "ShiZhi{" +
                "id=" + id +
                ", zi='" + zi + '\'' +
                ", ziPinYin='" + ziPinYin + '\'' +
                ", radical='" + radical + '\'' +
                ", strokeNum=" + strokeNum +
                ", ciYu='" + ciYu + '\'' +
                ", ciYuPinYin='" + ciYuPinYin + '\'' +
                ", zuCi='" + zuCi + '\'' +
                ", zuCiPinYin='" + zuCiPinYin + '\'' +
                ", zaoJu='" + zaoJu + '\'' +
                ", zaoJuPinYin='" + zaoJuPinYin + '\'' +
                ", imgUrl='" + imgUrl + '\'' +
                ", mp3Url='" + mp3Url + '\'' +
                '}';
    }
}
