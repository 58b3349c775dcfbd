/*
 * Decodes only MR records: getMr parses each text line into one reused MrPoint and returns its
 * clone, while the XDR methods return null or do nothing.
 */
package com.lordavex.decodeMrXdr;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.S1MMEXdr;

import java.io.Serializable;
import java.util.List;

import mrLocateV2.mrdata.MrPoint;

public class MrXdrDecodeDefault  implements MrXdrDecode, Serializable
{

	/**
	 * Null until init runs, so calling getMr first throws a NullPointerException.
	 */
	MrPoint mrPoint;

	@Override
	public void init()
	{
		mrPoint = new MrPoint();
	}

	@Override
	public S1MMEXdr getXdr(String strValue)
	{
		return null;
	}

	@Override
	public LocatorCombinedKeyMr getGroupKey(S1MMEXdr xdr)
	{
		return null;
	}

	@Override
	public Object getMr(String strValue)
	{
		mrPoint.reset();
		mrPoint.stringTo(strValue);
		return mrPoint.clone();
	}

	@Override
	public LocatorCombinedKeyMr getGroupKey(List<String> basicParam) {
		return null;
	}

	@Override
	public void stringTo(String strValue, S1MMEXdr xdr) {
		
	}

	@Override
	public String toString(S1MMEXdr xdr) {
		return null;
	}

}
