/*
 * Persists account data as a single text file named "account_data" in the app's private storage:
 * save overwrites it, load reads it back and DeleteData removes it. load signals failure with the
 * string "No File" instead of null, and savedToken in StartSmrzHttp tests for exactly that text.
 */
package com.welretia.accountHttp;

import android.app.Activity;
import android.content.Context;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

public class AccountDataManager {
	
	/**
	 * 保存数据
	 * @param context
	 * @param inputText
	 */
	 public void save(Context context, String inputText) {
		    BufferedWriter writer = null;
		    try {
		    	// MODE_PRIVATE replaces any previous content rather than appending to it.
		    	FileOutputStream out = context.openFileOutput("account_data",
		                Context.MODE_PRIVATE);
		        writer = new BufferedWriter(new OutputStreamWriter(out));
		        writer.write(inputText);
		    } catch (IOException e) {
		        e.printStackTrace();
		        LogManager.MLog("写入文件时发生错误：" + e);
		    } finally {
		        try {
		            if (writer != null) {
		                writer.close();
		            }
		        } catch (IOException e) {
		            e.printStackTrace();
		            LogManager.MLog("关闭写入流时发生错误：" + e);
		        }
		    }
		    // Logged even when the write failed, because errors are caught above.
		    LogManager.MLog("数据保存完成");
		}
	 
	 
	 
	 	/**
	     * 	读取数据
	     * @param context
	     * @return 如果本地没有文件，返回"No File" 否则返回账号数据
	     */
	    public String load(Context context) {
	        BufferedReader reader = null;
	        StringBuilder content = new StringBuilder();
	        try {
	            FileInputStream in = context.openFileInput("account_data");
	            reader = new BufferedReader(new InputStreamReader(in));
	            String line = "";
	            while ((line = reader.readLine()) != null) {
	                // readLine drops line breaks, so multi-line text comes back joined into one
	                // line; JSON text still parses.
	                content.append(line);
	            }
	        } catch (IOException e) {
	            e.printStackTrace();
	            LogManager.MLog("没有本地文件：" + e);
	            // Any IOException, not only a missing file, yields "No File".
	            return "No File";
	        } finally {
	            if (reader != null) {
	                try {
	                    reader.close();
	                } catch (IOException e) {
	                    e.printStackTrace();
	                    LogManager.MLog("关闭输出流时发生错误：" + e);
	                }
	            }
	        }
			// Each successful read also overwrites the static LoginHttp.Message.
			LoginHttp.Message = content.toString();
	        return content.toString();
	    }
	    
	    /**
	     * 删除本地数据
	     * @param context
	     */
	    public void DeleteData(Activity context){
	    	
	    	// Same directory that openFileOutput writes to, so this targets the file that save
	    	// creates.
	    	File m_File = new File(context.getFilesDir(),"account_data");
	    	if (m_File.exists())
	    	{
	    		m_File.delete();
	    		LogManager.MLog("删除本地文件成功");
	    	}
		    
	    }
}
