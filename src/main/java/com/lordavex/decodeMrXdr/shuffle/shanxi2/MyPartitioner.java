/*
 * Chooses a reducer from the hash of enbid alone. Every record of one base station reaches the
 * same reducer, which the enbid-only grouping relies on.
 */
package com.lordavex.decodeMrXdr.shuffle.shanxi2;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Partitioner;

/**
 * 陕西自定义Partitioner(enb) 
 * Partitioner主要作用是将自定义的key均匀分发到所有Reducer
 */
public class MyPartitioner extends Partitioner<LocatorCombinedKeyMr, Text> {

	@Override
	public int getPartition(LocatorCombinedKeyMr key, Text value, int numPartitions) {
		// Masking with Integer.MAX_VALUE drops the sign bit so the modulo cannot go negative.
		return (myHashCode(key)&Integer.MAX_VALUE) % numPartitions;
	}
	
	/**
	 * 按enb计算分区用的哈希值
	 * @param key
	 * @return
	 */
	private int myHashCode(LocatorCombinedKeyMr key){
		final int prime = 31;
		int result = 1;
		// The hash is 31 plus the enbid hash; with an enbid hash of 10 and 4 partitions, 41 % 4
		// gives partition 1.
		result = prime * result +  (key.getEnbid() == null ? 0 : key.getEnbid().hashCode());
		return result;
	}
}
