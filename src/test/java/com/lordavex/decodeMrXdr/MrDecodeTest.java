package com.lordavex.decodeMrXdr;

import static com.lordavex.decodeMrXdr.MrXdrDecodeTest.IMSI;
import static com.lordavex.decodeMrXdr.MrXdrDecodeTest.ms;
import static com.lordavex.decodeMrXdr.MrXdrDecodeTest.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * MR decoding: the five lists of the list decoders, and the MrPoint of the others.
 */
public class MrDecodeTest {

	static final String MR_POINT = "1704056580000,123456,A3,2,25600257,1," + IMSI;

	/** A 58-column ShanXi MR row: rsrp index 50, neighbour rsrp index 40. */
	static String shanXiMrRow(String time, String enb, String cell, String s1apId) {
		String[] cols = new String[58];
		Arrays.fill(cols, "");
		cols[0] = time; cols[1] = enb; cols[3] = cell; cols[6] = "2"; cols[7] = "1"; cols[8] = s1apId;
		cols[10] = "A3"; cols[11] = "50"; cols[12] = "40"; cols[15] = "1825"; cols[16] = "101";
		cols[17] = "1850"; cols[18] = "102"; cols[28] = "3"; cols[29] = "120";
		return String.join("\t", cols);
	}

	/** An 85-column GuiZhou2 MR row: the given leading columns, the rest empty. */
	static String guiZhou2MrRow(String... filled) {
		String[] cols = new String[85];
		Arrays.fill(cols, "");
		System.arraycopy(filled, 0, cols, 0, filled.length);
		return String.join("\u0001", cols);
	}

	static void assertLists(Object mr, List<String> basic, List<String> serving, List<String> earfcns,
			List<String> pcis, List<String> rsrps) {
		assertEquals(Arrays.asList(basic, serving, earfcns, pcis, rsrps), mr);
	}

	@Test
	public void guiZhouReadsBasicServingAndNeighboursUpToTheFirstEmptyOne() throws Exception {
		MrXdrDecode decoder = started(new MrXdrDecodeGuiZhou());
		String time = String.valueOf(ms("yyyy-MM-dd HH:mm:ss.SSS", "2024-01-01 05:03:00.500"));
		assertLists(decoder.getMr(IMSI + ",2024-01-01T05:03:00.500,123456,A3,25600257,1,2|1825,(null),-85,3,120|1850,102,-95|(null),,|1830,103,-99"),
				Arrays.asList(time, "123456", null, "2", "25600257", "1", IMSI),
				Arrays.asList("-85", "3", "120", "1825", null),
				Arrays.asList("1850"), Arrays.asList("102"), Arrays.asList("-95.0"));

		assertNull("no serving part", decoder.getMr(IMSI + ",2024-01-01T05:03:00.500,123456,A3,25600257,1,2"));
		assertNull("no time", decoder.getMr(IMSI + ",,123456,A3,25600257,1,2|1825,101,-85,3,120"));
		assertNull(decoder.getMr(IMSI + ",2024-01-01T05:03:00.500,123456,A3,4294967295,1,2|1825,101,-85,3,120"));
		assertNull("a time without milliseconds", decoder.getMr(IMSI + ",2024-01-01 05:03:00,123456,A3,25600257,1,2|1825,101,-85,3,120"));
	}

