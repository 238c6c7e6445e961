/*
 * Sends a multipart/form-data upload as a TransThread. The headers declare the request's boundary.
 * The body is then streamed as each text param, then each file, then the request's trailer. Last,
 * the HTTP status is checked and, if a result listener is set, the response body is passed to it.
 * Every param and every file is preceded by the shared boundary bytes. File bytes are copied in
 * chunks of up to 4096 bytes, with progress reported and pause or cancel checked after each chunk.
 * mRequest is always cast to UploadRequest, so it must be one.
 */
package com.torlaren.downup.uploads;

import android.content.Context;
import android.util.Pair;

import com.torlaren.downup.FLog;
import com.torlaren.downup.HttpRequest;
import com.torlaren.downup.HttpResp;
import com.torlaren.downup.StreamUtil;
import com.torlaren.downup.trans.SystemFacade;
import com.torlaren.downup.trans.TransRequest;
import com.torlaren.downup.trans.TransThread;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.util.List;

public class UploadThread extends TransThread {
	
	private static final int BUFFER_SIZE = 4096;
	
	public UploadThread(Context context, SystemFacade systemFacade,
			TransRequest request) {
		super(context, systemFacade, request);
	}
	
	@Override
	protected void addRequestHeaders(InnerState innerState, HttpRequest req)
			throws UnsupportedEncodingException {
		// With no files to upload, the connection is asked to close after the response; otherwise
		// keep-alive is requested.
		if(req.getTransInfo().mRequestUploadFs.size()<1) { //不传文件
			req.addHeader("Connection", "close");
		}else{
			req.addHeader("Connection", "Keep-Alive");
		}
		
		req.addHeader("ENCTYPE", "multipart/form-data");
		req.addHeader("Content-Type", "multipart/form-data; boundary=" + ((UploadRequest)mRequest).boundary);
	}
	
	@Override
	protected void transferData(State state, InnerState innerState,
			HttpResp resp) throws StopRequestException, IOException,
			RetryException {
		final OutputStream out = resp.getOutputStream();
		
		/**
		 * 穿插Params
		 */
		writeParams(out);
		
		/**
		 * 穿插Files
		 */
		writeFiles(out, state, innerState);
		
		/**
		 * 文件写完
		 */
		final byte[] trailerBytes = mRequest.getTrailerBytes();
		// The trailer is written only after all params and files, so it closes the multipart body;
		// the status is read only after that.
		out.write(trailerBytes, 0, trailerBytes.length);
		
		checkResponse(resp);
	}
	
	private void checkResponse(HttpResp hr) throws IOException, StopRequestException{
		final int statusCode = hr.getStatusCode();
		
		// Only 200 and 206 count as success. Any other code, for example 500, stops the request
		// and carries that code.
		if (statusCode != HttpURLConnection.HTTP_PARTIAL
				&& statusCode != HttpURLConnection.HTTP_OK) {
			throw new StopRequestException(statusCode,
					"http error " + statusCode);
		}
		
		if(((UploadRequest)mRequest).resultListener!=null){
			String res = StreamUtil.read(hr.getInputStream());
			((UploadRequest)mRequest).resultListener.onResult(res);
		}
	}
	
	private void writeParams(OutputStream out) throws IOException{
		List<Pair<String, String>> params = ((UploadRequest)mRequest).getParams();
		byte[] boundaryBytes = ((UploadRequest)mRequest).boundaryBytes;
		
		if(!params.isEmpty()){
			for(Pair<String, String> p : params){
				out.write(boundaryBytes, 0, boundaryBytes.length);
				byte[] tmpB = ((UploadRequest)mRequest).getParamBytes(p.first, p.second);
				out.write(tmpB, 0, tmpB.length);
			}
		}
	}
	
	private void writeFiles(OutputStream out, State state,
			InnerState innerState) throws IOException, StopRequestException{
		List<FileWrapper> fs = ((UploadRequest)mRequest).mRequestUploadFs;
		byte[] boundaryBytes = ((UploadRequest)mRequest).boundaryBytes;
		
		// The total is the sum of the file lengths only, not the boundaries or headers, so
		// progress counts file payload alone. For example, files of 3000 and 5000 bytes give 8000.
		mRequest.mTotalBytes = totalLength(fs);
		
		((UploadRequest)mRequest).mTotalBytes = totalLength(fs);
		
		for(FileWrapper fw : fs){
			out.write(boundaryBytes, 0, boundaryBytes.length);
			
			final byte[] multipartHeader = fw.getMultipartHeader();
			out.write(multipartHeader, 0, multipartHeader.length);
			
			final InputStream in = fw.getStream(); //以流的方式读取文件
			final byte[] buf = new byte[BUFFER_SIZE];
			
			try{
				int len = 0;
				// A read returning 0 or -1 ends the copy for this file. The finally block closes
				// the stream even if a write or the pause/cancel check throws.
				while((len=in.read(buf, 0, buf.length)) > 0){
					out.write(buf, 0, len);
					mRequest.mCurrentBytes += len;
					
					reportProgress(mRequest, innerState);
					
					if (len > 0) {
						state.mGotData = true;
					}
					
					FLog.v("TransManager", "upload "+ mRequest.mCurrentBytes + " for "+mRequest.mUri);
					
					// Runs after every chunk, so a pause or cancel is seen between chunks rather
					// than only at the end of a file.
					checkPausedOrCanceled();
				}
			}finally{
				closeQuietly(in);
			}
			
		}
	}
	
	/**
	 * 计算需求总字节数
	 */
	private long totalLength(List<FileWrapper> fs){
		long l = 0;
		for(FileWrapper fw : fs){
			l += fw.length();
		}
		
		return l;
	}
	
	private void closeQuietly(InputStream is) {
        // Close failures are ignored so they do not replace the outcome of the copy loop.
        if (is != null) {
            try {
                is.close();
            } catch (Exception e) {
            }
        }
    }
	
}
