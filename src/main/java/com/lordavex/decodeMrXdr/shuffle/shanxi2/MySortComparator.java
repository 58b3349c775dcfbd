/*
 * Sorts LocatorCombinedKeyMr keys by enbid, then mmeUeS1Apid, then time, ascending, so that within
 * each enbid group records come ordered by MME id and then by time.
 */
package com.lordavex.decodeMrXdr.shuffle.shanxi2;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

/**
 * 陕西自定义key排序方式
 */
public class MySortComparator extends WritableComparator {
	public MySortComparator() {
		super(LocatorCombinedKeyMr.class, true);
	}

	public int compare(WritableComparable a, WritableComparable b) {
		LocatorCombinedKeyMr key1 = (LocatorCombinedKeyMr) a;
		LocatorCombinedKeyMr key2 = (LocatorCombinedKeyMr) b;
		// key1's fields must be non-null, since each is dereferenced before comparing.
		if (!key1.getEnbid().equals(key2.getEnbid())) {
			return key1.getEnbid().compareTo(key2.getEnbid());
		}
		if (!key1.getMmeUeS1Apid().equals(key2.getMmeUeS1Apid())) {
			// 升序排序
			return key1.getMmeUeS1Apid().compareTo(key2.getMmeUeS1Apid());
		}
		if (!key1.getTime().equals(key2.getTime())) {
			return key1.getTime().compareTo(key2.getTime());
		}
		// Equal in enbid, MME id and time, the keys sort as ties.
		return 0;
	}
}
