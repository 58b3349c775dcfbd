/*
 * Decides which sorted keys share one reduce call, using enbid and mmeUeS1Apid only. These are the
 * leading fields of the shanxi sort order, so each group is contiguous.
 */
package com.lordavex.decodeMrXdr.shuffle.shanxi;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import org.apache.hadoop.io.WritableComparable;
import org.apache.hadoop.io.WritableComparator;

/**
 * 陕西自定义分组
 * 本类就是为了key中的enb+mme相同的记录在同一次reduce调用中处理
 */
public class MyGroupComparator extends WritableComparator {

	public MyGroupComparator() {
		// true lets the parent deserialize raw keys into instances before compare is called.
		super(LocatorCombinedKeyMr.class, true);
	}

	public int compare(WritableComparable a, WritableComparable b) {
		LocatorCombinedKeyMr key1 = (LocatorCombinedKeyMr) a;
		LocatorCombinedKeyMr key2 = (LocatorCombinedKeyMr) b;
		if(!key1.getEnbid().equals(key2.getEnbid()))
			return key1.getEnbid().compareTo(key2.getEnbid());
		if (!key1.getMmeUeS1Apid().equals(key2.getMmeUeS1Apid()))
			// 升序排序
			return key1.getMmeUeS1Apid().compareTo(key2.getMmeUeS1Apid());
		// Keys with equal enbid and MME id form one group even when their times differ, so one
		// reduce call sees the whole time series.
		return 0;
	}
}
