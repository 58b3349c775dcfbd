/*
 * Filters Hadoop input paths for the Shaanxi MR job. Directories always pass. A file passes if its
 * name lacks "MR"; otherwise its name must contain the date, or date plus hour, read from the job
 * Configuration. setConf must supply the Configuration before accept runs, because accept takes
 * both the FileSystem and the date keys from it.
 */
package com.lordavex.decodeMrXdr.filter;

import java.io.IOException;
import java.io.Serializable;

import org.apache.hadoop.conf.Configurable;
import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileStatus;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;
import org.apache.hadoop.fs.PathFilter;

/**
 * 陕西文件过滤器
 */
public class MrFilterShanXi implements PathFilter,Configurable,Serializable{
	Configuration conf;
	/**
	 * Reassigned from the Configuration on every accept call rather than kept from setConf.
	 */
	FileSystem fs;

	@Override
	public void setConf(Configuration conf) {
		this.conf = conf;
	}

	@Override
	public Configuration getConf() {
		return this.conf;
	}

	@Override
	public boolean accept(Path path) {
		FileStatus fstatus = null;
		try {
			// If the lookup fails, fstatus stays null and the path is filtered as a file.
			fs = FileSystem.get(conf);
			fstatus = fs.getFileStatus(path);
		} catch (IOException e) {
			e.printStackTrace();
		}
		//如果是目录则不过滤
		if(fstatus != null && fstatus.isDirectory()){
			return true;
		}
		//不是目录,则只筛选文件名包含MR的文件
		else{
			//文件名不包含MR,则不过滤
			if(!path.getName().contains("MR")){
				return true;
			}
			//文件名包含MR按照时间参数进行过滤,如果没有设置时间参数则不过滤
			else{
				String str_date = conf.get("str_date");
				String str_date_hour = conf.get("str_date_hour");
				//设置到小时
				if(str_date_hour != null){
					// With str_date "20180101" and str_date_hour "08", an MR file passes only if
					// its name contains "2018010108".
					if(path.getName().contains((str_date+str_date_hour))){
						return true;
					}
					else{
						return false;
					}
				}else{
					// Without an hour the date alone must appear in the name; with neither key
					// set, every MR file passes.
					if(str_date != null){
						if(path.getName().contains(str_date)){
							return true;
						}
						else{
							return false;
						}
					}
					else{
						return true;	
					}
				}
			}
		}
	}

}
