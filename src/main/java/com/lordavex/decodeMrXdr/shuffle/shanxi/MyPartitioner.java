/*
 * Picks a reducer from a combined hash of enbid and mmeUeS1Apid. Keys sharing both fields
 * therefore meet in one reducer, matching the grouping on the same two fields.
 */
package com.lordavex.decodeMrXdr.shuffle.shanxi;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Partitioner;

/**
 * 陕西自定义Partitioner(enb mme) 
 * Partitioner主要作用是将自定义的key均匀分发到所有Reducer
 */
public class MyPartitioner extends Partitioner<LocatorCombinedKeyMr, Text> {

	@Override
	public int getPartition(LocatorCombinedKeyMr key, Text value, int numPartitions) {
		// The mask keeps the hash non-negative before the modulo, so the partition falls in
		// 0..numPartitions-1.
		return (myHashCode(key)&Integer.MAX_VALUE) % numPartitions;
	}
	
	/**
	 * key有多个字段是必须使用此
	 * @param key
	 * @return
	 */
	private int myHashCode(LocatorCombinedKeyMr key){
		final int prime = 31;  
		int result = 1;  
		// A null field adds 0 instead of throwing.
		result = prime * result +  (key.getEnbid() == null ? 0 : key.getEnbid().hashCode());  
		// If the enbid hash is 5 and the MME id hash is 7, the result is 31*(31+5)+7 = 1123.
		result = prime * result +  (key.getMmeUeS1Apid() == null ? 0 : key.getMmeUeS1Apid().hashCode());
		return result;
	}
}
