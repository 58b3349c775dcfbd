/*
 * Tests MrFilterShanXi through FileSystem.listStatus on a temporary folder. The filter is built
 * with the test's Configuration. MR files outside the configured date and hour are dropped. Non-MR
 * files and the directory stay in every case.
 */
package com.lordavex.decodeMrXdr.filter;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.util.ReflectionUtils;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The filter on the local file system, built as FileInputFormat builds it.
 */
public class MrFilterShanXiTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	@Before
	public void makeFiles() throws Exception {
		// Three MR files cover two hours of one day and one hour of the next day. The xdr file is
		// there to show that non-MR names pass.
		for (String name : new String[] { "MR_2024010105.txt", "MR_2024010106.txt", "MR_2024010205.txt", "xdr_2024010106.txt" })
			folder.newFile(name);
		// This directory name has no date in it, and the filter keeps it in every case tested.
		folder.newFolder("MR_day");
	}

	/**
	 * A null argument leaves the key unset rather than setting it to an empty string.
	 */
	List<String> accepted(String strDate, String strDateHour) throws Exception {
		Configuration conf = new Configuration();
		if (strDate != null)
			conf.set("str_date", strDate);
		if (strDateHour != null)
			conf.set("str_date_hour", strDateHour);
		// If the filter implements Configurable, newInstance hands it conf through setConf, which
		// is how it receives the dates.
		MrFilterShanXi filter = ReflectionUtils.newInstance(MrFilterShanXi.class, conf);
		List<String> names = new ArrayList<String>();
		for (FileStatus status : FileSystem.getLocal(conf).listStatus(new Path(folder.getRoot().toURI()), filter))
			names.add(status.getPath().getName());
		// The listing order is not fixed, so the names are sorted before comparing.
		names.sort(null);
		return names;
	}

	@Test
	public void mrFilesOfOtherHoursAreLeftOut() throws Exception {
		assertEquals(Arrays.asList("MR_2024010105.txt", "MR_day", "xdr_2024010106.txt"), accepted("20240101", "05"));
	}

	@Test
	public void dateAloneKeepsTheWholeDayAndNoDateKeepsAll() throws Exception {
		assertEquals(Arrays.asList("MR_2024010105.txt", "MR_2024010106.txt", "MR_day", "xdr_2024010106.txt"),
				accepted("20240101", null));
		// With no date set, all five entries pass, the directory included.
		assertEquals(5, accepted(null, null).size());
	}
}
