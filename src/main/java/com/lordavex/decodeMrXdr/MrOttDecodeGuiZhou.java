/*
 * Parses location records whose times look like 2018/8/6 19:18:16, whose coordinates may lack
 * their decimal point and whose system field is text. getOtt rewrites both times to yyyy-MM-dd
 * HH:mm:ss and repairs the coordinates before parsing; grouping keys, MR parsing and the comma
 * text form work as in MrOttDecodeDefault. Private helpers read basic, serving-cell and
 * neighbour-cell fields into five lists that init creates and resetMrParamLists clears. init must
 * run first, and the key, MrPoint, lists and formatters are reused per instance, so one instance
 * belongs to one thread.
 */
package com.lordavex.decodeMrXdr;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.OttDecode;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import mrLocateV2.mrdata.MrPoint;

import org.apache.commons.lang.StringUtils;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;

public class MrOttDecodeGuiZhou implements MrOttDecode{

    /**
     * Parses basic-parameter times with milliseconds, e.g. 2018-08-06 19:18:16.123.
     */
    private SimpleDateFormat format_ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
    
    MrPoint mrPoint=new MrPoint();

    LocatorCombinedKeyMr m_groupkey=null;
    LongWritable enbid=null;
    LongWritable mmeUeS1Apid=null;
    IntWritable groupId=null;
    IntWritable hour=null;
    LongWritable time=null;
    IntWritable mmecode=null;
    Text imsi=null;

