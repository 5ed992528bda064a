/*
 * Holds one record as a mutable bean: two int identifiers (id and ziid), three String fields and
 * the int strokeNum, each with a plain getter and setter and no validation, so any field stays
 * null or zero until set.
 */
package com.talmetor.english.shizi.model.word;

public class ShengZi {

    private int id;
    private int ziid;
    private String zi;
    private String ziPinYin;
    private String radical;
    private int strokeNum;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getZiid() {
        return ziid;
    }

    public void setZiid(int ziid) {
        this.ziid = ziid;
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

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as the word null
        // between them, because Java string concatenation turns null into that text.
        return "ShengZi{" +
                "id=" + id +
                ", ziid=" + ziid +
                ", zi='" + zi + '\'' +
                ", ziPinYin='" + ziPinYin + '\'' +
                ", radical='" + radical + '\'' +
                ", strokeNum=" + strokeNum +
                '}';
    }
}
