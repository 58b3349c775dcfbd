/*
 * Contract for decoders that turn raw text records into S1MMEXdr records, MR objects and grouping
 * keys, and that write an S1MMEXdr to text and fill one from text.
 */
package com.lordavex.decodeMrXdr;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.S1MMEXdr;

import java.util.List;

public interface MrXdrDecode
{

	public void init();//初始化变量，必须执行
		
	public S1MMEXdr getXdr(String strValue);//将一条记录转换为xdr
	
	public LocatorCombinedKeyMr getGroupKey(S1MMEXdr xdr);//返回groupkey
	
	public Object getMr(String strValue);//将一条记录转换成mr

	public LocatorCombinedKeyMr getGroupKey(List<String> basicParam);
	
	public void stringTo(String strValue, S1MMEXdr xdr);
	
	public String toString(S1MMEXdr xdr);
	
}
