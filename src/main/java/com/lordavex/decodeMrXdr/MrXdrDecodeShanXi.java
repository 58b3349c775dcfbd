/*
 * Decodes two kinds of text rows: pipe-separated S1 signalling records become S1MMEXdr objects,
 * and tab-separated measurement-report rows become five string lists. init() must run before getMr
 * or either getGroupKey, because it creates the reusable lists and Writable fields those methods
 * fill. getMr clears the shared lists, fills them through readBasicParam, readScCellParam and
 * readNcCellParam, and returns clones. getGroupKey then turns the basic list or a decoded XDR into
 * one shared LocatorCombinedKeyMr whose enbid is the eci divided by 256. toString and stringTo
 * write and read a five-field comma form of an XDR.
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

public class MrXdrDecodeShanXi implements MrXdrDecode,Serializable {

	/**
	 * Key and Writables reused by both getGroupKey methods; each call overwrites them, so a
	 * returned key stays valid only until the next call.
	 */
	LocatorCombinedKeyMr m_groupkey = null;
	LongWritable enbid = null;
	LongWritable mmeUeS1Apid = null;
	IntWritable groupId = null;
	LongWritable time = null;
	IntWritable mmecode = null;
	Text imsi = null;
	
	
	/**
	 * Scratch lists refilled on every getMr call; they are null until init() runs.
	 */
	private ArrayList<String> basicParamList;
	private ArrayList<String> scCellParamList;    //scRsrp,scTa,scAoa,scEarfcn,scPci
	private ArrayList<String> ncCellEarfcnList;
	private ArrayList<String> ncCellPciList;
	private ArrayList<String> ncCellRsrpList;
	private S1MMEXdr s1MMEXdr;
	/**
	 * Parses the millisecond timestamp in column 0 of a report row.
	 */
	SimpleDateFormat format_ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
	SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
	public MrXdrDecodeShanXi()
	{
		s1MMEXdr = new S1MMEXdr();
	}
	
	/**
	 * Empties the scratch lists so a row's values are not appended after the previous row's;
	 * before init() this throws NullPointerException, which getMr turns into a null result.
	 */
	private void resetMrParamLists()
	{
		basicParamList.clear();
		scCellParamList.clear();
		ncCellEarfcnList.clear();
		ncCellPciList.clear();
		ncCellRsrpList.clear();
	}
	
	@Override
	public void init()
	{
		basicParamList = new ArrayList<String>();
		scCellParamList = new ArrayList<String>();
		ncCellEarfcnList = new ArrayList<String>();
		ncCellPciList = new ArrayList<String>();
		ncCellRsrpList = new ArrayList<String>();

		s1MMEXdr.reset();
		m_groupkey = new LocatorCombinedKeyMr();
		// enbid and mmecode start at -1 and the other Writables at zero or empty, until a
		// getGroupKey call sets them.
		enbid = new LongWritable(-1);
		mmeUeS1Apid = new LongWritable();
		groupId = new IntWritable();
		time = new LongWritable();
		mmecode = new IntWritable(-1);
		imsi = new Text();
	}
	
	 /*
     * xdr(S1)解码，字段以 | 分隔：
     * 0:startTime  1:endTime  2:imsi  5:mmeUeS1apId  6:eci
     * 
     * 回来的解析出来的string: 	imsi,startTime,endTime,mmeUes1ApId,eci
     * 
     */
	@Override
	public S1MMEXdr getXdr(String strValue)
	{
		// Any parsing failure, such as a row with fewer than seven fields or a non-numeric id, is
		// caught below and yields null.
		try {
		
			S1MMEXdr m_xdr = new S1MMEXdr();
			// The -1 limit keeps trailing empty fields, so an empty eci at the end of a row is
			// present and rejected rather than missing.
			String arr[] = strValue.split("\\|",-1);
			
			String strStartTime = StringUtils.isBlank(arr[0]) ? null : arr[0].trim();
			String strEndTime = StringUtils.isBlank(arr[1]) ? null : arr[1].trim();
			String imsi = StringUtils.isBlank(arr[2]) ? null: arr[2].trim();
			// This format carries no MME code or group, so both are fixed to -1.
			String strCodeId = "-1";
			String strGroupId = "-1";
			String strMmeUeS1apId = StringUtils.isBlank(arr[5]) ? null: arr[5].trim();
			String strEci = StringUtils.isBlank(arr[6])? null: arr[6].trim();
			// Rows are dropped when a required field is blank, when imsi or the S1AP id is the
			// literal \N, or when the S1AP id or eci equals 4294967295; the parseLong calls here
			// can throw and end in the catch.
			if(imsi == null || "\\N".equals(imsi) || strStartTime == null || strEndTime == null || strMmeUeS1apId == null || "\\N".equals(strMmeUeS1apId) || Long.parseLong(strMmeUeS1apId)==4294967295L || strEci == null || Long.parseLong(strEci) == 4294967295L )
          		return null;
			
			// A time that is only \N becomes empty after stripping, so the row is dropped; for
			// example "\N" becomes "" and null is returned.
			if(strStartTime.replace("\\N", "").trim().equals("") || strEndTime.replace("\\N", "").trim().equals("") )
          		return null;
			
			m_xdr.setImsi(imsi);
			if(strStartTime!=null)
				m_xdr.setStartTime( Long.parseLong(strStartTime.replace("\\N", "").trim()) ); 		
			if(strEndTime!=null)
				m_xdr.setEndTime( Long.parseLong(strEndTime.replace("\\N", "").trim()) );
		    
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
    *
    *返回 5 个 lists：基本参数、服务小区参数、相邻小区 earfcn、pci、rsrp
    */  
    @Override
    public Object getMr(String strValue)
    {	  
    	// The -1 limit keeps empty trailing columns, so the length check counts every column; rows
    	// with fewer than 58 are dropped.
    	String strRawParam[] = strValue.split("\t",-1);
    	try
    	{
	    	if(strRawParam.length < 58)
	    		return null;
	
	    	// Holds, in order, the basic, serving-cell, neighbour earfcn, pci and rsrp lists.
	    	// Clones are added because the scratch lists are cleared on the next call, which would
	    	// otherwise empty this result.
	    	ArrayList<ArrayList<String>> mrParamLists = new ArrayList<ArrayList<String>>();
	    	
	    	//每次调用前，需要清空上次的内容
	        resetMrParamLists();
	    	//读取基本参数，包括时间，ecgi ,   若出现null,不解析了<扔掉数据>
	        boolean bSucess = readBasicParam(strRawParam);
	        // readBasicParam returns false when the time, eci or S1AP id fails its checks, so the
	        // row is skipped before any cell columns are read.
	        if(!bSucess)
	        	return null;
	        
	        //服务小区的参数
	        readScCellParam(strRawParam);
	        //相邻cell的参数信息
	        readNcCellParam(strRawParam);
	        
	    
	   //先添加基本参数和服务小区参数，然后顺序添加3个相邻小区参数列表
	    mrParamLists.add((ArrayList<String>) basicParamList.clone());	    
	    mrParamLists.add((ArrayList<String>) scCellParamList.clone());	   
	    mrParamLists.add((ArrayList<String>) ncCellEarfcnList.clone());	
	    mrParamLists.add((ArrayList<String>) ncCellPciList.clone());	    
	    mrParamLists.add((ArrayList<String>) ncCellRsrpList.clone());
	         
	    return mrParamLists;
    	}
    	catch (Exception e) {
    		// A bad date or a non-numeric value in any column that is read makes the whole row
    		// null.
    		return null;
		}
    	
    }
    
    
    /**
     * Fills basicParamList with seven entries in the fixed order time, S1AP id, event type, MME
     * code, eci, group id, imsi; getGroupKey(List) depends on this order. Empty optional columns
     * become null entries, while a bad date or a non-numeric enbid or cellid throws to getMr.
     */
    private boolean readBasicParam(String[] strRawParam) throws Exception
    {
  	  // No imsi column is read from this format, so index 6 is always the empty string.
  	  String imsi = "";
  	  // Column 0 is parsed in local time with the millisecond pattern and stored as epoch
  	  // milliseconds in text form.
  	  String timeStamp = StringUtils.isEmpty(strRawParam[0].trim())?null:String.valueOf(format_ms.parse(strRawParam[0].trim()).getTime()); //datetime
  	  String mmeUeS1apId = StringUtils.isEmpty(strRawParam[8].trim())?null:strRawParam[8].trim();
	  String eventType = StringUtils.isEmpty(strRawParam[10].trim())?null:strRawParam[10].trim();
  	  String mmeCode  = StringUtils.isEmpty(strRawParam[6].trim())?null:strRawParam[6].trim();  
  	  // eci = enbid * 256 + cellid; for example, enbid 12345 and cellid 2 give 3160320 + 2 =
  	  // 3160322, and getGroupKey recovers 12345 by dividing by 256.
  	  String eci = String.valueOf(Integer.parseInt(strRawParam[1].trim()) * 256 + Integer.parseInt(strRawParam[3].trim()));  //1是enbid，3是cellid
  	  String mmeGroupid = StringUtils.isEmpty(strRawParam[7].trim())?null:strRawParam[7].trim();
  	  
  	  // eci cannot be blank because it comes from String.valueOf; a value of 4294967295 in either
  	  // the eci or the S1AP id also rejects the row.
  	  if(StringUtils.isBlank(timeStamp) || StringUtils.isBlank(eci) || Long.valueOf(eci) == 4294967295L || StringUtils.isBlank(mmeUeS1apId) || Long.parseLong(mmeUeS1apId) == 4294967295L)
  		  return false;
  	  //避免参数数组长度的不一致，将单列加入ArrayList
  	  basicParamList.add(timeStamp);
  	  basicParamList.add(mmeUeS1apId);	
  	  basicParamList.add(eventType);
  	  basicParamList.add(mmeCode);
  	  basicParamList.add(eci);	
  	  basicParamList.add(mmeGroupid);
  	  basicParamList.add(imsi);  
  	  return true;
    }
    
    
    /**
     * Appends exactly five entries (RSRP, TA, AoA, earfcn, pci), using null where a column is
     * blank, so each position stays fixed.
     */
    private void readScCellParam(String[] strRawParam)
    {
  	  String scRsrp = null; 
  	  String scTadv = null;//TA，Timing Advance
  	  String scAoa = null;
  	  String scEarfcn = null;
	  	  String scPci = null;
  	  
  	  if(!StringUtils.isBlank(strRawParam[11]))
  	  {
  		scRsrp= strRawParam[11];
  		  // Raw RSRP is shifted by -140; for example, 50 becomes "-90.0". A non-numeric value
  		  // throws to getMr.
  		  scCellParamList.add(String.valueOf(Double.parseDouble(scRsrp)-140));
  	  }
  	  else
  		scCellParamList.add(scRsrp);

	  // TA comes from column 28, AoA from 29, earfcn from 15 and pci from 16.
	  scTadv = StringUtils.isBlank(strRawParam[28])?null:strRawParam[28].trim();
	  if(!StringUtils.isBlank(strRawParam[29]))
	  {
		  scAoa=strRawParam[29].trim();
	  }
	  scEarfcn=StringUtils.isBlank(strRawParam[15])?null:strRawParam[15].trim();
	  scPci=StringUtils.isBlank(strRawParam[16])?null:strRawParam[16].trim();
	  scCellParamList.add(scTadv);
	  scCellParamList.add(scAoa);
      scCellParamList.add(scEarfcn);
	  scCellParamList.add(scPci);
    } 
    
    
    /**
     * Each row adds exactly one neighbour entry to each of the three lists, taken from columns 17,
     * 18 and 12.
     */
    private void readNcCellParam(String[] strRawParam)
    {//相邻小区参数缺失时：earfcn、pci 用 Integer.MIN_VALUE 代替，rsrp 用 null 代替
    	Integer ncEarfcn = null; 
  	    Integer ncPci = null;
  	    Double ncRsrp = null;
  	    
    
  		 // A missing pci or earfcn is stored as the text "-2147483648", not as null.
  		 ncPci=StringUtils.isBlank(strRawParam[18].trim()) ? Integer.MIN_VALUE :Integer.parseInt(strRawParam[18].trim());
  		 ncEarfcn=StringUtils.isBlank(strRawParam[17].trim()) ? Integer.MIN_VALUE :Integer.parseInt(strRawParam[17].trim());
  		 ncRsrp=StringUtils.isBlank(strRawParam[12].trim())?null : Double.parseDouble(strRawParam[12].trim());
  		 ncCellEarfcnList.add(ncEarfcn.toString());
  		 ncCellPciList.add(ncPci.toString());
  		 // Neighbour RSRP gets the same -140 shift as the serving cell; for example, 45 becomes
  		 // "-95.0".
  		 ncCellRsrpList.add(ncRsrp==null?null : String.valueOf(ncRsrp-140));
    }
    
    
    /**
     * Needs init() first. It reads basic-list indexes 0 (time), 1 (S1AP id), 4 (eci) and 6 (imsi),
     * with MME code and group id fixed at -1; an eci of 3160322 gives enbid 12345 by integer
     * division.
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
     * Builds the same kind of key from a decoded XDR; the imsi is not set here, and group id and
     * MME code are forced to -1 whatever the XDR holds.
     */
    @Override
	public LocatorCombinedKeyMr getGroupKey(S1MMEXdr xdr)
	{
		enbid.set((xdr.getScCellEci() / 256));
		mmeUeS1Apid.set(xdr.getMmeUeS1Apid());
		groupId.set(-1);
		mmecode.set(-1);
		time.set(xdr.getStartTime());

		m_groupkey.setEnbid(enbid);
		m_groupkey.setMmeUeS1Apid(mmeUeS1Apid);
		m_groupkey.setMmeGroupId(groupId);
		m_groupkey.setTime(time);
		m_groupkey.setMmeCode(mmecode);
		return m_groupkey;
	}
	
	
	/**
	 * Reads the form written by toString (imsi, start, end, S1AP id, eci); a missing field or
	 * non-numeric value throws to the caller. Group id and MME code are not in the form and keep
	 * what the xdr already held.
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
	

	/**
	 * For example, imsi A, times 1000 and 2000, S1AP id 7 and eci 3160322 are written as
	 * "A,1000,2000,7,3160322".
	 */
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
