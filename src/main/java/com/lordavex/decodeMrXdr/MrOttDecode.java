/*
 * Contract for a decoder that turns raw text records into OttDecode objects and MR points, builds
 * grouping keys for them, and converts OttDecode to and from comma-separated text.
 */
package com.lordavex.decodeMrXdr;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.OttDecode;

import java.util.List;

import org.apache.hadoop.conf.Configuration;

public interface MrOttDecode {
    void init(Configuration context);
    OttDecode getOtt(String strValue);
    LocatorCombinedKeyMr getGroupKey(OttDecode ottDecode);
    LocatorCombinedKeyMr getGroupKey(List<String> basicParamList);
    Object getMr(String strValue);
    void stringTo(String strValue, OttDecode ottDecode);
    String toString(OttDecode ottDecode);
}
