/*
 * Sends each map output key to a reducer by the hash of its hour field alone, so all records of
 * one hour reach the same reducer whatever their other fields.
 */
package com.lordavex.decodeMrXdr.shuffle.guizhouMrOtt;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Partitioner;

/**
 * guizhou自定义Partitioner(hour) 
 * Partitioner主要作用是将自定义的key均匀分发到所有Reducer
 */
public class MyPartitioner extends Partitioner<LocatorCombinedKeyMr, Text> {

	@Override
	public int getPartition(LocatorCombinedKeyMr key, Text value, int numPartitions) {
		// The mask clears the sign bit, so a negative hash still yields a partition in
		// 0..numPartitions-1.
		return (myHashCode(key)&Integer.MAX_VALUE) % numPartitions;
	}
	
	/**
	 * 按hour计算分区用的哈希值
	 * @param key
	 * @return
	 */
	private int myHashCode(LocatorCombinedKeyMr key){
		// A null hour hashes to 0 and so always lands in partition 0.
		return key.getHour() == null ? 0 : key.getHour().hashCode();
	}
}
