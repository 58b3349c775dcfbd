package com.lordavex.decodeMrXdr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.S1MMEXdr;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.Test;

/**
 * XDR decoding, the XDR text round trip and the join key of an XDR and an MR of the same UE.
 */
public class MrXdrDecodeTest {

	static final String IMSI = "460001234567890";

	static long ms(String pattern, String text) throws Exception {
		return new SimpleDateFormat(pattern).parse(text).getTime();
	}

	static <T extends MrXdrDecode> T started(T decoder) {
		decoder.init();
		return decoder;
	}

	/** Runs the tasks at once, one thread each, and rethrows the first failure. */
	static void runInParallel(List<Callable<Object>> tasks) throws Exception {
		ExecutorService pool = Executors.newFixedThreadPool(tasks.size());
		try {
			for (Future<Object> result : pool.invokeAll(tasks)) {
				result.get();
			}
		} finally {
			pool.shutdown();
		}
	}

	static void assertXdr(S1MMEXdr xdr, long start, long end, long s1apId, long eci, int groupId, int mmeCode) {
		assertNotNull(xdr);
		assertEquals(IMSI, xdr.getImsi());
		assertEquals(start, xdr.getStartTime());
		assertEquals(end, xdr.getEndTime());
		assertEquals(s1apId, xdr.getMmeUeS1Apid());
		assertEquals(eci, xdr.getScCellEci());
		assertEquals(groupId, xdr.getMmeGroupid());
		assertEquals(mmeCode, xdr.getMmeCode());
	}

	@Test
	public void guiZhouReadsPipeRecordsWithShortDatesAndRejectsDirtyOnes() throws Exception {
		MrXdrDecode decoder = started(new MrXdrDecodeGuiZhou());
		assertXdr(decoder.getXdr("2024/1/1 5:03:07|2024/1/1 5:4|" + IMSI + "|1|2|123456|25600257"),
				ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:03:07"), ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:04:00"),
				123456, 25600257, 1, 2);

