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

public class MrOttDecodeGuiZhou2 implements MrOttDecode{

    private SimpleDateFormat format_ms = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");
    private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHH");
    MrPoint mrPoint = new MrPoint();
    LocatorCombinedKeyMr m_groupkey = null;
    LongWritable enbid = null;
    LongWritable mmeUeS1Apid = null;
    IntWritable groupId = null;
    IntWritable hour = null;
    LongWritable time = null;
    IntWritable mmecode = null;
    Text imsi = null;
    String[] startTimeArr = null;
    String[] timeDay = null;
    String year = null;
    String month = null;
    String day = null;
    String[] timeAccurate = null;
    String timeHour = null;
    String minute = null;
    String second = null;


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

        String[] params = strValue.split("\\u0001");
        if(params.length < 8) return null;
        OttDecode ott = new OttDecode();

        String imsi = StringUtils.isBlank(params[0]) ? null : params[0].trim() ;
        String strStartTime = StringUtils.isBlank(params[2]) ? null : params[2].trim();
        String strEndTime = StringUtils.isBlank(params[3]) ? null : params[3].trim();
        String longitude = StringUtils.isBlank(params[4]) ? null : params[4].trim() ;
        String latitude = StringUtils.isBlank(params[5]) ? null : params[5].trim() ;

        if((imsi == null || imsi.equals("") || imsi.equals("(null)")||imsi.equals("null")) || (strStartTime == null || strStartTime.equals("")) || (strEndTime == null || strEndTime.equals("")) ||
                (longitude == null || longitude.equals("") || longitude.equals("(null)")) || (latitude == null || latitude.equals("") || latitude.equals("(null)"))) {
            return null;
        }

        ott.setImsi(imsi);
        try {
            ott.setStartTime(Long.parseLong(strStartTime.substring(0, strStartTime.length()-3)));
            ott.setEndTime(Long.parseLong(strEndTime));
            if (!longitude.contains(".")) {
                longitude= longitude.replaceFirst(longitude.substring(0, 3), longitude.substring(0, 3)+ "." );
            }
            if (!latitude.contains(".")) {
                latitude = latitude.replaceFirst(latitude.substring(0, 2), latitude.substring(0, 2)+ "." );
            }
            ott.setLon(Double.parseDouble(longitude));
            ott.setLat(Double.parseDouble(latitude));
        } catch (Exception e) {
            return null;
        }
        int systemCode = 0;
        switch (params[6].trim().toUpperCase()) {
            case "GPS" :
                systemCode = 0;
                break;
            case "BD" :
                systemCode = 1;
                break;
            case "GD" :
                systemCode = 2;
                break;
            default:
                systemCode = 0;
                break;
        }

