/*
 * A second MrXdrDecode implementation for comma-separated input. getXdr reads short S1 records in
 * imsi, eci, S1AP id, time order, and getMr hands each report row to one shared MrPoint. init()
 * must run before either getGroupKey, and both fill one reused LocatorCombinedKeyMr from shared
 * Writables. toString and stringTo use a five-field comma form of an XDR.
 */
package com.lordavex.decodeMrXdr;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.S1MMEXdr;

import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.List;

import mrLocateV2.mrdata.MrPoint;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

public class MrXdrDecodeShanXiTest implements MrXdrDecode,Serializable {

	LocatorCombinedKeyMr m_groupkey = null;
	LongWritable enbid = null;
	LongWritable mmeUeS1Apid = null;
	IntWritable groupId = null;
	LongWritable time = null;
	IntWritable mmecode = null;
	Text imsi = null;
	
	/**
	 * Single MrPoint reused for every getMr call, so a returned point is overwritten by the next
	 * call.
	 */
	private MrPoint mrPoint;
	private S1MMEXdr s1MMEXdr;
	SimpleDateFormat format_ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public MrXdrDecodeShanXiTest()
	{
		mrPoint = new MrPoint();
		s1MMEXdr = new S1MMEXdr();
	}
	
	/**
	 * Nothing to clear in this decoder; getMr calls mrPoint.reset() itself.
	 */
	private void resetMrParamLists()
	{
	}
	
	@Override
	public void init()
	{
		s1MMEXdr.reset();
		m_groupkey = new LocatorCombinedKeyMr();
		enbid = new LongWritable(-1);
		mmeUeS1Apid = new LongWritable();
		groupId = new IntWritable();
		time = new LongWritable();
		mmecode = new IntWritable(-1);
		imsi = new Text();
	}
	
	 /*
     * 小xdr处理(S1)
     * 
     * 字段以 , 分隔：imsi，eci，mmeUeS1apId，time
     */
	@Override
	public S1MMEXdr getXdr(String strValue)
	{
		try {
		
			S1MMEXdr m_xdr = new S1MMEXdr();
			// The -1 limit keeps empty fields; a row with fewer than four fields throws and
			// returns null from the catch.
			String arr[] = strValue.split(",",-1);
			
			String strStartTime = StringUtils.isBlank(arr[3]) ? null : arr[3].trim();
			// Only one time is present, so start and end are equal.
			String strEndTime = strStartTime; 
			String imsi = StringUtils.isBlank(arr[0]) ? null: arr[0].trim();
			String strCodeId = "-1";
			String strGroupId = "-1";
			String strMmeUeS1apId = StringUtils.isBlank(arr[2]) ? null: arr[2].trim();
			String strEci = StringUtils.isBlank(arr[1])? null: arr[1].trim();
			
			// A \N S1AP id is not tested by name here; it fails parseLong and ends in the catch,
			// which also gives null.
			if(imsi == null || "\\N".equals(imsi) || strStartTime == null || strEndTime == null || strMmeUeS1apId == null || Long.parseLong(strMmeUeS1apId)==4294967295L || strEci == null || Long.parseLong(strEci) == 4294967295L )
          		return null;
			
			m_xdr.setImsi(imsi);
			m_xdr.setStartTime( Long.parseLong(strStartTime) ); 		
			m_xdr.setEndTime( Long.parseLong(strEndTime) );
			m_xdr.setMmeUeS1Apid( Long.parseLong(strMmeUeS1apId) );
			
			m_xdr.setScCellEci(Long.parseLong(strEci));
		    m_xdr.setMmeGroupid( Integer.valueOf(strGroupId) );
			m_xdr.setMmeCode(Integer.valueOf(strCodeId));
			
			return m_xdr;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	
	/**
    *解析mr
    */  
    @Override
    public Object getMr(String strValue)
    {	//每次调用前，需要清空上次的内容
    	
    	try
    	{
    		// The same MrPoint is returned on every call, so callers must take what they need
    		// before passing the next row.
    		mrPoint.reset();
      		mrPoint.stringTo(strValue);  //对封装好的数据进行解析
        	return mrPoint;
    	 
    	}
    	catch (Exception e) {
    		// Any exception while parsing turns the row into null.
    		return null;
		}
    }
    
   
    /**
     * Reads basic-list indexes 0, 1, 4 and 6 as time, S1AP id, eci and imsi; MME code and group id
     * stay -1.
     */
    @Override
    public LocatorCombinedKeyMr getGroupKey(List<String> basicParam)
    {
	  time.set(Long.parseLong(basicParam.get(0)));
	  mmeUeS1Apid.set(Long.parseLong(basicParam.get(1)));
	  mmecode.set(-1);
	  enbid.set( (Long.parseLong(basicParam.get(4)) / 256) );
	  groupId.set(-1);
	  imsi.set(basicParam.get(6));
	  
	  m_groupkey.setEnbid(enbid);
	  m_groupkey.setMmeCode(mmecode);
	  m_groupkey.setMmeUeS1Apid(mmeUeS1Apid);
	  m_groupkey.setMmeGroupId(groupId);
	  m_groupkey.setTime(time);
	  m_groupkey.setImsi(imsi);
	  return m_groupkey;
    }

    
    /**
     * Copies group id and MME code from the XDR instead of forcing -1; getXdr sets both to -1, so
     * its records still give -1. enbid is eci / 256; for example, 3160322 gives 12345.
     */
    @Override
	public LocatorCombinedKeyMr getGroupKey(S1MMEXdr xdr)
	{
		enbid.set((xdr.getScCellEci() / 256));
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
	
	/**
	 * Parses the string toString writes; fields beyond the fifth are ignored, and a missing field
	 * throws.
	 */
	@Override
	public void stringTo(String strValue, S1MMEXdr xdr)
	{
		String[] mmeXdrParams = StringUtils
				.splitByWholeSeparatorPreserveAllTokens(strValue, ",");
		xdr.setImsi(mmeXdrParams[0]);
		xdr.setStartTime(Long.parseLong(mmeXdrParams[1]));
		xdr.setEndTime(Long.parseLong(mmeXdrParams[2]));
		xdr.setMmeUeS1Apid(Long.parseLong(mmeXdrParams[3]));
		xdr.setScCellEci(Long.parseLong(mmeXdrParams[4]));
	}

	@Override
	public String toString(S1MMEXdr xdr)
	{
		StringBuilder cellParamString = new StringBuilder();
		cellParamString.append(xdr.getImsi());cellParamString.append(",");
		cellParamString.append(xdr.getStartTime());cellParamString.append(",");
		cellParamString.append(xdr.getEndTime());cellParamString.append(",");
		cellParamString.append(xdr.getMmeUeS1Apid());cellParamString.append(",");
		cellParamString.append(xdr.getScCellEci());
				
		return cellParamString.toString();
	}
}
