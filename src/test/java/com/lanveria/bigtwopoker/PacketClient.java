package com.lanveria.bigtwopoker;

import com.lanveria.bigtwopoker.net.socket.Converter;
import com.lanveria.bigtwopoker.net.socket.DataPacket;
import com.lanveria.bigtwopoker.net.socket.hall.HallCommand;
import com.lanveria.bigtwopoker.net.socket.room.RoomCommand;

import java.io.Closeable;
import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.Socket;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/**
 * Another player for the tests, beside the app: a plain client of the hall or room socket in the
 * app's own packet format (DataPacket, Encrypt). It sends packets and keeps those it gets.
 */
public class PacketClient implements Closeable {

	private final Socket socket;
	private final OutputStream out;
	private final BlockingQueue<DataPacket> got = new LinkedBlockingQueue<DataPacket>();

	public PacketClient(int port) throws IOException {
		socket = new Socket("127.0.0.1", port);
		out = socket.getOutputStream();
		Thread t = new Thread(this::read, "PacketClient");
		t.setDaemon(true);
		t.start();
	}

	/** Logs in to the hall as the player mid (0x0116) and waits for the answer. */
	public static PacketClient hall(int port, int mid) throws IOException {
		PacketClient c = new PacketClient(port);
		DataPacket p = packet(HallCommand.CMD_CLIENT_LOGIN2);
		p.writeInt(mid);
		p.writeShort(0);
		p.writeShort(0);
		p.writeInt(154);
		c.send(p);
		c.next(HallCommand.SERVER_CMD_LOGINSUCCESS);
		return c;
	}

	/** Logs in to a table of the room server as the player mid (0x1001), at the seat preferred (-1 none), and waits for the seat. */
	public static PacketClient room(int port, int roomId, int mid, String mtkey, String userInfo, int seat) throws IOException {
		PacketClient c = new PacketClient(port);
		DataPacket p = packet(RoomCommand.CLIENT_COMMAND_LOGIN);
		p.writeInt(roomId);
		p.writeInt(mid);
		p.writeString(mtkey);
		p.writeString(userInfo);
		p.writeInt(0);
		p.writeInt(seat);
		c.send(p);
		c.next(RoomCommand.SERVER_COMMAND_LOGIN_SUCCESS);
		return c;
	}

	public static DataPacket packet(int cmd) {
		DataPacket p = new DataPacket();
		p.writeBegin(cmd);
		return p;
	}

	public void send(DataPacket p) throws IOException {
		p.writeEnd();
		out.write(p.getBuffer(), 0, p.length());
		out.flush();
	}

	/** The next packet of the command, deciphered (those of other commands are dropped). */
	public DataPacket next(int cmd) throws IOException {
		try {
			long end = System.currentTimeMillis() + 10000;
			for (DataPacket p; (p = got.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null;) {
				if (p.cmd() == cmd) {
					p.readBegin();
					return p;
				}
			}
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		throw new IOException("no packet 0x" + Integer.toHexString(cmd));
	}

	private void read() {
		try {
			DataInputStream in = new DataInputStream(socket.getInputStream());
			while (true) {
				byte[] head = new byte[2];
				in.readFully(head);
				byte[] all = new byte[Converter.byte2short(head, 0) + 2];
				System.arraycopy(head, 0, all, 0, 2);
				in.readFully(all, 2, all.length - 2);
				got.add(new DataPacket(all, all.length));
			}
		} catch (IOException e) {
			// closed
		}
	}

	@Override
	public void close() throws IOException {
		socket.close();
	}
}
