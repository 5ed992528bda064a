/*
 * Builds a HashMap from key-value pairs passed as varargs arrays, skipping null or one-element
 * arrays.
 */
package com.talmetor.english.model.enums;

import java.util.HashMap;

public class MyHashMap<K,V> extends HashMap<K,V>{

    public MyHashMap(Object[] ...obj){
        if (obj!=null){
            for (Object[] objs : obj){
                if (objs!=null && objs.length>=2) {
                    this.put((K)objs[0], (V)objs[1]);
                }
        }
    }

    }
}