    /**
     * Scratch fields for the date rewrite in getOtt; each call overwrites them, first for the
     * start time and then for the end time.
     */
    String[] startTimeArr = null;
    String[] timeDay = null;
    String year = null;
    String month =null;
    String day = null;
    String[] timeAccurate = null;
    String timeHour = null;
    String minute = null;
    String second = null;
    /**
     * Created by init and only appended to by the read helpers, so resetMrParamLists must run
     * between records or entries pile up.
     */
    private ArrayList<String> basicParamList;
    private ArrayList<String> scCellParamList;
    private ArrayList<String> ncCellEarfcnList;
    private ArrayList<String> ncCellPciList;
    private ArrayList<String> ncCellRsrpList;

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
        basicParamList = new ArrayList<String>();
        scCellParamList = new ArrayList<String>();
        ncCellEarfcnList = new ArrayList<String>();
        ncCellPciList = new ArrayList<String>();
        ncCellRsrpList = new ArrayList<String>();
    }

    @Override
    public OttDecode getOtt(String strValue) {
        String[] params=strValue.split("\\|",-1);
        if (params.length < 8) {
            return null;
        }
        OttDecode ott=new OttDecode();
        String imsi = StringUtils.isBlank(params[0]) ? null: params[0].trim();
        String strStartTime = StringUtils.isBlank(params[2]) ? null: params[2].trim();
        String strEndTime = StringUtils.isBlank(params[3]) ? null: params[3].trim();
        String longitude = StringUtils.isBlank(params[4]) ? null: params[4].trim();
        String latitude = StringUtils.isBlank(params[5]) ? null: params[5].trim();

        // Besides blank values, the literal text "(null)" is rejected for IMSI and coordinates,
        // and "null" for IMSI; times are checked for blank only.
        if (imsi!=null  && !imsi.equals("") && !imsi.equals("(null)") && !imsi.equals("null")
         && strStartTime!=null && !strStartTime.equals("")
         && strEndTime!=null && !strEndTime.equals("")
         && longitude!=null && !longitude.equals("") && !longitude.equals("(null)")
         && latitude!=null && !latitude.equals("") && !latitude.equals("(null)")
        ){
            ott.setImsi(imsi);

            // Any malformed date or coordinate lands in the catch and rejects the record. A
            // missing space before the time or fewer than three date parts throws
            // ArrayIndexOutOfBoundsException, and parse failures end here too.
            try{
                /**
                 * 将原始参数2018/8/6 19:18:16转换成标准2018-08-06 19:18:16
                 */
                startTimeArr = strStartTime.split(" ",-1);
                // Month, day and hour get one leading zero when not two characters long, and a
                // missing seconds part becomes 00. So "2018/8/6 9:18" becomes "2018-08-06
                // 09:18:00"; year and minute are kept as given.
                timeDay = startTimeArr[0].split("/",-1);
                year = timeDay[0].trim();
                month = timeDay[1].trim();
                day = timeDay[2].trim();
                if (month.length()!=2){
                    month = "0"+month;
                }
                if (day.length()!=2){
                    day = "0"+day;
                }
                timeAccurate = startTimeArr[1].split(":",-1);
                timeHour = timeAccurate[0].trim();
                if (timeHour.length()!=2){
                    timeHour = "0"+timeHour;
                }
                minute = timeAccurate[1].trim();
                if (timeAccurate.length==3){
                    second = timeAccurate[2].trim();
                }else {
                    second = "00";
                }
                String startTime = year+"-"+month+"-"+day+" "+timeHour+":"+minute+":"+second;

                // Same steps for the end time, reusing the scratch fields; both strings are built
                // before either is parsed.
                startTimeArr = strEndTime.split(" ",-1);
                timeDay = startTimeArr[0].split("/",-1);
                year = timeDay[0].trim();
                month = timeDay[1].trim();
                day = timeDay[2].trim();
                if (month.length()!=2){
                    month = "0"+month;
                }
                if (day.length()!=2){
                    day = "0"+day;
                }
                timeAccurate = startTimeArr[1].split(":",-1);
                timeHour = timeAccurate[0].trim();
                if (timeHour.length()!=2){
                    timeHour = "0"+timeHour;
                }
                minute = timeAccurate[1].trim();
                if (timeAccurate.length==3){
                    second = timeAccurate[2].trim();
                }else {
                    second = "00";
                }
                String endTime = year+"-"+month+"-"+day+" "+timeHour+":"+minute+":"+second;
                ott.setStartTime(df.parse(startTime).getTime());
                ott.setEndTime(df.parse(endTime).getTime());
                /**
                 * 如果经纬度中小数点遗失，添加上
                 */
                if (!longitude.contains(".")){
                    // Inserts the point after the first three characters of a longitude and the
                    // first two of a latitude, e.g. "106712345" becomes "106.712345" and
                    // "26581234" becomes "26.581234". A shorter value throws in substring and the
                    // record is rejected.
                    longitude = longitude.replaceFirst(longitude.substring(0,3),longitude.substring(0,3)+".");
                }
                if (!latitude.contains(".")){
                    latitude = latitude.replaceFirst(latitude.substring(0,2),latitude.substring(0,2)+".");
                }
                // Unlike the default decoder, these parses are inside the try, so a non-numeric
                // coordinate returns null.
                ott.setLon(Double.parseDouble(longitude));
                ott.setLat(Double.parseDouble(latitude));
            }catch (Exception e){
                return null;
            }
            int systemCode = 0;
            // GPS maps to 0, BD to 1 and GD to 2; any other text, including lower-case forms,
            // becomes 0.
            switch (params[6].trim()){
                case "GPS":systemCode = 0;break;
                case "BD":systemCode = 1;break;
                case "GD":systemCode = 2;break;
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
        // Same key rules as the default decoder: yyyyMMddHH in the default time zone and one
        // shared key object.
        hour.set(Integer.parseInt(format.format(time.get())));

        m_groupkey.setImsi(imsi);
        m_groupkey.setTime(time);
        m_groupkey.setHour(hour);
        return m_groupkey;
    }

    @Override
    public LocatorCombinedKeyMr getGroupKey(List<String> basicParam) {
        // Index 6 is the IMSI and index 0 the epoch-millis text, the positions readBasicParam
        // writes.
        imsi.set(basicParam.get(6));
        time.set(Long.parseLong(basicParam.get(0)));
        hour.set(Integer.parseInt(format.format(time.get())));

        m_groupkey.setTime(time);
        m_groupkey.setImsi(imsi);
        m_groupkey.setHour(hour);
        return m_groupkey;
    }

    @Override
    public Object getMr(String strValue) {
        mrPoint.reset();
        mrPoint.stringTo(strValue);
        return mrPoint;
    }
    /**
     * The read helpers only append, so this must run before each new record is read.
     */
    private void resetMrParamLists() {
        basicParamList.clear();
        scCellParamList.clear();
        ncCellEarfcnList.clear();
        ncCellPciList.clear();
        ncCellRsrpList.clear();
    }


    /**
     * Splits on commas: IMSI, time, mmeUeS1apId, a skipped column 3, ECI, MME group id, MME code.
     * The time's T becomes a space and format_ms turns it into epoch millis, e.g.
     * 2018-08-06T19:18:16.123. Returns false when the time, ECI or mmeUeS1apId is empty, when
     * either id equals 4294967295, or on any exception. Appends happen only after every check, so
     * a false return adds nothing.
     */
    private boolean readBasicParam(String rawParam) throws Exception {
        try{
            String[] rawParams = rawParam.split(",",-1);
            String imsi = rawParams[0].trim();
            String stime = rawParams[1].trim().replaceFirst("T"," ");
            String timeStamp = StringUtils.isEmpty(stime) ? null: String.valueOf(format_ms.parse(stime).getTime());
            String mmeUeS1apId = StringUtils.isEmpty(rawParams[2].trim()) ? null: rawParams[2].trim();
            String eci = StringUtils.isEmpty(rawParams[4].trim()) ? null: rawParams[4].trim();
            String mmeGroupid = StringUtils.isEmpty(rawParams[5].trim()) ? null: rawParams[5].trim();
            String mmeCode = StringUtils.isEmpty(rawParams[6].trim()) ? null: rawParams[6].trim();
            String eventType = null;
            if(StringUtils.isBlank(timeStamp)) return false;
            if(StringUtils.isBlank(eci) || Long.valueOf(eci) == 4294967295L) return false;
            if(StringUtils.isBlank(mmeUeS1apId) || Long.parseLong(mmeUeS1apId) == 4294967295L) return false;

            // Order matters: getGroupKey(List) reads index 0 as the time and index 6 as the IMSI.
            basicParamList.add(timeStamp);
            basicParamList.add(mmeUeS1apId);
            basicParamList.add(eventType);
            basicParamList.add(mmeCode);
            basicParamList.add(eci);
            basicParamList.add(mmeGroupid);
            basicParamList.add(imsi);
        }catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * 本方法读取服务小区参数(参考信号接收功率 RSRP，定时提前量 TA，到达角 AOA)
     */
    private void readScCellParam(String strScParam) {
        // Fields 0 to 4 are read as scEarfcn, scPci, scRsrp, scTa and scAoa, and a blank or exact
        // "(null)" value becomes null. They are appended as rsrp, ta, aoa, earfcn, pci, an order
        // readers of scCellParamList must follow. Fewer than five fields throws
        // ArrayIndexOutOfBoundsException, which is not caught here.
        String[] scParams = strScParam.split(",",-1);
        String scEarfcn  = (StringUtils.isBlank(scParams[0])||scParams[0].equals("(null)")) ? null : scParams[0].trim();
        String scPci = (StringUtils.isBlank(scParams[1])||scParams[1].equals("(null)")) ? null : scParams[1].trim();
        String scRsrp = (StringUtils.isBlank(scParams[2])||scParams[2].equals("(null)")) ? null : scParams[2].trim();
        String scTa = (StringUtils.isBlank(scParams[3])||scParams[3].equals("(null)")) ? null : scParams[3].trim();
        String scAoa = (StringUtils.isBlank(scParams[4])||scParams[4].equals("(null)")) ? null : scParams[4].trim();

        scCellParamList.add(scRsrp);
        scCellParamList.add(scTa);
        scCellParamList.add(scAoa);
        scCellParamList.add(scEarfcn);
        scCellParamList.add(scPci);
    }

    /**
     * Treats strParams from index 2 on as neighbour cells, each a comma triple earfcn, pci, rsrp.
     * One entry is appended to each of the three lists, so a shared index identifies one
     * neighbour; with two or fewer elements nothing is read.
     */
    private void readNcCellParam(String[] strParams) {
        int size = strParams.length;
        if (size > 2) {
            for (int i = 2; i < size; i++) {
                String[] ncParams = strParams[i].split(",",-1);
                // The first neighbour with a blank or "(null)" earfcn ends the method, so later
                // neighbours are dropped even if filled in.
                if(StringUtils.isBlank(ncParams[0].trim())||ncParams[0].trim().equals("(null)")) return;
                Integer ncEarfcn = StringUtils.isBlank(ncParams[0].trim()) ? Integer.MIN_VALUE
                        : Integer.parseInt(ncParams[0].trim());
                // A blank PCI is stored as "-2147483648" and a blank RSRP as null. Non-numeric
                // values throw NumberFormatException, and fewer than three fields throws
                // ArrayIndexOutOfBoundsException.
                Integer ncPci = StringUtils.isBlank(ncParams[1].trim()) ? Integer.MIN_VALUE
                        : Integer.parseInt(ncParams[1].trim());
                Double ncRsrp = StringUtils.isBlank(ncParams[2].trim()) ? null
                        : Double.parseDouble(ncParams[2].trim());
                ncCellEarfcnList.add(ncEarfcn.toString());
                ncCellPciList.add(ncPci.toString());
                ncCellRsrpList.add(ncRsrp == null ? null : String.valueOf(ncRsrp));
            }
        }
    }

    @Override
    public void stringTo(String strValue, OttDecode ott) {
        // Reads the six-field text toString writes, with the same positional format and failure
        // cases as in the default decoder.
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
        // Field order must match stringTo, which reads by position.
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
