package stubserver;

import java.io.IOException;

/**
 * Stand-in for the game's servers, for tests and the start example: the PHP API and the other
 * HTTP hosts ({@link Php}), the hall socket ({@link Hall}), the room socket ({@link Room}, its port
 * below 32768), all on 127.0.0.1 with free ports, over
 * one in-memory {@link Store} and the config {@link Tables}. The app reaches the HTTP side through
 * {@link #useAsProxy()} (every *.example URL goes to it); the login hands out 127.0.0.1 and the hall
 * port.
 *
 * <pre>
 * StubServer s = StubServer.start();
 * s.useAsProxy();
 * ... s.store, s.tables, s.httpPort(), s.hallPort() ...
 * s.stop();
 * </pre>
 *
 * A module of PHP calls is a class with a static {@code install(StubServer)} that registers its
 * handlers on {@link #php} (and on {@link #hall} for hall commands), called from {@link #start}.
 */
public class StubServer {

	/** the only address the stand-in binds and hands out */
	public static final String HOST = "127.0.0.1";

	public final Store store = new Store();
	public final Tables tables = new Tables();
	public Php php;
	public Hall hall;
	public Room room;

	public static StubServer start() throws IOException {
		return start(30000);
	}

	/** @param heartbeatMs how often the hall sends its heartbeat */
	public static StubServer start(long heartbeatMs) throws IOException {
		StubServer s = new StubServer();
		s.php = new Php(s);
		s.hall = new Hall(s, heartbeatMs);
		s.room = new Room(s);
		Chest.install(s);
		Login.install(s);
		Pass.install(s);
		Reward.install(s);
		Notice.install(s);
		Props.install(s);
		Vip.install(s);
		Feedback.install(s);
		Festival.install(s);
		Course.install(s);
		Install.install(s);
		Shop.install(s);
		HallPhp.install(s);
		HallGames.install(s);
		Task.install(s);
		Profile.install(s);
		Addiction.install(s);
		Friends.install(s);
		return s;
	}

	public int httpPort() {
		return php.port();
	}

	public int hallPort() {
		return hall.port();
	}

	/** Points the JVM's HTTP proxy (HttpURLConnection) at this server. */
	public void useAsProxy() {
		System.setProperty("http.proxyHost", HOST);
		System.setProperty("http.proxyPort", String.valueOf(httpPort()));
	}

	public void stop() {
		php.stop();
		hall.stop();
		room.stop();
	}
}
