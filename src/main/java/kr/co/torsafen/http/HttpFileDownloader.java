/*
 * Downloads one URL to a local file on an AsyncTask and reports progress and a numeric result to
 * an optional listener on the main thread. doTask starts a DownloadTask. Its background step opens
 * the connection, recreates the target file, and copies the body in 1024-byte reads while
 * publishing the fraction done. The connection, stream and file handle are shared fields, and
 * release() closes them before a new connection is opened and after the task ends. The result is 0
 * when the whole body was read, 91 on a connection or read failure, and 90 when the file could not
 * be opened.
 */
package kr.co.torsafen.http;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

import kr.co.torsafen.debug.GCC_Log;
import kr.co.torsafen.common.Utility;

public class HttpFileDownloader 
{
	public static final int DOWN_BUFFER_SIZE = 1024;
	/**
	 * Milliseconds, used for both the connect and the read timeout.
	 */
	public static final int DEFAULT_TIMEOUT	 = 10000;
	
	private String m_szUrl 		    = null;
	private String   m_szFilePath 	= null;
	private RandomAccessFile m_raf 	= null;
	
	private HttpURLConnection		m_conn 						= null;
	private InputStream 			m_input 					= null;
	private HttpFileDownloadListener m_listener					= null;
	
	private int						m_nDwonloadFileSize			= 0;
	/**
	 * Holds the total content length from the response, or -1 when the server gives none; in that
	 * case progress stays 0 until the final report.
	 */
	private int						m_nRemainFileSize			= 0;
	

	public HttpFileDownloader(String strURL, String filePath)
	{
		this.m_szUrl 		= strURL;
		this.m_szFilePath 	= filePath;
	}
	
	/**
	 * 동작하기~!
	 */
	public void doTask()
	{
		DownloadTask downTask = new DownloadTask();
		// The argument is ignored; doInBackground reads m_szUrl instead.
		downTask.execute("");
	}
	
	/**
	 * Server Url File --> InputStream
	 *
	 * @param szUrl server file url
	 * @return InputStream , null (Error)
	 */
    private InputStream getServerFileInputStream(String szUrl)
    {
    	// Closes any earlier connection, stream and file before the fields are replaced.
    	release();
    	
    	try 
		{
    		URL url = new URL(szUrl);
    		
    		try 
			{
    			m_conn = (HttpURLConnection) url.openConnection();  		
    			
				m_conn.setConnectTimeout(DEFAULT_TIMEOUT);
				m_conn.setReadTimeout( DEFAULT_TIMEOUT );
				
				m_conn.connect();
				
				m_nRemainFileSize = m_conn.getContentLength();
				
				try
				{
					// If this fails (an error status too), m_input stays null and the task returns
					// 91.
					m_input = m_conn.getInputStream();
				}
				catch(IOException e)
				{
				}
			} 
			catch (IOException e) 
			{
				e.printStackTrace();
			}
		} 
		catch (MalformedURLException e) 
		{
			e.printStackTrace();
		}
		
        // Null when the URL is malformed, the connect fails, or the body stream cannot be opened.
        return m_input;
    }	
    
    /**
     * RandomAccessFile 얻기
     *
     * @return RandomAccessFile 
     */
    private RandomAccessFile getRandomAccessFile()
    {
    	RandomAccessFile rafile = null;
    	
    	File file = new File(m_szFilePath);
    	
    	// An existing file is deleted so the download starts from an empty file; if createNewFile
    	// returns false, null is returned.
    	if( file.exists() )
    	{
    		GCC_Log.info("Hippodog", "File in local memory (Delete file : " + m_szFilePath + ")" );
    		file.delete();
    	}
    	
    	try 
    	{
    		if( file.createNewFile() )
    		{
    			rafile = new RandomAccessFile(file.getAbsolutePath(), "rw");
    			
    			GCC_Log.info("down path :" + Utility.isNull(file.getAbsolutePath()));
    		}
    	} 
    	catch (FileNotFoundException e) 
    	{
    		e.printStackTrace();
		}
    	catch (IOException e) 
		{
			e.printStackTrace();
		}
    	
    	return rafile;
    }  
    
	/**
	 * 데이터 해제 
	 */	
    public void release()
    {
    	// Each handle is nulled after closing, so repeated calls are harmless; m_input is cleared
    	// only when its close succeeds.
    	if(m_conn != null)
    	{
    		m_conn.disconnect() ;
    		m_conn = null;
    	}
    	
    	if(m_raf != null)
    	{
    		try {
				m_raf.close();
			} 
    		catch (IOException e) 
    		{
				e.printStackTrace();
			}
    		m_raf = null;
    	}
    	
    	if(m_input != null)
    	{
    		try {
				m_input.close();
				
				m_input = null;
			} 
    		catch (IOException e) 
    		{
				e.printStackTrace();
			}
    	}
    }
    
    public interface HttpFileDownloadListener
    {
    	public void onProgress(float fPercent);
    	public void onResult(long lResult);
    }
    
    /**
	 * 념백 
	 */  	
    public void setHttpDownloadListener(HttpFileDownloadListener listner)
    {
    	m_listener = listner;
    }
    

	/**
	 * AsyncTask 항상 메인스레드에서 시작되여야 함
	 */	
	public class DownloadTask extends AsyncTask<String, Float, Long>
	{
		@Override
		protected void onPreExecute() 
		{
			super.onPreExecute();
		}
		
		@Override
		protected Long doInBackground(String... params) 
		{
			InputStream input = getServerFileInputStream(m_szUrl) ;

			if( input != null )
			{
				// A null file is detected only when the first chunk arrives, so an empty body
				// finishes with 0 even then.
				m_raf = getRandomAccessFile();
				m_nDwonloadFileSize = 0;
				byte[] data = new byte[DOWN_BUFFER_SIZE];
				
				int nLen;
				try 
				{
					while ((nLen = input.read(data)) != -1)
					{
						if (m_raf == null)
						{
							GCC_Log.info("downUrl : m_raf is null");
							return 90L;
						}
						
						m_raf.write(data, 0, nLen);	
						m_nDwonloadFileSize += nLen;
						
						float fPersent = 0.0f;
						
						if(m_nDwonloadFileSize > 0 && m_nRemainFileSize > 0)
						{
							// Example: 2048 of 8192 bytes gives 0.25.
							fPersent = m_nDwonloadFileSize/(float)m_nRemainFileSize;
						}
						
						publishProgress(fPersent);
					}
				} 
				catch (IOException e) 
				{
					e.printStackTrace();
					// 91 means the file could not be fetched whole.
					return 91L;
				}
				
			}
			else
			{
				return 91L;
			}
			
			// Reached with 0 only when the whole body was read.
			return 0l;
		}

		@Override
		protected void onPostExecute(Long result) 
		{
			// Frees the connection and file before the listener is told the outcome.
			release();
			
			if(m_listener != null)
			{
				if(result.longValue() == 0)
				{
					// Sends a final 1.0 on success so the listener sees completion even when the
					// content length was unknown.
					m_listener.onProgress(1.0f);
				}
				
				m_listener.onResult(result);
			}
			 
			super.onPostExecute(result);
		}

		@Override
		protected void onProgressUpdate(Float... value) 
		{
			if(m_listener != null)
			{
				m_listener.onProgress(value[0]);
			}
			
			super.onProgressUpdate(value);
		}
	}
}
