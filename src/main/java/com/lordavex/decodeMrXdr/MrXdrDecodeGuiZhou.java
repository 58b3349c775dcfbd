/*
 * Decodes pipe-delimited S1-MME XDR lines and MR lines into objects, and builds grouping keys from
 * them. getXdr parses an XDR line into a new S1MMEXdr, and getGroupKey(S1MMEXdr) turns it into a
 * key. getMr parses an MR line into five lists: basic fields, serving cell, and neighbour EARFCN,
 * PCI and RSRP. getGroupKey(List) reads that first list back by index. init must run before getMr
 * or either getGroupKey, because it creates the lists and writables they use. Both getGroupKey
 * overloads refill and return the same key instance on every call.
 */
package com.lordavex.decodeMrXdr;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.S1MMEXdr;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

public class MrXdrDecodeGuiZhou implements MrXdrDecode,Serializable {
	/**
	 * format_ms parses MR times, which carry milliseconds; format parses the times that getXdr
	 * rebuilds.
	 */
	private SimpleDateFormat format_ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

	// 声明变量
	LocatorCombinedKeyMr m_groupkey = null;
	/**
	 * Reused key parts, created in init and overwritten on each getGroupKey call; enbid and
	 * mmecode start at -1.
	 */
	LongWritable enbid = null;
	LongWritable mmeUeS1Apid = null;
	IntWritable groupId = null;
	LongWritable time = null;
	IntWritable mmecode = null;
	Text imsi = null;
	private ArrayList<String> basicParamList;
	private ArrayList<String> scCellParamList;
	private ArrayList<String> ncCellEarfcnList;
	private ArrayList<String> ncCellPciList;
	private ArrayList<String> ncCellRsrpList;
	/**
	 * Scratch pieces of a date, filled for the start time and then overwritten for the end time in
	 * getXdr.
	 */
	String[] startTimeArr = null;
	String[] timeDay = null;
	String year = null;
	String month = null;
	String day = null;
	String[] timeAccurate = null;
	String timeHour = null;
	String minute = null;
	String second = null;

	/**
	 * Only reset in init; getXdr builds and returns its own S1MMEXdr instead.
	 */
	private S1MMEXdr s1MMEXdr = new S1MMEXdr();

	/**
	 * 初始化变量操作
	 */
	@Override
	public void init() {

		basicParamList = new ArrayList<String>();
		scCellParamList = new ArrayList<String>();
		ncCellEarfcnList = new ArrayList<String>();
		ncCellPciList = new ArrayList<String>();
		ncCellRsrpList = new ArrayList<String>();

		s1MMEXdr.reset();
		m_groupkey = new LocatorCombinedKeyMr();
		enbid = new LongWritable(-1);
		mmeUeS1Apid = new LongWritable();
		groupId = new IntWritable();
		time = new LongWritable();
		mmecode = new IntWritable(-1);
		imsi = new Text();

	}
	
