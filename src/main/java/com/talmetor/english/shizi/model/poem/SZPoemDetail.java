/*
 * Carries one poem's record as plain strings: title and author with their pinyin, full text and
 * its pinyin, translation, notes, appreciation, a separate search text, and a recitation audio
 * reference with its reader. It has only getters, setters and a toString, with no checks or
 * derived values, and implements Serializable.
 */
package com.talmetor.english.shizi.model.poem;

import java.io.Serializable;

public class SZPoemDetail implements Serializable{
    /**
     * ID
     */
    private int id;
    /**
     * 类别
     */
    private String category;
    /**
     * 诗词名称
     */
    private String name;
    /**
     * 诗词名称拼音
     */
    private String namePinYin;
    /**
     * 作者
     */
    private String author;
    /**
     * 作者拼音
     */
    private String authorPinYin;
    /**
     * 所有内容
     */
    private String content;
    /**
     * 内容拼音
     */
    private String pinYin;
    /**
     * 译文
     */
    private String yiWen;
    /**
     * 注释
     */
    private String zhuShi;
    /**
     * 赏析内容
     */
    private String shangXi;
    /**
     * 搜索内容
     */
    private String searchContent;
    /**
     * 诗词朗诵音频
     */
    private String sound;
    /**
     * 音频作者
     */
    private String soundAuthor;

    /**
     * The id is a primitive, so a record built without setId reports 0.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getAuthor() {
        return author;
    }

    public void setAuthor(String author) {
        this.author = author;
    }

    public String getAuthorPinYin() {
        return authorPinYin;
    }

    public void setAuthorPinYin(String authorPinYin) {
        this.authorPinYin = authorPinYin;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPinYin() {
        return pinYin;
    }

    public void setPinYin(String pinYin) {
        this.pinYin = pinYin;
    }

    public String getYiWen() {
        return yiWen;
    }

    public void setYiWen(String yiWen) {
        this.yiWen = yiWen;
    }

    public String getZhuShi() {
        return zhuShi;
    }

    public void setZhuShi(String zhuShi) {
        this.zhuShi = zhuShi;
    }

    public String getShangXi() {
        return shangXi;
    }

    public void setShangXi(String shangXi) {
        this.shangXi = shangXi;
    }

    public String getSearchContent() {
        return searchContent;
    }

    /**
     * Kept separately from name, author and content; nothing here keeps it in step with them, so
     * whoever changes those fields must also update this one if searches should see the change.
     */
    public void setSearchContent(String searchContent) {
        this.searchContent = searchContent;
    }

    public String getSound() {
        return sound;
    }

    public void setSound(String sound) {
        this.sound = sound;
    }

    public String getSoundAuthor() {
        return soundAuthor;
    }

    public void setSoundAuthor(String soundAuthor) {
        this.soundAuthor = soundAuthor;
    }

    @Override
    public String toString() {
        // Prints every field, quoting each string value; a null field shows as 'null', and the
        // long content and appreciation texts make this output large.
        return "SZPoemDetail{" +
                "id=" + id +
                ", category='" + category + '\'' +
                ", name='" + name + '\'' +
                ", namePinYin='" + namePinYin + '\'' +
                ", author='" + author + '\'' +
                ", authorPinYin='" + authorPinYin + '\'' +
                ", content='" + content + '\'' +
                ", pinYin='" + pinYin + '\'' +
                ", yiWen='" + yiWen + '\'' +
                ", zhuShi='" + zhuShi + '\'' +
                ", shangXi='" + shangXi + '\'' +
                ", searchContent='" + searchContent + '\'' +
                ", sound='" + sound + '\'' +
                ", soundAuthor='" + soundAuthor + '\'' +
                '}';
    }


}
