/*
 * Runs a TCP client connection whose frames each start with a 2-byte length header, read on one
 * thread and written on another. connect() first calls init() to build the address, socket options
 * and write thread, then connects on a background thread, opens the streams, starts the read and
 * write threads and reports success through SocketEvent. Incoming frames are copied into pooled
 * DataPackets and handed to processDataPacket, while send() queues packets to the write thread.
 * close() can come from any thread, including after a read or write error, and the shouldClose
 * flag lets an in-progress connect give up.
 */
package com.lanveria.bigtwopoker.net.socket;

import com.lanveria.bigtwopoker.Log;
import com.lanveria.bigtwopoker.util.TimeCaculator;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.net.SocketException;

import zzp.common.os.HandlerThread;

public abstract class SocketBase {
	private OutputStream out;
	private InputStream in;
	private boolean isConnected = false;
	private static final String TAG = "SocketBase";
	private String ip;
	private int port;
	private final Socket socket = new Socket();
	private SocketAddress address;
	/**
	 * Both timeouts are in milliseconds. This one is applied in init() through setSoTimeout, so
	 * setReadTimeOut only takes effect if called before connect(); a read that waits longer throws
	 * SocketTimeoutException, an IOException, and the read loop then closes the socket.
	 */
	private int readTimeout = 10000;
	private int connecttimeout = 10000;
	private boolean readThreadRunning = true;
	private HandlerThread writeThread;
	private static final int MSG_WRITE = 1;
	private Thread readThread;
	/**
	 * Set once by close() and never cleared, so the final socket cannot be connected again;
	 * connect() throws after that.
	 */
	private boolean shouldClose = false;
	private SocketEvent socketEvent;

	public SocketBase(String ip, int port, SocketEvent socketEvent) {
		this.socketEvent = socketEvent;
		this.ip = ip;
		this.port = port;
	}
	public SocketBase() {
	}
	public Socket getSocket() {
		return socket;
	}
	/**
	 * Creates the write thread but does not start it; the connect thread starts it only after the
	 * output stream exists, because the handler writes to out.
	 */
	private void init() {
		try {
			address = new InetSocketAddress(ip, port);
		} catch (Exception e){
			Log.e(TAG,e);
		}
		try {
			socket.setSoTimeout(readTimeout);
			socket.setKeepAlive(true);
			socket.setTcpNoDelay(true);
		} catch (SocketException e) {
			Log.e(this,e);
		}
		writeThread = new HandlerThread(new HandlerThread.Handler() {
			
			@Override
			public void handleMessage(HandlerThread.Message msg) {
				switch (msg.what) {

					case MSG_WRITE: {
						DataPacket dp;
						dp = (DataPacket) msg.obj;
						try {
							out.write(dp.getBuffer(), 0, dp.length());
							Log.v(TAG, Integer.toHexString(dp.cmd()) + "命令发送完成");
						} catch (IOException e) {
							e.printStackTrace();
							if (socketEvent != null) {
								socketEvent.onSendFail(dp.getBuffer(),0,dp.length());
							}
							close();
						}
						// The packet goes back to the pool whether or not the write succeeded, so
						// callers of send() must not reuse it afterwards.
						DataPacketPool.free(dp);
					}
						break;

					default:
						break;
				}
			}
		});
	}
	public void setIpPort(String ip,int port) {
		this.ip = ip;
		this.port = port;
	}
	public void setReadTimeOut(int timeout) {
		Log.d(TAG,"setReadTimeOut:" + timeout);
		this.readTimeout = timeout;
	}
	public void setConnectTimeOut(int timeout) {
		this.connecttimeout = timeout;
	}
	public void setSocketEvent(SocketEvent socketEvent) {
		this.socketEvent = socketEvent;
	}
	/**
	 * Blocks the caller until the read loop ends, which happens only after close() or a read
	 * error, and prints how long the wait took.
	 */
	public void joinReadThread() {
		TimeCaculator tc = new TimeCaculator();
		tc.start();
		if (readThread != null) {
			try {
				readThread.join();
				readThread = null;
			} catch (Exception e) {
				Log.e(this,e);
			}
		}
		tc.stop();
		tc.print(this.getClass().getSimpleName() + ":socket.joinReadThread");
	}
	public void connect() {
		if (shouldClose) {
			throw new IllegalStateException("socket已经被关闭，不能再被使用");
		}
		
		// Only logs the bad address and goes on.
		if (ip == null || "".equals(ip) || port <= 0) {
			Log.e(TAG,new RuntimeException("ip和port错误"));
		}
		init();
		Log.d(TAG,"开始连接socket:" + (address == null ? "address==null,有问题啊" : address.toString()));
		// connect() returns at once; success or failure arrives later through SocketEvent on this
		// thread.
		new Thread() {
			@Override
			public void run() {
				try {
					socket.connect(address, connecttimeout);
					// close() may have been called while the blocking connect was running, so the
					// result is checked again after each slow step.
					if (shouldClose) {
						close_inner();
					} else {
						in = socket.getInputStream();
						out = socket.getOutputStream();
						startReadThread();
						writeThread.start();
						if (shouldClose) {
							close_inner();
						} else {
							onConnect();
						}
					}
				} catch(IOException e){
					Log.e(this,e);
					isConnected = false;
					if (socketEvent != null) {
						socketEvent.onFail();
					}
				} catch (IllegalArgumentException e) {
					Log.e(this,e);
					isConnected = false;
					if (socketEvent != null) {
						socketEvent.onFail();
					}
				}
			}
		}.start();
		
	}
	private final void onConnect() {
		Log.d(getClass().getSimpleName(),"socket连接成功");
		Log.d(getClass().getSimpleName(),"本地端口：" + socket.getLocalPort());
		isConnected = true;
		if (shouldClose) {
			close_inner();
		} else if (socketEvent != null) {
			socketEvent.onConnect();
		}
		
	}
	/**
	 * Also called from the read and write threads on I/O errors, so onDisconnect may be reported
	 * more than once.
	 */
	public final void close() {
		shouldClose = true;
		readThreadRunning = false;
		Log.d(TAG,"SocketBase.close");
		close_inner();
		if (socketEvent != null) {
			socketEvent.onDisconnect();
		}
		Log.d(this,"socket.close完毕");
	}
	private void close_inner() {
		Log.d(TAG,"close_inner");
		isConnected = false;
		try {
			if (writeThread != null) {
				writeThread.destory();
			}
			if (socket == null) {
				return;
			}
		} catch (Exception e) {
			Log.e(TAG,e);
			return;
		}
		
		// Each shutdown step has its own try so that a failure in one still lets the rest run.
		try {
			socket.shutdownInput();
			Log.d(this,"socket.shutdownInput完毕");
		} catch (Exception e) {
		}
		
		try {
			socket.shutdownOutput();
			Log.d(this,"socket.shutdownOutput完毕");
		} catch (Exception e) {
		}
		
		try {
			socket.close();
		} catch (Exception e) {
		}
	}
	public final boolean isConnected() {
		return isConnected;
	}
	/**
	 * Called on the read thread with one complete frame, header included; the packet is freed to
	 * the pool as soon as this returns, so it must not be kept.
	 */
	protected abstract void processDataPacket(DataPacket dp);
	
