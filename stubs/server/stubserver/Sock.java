package stubserver;

import com.lanveria.bigtwopoker.net.socket.Converter;
import com.lanveria.bigtwopoker.net.socket.DataPacket;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the framing of the game's socket servers (hall, room): a TCP server on 127.0.0.1
 * that reads the client's packets (2-byte length, "BY", 1 1, command, check byte, body ciphered
 * by the app's own Encrypt, see DataPacket) and hands each to the handler registered for its
 * command, with the body already deciphered. Replies are DataPackets built with {@link #packet}.
 */
public abstract class Sock {

	public interface Handler {
		void on(Conn c, DataPacket in) throws IOException;
	}

	/** One client connection; mid is set by the login command. */
	public class Conn {
		final Socket socket;
		private final OutputStream out;
		public volatile int mid;

		Conn(Socket socket) throws IOException {
			this.socket = socket;
			this.out = socket.getOutputStream();
		}

		/** Ends the packet (length, cipher) and writes it. */
		public synchronized void send(DataPacket p) {
			p.writeEnd();
			try {
				out.write(p.getBuffer(), 0, p.length());
				out.flush();
			} catch (IOException e) {
				close();
			}
		}

		public void close() {
			try {
				socket.close();
			} catch (IOException e) {
			}
		}
	}

	protected final StubServer server;
	private final ServerSocket serverSocket;
	private final Map<Integer, Handler> handlers = new ConcurrentHashMap<Integer, Handler>();
	protected final List<Conn> conns = new CopyOnWriteArrayList<Conn>();

	protected Sock(StubServer server) throws IOException {
		this(server, new ServerSocket(0, 50, InetAddress.getByName(StubServer.HOST)));
	}

	/** A server on a socket already bound (e.g. to a port the clients must get as a short). */
	protected Sock(StubServer server, ServerSocket serverSocket) {
		this.server = server;
		this.serverSocket = serverSocket;
		Thread accept = new Thread(getClass().getSimpleName() + "-accept") {
			@Override
			public void run() {
				while (!serverSocket.isClosed()) {
					try {
						final Conn c = new Conn(serverSocket.accept());
						conns.add(c);
						Thread t = new Thread(() -> read(c), Sock.this.getClass().getSimpleName() + "-conn");
						t.setDaemon(true);
						t.start();
					} catch (IOException e) {
						// closed
					}
				}
			}
		};
		accept.setDaemon(true);
		accept.start();
	}

	public int port() {
		return serverSocket.getLocalPort();
	}

	void stop() {
		try {
			serverSocket.close();
		} catch (IOException e) {
		}
		for (Conn c : conns) {
			c.close();
		}
	}

	/** Registers the handler of a client command. */
	public void on(int cmd, Handler h) {
		handlers.put(cmd, h);
	}

	/** A new packet of the given command, ready for its body. */
	public static DataPacket packet(int cmd) {
		DataPacket p = new DataPacket();
		p.writeBegin(cmd);
		return p;
	}

	/** Called when a connection ends. */
	protected void closed(Conn c) {
	}

	private void read(Conn c) {
		try {
			DataInputStream in = new DataInputStream(c.socket.getInputStream());
			while (true) {
				byte[] head = new byte[2];
				in.readFully(head);
				int len = Converter.byte2short(head, 0);
				if (len < 7) {
					throw new IOException("bad length " + len);
				}
				byte[] all = new byte[len + 2];
				System.arraycopy(head, 0, all, 0, 2);
				in.readFully(all, 2, len);
				DataPacket p = new DataPacket(all, all.length);
				p.readBegin();
				Handler h = handlers.get(p.cmd());
				if (h == null) {
					System.out.println(getClass().getSimpleName() + ": no handler for 0x" + Integer.toHexString(p.cmd()));
					continue;
				}
				synchronized (server.store) {
					h.on(c, p);
				}
			}
		} catch (IOException e) {
			// client gone
		} finally {
			conns.remove(c);
			c.close();
			synchronized (server.store) {
				closed(c);
			}
		}
	}
}
