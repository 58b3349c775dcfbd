/*
 * Groups sorted keys for reduce calls by enbid only. One reduce call therefore receives every
 * record of a base station across all its MME ids, in the order set by the sort.
 */
package com.lordavex.decodeMrXdr.shuffle.shanxi2;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

/**
 * 陕西自定义分组
 * 本类就是为了key中的enb相同的记录在同一次reduce调用中处理
 */
public class MyGroupComparator extends WritableComparator {

	public MyGroupComparator() {
		super(LocatorCombinedKeyMr.class, true);
	}

	public int compare(WritableComparable a, WritableComparable b) {
		LocatorCombinedKeyMr key1 = (LocatorCombinedKeyMr) a;
		LocatorCombinedKeyMr key2 = (LocatorCombinedKeyMr) b;
		if(!key1.getEnbid().equals(key2.getEnbid()))
			return key1.getEnbid().compareTo(key2.getEnbid());	
		// Keys with the same enbid are one group whatever their MME id or time.
		return 0;
	}
}
