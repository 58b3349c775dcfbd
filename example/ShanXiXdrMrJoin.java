/*
 * Joins decoded ShanXi MR rows and S1-MME XDR records of the same UE connection in one MapReduce
 * job. Each mapper decodes its lines with MrXdrDecodeShanXi, as MR or XDR by its input file's
 * name, and emits a LocatorCombinedKeyMr with a tagged text value. The shanxi partitioner, sort
 * and group comparators bring keys with equal enb and S1AP id to one reduce call, ordered by time.
 */
import com.lordavex.decodeMrXdr.MrXdrDecodeShanXi;
import com.lordavex.decodeMrXdr.entity.LocatorCombinedKeyMr;
import com.lordavex.decodeMrXdr.entity.S1MMEXdr;
import com.lordavex.decodeMrXdr.filter.MrFilterShanXi;
import com.lordavex.decodeMrXdr.shuffle.shanxi.MyGroupComparator;
import com.lordavex.decodeMrXdr.shuffle.shanxi.MyPartitioner;
import com.lordavex.decodeMrXdr.shuffle.shanxi.MySortComparator;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.List;

import org.apache.hadoop.conf.Configured;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.io.LongWritable;
import org.apache.hadoop.io.Text;
import org.apache.hadoop.mapreduce.Job;
import org.apache.hadoop.mapreduce.Mapper;
import org.apache.hadoop.mapreduce.Reducer;
import org.apache.hadoop.mapreduce.lib.input.FileInputFormat;
import org.apache.hadoop.mapreduce.lib.input.FileSplit;
import org.apache.hadoop.mapreduce.lib.output.FileOutputFormat;
import org.apache.hadoop.util.Tool;
import org.apache.hadoop.util.ToolRunner;

/**
 * 示例：陕西XDR与MR按enb+mme关联，扮演调用方MapReduce作业的角色
 * 用法：ShanXiXdrMrJoin -Dstr_date=yyyyMMdd -Dstr_date_hour=HH <input> <output>
 */
public class ShanXiXdrMrJoin extends Configured implements Tool {

	public static class JoinMapper extends Mapper<LongWritable, Text, LocatorCombinedKeyMr, Text> {
		MrXdrDecodeShanXi decoder;
		boolean isMr;

		@Override
		protected void setup(Context context)
		{
			decoder = new MrXdrDecodeShanXi();
			decoder.init();
			// Fixed once per split, since a split lies in one file: any name containing "MR" is
			// read as MR, every other name as XDR.
			isMr = ((FileSplit) context.getInputSplit()).getPath().getName().contains("MR");
		}

		@Override
		@SuppressWarnings("unchecked")
		protected void map(LongWritable offset, Text line, Context context) throws IOException, InterruptedException
		{
			if (isMr) {
				// A null result means the row did not decode and is skipped. Of the decoded lists,
				// index 0 is the basic part and index 1 the serving cell; the neighbour lists are
				// not written.
				List<List<String>> mr = (List<List<String>>) decoder.getMr(line.toString());
				if (mr == null)
					return;
				// Both tags, "MR  " and "XDR ", are four characters wide, so the two kinds line up
				// in the output.
				context.write(decoder.getGroupKey(mr.get(0)), new Text("MR  " + String.join(",", mr.get(0)) + " serving " + String.join(",", mr.get(1))));
			} else {
				S1MMEXdr xdr = decoder.getXdr(line.toString());
				if (xdr == null)
					return;
				context.write(decoder.getGroupKey(xdr), new Text("XDR " + decoder.toString(xdr)));
			}
		}
	}

	public static class JoinReducer extends Reducer<LocatorCombinedKeyMr, Text, Text, Text> {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS");

		/**
		 * Values come in time order, because the sort comparator orders by time within one enb and
		 * S1AP id, so MR and XDR lines of one connection end up interleaved by time.
		 */
		@Override
		protected void reduce(LocatorCombinedKeyMr key, Iterable<Text> values, Context context) throws IOException, InterruptedException
		{
			// 迭代时key随每条记录更新，time为当前记录的时间
			for (Text value : values)
				context.write(new Text("enb=" + key.getEnbid() + " mmeUeS1Apid=" + key.getMmeUeS1Apid()),
						new Text(format.format(key.getTime().get()) + "  " + value));
		}
	}

	@Override
	public int run(String[] args) throws Exception
	{
		Job job = Job.getInstance(getConf(), "ShanXi XDR MR join");
		job.setJarByClass(ShanXiXdrMrJoin.class);
		FileInputFormat.addInputPath(job, new Path(args[0]));
		FileInputFormat.setInputPathFilter(job, MrFilterShanXi.class);
		FileOutputFormat.setOutputPath(job, new Path(args[1]));

		job.setMapperClass(JoinMapper.class);
		job.setReducerClass(JoinReducer.class);
		job.setMapOutputKeyClass(LocatorCombinedKeyMr.class);
		job.setMapOutputValueClass(Text.class);
		job.setOutputKeyClass(Text.class);
		job.setOutputValueClass(Text.class);

		// These three must agree: every key that the group comparator treats as equal has to reach
		// the same reducer, or one connection's records would be split across reduce calls.
		job.setPartitionerClass(MyPartitioner.class);
		job.setSortComparatorClass(MySortComparator.class);
		job.setGroupingComparatorClass(MyGroupComparator.class);
		// Two reducers, so the output is written as two part files.
		job.setNumReduceTasks(2);
		return job.waitForCompletion(true) ? 0 : 1;
	}

	public static void main(String[] args) throws Exception
	{
		// ToolRunner copies -D options such as str_date into the Configuration before run, which
		// is how the input filter receives them.
		System.exit(ToolRunner.run(new ShanXiXdrMrJoin(), args));
	}
}
