/*
 * Builds the list of saved recordings for display. getData scans /sdcard/UR_Audio/ and, for each
 * file whose name contains "amr", adds a map with the keys recorderName, recorderTime and
 * recorderSize. getTimeFun parses the time from the name, and getFileSize formats the byte length.
 */
package com.milelia;

import android.annotation.SuppressLint;
import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressLint({ "SdCardPath", "NewApi" })
public class RecorderData {
	
	private Context context;
	private MainActivity mActivity = new MainActivity();
	public RecorderData(Context con){
		context = con;
	}
	
	public List<Map<String, Object>> getData(){
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();  
        Map<String, Object> map;
        File file = new File("/sdcard/UR_Audio/");
        // listFiles returns null when the folder is missing or unreadable, and the check below
        // then yields an empty list.
        File[] files = file.listFiles();
        if(files != null){
	        for(int i=0;i<files.length;i++){
	        	// This is a substring test anywhere in the name, not only in the extension, and
	        	// the order from listFiles is kept without sorting.
	        	if(files[i].getName().contains("amr")){
	        		map = new HashMap<String, Object>();
	        		map.put("recorderName", files[i].getName());
		    		map.put("recorderTime", getTimeFun(files[i].getName()));
		    		map.put("recorderSize", getFileSize(files[i].length()));
		    		list.add(map);
	        	}
	    	}
        }
		return list;
	}
	
	// Picks B under 1024, KB under 1024*1024, else M, then cuts the float text one digit past the
	// point without rounding: 1536 becomes 1.5 and gives "1.5KB", while 500 gives "500.0B".
	public String getFileSize(float fileData){
		String strUnit;
		if(fileData<1024){
			strUnit = "B";
		}else if(fileData>=1024 && fileData<1024*1024){
			fileData = fileData/1024;
			strUnit = "KB";
		}else{
			fileData = fileData/1024/1024;
			strUnit = "M";
		}
		String strFileData = String.valueOf(fileData);
		return strFileData.substring(0, strFileData.indexOf(".")+2)+strUnit;
	}
	
	// Needs eight digits before the first underscore and six after it, so "URyyyyMMdd_HHmmss.amr"
	// becomes "yyyy/MM/dd HH:mm:ss". A name without an underscore throws
	// StringIndexOutOfBoundsException.
	public String getTimeFun(String strTime){
		String timeData = strTime.substring(strTime.indexOf("_")-8, strTime.indexOf("_")-4);
		timeData += "/"+strTime.substring(strTime.indexOf("_")-4, strTime.indexOf("_")-2);
		timeData += "/"+strTime.substring(strTime.indexOf("_")-2, strTime.indexOf("_"));
		timeData += " "+strTime.substring(strTime.indexOf("_")+1, strTime.indexOf("_")+3);
		timeData += ":"+strTime.substring(strTime.indexOf("_")+3, strTime.indexOf("_")+5);
		timeData += ":"+strTime.substring(strTime.indexOf("_")+5, strTime.indexOf("_")+7);
		return timeData;
	}
}