	@Override
	public S1MMEXdr getXdr(String strValue) {
		String imsi ;
		try{
			S1MMEXdr m_xdr = new S1MMEXdr();
			// The -1 limit keeps trailing empty fields, so blank columns still count towards the
			// seven required.
			String arr[] = strValue.split("\\|", -1);
			if (arr.length < 7)
				return null;
			
			String strStartTime = StringUtils.isBlank(arr[0]) ? null : arr[0].trim();
			String strEndTime  = StringUtils.isBlank(arr[1]) ? null : arr[1].trim();
			imsi = StringUtils.isBlank(arr[2]) ? null : arr[2].trim();
			String strGroupId = StringUtils.isBlank(arr[3]) ? null : arr[3].trim();
			String strCodeId = StringUtils.isBlank(arr[4]) ? null : arr[4].trim();
			String strMmeUeS1apId = StringUtils.isBlank(arr[5]) ? null : arr[5].trim();
			String strEci = StringUtils.isBlank(arr[6]) ? null : arr[6].trim();
			// 4294967295 is the all-ones unsigned 32-bit value, and is rejected as an S1AP id or
			// ECI. A non-numeric id or ECI throws here, and the catch below turns that into null.
			if ((imsi == null) || "(null)".equals(imsi) || "null".equals(imsi)
					|| (strStartTime == null) || (strEndTime == null)
					|| strMmeUeS1apId == null
					|| Long.parseLong(strMmeUeS1apId) == 4294967295L
					|| strEci == null
					|| Long.parseLong(strEci) == 4294967295L) {
				return null;
			}
			
			m_xdr.setImsi(imsi);
			// Expects "year/month/day hour:minute[:second]". A one-digit month, day or hour gets a
			// single leading zero, a missing second becomes "00", and the result matches the
			// "yyyy-MM-dd HH:mm:ss" pattern.
			startTimeArr = strStartTime.split(" ", -1);
			timeDay = startTimeArr[0].split("/", -1);
			// 拼接年月日
			year = timeDay[0].trim();
			month = timeDay[1].trim();
			day = timeDay[2].trim();
			// Pads by only one zero: any length other than 2 gets "0" prepended.
			if (month.length() != 2) {
				month = "0" + month;
			}
			if (day.length() != 2) {
				day = "0" + day;
			}

			timeAccurate = startTimeArr[1].split(":", -1);
			// 拼接时间和秒
			timeHour = timeAccurate[0].trim();
			if (timeHour.length() != 2) {
				timeHour = "0" + timeHour;
			}
			minute = timeAccurate[1].trim();
			if (timeAccurate.length == 3) {
				second = timeAccurate[2].trim();
			} else {
				second = "00";
			}
			String startTime = year + "-" + month + "-" + day + " " + timeHour + ":" + minute + ":" + second;

			// The end time goes through the same steps, reusing the scratch fields.
			startTimeArr = strEndTime.split(" ", -1);
			timeDay = startTimeArr[0].split("/", -1);
			// 拼接年月日
			year = timeDay[0].trim();
			month = timeDay[1].trim();
			day = timeDay[2].trim();
			if (month.length() != 2) {
				month = "0" + month;
			}
			if (day.length() != 2) {
				day = "0" + day;
			}

			timeAccurate = startTimeArr[1].split(":", -1);
			// 拼接时间和秒
			timeHour = timeAccurate[0].trim();
			if (timeHour.length() != 2) {
				timeHour = "0" + timeHour;
			}
			minute = timeAccurate[1].trim();
			if (timeAccurate.length == 3) {
				second = timeAccurate[2].trim();
			} else {
				second = "00";
			}

			String endTime = year + "-" + month + "-" + day + " " + timeHour + ":" + minute + ":" + second;
			// Parsed in the JVM default time zone into epoch milliseconds.
			m_xdr.setStartTime(format.parse(startTime).getTime());
			m_xdr.setEndTime(format.parse(endTime).getTime());
			m_xdr.setMmeUeS1Apid(Long.parseLong(strMmeUeS1apId));
			m_xdr.setScCellEci(Long.parseLong(strEci));
			// Integer.valueOf on a null group id or code throws, so a record with either blank
			// ends up as null.
			m_xdr.setMmeGroupid(Integer.valueOf(strGroupId));
			m_xdr.setMmeCode(Integer.valueOf(strCodeId));
			return m_xdr;
		}catch(Exception e){
			return null;
		}
		
	}

	/**
	 * 生成分组键,注意：此方法不能重新生成LocatorCombinedKey实例
	 *
	 * @param xdr
	 * @return
	 */
	@Override
	public LocatorCombinedKeyMr getGroupKey(S1MMEXdr xdr) {
		// The eNodeB id is the ECI without its low 8 bits, e.g. ECI 25600257 gives enbid 100001.
		enbid.set(xdr.getScCellEci() / 256);// enbid = eci / 256
		mmeUeS1Apid.set(xdr.getMmeUeS1Apid());
		groupId.set(xdr.getMmeGroupid());
		mmecode.set(xdr.getMmeCode());
		time.set(xdr.getStartTime());
		// This overload does not set imsi on the key.
		m_groupkey.setEnbid(enbid);
		m_groupkey.setMmeUeS1Apid(mmeUeS1Apid);
		m_groupkey.setMmeGroupId(groupId);
		m_groupkey.setTime(time);
		m_groupkey.setMmeCode(mmecode);
		return m_groupkey;
	}

