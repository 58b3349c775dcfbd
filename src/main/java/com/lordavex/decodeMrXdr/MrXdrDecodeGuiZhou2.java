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

public class MrXdrDecodeGuiZhou2 implements MrXdrDecode, Serializable {
	private SimpleDateFormat format_ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	LocatorCombinedKeyMr m_groupkey = null;
	LongWritable enbid = null, mmeUeS1Apid = null, time = null;
	IntWritable groupId = null, mmecode = null;
	Text imsi = null;
	private ArrayList<String> basicParamList, scCellParamList,
	ncCellEarfcnList, ncCellPciList, ncCellRsrpList;
	String [] startTimeArr = null,
	          timeDay = null;
	String year = null,
		month = null,
		day = null,
		timeAccurate[] = null,
		timeHour = null,
		minute = null,
		second = null;
	private S1MMEXdr s1MMEXdr = new S1MMEXdr();

	@Override
	public void init()
	{
		basicParamList = new ArrayList<String>();
		scCellParamList = new ArrayList<String>();
		ncCellEarfcnList = new ArrayList<String>();
		ncCellPciList = new ArrayList<String>();
		ncCellRsrpList = new ArrayList<String>();
		this.s1MMEXdr.reset();
		m_groupkey = new LocatorCombinedKeyMr();
		enbid = new LongWritable(-1);
		mmeUeS1Apid = new LongWritable();
		groupId = new IntWritable();
		time = new LongWritable();
		mmecode = new IntWritable(-1);
		imsi = new Text();
	}

	public MrXdrDecodeGuiZhou2() {
		super();
	}

	@Override
	public S1MMEXdr getXdr(String strValue) {
		try{
			S1MMEXdr m_xdr = new S1MMEXdr();
			String[] arr = strValue.split("\\u0001", -1);
			if(arr.length < 7){
				return null;
			}
			String strStartTime = StringUtils.isBlank(arr[0]) ? null : arr[0].trim();
			String strEndTime = StringUtils.isBlank(arr[1]) ? null : arr[1].trim();
			String imsi = StringUtils.isBlank(arr[2]) ? null : arr[2].trim();
			String strGroupId =StringUtils.isBlank(arr[3])?null:arr[3].trim();
			String strCodeId =StringUtils.isBlank(arr[4])?null:arr[4].trim();
			String strMmeUeS1apId = StringUtils.isBlank(arr[5]) ? null : arr[5].trim();
			String strEci = StringUtils.isBlank(arr[6]) ? null : arr[6].trim();

			// 去除脏数据
			if(imsi == null || "(null)".equals(imsi) || "null".equals(imsi) || "\\N".equals(imsi) ||
					strStartTime == null || strEndTime == null || strMmeUeS1apId == null ||
					Long.parseLong(strMmeUeS1apId) == 4294967295L ||strEci==null || Long.parseLong(strEci) == 4294967295L){
				return null;
			}

			m_xdr.setImsi(imsi);
			m_xdr.setStartTime(format.parse(strStartTime).getTime());
			m_xdr.setEndTime(format.parse(strEndTime).getTime());
			m_xdr.setMmeUeS1Apid(Long.parseLong(strMmeUeS1apId));
			m_xdr.setScCellEci(Long.parseLong(strEci));
			m_xdr.setMmeGroupid(Integer.valueOf(strGroupId));
			m_xdr.setMmeCode(Integer.valueOf(strCodeId));
			return m_xdr;
		}catch(Exception e){
			return null;
		}


	}