	protected void send(DataPacket dp) {
		// Requires that connect() has already run init(), since writeThread is created there.
		HandlerThread.Message msg = writeThread.obtainMessage(MSG_WRITE,dp);
		try {				
			msg.sendToTarget();
		} catch (IllegalStateException e) {
			Log.e(this,msg.target + "线程已停止，消息无法发送");
			Log.e(this,e);
		}
	}
	
	/**
	 * Builds a frame that carries only a command code and no body.
	 */
	protected void sendEmptyCmd(int cmd) {
		DataPacket dp = DataPacketPool.get();
		dp.writeBegin(cmd);
		dp.writeEnd();
		send(dp);
	}
	
	private void startReadThread() {
		System.out.println("启动读线程");
		readThread = new Thread() {
			
			@Override
			public void run() {
				while (readThreadRunning) {
					try {
						// 2-byte length header followed by the packet body
						byte[] headBuffer = readFully(in, 2);
						// The header value is the body length without the header itself; for
						// example a value of 10 reads 10 more bytes and yields a 12-byte frame.
						int blen = Converter.byte2short(headBuffer, 0);
						if (blen < 0) {
							throw new IOException("数据包长度错误:" + blen);
						}
						byte[] buffer = readFully(in, blen);
						byte[] allBuffer = new byte[blen + 2];
						System.arraycopy(headBuffer, 0, allBuffer, 0, 2);
						System.arraycopy(buffer, 0, allBuffer, 2, blen);
						DataPacket dp = DataPacketPool.get();
						// A frame larger than the pooled buffer is treated as a read error and
						// closes the connection.
						if (allBuffer.length > dp.getBuffer().length) {
							DataPacketPool.free(dp);
							throw new IOException("数据包长度超出缓冲区:" + blen);
						}
						System.arraycopy(allBuffer, 0, dp.getBuffer(), 0, allBuffer.length);
						processDataPacket(dp);
						DataPacketPool.free(dp);
					} catch (IOException e) {
						Log.e(this,"read异常");
						Log.e(this,e);
						close();
						break;
					}
					
					
				}
				
			}
		};
		readThread.start();
	}
	/**
	 * 读指定个数的字节。读完后才返回。
	 * @param in inputstream
	 * @param count 指定的个数
	 * @return 结果字节
	 * @throws IOException 长度读不完或者到底了，都抛异常
	 */
	private byte[] readFully(InputStream in,int count) throws IOException {
		byte[] result = new byte[count];
		int readed = 0;
		while(readed < count){
			// read may return fewer bytes than asked, so the loop keeps going until count bytes
			// have arrived; with count 0 it returns an empty array at once.
			int len = in.read(result, readed,count - readed);
			if (len == -1) {
				throw new IOException("读到的长度为-1");
			}
			readed += len;
		}
		return result;
	}
}