	@Override
	public Object getMr(String strValue) {
		// The split runs outside the try, so a null input throws instead of returning null.
		String[] rawParams = strValue.split("\\|", -1);
		try {

			// Section 0 holds the basic fields and section 1 the serving cell; any later sections
			// are neighbours.
			if (rawParams.length < 2)
			{
				return null;
			}
			ArrayList<ArrayList<String>> mrParamLists = new ArrayList<ArrayList<String>>();
			// The lists are fields shared across calls, so they are cleared before being refilled.
			resetMrParamLists(); // 重置参数列表

			boolean bSucess = readBasicParam(rawParams[0]);
			if (!bSucess) {
				return null;
			}
			// A serving-cell section with fewer than five fields throws, and the catch below
			// returns null.
			readScCellParam(rawParams[1]);
			readNcCellParam(rawParams);

			// Shallow clones are returned so that the next call's clear does not empty lists the
			// caller still holds.
			mrParamLists.add((ArrayList<String>) basicParamList.clone());
			mrParamLists.add((ArrayList<String>) scCellParamList.clone());
			mrParamLists.add((ArrayList<String>) ncCellEarfcnList.clone());
			mrParamLists.add((ArrayList<String>) ncCellPciList.clone());
			mrParamLists.add((ArrayList<String>) ncCellRsrpList.clone());
			// The result's order is basic, serving cell, neighbour EARFCN, neighbour PCI,
			// neighbour RSRP.
			return mrParamLists;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public LocatorCombinedKeyMr getGroupKey(List<String> basicParam) {
		// Indices follow the layout written by readBasicParam: 0 time, 1 S1AP id, 3 mme code, 4
		// ECI, 5 group id, 6 imsi. Index 2 (event type) is always null and is skipped; a blank
		// mme code or group id is stored as null and keyed as -1.
		time.set(Long.parseLong(basicParam.get(0)));
		mmeUeS1Apid.set(Long.parseLong(basicParam.get(1)));
		mmecode.set(basicParam.get(3) == null ? -1 : Integer.parseInt(basicParam.get(3)));
		// ECI is never null here, because readBasicParam rejects a blank ECI.
		enbid.set(Long.parseLong(basicParam.get(4)) / 256);// enbid = eci / 256
		groupId.set(basicParam.get(5) == null ? -1 : Integer.parseInt(basicParam.get(5)));
		imsi.set(basicParam.get(6));
		m_groupkey.setEnbid(enbid);
		m_groupkey.setMmeCode(mmecode);
		m_groupkey.setMmeUeS1Apid(mmeUeS1Apid);
		m_groupkey.setMmeGroupId(groupId);
		m_groupkey.setTime(time);
		m_groupkey.setImsi(imsi);
		return m_groupkey;
	}

	@Override
	public void stringTo(String strValue, S1MMEXdr xdr) {
		// Preserving all tokens keeps empty fields. The expected layout is the one toString
		// writes: imsi, start, end, S1AP id, ECI.
		String mmeXdrParams[] = StringUtils.splitByWholeSeparatorPreserveAllTokens(strValue, ",");
		xdr.setImsi(mmeXdrParams[0]);
		xdr.setStartTime(Long.parseLong(mmeXdrParams[1]));
		xdr.setEndTime(Long.parseLong(mmeXdrParams[2]));
		xdr.setMmeUeS1Apid(Long.parseLong(mmeXdrParams[3]));
		xdr.setScCellEci(Long.parseLong(mmeXdrParams[4]));

	}

	@Override
	public String toString(S1MMEXdr xdr) {
		// Group id and MME code are not written, so a toString/stringTo round trip leaves them
		// unset.
		StringBuilder cellParamString = new StringBuilder();
		cellParamString.append(xdr.getImsi()).append(",");
		cellParamString.append(xdr.getStartTime()).append(",");
		cellParamString.append(xdr.getEndTime()).append(",");
		cellParamString.append(xdr.getMmeUeS1Apid()).append(",");
		cellParamString.append(xdr.getScCellEci());
		return cellParamString.toString();
	}

	/**
	 * 重置上报参数列表
	 */
	private void resetMrParamLists() {
		basicParamList.clear();
		scCellParamList.clear();
		ncCellEarfcnList.clear();
		ncCellPciList.clear();
		ncCellRsrpList.clear();

	}

	/**
	 * 读取MR基础参数
	 *
	 * @param strParam
	 * @throws Exception
	 */
	private boolean readBasicParam(String strParam) throws Exception {
		try{
			//imsi,time,mmeUeS1apId,eventType,eci,mmeGroupid,mmeCode
			String[] rawParams = strParam.split(",", -1); // "-1"参数保证分割后数组长度正确
			String imsi = rawParams[0].trim();
			// Turns a "T"-separated time into the space-separated form that format_ms expects. The
			// stored value is epoch milliseconds as text.
			String stime = rawParams[1].trim().replaceFirst("T", " ");
			String timeStamp = StringUtils.isEmpty(stime) ? null : String.valueOf(format_ms.parse(stime).getTime());
			String mmeUeS1apId = StringUtils.isEmpty(rawParams[2].trim()) ? null : rawParams[2].trim();
			String eci = StringUtils.isEmpty(rawParams[4].trim()) ? null : rawParams[4].trim();
			String mmeGroupid = StringUtils.isEmpty(rawParams[5].trim()) ? null : rawParams[5].trim();
			String mmeCode = StringUtils.isEmpty(rawParams[6].trim()) ? null : rawParams[6].trim();
			// Never read from the input, so index 2 of the list is always null.
			String eventType = null;
			// Long.valueOf on a non-numeric ECI throws, and the catch below turns that into false.
			if((StringUtils.isBlank(timeStamp)) || (StringUtils.isBlank(eci)) || Long.valueOf(eci) == 4294967295L 
					|| (StringUtils.isBlank(mmeUeS1apId)) || (Long.parseLong(mmeUeS1apId) == 4294967295L)){
				return false;
			}
			
			basicParamList.add(timeStamp);// 0
			basicParamList.add(mmeUeS1apId);// 1
			basicParamList.add(eventType);// 2
			basicParamList.add(mmeCode);// 3
			basicParamList.add(eci);// 4
			basicParamList.add(mmeGroupid);// 5
			basicParamList.add(imsi);// 6
			return true;
		}catch(Exception e){
			return false;
		}
	}

	/**
	 * 读取服务小区参数
	 *
	 * @param strScParam
	 */
	private void readScCellParam(String strScParam) {
		String[] scParams = strScParam.split(",", -1);
		// Blank fields and the literal "(null)" both become null. The "(null)" check compares the
		// untrimmed text.
		String scEarfcn = (StringUtils.isBlank(scParams[0]) || scParams[0].equals("(null)")) ? null
				: (scParams[0].trim());
		String scPci = (StringUtils.isBlank(scParams[1]) || scParams[1].equals("(null)")) ? null : (scParams[1].trim());
		String scRsrp = (StringUtils.isBlank(scParams[2]) || scParams[2].equals("(null)")) ? null : (scParams[2].trim());
		String scTa = (StringUtils.isBlank(scParams[3]) || scParams[3].equals("(null)")) ? null : (scParams[3].trim());
		String scAoa = (StringUtils.isBlank(scParams[4]) || scParams[4].equals("(null)")) ? null : (scParams[4].trim());

		// Stored in a different order from the input: RSRP, TA, AoA, EARFCN, PCI.
		scCellParamList.add(scRsrp);
		scCellParamList.add(scTa);
		scCellParamList.add(scAoa);
		scCellParamList.add(scEarfcn);
		scCellParamList.add(scPci);
	}

	/**
	 * 读取邻小区参数
	 *
	 * @param strParams
	 */
	private void readNcCellParam(String[] strParams) {
		int size = strParams.length;
		if (size > 2) {
			// Neighbours are read from section 2 onward. The first section with a blank or
			// "(null)" EARFCN stops the loop, and every section after it is ignored.
			for (int i = 2; i < size; i++) {
				String[] ncParams = strParams[i].split(",", -1);
				if (StringUtils.isBlank(ncParams[0].trim()) /* earfcn */ || ncParams[0].trim().equals("(null)")) {
					break;
				}

				// A blank PCI is stored as the text of Integer.MIN_VALUE, "-2147483648". A blank
				// RSRP is stored as null, and a number such as "-95" is stored as "-95.0".
				Integer ncEarfcn = StringUtils.isBlank(ncParams[0].trim()) ? Integer.MIN_VALUE
						: Integer.parseInt(ncParams[0].trim());
				Integer ncPci = StringUtils.isBlank(ncParams[1].trim()) ? Integer.MIN_VALUE
						: Integer.parseInt(ncParams[1].trim());
				Double ncRsrp = StringUtils.isBlank(ncParams[2].trim()) ? null
						: (Double.parseDouble(ncParams[2].trim()));

				// The three lists grow together, so index i in each describes the same neighbour.
				// A parse error here escapes to getMr, which then returns null.
				ncCellEarfcnList.add(ncEarfcn.toString());
				ncCellPciList.add(ncPci.toString());
				ncCellRsrpList.add(ncRsrp == null ? null : String.valueOf(ncRsrp));
			}
		}

	}

}