	@Override
	public LocatorCombinedKeyMr getGroupKey(S1MMEXdr xdr) {
			enbid.set(xdr.getScCellEci() / 256);
			mmeUeS1Apid.set(xdr.getMmeUeS1Apid());
			groupId.set(xdr.getMmeGroupid());
			mmecode.set(xdr.getMmeCode());
			time.set(xdr.getStartTime());
			m_groupkey.setEnbid(enbid);
			m_groupkey.setMmeUeS1Apid(mmeUeS1Apid);
			m_groupkey.setMmeGroupId(groupId);
			m_groupkey.setTime(time);
			m_groupkey.setMmeCode(mmecode);
			return m_groupkey;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Object getMr(String strValue) {

		String[] rawParams = strValue.split("\\u0001", -1);
		try {
			if (rawParams.length != 85) {
				return null;
			}
			ArrayList<ArrayList<String>> mrParamLists = new ArrayList<>();
			resetMrParamLists();
			boolean bSucess = readBasicParam2(rawParams);
			if (!bSucess) {
				return null;
			}
			//上报类型 暂时不管
			readScCellParam2(rawParams);
			readNcCellParam2(rawParams);
			mrParamLists.add((ArrayList<String>) this.basicParamList.clone());
			mrParamLists.add((ArrayList<String>) this.scCellParamList.clone());
			mrParamLists.add((ArrayList<String>) this.ncCellEarfcnList.clone());
			mrParamLists.add((ArrayList<String>) this.ncCellPciList.clone());
			mrParamLists.add((ArrayList<String>) this.ncCellRsrpList.clone());
			return mrParamLists;
		} catch (Exception e) {
			return null;
		}
	}

	@Override
	public LocatorCombinedKeyMr getGroupKey(List<String> basicParam) {		
		time.set(Long.parseLong(basicParam.get(0)));
		mmeUeS1Apid.set(Long.parseLong(basicParam.get(1)));
		mmecode.set(basicParam.get(3) == null ? -1 : Integer.parseInt(basicParam.get(3)));
		enbid.set(Long.parseLong(basicParam.get(4))/256);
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
		String[] mmeXdrParams = StringUtils.splitByWholeSeparatorPreserveAllTokens(strValue, ",");

		xdr.setImsi(mmeXdrParams[0]);
		xdr.setStartTime(Long.parseLong(mmeXdrParams[1]));
		xdr.setEndTime(Long.parseLong(mmeXdrParams[2]));
		xdr.setMmeUeS1Apid(Long.parseLong(mmeXdrParams[3]));
		xdr.setScCellEci(Long.parseLong(mmeXdrParams[4]));

	}
	@Override
	public String toString(S1MMEXdr xdr) {
		StringBuilder cellParamString = new StringBuilder();
		cellParamString.append(xdr.getImsi());
		cellParamString.append(",");
		cellParamString.append(xdr.getStartTime());
		cellParamString.append(",");
		cellParamString.append(xdr.getEndTime());
		cellParamString.append(",");
		cellParamString.append(xdr.getMmeUeS1Apid());
		cellParamString.append(",");
		cellParamString.append(xdr.getScCellEci());

		return cellParamString.toString();
	}
	private void resetMrParamLists() {
		this.basicParamList.clear();
		this.scCellParamList.clear();
		this.ncCellEarfcnList.clear();
		this.ncCellPciList.clear();
		this.ncCellRsrpList.clear();
	}

	private boolean readBasicParam(String rawParam) throws Exception {
		try {
			String[] rawParams = rawParam.split(",", -1);

			String imsi = rawParams[0].trim();   //imsi
			String stime = rawParams[1].trim().replaceFirst("T", " ");

			String timeStamp = StringUtils.isEmpty(stime) ? null
					: String.valueOf(format_ms.parse(stime).getTime());  //开始时间
			String mmeUeS1apId = StringUtils.isEmpty(rawParams[2].trim()) ? null
					: rawParams[2].trim();   //信令用户面编号
			String eci = StringUtils.isEmpty(rawParams[4].trim()) ? null
					: rawParams[4].trim();    //场景小区的eci
			String mmeGroupid = StringUtils.isEmpty(rawParams[5].trim()) ? null
					: rawParams[5].trim();   //mme组id
			String mmeCode = StringUtils.isEmpty(rawParams[6].trim()) ? null
					: rawParams[6].trim();    //mme编码
			String eventType = null;  // 为null           测量类型

			if (StringUtils.isBlank(timeStamp) || StringUtils.isBlank(eci) || Long.valueOf(eci) == 0xffffffffL
					||StringUtils.isBlank(mmeUeS1apId) || Long.parseLong(mmeUeS1apId) == 0xffffffffL) {
				return false;
			}
			this.basicParamList.add(timeStamp);
			this.basicParamList.add(mmeUeS1apId);
			this.basicParamList.add(eventType);
			this.basicParamList.add(mmeCode);
			this.basicParamList.add(eci);
			this.basicParamList.add(mmeGroupid);
			this.basicParamList.add(imsi);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private boolean readBasicParam2(String[] rawParams) throws Exception {
		try {

			String imsi = rawParams[0].trim();   //imsi
			String stime = rawParams[1].trim().replaceFirst("T", " ");

			String timeStamp = StringUtils.isEmpty(stime) ? null
					: String.valueOf(format_ms.parse(stime).getTime());  //开始时间
			String mmeUeS1apId = StringUtils.isEmpty(rawParams[2].trim()) ? null
					: rawParams[2].trim();   //信令用户面编号
			String eci = StringUtils.isEmpty(rawParams[4].trim()) ? null
					: rawParams[4].trim();    //场景小区的eci
			String mmeGroupid = StringUtils.isEmpty(rawParams[5].trim()) ? null
					: rawParams[5].trim();   //mme组id
			String mmeCode = StringUtils.isEmpty(rawParams[6].trim()) ? null
					: rawParams[6].trim();    //mme编码
			String eventType = null;  // 为null           测量类型

			if (StringUtils.isBlank(timeStamp) || StringUtils.isBlank(eci) ||Long.valueOf(eci) == 0xffffffffL || StringUtils.isBlank(mmeUeS1apId) ||
					Long.parseLong(mmeUeS1apId) == 0xffffffffL ) {
				return false;
			}

			this.basicParamList.add(timeStamp);
			this.basicParamList.add(mmeUeS1apId);
			this.basicParamList.add(eventType);
			this.basicParamList.add(mmeCode);
			this.basicParamList.add(eci);
			this.basicParamList.add(mmeGroupid);
			this.basicParamList.add(imsi);

			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private void readScCellParam(String strScParam) {
		String[] scParams = strScParam.split(",", -1);

		String scEarfcn = StringUtils.isBlank(scParams[0]) == true || scParams[0].equals("(null)") ? null
				: scParams[0].trim();
		String scPci = StringUtils.isBlank(scParams[1]) == true || scParams[1].equals("(null)") ? null
				: scParams[1].trim();
		String scRsrp = StringUtils.isBlank(scParams[2]) == true || scParams[2].equals("(null)") ? null
				: scParams[2].trim();
		String scTa = StringUtils.isBlank(scParams[3]) == true || scParams[3].equals("(null)") ? null
				: scParams[3].trim();
		String scAoa = StringUtils.isBlank(scParams[4]) == true || scParams[4].equals("(null)") ? null
				: scParams[4].trim();

		this.scCellParamList.add(scRsrp);
		this.scCellParamList.add(scTa);
		this.scCellParamList.add(scAoa);
		this.scCellParamList.add(scEarfcn);
		this.scCellParamList.add(scPci);
	}

	private void readScCellParam2(String[] scParams) {
		String scEarfcn = StringUtils.isBlank(scParams[7]) == true || scParams[7].equals("(null)") || scParams[7].equals("\\N") ? null
				: scParams[7].trim();  //主小区频率
		String scPci = StringUtils.isBlank(scParams[8]) == true || scParams[8].equals("(null)") || scParams[8].equals("\\N") ? null
				: scParams[8].trim();  //主小区pci
		String scRsrp = StringUtils.isBlank(scParams[9]) == true || scParams[9].equals("(null)") || scParams[9].equals("\\N") ? null
				: scParams[9].trim();  //主小区rsrp
		String scTa = StringUtils.isBlank(scParams[10]) == true || scParams[10].equals("(null)") || scParams[10].equals("\\N") ? null
				: scParams[10].trim();  //主小区ta
		String scAoa = StringUtils.isBlank(scParams[11]) == true || scParams[11].equals("(null)") || scParams[11].equals("\\N") ? null
				: scParams[11].trim();  //主小区aoa

		this.scCellParamList.add(scRsrp);
		this.scCellParamList.add(scTa);
		this.scCellParamList.add(scAoa);
		this.scCellParamList.add(scEarfcn);
		this.scCellParamList.add(scPci);
	}

	private void readNcCellParam(String[] strParams) {
		int size = strParams.length;
		if (size > 2) {
			for (int i = 2; i < size; i++) {
				String[] ncParams = strParams[i].split(",", -1);

				if (StringUtils.isBlank(ncParams[0].trim()) == true || ncParams[0].trim().equals("(null)")) {
					return;
				}

				Integer ncEarfcn = StringUtils.isBlank(ncParams[0].trim()) ? Integer.MIN_VALUE
						: Integer.parseInt(ncParams[0].trim());
				Integer ncPci = StringUtils.isBlank(ncParams[1].trim()) ? Integer.MIN_VALUE
						: Integer.parseInt(ncParams[1].trim());
				Double ncRsrp = StringUtils.isBlank(ncParams[2].trim()) ? null
						: Double.parseDouble(ncParams[2].trim());

				this.ncCellEarfcnList.add(ncEarfcn.toString());
				this.ncCellPciList.add(ncPci.toString());
				this.ncCellRsrpList.add(ncRsrp == null ? null : String.valueOf(ncRsrp));
			}
		}
	}

	private void readNcCellParam2(String[] ncParams) {
		int size = ncParams.length;
		if (size == 85) {
			int j = -1;
			for (int i = 12; i < size-1; i++) {
				j = i % 3;
				switch (j) {
				case 0:
					if (StringUtils.isBlank(ncParams[i].trim()) == true || ncParams[i].trim().equals("(null)") || ncParams[i].trim().equals("\\N")) {
						return;
					} else {
						Integer ncEarfcn = StringUtils.isBlank(ncParams[i].trim()) ? Integer.MIN_VALUE
								: Integer.parseInt(ncParams[i].trim());
						this.ncCellEarfcnList.add(ncEarfcn.toString());
					}
					break;
				case 1:
					Integer ncPci = StringUtils.isBlank(ncParams[i].trim()) ? Integer.MIN_VALUE
							: Integer.parseInt(ncParams[i].trim());
					this.ncCellPciList.add(ncPci.toString());
					break;
				case 2:
					Double ncRsrp = StringUtils.isBlank(ncParams[i].trim()) ? null
							: Double.parseDouble(ncParams[i].trim());
					this.ncCellRsrpList.add(ncRsrp == null ? null : String.valueOf(ncRsrp));
					break;
				}
			}
		}
		else {
			return;
		}
	}
}
