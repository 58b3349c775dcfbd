/*
 * Sorts LocatorCombinedKeyMr keys by enbid, then mmeUeS1Apid, then time, all ascending. Records of
 * one enbid/MME pair are therefore adjacent and in time order when the reducer reads them.
 */
package com.lordavex.decodeMrXdr.shuffle.shanxi;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

/**
 * 陕西自定义key排序方式
 */
public class MySortComparator extends WritableComparator {

	public MySortComparator() {
		// true makes the parent build key instances so raw bytes are deserialized before compare.
		super(LocatorCombinedKeyMr.class, true);
	}

	public int compare(WritableComparable a, WritableComparable b) {
		LocatorCombinedKeyMr key1 = (LocatorCombinedKeyMr) a;  
        LocatorCombinedKeyMr key2 = (LocatorCombinedKeyMr) b;  
        // Each field is compared only when all earlier ones are equal. A null enbid, MME id or
        // time on key1 throws NullPointerException.
        if (!key1.getEnbid().equals(key2.getEnbid()))  
            // 升序排序  
            return key1.getEnbid().compareTo(key2.getEnbid());  
        if (!key1.getMmeUeS1Apid().equals(key2.getMmeUeS1Apid()))  
            // 升序排序  
            return key1.getMmeUeS1Apid().compareTo(key2.getMmeUeS1Apid());
        if(!key1.getTime().equals(key2.getTime()))
        	return key1.getTime().compareTo(key2.getTime());
        // Keys equal in all three fields sort as ties, keeping their relative order arbitrary.
        return 0;  	
	}
}
