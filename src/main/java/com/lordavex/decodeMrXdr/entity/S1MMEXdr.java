/*
 * Holder for one S1-MME signalling record. mmeUeS1Apid and scCellEci feed the join key. reset
 * clears an instance so it can be reused for the next record.
 */
package com.lordavex.decodeMrXdr.entity;

import java.io.Serializable;

/**
 * 一条S1-MME XDR信令记录
 */
public class S1MMEXdr implements Serializable {

	private String imsi;
	private long startTime;		//开始时间，毫秒
	private long endTime;		//结束时间，毫秒
	private long mmeUeS1Apid;
	/**
	 * The key's enb comes from this value. For example, 25600257 = 100001 × 256 + 1 gives enb
	 * 100001.
	 */
	private long scCellEci;
	/**
	 * ShanXi decoders set this field and mmeCode to -1 when the record carries no usable value.
	 */
	private int mmeGroupid;
	private int mmeCode;

	/**
	 * 将所有字段恢复为初始值
	 */
	public void reset()
	{
		// These values match a newly constructed object, so a reused instance keeps nothing from
		// the previous record.
		imsi = null;
		startTime = 0;
		endTime = 0;
		mmeUeS1Apid = 0;
		scCellEci = 0;
		mmeGroupid = 0;
		mmeCode = 0;
	}

	public String getImsi() {
		return imsi;
	}

	public void setImsi(String imsi) {
		this.imsi = imsi;
	}

	public long getStartTime() {
		return startTime;
	}

	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public long getEndTime() {
		return endTime;
	}

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public long getMmeUeS1Apid() {
		return mmeUeS1Apid;
	}

	public void setMmeUeS1Apid(long mmeUeS1Apid) {
		this.mmeUeS1Apid = mmeUeS1Apid;
	}

	public long getScCellEci() {
		return scCellEci;
	}

	public void setScCellEci(long scCellEci) {
		this.scCellEci = scCellEci;
	}

	public int getMmeGroupid() {
		return mmeGroupid;
	}

	public void setMmeGroupid(int mmeGroupid) {
		this.mmeGroupid = mmeGroupid;
	}

	public int getMmeCode() {
		return mmeCode;
	}

	public void setMmeCode(int mmeCode) {
		this.mmeCode = mmeCode;
	}
}