        ott.setLocateSystem(systemCode);
        return ott;
    }

    @Override
    public LocatorCombinedKeyMr getGroupKey(OttDecode ott) {

        imsi.set(ott.getImsi());
        time.set(ott.getStartTime());
        hour.set(Integer.parseInt(format.format(time.get())));
        m_groupkey.setImsi(imsi);
        m_groupkey.setTime(time);
        m_groupkey.setHour(hour);
        return m_groupkey;
    }

    @Override
    public LocatorCombinedKeyMr getGroupKey(List<String> basicParam) {

        imsi.set(basicParam.get(6));
        time.set(Long.parseLong(basicParam.get(0)));
        hour.set(Integer.parseInt(format.format(time.get())));
        m_groupkey.setTime(time);
        m_groupkey.setImsi(imsi);
        m_groupkey.setHour(hour);
        return m_groupkey;
    }

    @Override
    public Object getMr(String strValue){

        mrPoint.reset();
        mrPoint.stringTo(strValue);
        return mrPoint;
    }

    private void resetMrParamLists() {

        basicParamList.clear();
        scCellParamList.clear();
        ncCellEarfcnList.clear();
        ncCellPciList.clear();
        ncCellRsrpList.clear();

    }

    private boolean readBasicParam(String rawParam) throws Exception {
        try {

            String rawParams[] = rawParam.split(",", -1);
            String imsi = rawParams[0].trim();
            String stime = rawParams[1].trim().replaceFirst("T"," ");
            String timeStamp = StringUtils.isEmpty(stime) ? null : String.valueOf(format_ms.parse(stime).getTime());
            String mmeUeS1apId = StringUtils.isEmpty(rawParams[2].trim()) ? null : rawParams[2].trim();
            String eci = StringUtils.isEmpty(rawParams[4].trim()) ? null : rawParams[4].trim();
            String mmeGroupid = StringUtils.isEmpty(rawParams[5].trim()) ? null : rawParams[5].trim();
            String mmeCode = StringUtils.isEmpty(rawParams[6].trim()) ? null : rawParams[6].trim();
            String eventType = null;

            if (StringUtils.isBlank(timeStamp) ||
                    StringUtils.isBlank(eci) ||
                    (Long.valueOf(eci) == 4294967295L) ||
                    StringUtils.isBlank(mmeUeS1apId) ||
                    (Long.parseLong(mmeUeS1apId) == 4294967295L)) {
                return false;
            }

            basicParamList.add(timeStamp);
            basicParamList.add(mmeUeS1apId);
            basicParamList.add(eventType);
            basicParamList.add(mmeCode);
            basicParamList.add(eci);
            basicParamList.add(mmeGroupid);
            basicParamList.add(imsi);

            return true;
        } catch (Exception e) {
            return false;
        }
    }

    private void readScCellParam(String strScParam) {

        String[] scParams = strScParam.split(",", -1);

        String scEarfcn = (StringUtils.isBlank(scParams[0]) || scParams[0].equals("(null)")) ? null : scParams[0].trim();
        String scPci = (StringUtils.isBlank(scParams[1]) || scParams[1].equals("(null)")) ? null : scParams[1].trim();
        String scRsrp = (StringUtils.isBlank(scParams[2]) || scParams[2].equals("(null)")) ? null : scParams[2].trim();
        String scTa = (StringUtils.isBlank(scParams[3]) || scParams[3].equals("(null)")) ? null : scParams[3].trim();
        String scAoa = (StringUtils.isBlank(scParams[4]) || scParams[4].equals("(null)")) ? null : scParams[4].trim();

        scCellParamList.add(scRsrp);//0
        scCellParamList.add(scTa);//1
        scCellParamList.add(scAoa);//2
        scCellParamList.add(scEarfcn);//3
        scCellParamList.add(scPci);//4

    }

    private void readNcCellParam(String[] strParams) {

        int size = strParams.length;
        if (size > 2) {
            for (int i = 2; i < size; i++) {
                String[] ncParams = strParams[i].split(",", -1);
                if ((StringUtils.isBlank(ncParams[0].trim())) || ncParams[0].trim().equals("(null)")) {
                    return;
                }
                Integer ncEarfcn = StringUtils.isBlank(ncParams[0].trim()) ? Integer.MIN_VALUE : Integer.parseInt(ncParams[0].trim());
                Integer ncPci = StringUtils.isBlank(ncParams[1].trim()) ? Integer.MIN_VALUE: Integer.parseInt(ncParams[1].trim());
                Double ncRsrp = StringUtils.isBlank(ncParams[2].trim()) ? null : Double.parseDouble(ncParams[2].trim());
                ncCellEarfcnList.add(ncEarfcn.toString());
                ncCellPciList.add(ncPci.toString());
                ncCellRsrpList.add(ncRsrp == null ? null :String.valueOf(ncRsrp));
            }

        }
    }




    @Override
    public void stringTo(String strValue, OttDecode ott) {

        String[] mmeXdrParams = StringUtils.splitByWholeSeparatorPreserveAllTokens(strValue, ",");
        ott.setImsi(mmeXdrParams[0]);
        ott.setStartTime(Long.parseLong(mmeXdrParams[1]));
        ott.setEndTime(Long.parseLong(mmeXdrParams[2]));
        ott.setLon(Double.parseDouble(mmeXdrParams[3]));
        ott.setLat(Double.parseDouble(mmeXdrParams[4]));
        ott.setLocateSystem(Integer.parseInt(mmeXdrParams[5]));

    }

    @Override
    public String toString(OttDecode ott){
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