	@Test
	public void guiZhou2ReadsEightyFiveColumnsAndNeighbourTriples() throws Exception {
		MrXdrDecode decoder = started(new MrXdrDecodeGuiZhou2());
		String row = guiZhou2MrRow(IMSI, "2024-01-01 05:03:00.500", "123456", "A3", "25600257", "1", "2",
				"1825", "101", "-85", "\\N", "120", "1850", "102", "-95", "1830", "", "-99", "\\N");
		String time = String.valueOf(ms("yyyy-MM-dd HH:mm:ss.SSS", "2024-01-01 05:03:00.500"));
		assertLists(decoder.getMr(row),
				Arrays.asList(time, "123456", null, "2", "25600257", "1", IMSI),
				Arrays.asList("-85", null, "120", "1825", "101"),
				Arrays.asList("1850", "1830"), Arrays.asList("102", String.valueOf(Integer.MIN_VALUE)),
				Arrays.asList("-95.0", "-99.0"));

		assertNull("84 columns", decoder.getMr(row.substring(0, row.lastIndexOf('\u0001'))));
		assertNull(decoder.getMr(row.replace("\u0001123456\u0001", "\u00014294967295\u0001")));
	}

	@Test
	public void guiZhouMrKeysAreBuiltWithABlankGroupAndCode() throws Exception {
		MrXdrDecode[] decoders = { started(new MrXdrDecodeGuiZhou()), started(new MrXdrDecodeGuiZhou2()) };
		Object[] mrs = { decoders[0].getMr(IMSI + ",2024-01-01T05:03:00.500,123456,A3,25600257,,|1825,101,-85,3,120"),
				decoders[1].getMr(guiZhou2MrRow(IMSI, "2024-01-01 05:03:00.500", "123456", "A3", "25600257", "", "", "1825", "101", "-85")) };
		for (int i = 0; i < decoders.length; i++) {
			LocatorCombinedKeyMr key = decoders[i].getGroupKey(((List<List<String>>) mrs[i]).get(0));
			assertEquals(100001, key.getEnbid().get());
			assertEquals(123456, key.getMmeUeS1Apid().get());
		}
	}

	@Test
	public void shanXiReadsTabRowsAndTurnsRsrpIndexesIntoDbm() throws Exception {
		MrXdrDecode decoder = started(new MrXdrDecodeShanXi());
		String time = String.valueOf(ms("yyyy-MM-dd HH:mm:ss.SSS", "2024-01-01 05:03:00.000"));
		assertLists(decoder.getMr(shanXiMrRow("2024-01-01 05:03:00.000", "100001", "1", "123456")),
				Arrays.asList(time, "123456", "A3", "2", "25600257", "1", ""),
				Arrays.asList("-90.0", "3", "120", "1825", "101"),
				Arrays.asList("1850"), Arrays.asList("102"), Arrays.asList("-100.0"));

		String row = shanXiMrRow("2024-01-01 05:03:00.000", "100001", "1", "123456");
		assertNull("57 columns", decoder.getMr(row.substring(0, row.lastIndexOf('\t'))));
		assertNull(decoder.getMr(shanXiMrRow("2024-01-01 05:03:00.000", "100001", "1", "")));
		assertNull(decoder.getMr(shanXiMrRow("2024-01-01 05:03:00.000", "100001", "1", "4294967295")));
		assertNull("no enb", decoder.getMr(shanXiMrRow("2024-01-01 05:03:00.000", "", "1", "123456")));
		assertNull("a time without milliseconds", decoder.getMr(shanXiMrRow("2024-01-01 05:03:00", "100001", "1", "123456")));
	}

	@Test
	public void shanXiTestHandsTheLineToMrPoint() {
		MrXdrDecode decoder = started(new MrXdrDecodeShanXiTest());
		assertEquals(MR_POINT, decoder.getMr(MR_POINT).toString());
		assertNull("a non-numeric eci", decoder.getMr("1704056580000,123456,A3,2,eci,1," + IMSI));
	}

	@Test
	public void defaultReturnsACopyOfEachPoint() {
		MrXdrDecode decoder = started(new MrXdrDecodeDefault());
		Object first = decoder.getMr(MR_POINT);
		Object second = decoder.getMr("1704056590000,654321,A2,3,25600513,4,");
		assertNotSame(first, second);
		assertEquals(MR_POINT, first.toString());
		assertEquals("1704056590000,654321,A2,3,25600513,4,", second.toString());
	}
}
