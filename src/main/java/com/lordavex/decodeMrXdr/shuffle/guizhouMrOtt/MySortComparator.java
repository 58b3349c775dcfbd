/*
 * Orders LocatorCombinedKeyMr keys during the shuffle by imsi, then hour, then time, all
 * ascending.
 */
package com.lordavex.decodeMrXdr.shuffle.guizhouMrOtt;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

/**
 * guizhou自定义key排序方式
 */
public class MySortComparator extends WritableComparator {

	public MySortComparator() {
		// Passing true makes the parent create key instances, so raw serialized keys are
		// deserialized before compare below is called.
		super(LocatorCombinedKeyMr.class, true);
	}

	public int compare(WritableComparable a, WritableComparable b) {
		LocatorCombinedKeyMr c1 = (LocatorCombinedKeyMr) a;  
        LocatorCombinedKeyMr c2 = (LocatorCombinedKeyMr) b;  
        // A later field is consulted only when every earlier field is equal. A null imsi, hour or
        // time on c1 throws NullPointerException at its equals call.
        if (!c1.getImsi().equals(c2.getImsi()))  
            // 升序排序  
            return c1.getImsi().compareTo(c2.getImsi());  
        if (!c1.getHour().equals(c2.getHour()))  
            // 升序排序  
            return c1.getHour().compareTo(c2.getHour());  
        if (!c1.getTime().equals(c2.getTime()))
        	return c1.getTime().compareTo(c2.getTime());
        return 0;  	
	}
}
