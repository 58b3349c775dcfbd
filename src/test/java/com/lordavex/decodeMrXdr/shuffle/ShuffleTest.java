/*
 * Tests three shuffle sets, shanxi, shanxi2 and guizhouMrOtt, on serialized keys. The keys are
 * built by real decoders and written to bytes. They are sorted with the raw-byte compare, and
 * partitioned after being read back. The expected orders show which key fields each comparator and
 * partitioner uses.
 */
package com.lordavex.decodeMrXdr.shuffle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.lordavex.decodeMrXdr.MrOttDecodeDefault;
import com.lordavex.decodeMrXdr.MrXdrDecodeShanXi;
import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.OttDecode;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.io.DataInputBuffer;
import org.apache.hadoop.io.DataOutputBuffer;
import org.apache.hadoop.io.IntWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.io.WritableComparator;
import org.apache.hadoop.mapreduce.Partitioner;
import org.junit.Test;

/**
 * The three shuffle sets, fed with serialized keys from the decoders and compared on bytes, as
 * Hadoop calls them.
 */
public class ShuffleTest {

	static byte[] bytes(LocatorCombinedKeyMr key) throws IOException {
		DataOutputBuffer out = new DataOutputBuffer();
		key.write(out);
		// The buffer's backing array can be longer than what was written, so only getLength bytes
		// are kept.
		return Arrays.copyOf(out.getData(), out.getLength());
	}

	static LocatorCombinedKeyMr read(byte[] bytes) throws IOException {
		DataInputBuffer in = new DataInputBuffer();
		in.reset(bytes, bytes.length);
		LocatorCombinedKeyMr key = new LocatorCombinedKeyMr();
		key.readFields(in);
		return key;
	}

	static int compare(WritableComparator comparator, byte[] a, byte[] b) {
		// A comparator may return any positive or negative number, and signum turns it into -1, 0
		// or 1 so the asserts can check exact values.
		return Integer.signum(comparator.compare(a, 0, a.length, b, 0, b.length));
	}

	static List<byte[]> sorted(WritableComparator comparator, byte[]... keys) {
		List<byte[]> list = new ArrayList<byte[]>(Arrays.asList(keys));
		list.sort((a, b) -> compare(comparator, a, b));
		return list;
	}

	static void assertSamePartition(Partitioner<LocatorCombinedKeyMr, ?> partitioner, byte[] a, byte[] b) throws IOException {
		// Trying partition counts 1 to 7 makes a pair that lands together only by chance at one
		// count unlikely to pass. It also checks that every result is within the range.
		for (int n = 1; n <= 7; n++) {
			int partition = partitioner.getPartition(read(a), null, n);
			assertTrue(partition >= 0 && partition < n);
			assertEquals(partition, partitioner.getPartition(read(b), null, n));
		}
	}

	/** The ShanXi key of an XDR with the given enb, S1AP id and start time. */
	static byte[] shanXiKey(long enb, long s1apId, long time) throws IOException {
		MrXdrDecodeShanXi decoder = new MrXdrDecodeShanXi();
		decoder.init();
		// The ECI is built as enb × 256 + 1, so the decoded key carries exactly the given enb.
		// Start and end both equal time.
		return bytes(decoder.getGroupKey(decoder.getXdr(time + "|" + time + "|460001234567890|x|y|" + s1apId + "|" + (enb * 256 + 1))));
	}

	/**
	 * late and early share enb 100001 and S1AP id 1 and are 2 seconds apart. otherMme has S1AP id
	 * 2 and the earliest time. otherEnb has the lower enb 100000 and the latest time.
	 */
	final byte[] late, early, otherMme, otherEnb;

	public ShuffleTest() throws IOException {
		late = shanXiKey(100001, 1, 1704056583000L);
		early = shanXiKey(100001, 1, 1704056581000L);
		otherMme = shanXiKey(100001, 2, 1704056580000L);
		otherEnb = shanXiKey(100000, 9, 1704056589000L);
	}

