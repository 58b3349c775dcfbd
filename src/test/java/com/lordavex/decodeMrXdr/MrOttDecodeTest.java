package com.lordavex.decodeMrXdr;

import static com.lordavex.decodeMrXdr.MrDecodeTest.MR_POINT;
import static com.lordavex.decodeMrXdr.MrXdrDecodeTest.IMSI;
import static com.lordavex.decodeMrXdr.MrXdrDecodeTest.ms;
import static com.lordavex.decodeMrXdr.MrXdrDecodeTest.runInParallel;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.OttDecode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

import org.apache.hadoop.conf.Configuration;
import org.junit.Test;

/**
 * OTT decoding, its text round trip, its hour key and its MrPoint.
 */
public class MrOttDecodeTest {

    static <T extends MrOttDecode> T started(T decoder) {
        decoder.init(new Configuration(false));
        return decoder;
    }

    static List<MrOttDecode> allStarted() {
        return Arrays.asList(started(new MrOttDecodeDefault()), started(new MrOttDecodeGuiZhou()), started(new MrOttDecodeGuiZhou2()));
    }

    static void assertHourKey(LocatorCombinedKeyMr key, long time) {
        assertEquals(IMSI, key.getImsi().toString());
        assertEquals(time, key.getTime().get());
        assertEquals(2024010105, key.getHour().get());
    }

    static void assertOtt(OttDecode ott, long start, long end, double lon, double lat, int system) {
        assertNotNull(ott);
        assertEquals(IMSI, ott.getImsi());
        assertEquals(start, ott.getStartTime());
        assertEquals(end, ott.getEndTime());
        assertEquals(lon, ott.getLon(), 0);
        assertEquals(lat, ott.getLat(), 0);
        assertEquals(system, ott.getLocateSystem());
    }

    @Test
    public void defaultReadsPipeRecordsWithSystemDigits() throws Exception {
        MrOttDecode decoder = started(new MrOttDecodeDefault());
        long start = ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:03:07");
        assertOtt(decoder.getOtt(IMSI + "|x|2024-01-01 05:03:07|2024-01-01 05:04:07|108.9|34.2|2|"),
                start, start + 60000, 108.9, 34.2, 2);
        assertOtt(decoder.getOtt(IMSI + "|x|2024-01-01 05:03:07|2024-01-01 05:04:07|108.9|34.2|7|"),
                start, start + 60000, 108.9, 34.2, 0);

        assertNull(decoder.getOtt(IMSI + "|x|2024-01-01 05:03:07|2024-01-01 05:04:07|108.9| |2|"));
        assertNull(decoder.getOtt(IMSI + "|x|2024/1/1 5:03:07|2024-01-01 05:04:07|108.9|34.2|2|"));
        assertNull("seven fields", decoder.getOtt(IMSI + "|x|2024-01-01 05:03:07|2024-01-01 05:04:07|108.9|34.2|2"));
        try {
            decoder.getOtt(IMSI + "|x|2024-01-01 05:03:07|2024-01-01 05:04:07|east|34.2|2|");
            fail("a malformed coordinate reaches the caller");
        } catch (NumberFormatException expected) {
        }
    }

    @Test
    public void guiZhouPadsShortDatesNamesSystemsAndRestoresTheDecimalPoint() throws Exception {
        MrOttDecode decoder = started(new MrOttDecodeGuiZhou());
        long start = ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:03:07");
        assertOtt(decoder.getOtt(IMSI + "|x|2024/1/1 5:03:07|2024/1/1 5:04|108912345|34212345|BD|"),
                start, start + 53000, 108.912345, 34.212345, 1);
        assertOtt(decoder.getOtt(IMSI + "|x|2024/1/1 5:03:07|2024/1/1 5:04|108.9|34.2|GD|"),
                start, start + 53000, 108.9, 34.2, 2);

        assertNull(decoder.getOtt("null|x|2024/1/1 5:03:07|2024/1/1 5:04|108.9|34.2|GPS|"));
        assertNull(decoder.getOtt(IMSI + "|x|2024/1/1 5:03:07|2024/1/1 5:04|(null)|34.2|GPS|"));
        assertNull("a date without a time", decoder.getOtt(IMSI + "|x|2024/1/1|2024/1/1 5:04|108.9|34.2|GPS|"));
        assertNull("a malformed coordinate", decoder.getOtt(IMSI + "|x|2024/1/1 5:03:07|2024/1/1 5:04|east|34.2|GPS|"));
    }

    @Test
    public void guiZhou2ReadsControlCharRecordsWithEpochTimes() throws Exception {
        MrOttDecode decoder = started(new MrOttDecodeGuiZhou2());
        long start = ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:03:07");
        assertOtt(decoder.getOtt(IMSI + "\u0001x\u0001" + start + "123\u0001" + (start + 60000) + "\u0001108912345\u000134212345\u0001gd\u0001x"),
                start, start + 60000, 108.912345, 34.212345, 2);

        assertNull(decoder.getOtt("(null)\u0001x\u0001" + start + "123\u0001" + start + "\u0001108.9\u000134.2\u0001GPS\u0001x"));
        assertNull(decoder.getOtt(IMSI + "\u0001x\u0001noon\u0001" + start + "\u0001108.9\u000134.2\u0001GPS\u0001x"));
        assertNull("an empty last field", decoder.getOtt(IMSI + "\u0001x\u0001" + start + "123\u0001" + start + "\u0001108.9\u000134.2\u0001GPS\u0001"));
    }

    @Test
    public void ottAndMrKeysCarryImsiTimeAndHour() throws Exception {
        long start = ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:03:07");
        long mrTime = ms("yyyy-MM-dd HH:mm:ss", "2024-01-01 05:59:59");
        OttDecode ott = new OttDecode();
        ott.setImsi(IMSI);
        ott.setStartTime(start);
        for (MrOttDecode decoder : allStarted()) {
            assertHourKey(decoder.getGroupKey(ott), start);
            assertHourKey(decoder.getGroupKey(Arrays.asList(String.valueOf(mrTime), "123456", null, "2", "25600257", "1", IMSI)), mrTime);
        }
    }

    @Test
    public void decodersOfParallelTasksKeyTheirOwnHours() throws Exception {
        List<Callable<Object>> tasks = new ArrayList<Callable<Object>>();
        for (int hour = 1; hour <= 4; hour++) {
            OttDecode ott = new OttDecode();
            ott.setImsi(IMSI);
            ott.setStartTime(ms("yyyy-MM-dd HH", "2024-01-01 0" + hour));
            int expected = 2024010100 + hour;
            tasks.add(() -> {
                List<MrOttDecode> decoders = allStarted();
                for (int i = 0; i < 2000; i++) {
                    for (MrOttDecode decoder : decoders) {
                        assertEquals(expected, decoder.getGroupKey(ott).getHour().get());
                    }
                }
                return null;
            });
        }
        runInParallel(tasks);
    }

    @Test
    public void ottTextRoundTripsAndMrGoesToMrPoint() throws Exception {
        for (MrOttDecode decoder : allStarted()) {
            OttDecode back = new OttDecode();
            decoder.stringTo(IMSI + ",1704056587000,1704056647000,108.912345,34.212345,1", back);
            assertEquals(IMSI + ",1704056587000,1704056647000,108.912345,34.212345,1", decoder.toString(back));

            assertEquals(MR_POINT, decoder.getMr(MR_POINT).toString());
        }
    }
}
