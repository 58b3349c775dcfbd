/*
 * Stand-in for mrLocateV2.mrdata.MrPoint, which belongs to the MR-locating library that the callers
 * of this library bring with them and which no registry serves. It holds only the members that
 * decodeMrXdr calls, and it is left out of the built jar.
 */
package mrLocateV2.mrdata;

import java.io.Serializable;

/**
 * One MR point in the text form "time,mmeUeS1apId,eventType,mmeCode,eci,mmeGroupid,imsi", the
 * order in which getGroupKey(List) reads the basic MR fields; time is in epoch ms.
 */
public class MrPoint implements Serializable, Cloneable {

	private long time;
	private long mmeUeS1apId;
	private String eventType;
	private int mmeCode;
	private long eci;
	private int mmeGroupid;
	private String imsi;

	public void reset()
	{
		time = 0;
		mmeUeS1apId = 0;
		eventType = null;
		mmeCode = 0;
		eci = 0;
		mmeGroupid = 0;
		imsi = null;
	}

	/**
	 * Parses the text form; a non-numeric number or a missing field throws.
	 */
	public void stringTo(String strValue)
	{
		String[] params = strValue.split(",", -1);
		time = Long.parseLong(params[0].trim());
		mmeUeS1apId = Long.parseLong(params[1].trim());
		eventType = params[2].trim();
		mmeCode = Integer.parseInt(params[3].trim());
		eci = Long.parseLong(params[4].trim());
		mmeGroupid = Integer.parseInt(params[5].trim());
		imsi = params[6].trim();
	}

	@Override
	public Object clone()
	{
		try {
			return super.clone();
		} catch (CloneNotSupportedException e) {
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString()
	{
		return time + "," + mmeUeS1apId + "," + eventType + "," + mmeCode + "," + eci + "," + mmeGroupid + "," + imsi;
	}
}
