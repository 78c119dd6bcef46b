package stubserver;

import java.util.HashMap;

/**
 * Stand-in for the install tracking host that util.Mobvista pings (stat.mobvista.com/sta/s2s.php):
 * keeps each ping's query in Store.installs and answers yes.
 */
public class Install {

	static void install(StubServer s) {
		s.php.page("stat.mobvista.com/sta/s2s.php", r -> {
			s.store.installs.add(new HashMap<String, String>(r.form));
			return Php.Reply.text("text/plain", "yes");
		});
	}
}