	@Test
	public void keyReadBackComparesEqualToKeyWritten() throws IOException {
		LocatorCombinedKeyMr key = read(late);
		// These fields stay empty in a ShanXi key, so they are set here to bring every field into
		// the round trip.
		key.setImsi(new Text("460001234567890"));
		key.setHour(new IntWritable(2024010105));
		key.setMmeCode(new IntWritable(7));
		assertEquals(0, read(bytes(key)).compareTo(key));
		LocatorCombinedKeyMr other = read(bytes(key));
		// Only mmeGroupId differs, so a nonzero result shows that compareTo reads that field too.
		other.setMmeGroupId(new IntWritable(3));
		assertNotEquals(0, other.compareTo(key));
	}

	@Test
	public void shanXiSortsByEnbMmeTimeAndGroupsByEnbMme() throws IOException {
		// otherEnb comes first despite its latest time, since enb is compared before time. early
		// precedes late by time. otherMme comes last despite its earliest time, since S1AP id 2 is
		// greater than 1.
		assertEquals(Arrays.asList(otherEnb, early, late, otherMme),
				sorted(new com.lordavex.decodeMrXdr.shuffle.shanxi.MySortComparator(), late, otherMme, early, otherEnb));

		WritableComparator group = new com.lordavex.decodeMrXdr.shuffle.shanxi.MyGroupComparator();
		// late and early differ only in time, so they form one group.
		assertEquals(0, compare(group, late, early));
		assertEquals(-1, compare(group, early, otherMme));
		assertEquals(1, compare(group, early, otherEnb));
		assertSamePartition(new com.lordavex.decodeMrXdr.shuffle.shanxi.MyPartitioner(), late, early);
	}

	@Test
	public void shanXi2SortsByEnbMmeTimeAndGroupsByEnb() throws IOException {
		assertEquals(Arrays.asList(otherEnb, early, late, otherMme),
				sorted(new com.lordavex.decodeMrXdr.shuffle.shanxi2.MySortComparator(), late, otherMme, early, otherEnb));

		WritableComparator group = new com.lordavex.decodeMrXdr.shuffle.shanxi2.MyGroupComparator();
		// Only enb is compared, so different S1AP ids fall into one group.
		assertEquals(0, compare(group, early, otherMme));
		assertEquals(1, compare(group, early, otherEnb));
		assertSamePartition(new com.lordavex.decodeMrXdr.shuffle.shanxi2.MyPartitioner(), late, otherMme);
	}

	@Test
	public void guiZhouMrOttSortsByImsiHourTimeAndPartitionsByHour() throws IOException {
		MrOttDecodeDefault decoder = new MrOttDecodeDefault();
		decoder.init(new Configuration(false));
		// IMSI 4601 has records at 05:30, 05:10 and 06:00; IMSI 4600 has one at 06:20.
		String[] rows = { "4601|x|2024-01-01 05:30:00|2024-01-01 05:31:00|108.9|34.2|0|",
				"4601|x|2024-01-01 05:10:00|2024-01-01 05:11:00|108.9|34.2|0|",
				"4601|x|2024-01-01 06:00:00|2024-01-01 06:01:00|108.9|34.2|0|",
				"4600|x|2024-01-01 06:20:00|2024-01-01 06:21:00|108.9|34.2|0|" };
		byte[][] keys = new byte[rows.length][];
		for (int i = 0; i < rows.length; i++) {
			OttDecode ott = decoder.getOtt(rows[i]);
			keys[i] = bytes(decoder.getGroupKey(ott));
		}

		// 4600 sorts first because IMSI is compared first. The 4601 keys then follow by hour and
		// time: 05:10, 05:30, 06:00.
		assertEquals(Arrays.asList(keys[3], keys[1], keys[0], keys[2]),
				sorted(new com.lordavex.decodeMrXdr.shuffle.guizhouMrOtt.MySortComparator(), keys));
		// These two keys differ in IMSI but share hour 06, so the partitioner is expected not to
		// separate them by IMSI.
		assertSamePartition(new com.lordavex.decodeMrXdr.shuffle.guizhouMrOtt.MyPartitioner(), keys[2], keys[3]);
	}
}