		assertNull(decoder.getXdr("2024/1/1 5:03:07|2024/1/1 5:04|(null)|1|2|123456|25600257"));
		assertNull(decoder.getXdr("2024/1/1 5:03:07|2024/1/1 5:04| |1|2|123456|25600257"));
		assertNull(decoder.getXdr("2024/1/1 5:03:07|2024/1/1 5:04|" + IMSI + "|1|2|4294967295|25600257"));
		assertNull(decoder.getXdr("2024/1/1 5:03:07|2024/1/1 5:04|" + IMSI + "|1|2|123456|4294967295"));
		assertNull(decoder.getXdr("|2024/1/1 5:04|" + IMSI + "|1|2|123456|25600257"));
		assertNull("the group id is required", decoder.getXdr("2024/1/1 5:03:07|2024/1/1 5:04|" + IMSI + "||2|123456|25600257"));
		assertNull("a date without a time", decoder.getXdr("2024/1/1|2024/1/1 5:04|" + IMSI + "|1|2|123456|25600257"));
		assertNull("fewer than seven fields", decoder.getXdr("2024/1/1 5:03:07|2024/1/1 5:04|" + IMSI + "|1|2|123456"));
	}

	@Test
	public void guiZhou2ReadsControlCharRecordsAndRejectsDirtyOnes() throws Exception {
		MrXdrDecode decoder = started(new MrXdrDecodeGuiZhou2());
		assertXdr(decoder.getXdr("2024-01-01 05:03:07\u00012024-01-01 05:04:07\u0001" + IMSI + "\u00011\u00012\u0001123456\u000125600257"),
				ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:03:07"), ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:04:07"),
				123456, 25600257, 1, 2);

		assertNull(decoder.getXdr("2024-01-01 05:03:07\u00012024-01-01 05:04:07\u0001\\N\u00011\u00012\u0001123456\u000125600257"));
		assertNull(decoder.getXdr("2024-01-01 05:03:07\u0001\u0001" + IMSI + "\u00011\u00012\u0001123456\u000125600257"));
		assertNull(decoder.getXdr("2024-01-01 05:03:07\u00012024-01-01 05:04:07\u0001" + IMSI + "\u00011\u00012\u00014294967295\u000125600257"));
		assertNull("a time in another layout", decoder.getXdr("2024/1/1 5:03:07\u00012024-01-01 05:04:07\u0001" + IMSI + "\u00011\u00012\u0001123456\u000125600257"));
	}

	@Test
	public void guiZhouDecodersOfParallelTasksReadTheirOwnTimes() throws Exception {
		List<Callable<Object>> tasks = new ArrayList<Callable<Object>>();
		for (int day = 1; day <= 4; day++) {
			String guiZhouRecord = "2024/1/" + day + " 5:03:07|2024/1/" + day + " 5:04:07|" + IMSI + "|1|2|123456|25600257";
			String guiZhou2Record = "2024-01-0" + day + " 05:03:07\u00012024-01-0" + day + " 05:04:07\u0001" + IMSI
					+ "\u00011\u00012\u0001123456\u000125600257";
			long start = ms("yyyy-MM-dd HH:mm:ss", "2024-01-0" + day + " 05:03:07");
			tasks.add(() -> {
				MrXdrDecode guiZhou = started(new MrXdrDecodeGuiZhou()), guiZhou2 = started(new MrXdrDecodeGuiZhou2());
				for (int i = 0; i < 2000; i++) {
					assertXdr(guiZhou.getXdr(guiZhouRecord), start, start + 60000, 123456, 25600257, 1, 2);
					assertXdr(guiZhou2.getXdr(guiZhou2Record), start, start + 60000, 123456, 25600257, 1, 2);
				}
				return null;
			});
		}
		runInParallel(tasks);
	}

	@Test
	public void shanXiReadsEpochRecordsWithUnknownGroupAndCode() {
		MrXdrDecode decoder = started(new MrXdrDecodeShanXi());
		assertXdr(decoder.getXdr("1704056580000|1704056581000|" + IMSI + "|x|y|123456|25600257"),
				1704056580000L, 1704056581000L, 123456, 25600257, -1, -1);
		assertXdr(decoder.getXdr("\\N1704056580000|1704056581000|" + IMSI + "|x|y|123456|25600257"),
				1704056580000L, 1704056581000L, 123456, 25600257, -1, -1);

		assertNull(decoder.getXdr("1704056580000|1704056581000|\\N|x|y|123456|25600257"));
		assertNull(decoder.getXdr("1704056580000|1704056581000|" + IMSI + "|x|y|\\N|25600257"));
		assertNull(decoder.getXdr("1704056580000|1704056581000|" + IMSI + "|x|y|123456|4294967295"));
		assertNull("a time of \\N markers only", decoder.getXdr("\\N|1704056581000|" + IMSI + "|x|y|123456|25600257"));
		assertNull("fewer than seven fields", decoder.getXdr("1704056580000|1704056581000|" + IMSI + "|x|y|123456"));
	}

	@Test
	public void shanXiTestReadsSmallCommaRecordsWithOneTime() {
		MrXdrDecode decoder = started(new MrXdrDecodeShanXiTest());
		assertXdr(decoder.getXdr(IMSI + ",25600257,123456,1704056580000"),
				1704056580000L, 1704056580000L, 123456, 25600257, -1, -1);

		assertNull(decoder.getXdr(IMSI + ",25600257,123456,"));
		assertNull(decoder.getXdr(IMSI + ",25600257,4294967295,1704056580000"));
		assertNull(decoder.getXdr(IMSI + ",25600257,123456,noon"));
	}

	@Test
	public void xdrTextRoundTripsThroughEachDecoder() {
		MrXdrDecode[] decoders = { started(new MrXdrDecodeGuiZhou()), started(new MrXdrDecodeGuiZhou2()),
				started(new MrXdrDecodeShanXi()), started(new MrXdrDecodeShanXiTest()) };
		String[] records = { "2024/1/1 5:03:07|2024/1/1 5:04:07|" + IMSI + "|1|2|123456|25600257",
				"2024-01-01 05:03:07\u00012024-01-01 05:04:07\u0001" + IMSI + "\u00011\u00012\u0001123456\u000125600257",
				"1704056580000|1704056581000|" + IMSI + "|x|y|123456|25600257",
				IMSI + ",25600257,123456,1704056580000" };
		for (int i = 0; i < decoders.length; i++) {
			S1MMEXdr xdr = decoders[i].getXdr(records[i]);
			S1MMEXdr back = new S1MMEXdr();
			decoders[i].stringTo(decoders[i].toString(xdr), back);
			assertXdr(back, xdr.getStartTime(), xdr.getEndTime(), 123456, 25600257, 0, 0);
		}
	}

	@Test
	public void xdrAndMrOfOneUeGetTheSameEnbAndS1apId() throws Exception {
		MrXdrDecodeShanXi decoder = started(new MrXdrDecodeShanXi());
		LocatorCombinedKeyMr xdrKey = decoder.getGroupKey(decoder.getXdr("1704056580000|1704056581000|" + IMSI + "|x|y|123456|25600257"));
		long xdrEnb = xdrKey.getEnbid().get();
		long xdrS1apId = xdrKey.getMmeUeS1Apid().get();

		List<List<String>> mr = (List<List<String>>) decoder.getMr(MrDecodeTest.shanXiMrRow("2024-01-01 05:03:00.000", "100001", "1", "123456"));
		LocatorCombinedKeyMr mrKey = decoder.getGroupKey(mr.get(0));
		assertEquals(100001, xdrEnb);
		assertEquals(xdrEnb, mrKey.getEnbid().get());
		assertEquals(xdrS1apId, mrKey.getMmeUeS1Apid().get());
		assertEquals(ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:03:00"), mrKey.getTime().get());
	}
}
