/*
 * Contract for a row of dots that tracks a dot count and one selected position.
 */
package com.talmetor.english.more.view.itemview;

public interface DotIndicator {

    void setNum(int num);

    void setSelected(int index);

    int getCurrentIndex();

    int getTotal();

}
