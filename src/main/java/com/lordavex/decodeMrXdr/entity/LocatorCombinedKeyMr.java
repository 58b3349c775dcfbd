/*
 * Composite shuffle key of seven Writable fields. write and readFields use the same fixed field
 * order, and compareTo compares in that order too. Each decoder fills only some fields, and the
 * rest keep their zero or empty values, which still serialize and compare.
 */
package com.lordavex.decodeMrXdr.entity;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparable;

/**
 * MR与XDR/OTT关联用的组合键，作为map输出的key
 */
public class LocatorCombinedKeyMr implements WritableComparable<LocatorCombinedKeyMr> {

	private LongWritable enbid;
	private LongWritable mmeUeS1Apid;
	private IntWritable mmeGroupId;
	private IntWritable mmeCode;
	private Text imsi;
	/**
	 * For example, 2024010105 stands for hour 05 on 2024-01-01.
	 */
	private IntWritable hour;	//yyyyMMddHH
	private LongWritable time;

	/**
	 * 每个字段都要创建，因为没有一个解码器会设置全部字段
	 */
	public LocatorCombinedKeyMr()
	{
		enbid = new LongWritable();
		mmeUeS1Apid = new LongWritable();
		mmeGroupId = new IntWritable();
		mmeCode = new IntWritable();
		imsi = new Text();
		hour = new IntWritable();
		time = new LongWritable();
	}

	/**
	 * The order here must match readFields exactly, because byte-level comparators and readFields
	 * both depend on it. A change to either order shifts every later field.
	 */
	@Override
	public void write(DataOutput out) throws IOException
	{
		enbid.write(out);
		mmeUeS1Apid.write(out);
		mmeGroupId.write(out);
		mmeCode.write(out);
		imsi.write(out);
		hour.write(out);
		time.write(out);
	}

	@Override
	public void readFields(DataInput in) throws IOException
	{
		enbid.readFields(in);
		mmeUeS1Apid.readFields(in);
		mmeGroupId.readFields(in);
		mmeCode.readFields(in);
		imsi.readFields(in);
		hour.readFields(in);
		time.readFields(in);
	}

	/**
	 * Lexicographic: a later field decides only when all earlier ones are equal. So two keys that
	 * differ only in mmeGroupId still compare as unequal.
	 */
	@Override
	public int compareTo(LocatorCombinedKeyMr o)
	{
		int result = enbid.compareTo(o.enbid);
		if (result == 0)
			result = mmeUeS1Apid.compareTo(o.mmeUeS1Apid);
		if (result == 0)
			result = mmeGroupId.compareTo(o.mmeGroupId);
		if (result == 0)
			result = mmeCode.compareTo(o.mmeCode);
		if (result == 0)
			result = imsi.compareTo(o.imsi);
		if (result == 0)
			result = hour.compareTo(o.hour);
		if (result == 0)
			result = time.compareTo(o.time);
		return result;
	}

	/**
	 * Getters return the field object itself, and setters store the given object without copying.
	 * A Writable shared by two keys, or changed after a get, changes both.
	 */
	public LongWritable getEnbid() {
		return enbid;
	}

	public void setEnbid(LongWritable enbid) {
		this.enbid = enbid;
	}

	public LongWritable getMmeUeS1Apid() {
		return mmeUeS1Apid;
	}

	public void setMmeUeS1Apid(LongWritable mmeUeS1Apid) {
		this.mmeUeS1Apid = mmeUeS1Apid;
	}

	public void setMmeGroupId(IntWritable mmeGroupId) {
		this.mmeGroupId = mmeGroupId;
	}

	public void setMmeCode(IntWritable mmeCode) {
		this.mmeCode = mmeCode;
	}

	public Text getImsi() {
		return imsi;
	}

	public void setImsi(Text imsi) {
		this.imsi = imsi;
	}

	public IntWritable getHour() {
		return hour;
	}

	public void setHour(IntWritable hour) {
		this.hour = hour;
	}

	public LongWritable getTime() {
		return time;
	}

	public void setTime(LongWritable time) {
		this.time = time;
	}
}
