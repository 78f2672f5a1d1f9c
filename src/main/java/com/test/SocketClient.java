/*
 * Holds one TCP socket to a device that answers short text commands, and pulls files from it
 * through "FILE-READ-" replies ended by a "FILE-READ-END" marker. A connect method must run first.
 * It opens the socket on a worker thread and sets the reader, writer and stream fields that every
 * other method reads and writes through, waiting only a bounded time. Because those methods share
 * one socket and one set of streams, calls must not overlap. closeConnection, or
 * closeFileConnection after createConnectionForFile, releases them.
 */
package com.test;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.test.kinkony.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.net.Socket;
import java.net.UnknownHostException;
import java.util.ArrayList;

public class SocketClient {
	private Socket clientSocket;
	private String ip;
	private int port;
	private BufferedReader in;
	private PrintWriter out;
	private InputStream inputStream;
	private DataInputStream dataInput;
	private OutputStreamWriter osw;
	public static SocketClient Current;
	
	/**
	 * Written by the connect thread and read by the caller after join. False means the socket was
	 * not ready within the wait, not that it can never connect.
	 */
	private boolean socketCreated;
	/**
	 * Used as both the join wait and the socket read timeout, in milliseconds; the scene value
	 * below is used only as a read timeout.
	 */
	static int CONNECTION_WAIT_MILLIS = 2000;
	static int CONNECTION_WAIT_MILLIS_SCENE = 60000;
	
	
	
	
	/**
	 * Only stores the address; no socket opens until a connect method runs.
	 */
	public SocketClient(String ip,int port){
		this.ip = ip;
		this.port = port;
		socketCreated = false;
	}
	/**
	 * waitTime bounds both how long the caller waits for the connect and how long each later read
	 * may block. The result is true only if the reader and the auto-flushing writer were both
	 * ready in time.
	 */
	public boolean createConnection(final int waitTime){
		socketCreated = false;
		Thread conThread = new Thread(){
			public void run() {
				
				try {
					// The Socket constructor resolves the host and connects, which can block, so
					// it runs on the worker thread and join puts a limit on the wait.
					clientSocket = new Socket(ip,port);
					clientSocket.setSoTimeout(waitTime);
					in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(),"UTF8") );
					out = new PrintWriter(clientSocket.getOutputStream(),true);
					socketCreated = true;
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		};
		
		conThread.start();
		try {
			// join returns after waitTime even if the thread is still connecting; that thread
			// keeps running and may fill the fields after false has been returned.
			conThread.join(waitTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return socketCreated;
	}
	
	/**
	 * Like createConnection(), but it also wraps the socket input in a DataInputStream, which
	 * getZipFile uses for binary reads.
	 */
	public boolean createConnectionForFile(){
		socketCreated = false;
        Thread conThread = new Thread(){
            public void run() {

                try {
                    clientSocket = new Socket(ip,port);
                    clientSocket.setSoTimeout(CONNECTION_WAIT_MILLIS);
                    in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(),"UTF8") );
                    dataInput = new DataInputStream(new BufferedInputStream(clientSocket.getInputStream()));
                    out = new PrintWriter(clientSocket.getOutputStream(),true);
                    socketCreated = true;
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            };
        };

        conThread.start();
        try {
            conThread.join(CONNECTION_WAIT_MILLIS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        return socketCreated;
	}
	
	/**
	 * Reads may block for up to 60 seconds here, but the wait for the connect itself stays at
	 * CONNECTION_WAIT_MILLIS.
	 */
	public boolean createConnectionForScene(){
		socketCreated = false;
		Thread conThread = new Thread(){
			public void run() {
				
				try {
					clientSocket = new Socket(ip,port);
					clientSocket.setSoTimeout(CONNECTION_WAIT_MILLIS_SCENE);
					in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(),"UTF8") );
					out = new PrintWriter(clientSocket.getOutputStream(),true);
					socketCreated = true;
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		};
		
		conThread.start();
		try {
			conThread.join(CONNECTION_WAIT_MILLIS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return socketCreated;
	}
	
	public boolean createConnection(){
		socketCreated = false;
		Thread conThread = new Thread(){
			public void run() {
				
				try {
					clientSocket = new Socket(ip,port);
					clientSocket.setSoTimeout(CONNECTION_WAIT_MILLIS);
					in = new BufferedReader(new InputStreamReader(clientSocket.getInputStream(),"UTF8") );
					out = new PrintWriter(clientSocket.getOutputStream(),true);
					socketCreated = true;
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		};
		
		conThread.start();
		try {
			conThread.join(CONNECTION_WAIT_MILLIS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return socketCreated;
	}
	
	/**
	 * Fills inputStream and osw instead of in and out; only exchangeHttpMessage reads through
	 * these.
	 */
	public boolean createHttpConnection(){
		socketCreated = false;
		Thread conThread = new Thread(){
			public void run() {
				
				try {
					clientSocket = new Socket(ip,port);
					clientSocket.setSoTimeout(CONNECTION_WAIT_MILLIS);
					inputStream = clientSocket.getInputStream();
					osw = new OutputStreamWriter(clientSocket.getOutputStream());
					socketCreated = true;
				} catch (UnknownHostException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
			};
		};
		
		conThread.start();
		try {
			conThread.join(CONNECTION_WAIT_MILLIS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		
		return socketCreated;
	}
	
	/**
	 * The null checks let this run after a failed or partial connect. Closing the socket also ends
	 * its streams.
	 */
	public void closeConnection(){
		try {
			if(out != null) out.close();
			if(in != null) in.close();
			if(clientSocket != null) clientSocket.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Pairs with createConnectionForFile, which is what sets dataInput.
	 */
	public void closeFileConnection(){
		try {
			out.close();
			in.close();
			dataInput.close();
			clientSocket.close();
		} catch (UnknownHostException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Maps the type code to a radio send prefix. For example "RB" with id "12" sends
	 * "PT2262_433M-SEND-12" and counts as success only if the trimmed reply is
	 * "PT2262_433M-SEND-OK". Any other type leaves the prefix empty, so the bare id is sent. A
	 * toast reports the outcome either way.
	 */
	public void exchangeMessage(String type,String sensorId,Context context){
		String cmd = "";
		String rtn = "";
		
		if("RA".equals(type)){
			cmd = "PT2262_315M-SEND-";
		}else if("RB".equals(type)){
			cmd = "PT2262_433M-SEND-";
		}else if("RC".equals(type)){
			cmd = "EV1527_315M-SEND-";
		}else if("RD".equals(type)){
			cmd = "EV1527_433M-SEND-";
		}
		rtn = exchangeMessage(cmd+sensorId);
		if((cmd+"OK").equals(rtn.trim())){
			Toast.makeText(context, context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
		}
	}
	
	
	/**
	 * For relayId "3" with isToOn true this sends "RELAY-SET_RELAY-3,SINGLE_ON". The result is
	 * true only if the reply is exactly "RELAY-SET_RELAY-OK".
	 */
	public boolean exchangeMessage(String relayId,boolean isToOn,Context context){
		boolean isSuccessful = false;
		String cmd = "";
		String rtn = "";
		if(isToOn){
			cmd = "RELAY-SET_RELAY-"+relayId+",SINGLE_ON";
		}else{
			cmd = "RELAY-SET_RELAY-"+relayId+",SINGLE_OFF";
		}
		
		rtn = exchangeMessage(cmd);
		if(("RELAY-SET_RELAY-OK").equals(rtn.trim())){

			isSuccessful = true;
			Toast.makeText(context, context.getResources().getString(R.string.connectedsuccessed), Toast.LENGTH_SHORT).show();
		}else{
			Toast.makeText(context, context.getResources().getString(R.string.connectedfailed), Toast.LENGTH_SHORT).show();
		}
		
		return isSuccessful;
	}
	
	/**
	 * Writes the command with no line terminator, then takes a single read of at most 1024 chars.
	 * A longer reply, or one that arrives in pieces, is cut to what that first read returns. A
	 * timeout or I/O error yields "".
	 */
	public String exchangeMessage(String command){
		String returnMessage = "";
		
		try {
			out.write(command);
			out.flush();
			char[] buffer = new char[1024];
			int count = in.read(buffer);
			if ( count >= -1) {
				returnMessage = new String(buffer);
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnMessage.trim();
	}
	
	/**
	 * Sends the raw request through osw, then reads two blocks of lines, each ending at a blank
	 * "\r\n" line. After that it reads one more line of at most 15 bytes; all of these are written
	 * to the log.
	 */
	public String exchangeHttpMessage(String command){
		String returnMessage = "";
		
		try {
			osw.write(command);
			osw.flush();
			
			String tmp = "";
			
			while(true){
				// With length 0, readLine returns everything through the next '\n' with the "\r\n"
				// kept, so a blank line compares equal to "\r\n".
				tmp = readLine(inputStream,0);
				Log.e("===============", tmp);
				if(tmp.equals("\r\n")){
					break;
				}
			}
			while(true){
				tmp = readLine(inputStream,0);
				Log.e("===============", tmp);
				if(tmp.equals("\r\n")){
					break;
				}
			}
			
			int byteCnt = 0;
			byte[] tmpByteArr = new byte[15];
			byte readByte;
			do {
				readByte = (byte)inputStream.read();
				tmpByteArr[byteCnt] = readByte;
				byteCnt++;
			} while (readByte != (byte)10 && byteCnt < 15);
			String s = new String(tmpByteArr, "ASCII");
			
			Log.e("======payloadLen=========", s);
		
		} catch (IOException e) {
			e.printStackTrace();
		}
		return returnMessage.trim();
	}
	
	/**
	 * A positive contentLength reads exactly that many bytes; 0 reads through the first '\n'. A
	 * negative value still reads one byte, because the do-while checks ++total < contentLength
	 * only after the first read. End of stream throws EOFException. Bytes are decoded as UTF-8
	 * only once the whole line is in, so multi-byte characters are not split.
	 */
	private static String readLine(InputStream is, int contentLength) throws IOException {
		ArrayList<Byte> lineByteList = new ArrayList<Byte>();
		byte readByte;
		int read;
		int total = 0;
		if(contentLength!=0){
			do {
				read = is.read();
				if(read == -1) throw new EOFException();
				readByte = (byte) read;
				lineByteList.add(readByte);
			} while (++total < contentLength);

		}else{
			do {
				read = is.read();
				if(read == -1) throw new EOFException();
				readByte = (byte) read;
				lineByteList.add(readByte);
			} while (readByte != (byte) 10);
		}

		byte[] tmpByteArr = new byte[lineByteList.size()];
		for (int i = 0; i < lineByteList.size(); i++) {
			tmpByteArr[i] = lineByteList.get(i);
		}
		lineByteList.clear();
		return new String(tmpByteArr, "UTF-8");
	}
	
	/**
	 * The reply to command is stripped of "FILE-READ-", and its first comma field is taken as the
	 * size: "FILE-READ-250,3" gives 250. If that does not parse, the stripped reply is returned as
	 * it is; a size of 0 or less returns "". Otherwise it sends "FILE-READ-START" and gathers text
	 * until the end marker.
	 */
	public String getFile(String command){
		String filesize = "";
		StringBuffer fileString = new StringBuffer();
		filesize= exchangeMessage(command);
		filesize = filesize.replace("FILE-READ-", "").trim();
		int size = 0;
		try {
			size = Integer.parseInt(filesize.split(",")[0]);
		} catch (Exception e) {
			return filesize;
		}
		
		if(size>0){
			try {
				out.write("FILE-READ-START");
				out.flush();
				
				char[] buffer = new char[1024];
				String tmp = "";
				int count;
				// Discards one character that comes before the file content.
				in.skip(1);
				// A read timeout throws an IOException, which leaves the loop and returns whatever
				// text has been gathered so far.
				while ((count = in.read(buffer)) > -1) {
					tmp = new String(buffer, 0, count);
					buffer = new char[1024];
					Log.e("tmp", tmp);
					fileString.append(tmp);
					// the end marker may come split across reads: look for it from 12 characters before this read
					int end = fileString.indexOf("FILE-READ-END", Math.max(0, fileString.length() - count - 12));
					if(end>-1){
						// Cuts the marker and anything after it.
						fileString.setLength(end);
						break;
					}
				} 	
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		filesize = fileString.toString().trim();
		
		return filesize;
	}
	
	/**
	 * Uses the same size handshake as getFile, but writes the content to tmpzip.zip under
	 * Config.CACHE_PATH. The result is true only once the end marker is seen. A timeout or end of
	 * stream returns false and keeps the partial file.
	 */
	public boolean getZipFile(String command){
		String filesize = "";
		boolean rtn = false;

		filesize= exchangeMessage(command);

		filesize = filesize.replace("FILE-READ-", "").trim();
		int size = 0;
		try {
			size = Integer.parseInt(filesize.split(",")[0]);
		} catch (Exception e) {
			return rtn;
		}
		if(size>0){
			try {
				out.write("FILE-READ-START");
				out.flush();
				
				File file = new File(Config.CACHE_PATH + "tmpzip.zip");
				if(file.exists()){
					// deleteOnExit only marks the file for deletion when the VM exits. Opening the
					// FileOutputStream below truncates an existing file anyway.
					file.deleteOnExit();
				}
				file.createNewFile();
				int len = 0;
				byte[] buffer = new byte[1024];
				String tmp = "";
				String tail = "";
				
				try (DataOutputStream fileOut = new DataOutputStream(
						new BufferedOutputStream(
								new BufferedOutputStream(
										new FileOutputStream(Config.CACHE_PATH+ "tmpzip.zip"))))) {
				
					while((len = dataInput.read(buffer))>-1){
						// the end marker "FILE-READ-END" is 13 bytes long and may come anywhere in a read or
						// split across reads: the last 12 bytes wait for the next read before they are written
						tmp = tail + new String(buffer, 0, len, "ISO-8859-1");
						int end = tmp.indexOf("FILE-READ-END");
						if(end>-1){
							fileOut.write(tmp.substring(0, end).getBytes("ISO-8859-1"));
							fileOut.flush();
							rtn = true;
							break;
						}
						// Example: a first read of 1024 bytes with no marker writes 1012 bytes and
						// keeps 12. The next read of 1024 then gives a tmp of 1036, of which 1024
						// are written.
						tail = tmp.substring(Math.max(0, tmp.length() - 12));
						fileOut.write(tmp.substring(0, tmp.length() - tail.length()).getBytes("ISO-8859-1"));
						buffer = new byte[1024];
					}	
				}
			} catch (IOException e) {
				e.printStackTrace();
			}	
		}
		return rtn;
	}
	
	public String getBufferInLoop(int loopId){
		String strI = String.format("%03d", loopId);
		Log.e("=============", strI);
		String tmp = "";
		if(loopId == 23){
			Log.e("--", "--");
		}
		
		try {
			out.write("FILE-READ-"+strI);
			out.flush();
			
			Thread.sleep(10);
			char[] buffer = new char[1024];
			try {
				in.read(buffer);
			} catch (IOException e1) {
				e1.printStackTrace();
			}
			tmp = new String(buffer);
			
			if(tmp.indexOf("SUCCEED-READ-"+strI)>=0){
				tmp = tmp.replace("SUCCEED-READ-"+strI+",","");
				tmp = tmp.trim();
				if(loopId == 1){
					tmp = tmp.substring(1);
				}
			}
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		return tmp;
	}
	
	/**
	 * The second comma field of the reply is the chunk count: "FILE-READ-250,3" requests chunks
	 * 001 to 003 in order and appends each one. A count that does not parse stays 0 and the result
	 * is "". A failed chunk read returns "" and drops earlier chunks; a reply without the success
	 * header is skipped.
	 */
	public String getNewFile(String command){
		String filesize = "";
		StringBuffer fileString = new StringBuffer();
		filesize= exchangeMessage(command);
		filesize = filesize.replace("FILE-READ-", "").trim();
		int loopTimes = 0;
		try {
			loopTimes = Integer.parseInt(filesize.split(",")[1]);
		} catch (Exception e) {
		}
		if(loopTimes > 0){
			for(int i = 1;i<=loopTimes;i++){
				String strI = String.format("%03d", i);

				try {
					out.write("FILE-READ-"+strI);
					out.flush();
					
					char[] buffer = new char[1024];
					try {
						in.read(buffer);
					} catch (IOException e) {
						e.printStackTrace();
						return "";
					}
					String tmp = new String(buffer);
					
					if(tmp.indexOf("SUCCEED-READ-"+strI)>=0){
						tmp = tmp.replace("SUCCEED-READ-"+strI+",","");
						tmp = tmp.trim();
						if(i == 1){
							tmp = tmp.substring(1);
						}
						fileString.append(tmp);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
		
		filesize = fileString.toString();
		return filesize;
	}
}
