/*
 * Four test kinds, with a helper that picks a random kind other than the ones a caller lists.
 */
package com.talmetor.english.model.enums;

import com.brinotia.base.util.NumberUtils;

import java.util.ArrayList;
import java.util.List;

public enum TestType {

    EN_S_PIC,
    EN_S_CN,
    PIC_S_EN,
    EN_S_LETTER;

    public static TestType getRandomType(List<TestType> types){
        TestType[] testTypes = TestType.class.getEnumConstants();
        List<Integer> excludeIndexs = new ArrayList<>();
        if (types!=null){
            for (TestType type : types){
                for (int index =0; index<testTypes.length; index++){
                    // Collects the position of each listed type once, so duplicates in types add
                    // nothing; a null list excludes none.
                    if (!excludeIndexs.contains(index) && type == testTypes[index]){
                        excludeIndexs.add(index);
                    }
                }
            }
        }
        int randomIndex = NumberUtils.randomIntExcluding(0, testTypes.length, excludeIndexs);
        return testTypes[randomIndex];
    }
}
