/*
 * Parses pipe-delimited location records into OttDecode objects, keys them by IMSI, start time and
 * hour, and round-trips them through a six-field comma-separated text form. init must run before
 * either getGroupKey, because the key and its Writable fields stay null until then. Each instance
 * reuses one key object, one MrPoint and its date formatters across calls. So every call hands
 * back the same key or point object, and one instance should not be used by several threads at
 * once, since SimpleDateFormat keeps mutable state.
 */
package com.lordavex.decodeMrXdr;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.OttDecode;

import java.text.SimpleDateFormat;
import java.util.List;

import mrLocateV2.mrdata.MrPoint;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

public class MrOttDecodeDefault implements MrOttDecode{

    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    /**
     * Turns epoch millis into a ten-digit local hour such as 2018080619, which still fits in an
     * int.
     */
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
    MrPoint mrPoint=new MrPoint();

    /**
     * Created by init and refilled on every getGroupKey call; the same key object is returned each
     * time.
     */
    LocatorCombinedKeyMr m_groupkey=null;
    LongWritable enbid=null;
    LongWritable mmeUeS1Apid=null;
    IntWritable groupId=null;
    IntWritable hour=null;
    LongWritable time=null;
    IntWritable mmecode=null;
    Text imsi=null;

    @Override
    public void init(Configuration context) {
        m_groupkey = new LocatorCombinedKeyMr();
        enbid = new LongWritable(-1);
        mmeUeS1Apid = new LongWritable();
        groupId = new IntWritable();
        hour = new IntWritable();
        time = new LongWritable();
        mmecode = new IntWritable(-1);
        imsi = new Text();
    }

    @Override
    public OttDecode getOtt(String strValue) {
        // The -1 limit keeps trailing empty fields, so "a|b||" yields four fields and the length
        // check counts empty columns too.
        String[] params=strValue.split("\\|",-1);
        // Fields 0, 2, 3, 4, 5 and 6 are read (IMSI, start, end, longitude, latitude, system
        // code). Field 1 and anything from 7 on are ignored, yet at least eight fields are
        // required.
        if (params.length < 8) {
            return null;
        }
        OttDecode ott=new OttDecode();
        String imsi = StringUtils.isBlank(params[0]) ? null: params[0].trim();
        String strStartTime = StringUtils.isBlank(params[2]) ? null: params[2].trim();
        String strEndTime = StringUtils.isBlank(params[3]) ? null: params[3].trim();
        String longitude = StringUtils.isBlank(params[4]) ? null: params[4].trim();
        String latitude = StringUtils.isBlank(params[5]) ? null: params[5].trim();

        // A blank or missing value in any of these five fields rejects the whole record with null.
        if (imsi!=null  && strStartTime!=null && strEndTime!=null
                && longitude!=null && latitude!=null){
            ott.setImsi(imsi);
            // Times must match yyyy-MM-dd HH:mm:ss in the JVM default time zone; a parse failure
            // returns null rather than throwing.
            try{
                ott.setStartTime(df.parse(strStartTime).getTime());
                ott.setEndTime(df.parse(strEndTime).getTime());
            }catch (Exception e){
                return null;
            }
            // These parses sit outside the try, so a non-numeric coordinate throws
            // NumberFormatException instead of returning null.
            ott.setLon(Double.parseDouble(longitude));
            ott.setLat(Double.parseDouble(latitude));
            int systemCode = 0;
            // Only "0", "1" and "2" keep their value; any other code, e.g. "3" or "", becomes 0.
            switch (params[6].trim()){
                case "0":systemCode = 0;break;
                case "1":systemCode = 1;break;
                case "2":systemCode = 2;break;
                default:systemCode = 0;break;
            }
            ott.setLocateSystem(systemCode);
        }else {
            return null;
        }
        return ott;
    }

    @Override
    public LocatorCombinedKeyMr getGroupKey(OttDecode ott) {
        imsi.set(ott.getImsi());
        time.set(ott.getStartTime());
        // Formats the start time as yyyyMMddHH in the JVM default time zone, e.g. 2018-08-06
        // 19:18:16 local gives 2018080619.
        hour.set(Integer.parseInt(format.format(time.get())));

        m_groupkey.setImsi(imsi);
        m_groupkey.setTime(time);
        m_groupkey.setHour(hour);
        return m_groupkey;
    }

    @Override
    public LocatorCombinedKeyMr getGroupKey(List<String> basicParam) {
        // Expects the layout built by MrOttDecodeGuiZhou.readBasicParam: index 0 is epoch millis
        // as text and index 6 the IMSI.
        time.set(Long.parseLong(basicParam.get(0)));
        imsi.set(basicParam.get(6));
        hour.set(Integer.parseInt(format.format(time.get())));

        m_groupkey.setTime(time);
        m_groupkey.setImsi(imsi);
        m_groupkey.setHour(hour);
        return m_groupkey;
    }

    @Override
    public Object getMr(String strValue) {
        // reset runs before stringTo so the one shared point starts from its reset state for each
        // record; the caller gets the same MrPoint object every call.
        mrPoint.reset();
        mrPoint.stringTo(strValue);
        return mrPoint;
    }

    @Override
    public void stringTo(String strValue, OttDecode ott) {
        // Reads the text toString writes: IMSI, start millis, end millis, longitude, latitude,
        // system code, e.g. "X,1000,2000,106.7,26.5,1". Empty tokens are kept, so a blank number
        // throws on parse, and fewer than six tokens throws ArrayIndexOutOfBoundsException.
        String[] mmeXdrParams = StringUtils.splitByWholeSeparatorPreserveAllTokens(strValue, ",");
        ott.setImsi(mmeXdrParams[0]);
        ott.setStartTime(Long.parseLong(mmeXdrParams[1]));
        ott.setEndTime(Long.parseLong(mmeXdrParams[2]));
        ott.setLon(Double.parseDouble(mmeXdrParams[3]));
        ott.setLat(Double.parseDouble(mmeXdrParams[4]));
        ott.setLocateSystem(Integer.parseInt(mmeXdrParams[5]));
    }

    @Override
    public String toString(OttDecode ott) {
        // Field order must stay in step with stringTo, which reads by position.
        StringBuilder cellParamString = new StringBuilder();
        cellParamString.append(ott.getImsi());
        cellParamString.append(",");
        cellParamString.append(ott.getStartTime());
        cellParamString.append(",");
        cellParamString.append(ott.getEndTime());
        cellParamString.append(",");
        cellParamString.append(ott.getLon());
        cellParamString.append(",");
        cellParamString.append(ott.getLat());
        cellParamString.append(",");
        cellParamString.append(ott.getLocateSystem());
        return cellParamString.toString();
    }


}
