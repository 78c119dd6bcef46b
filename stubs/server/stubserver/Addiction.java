package stubserver;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Stand-in for the game server's real-name check (anti-addiction): addiction/idcard records the
 * name and ID number a player gives and whether the birthday in it makes an adult;
 * addiction/adult tells that state (-1 until checked). It checks no register of names.
 */
public class Addiction {

	static void install(StubServer s) {
		s.php.api("addiction/adult", r -> {
			Store.User u = r.user();
			return new JSONObject().put("adult", u.adult).put("mid", u.mid);
		});
		s.php.api("addiction/idcard", r -> {
			Store.User u = r.user();
			String id = r.str("idcard");
			// the birthday: yyyyMMdd at 6 in an 18-digit number, yyMMdd of the 1900s in a 15-digit one
			String birthday = id.length() == 18 ? id.substring(6, 14) : id.length() == 15 ? "19" + id.substring(6, 12) : "";
			Calendar adultDay = Calendar.getInstance();
			try {
				SimpleDateFormat fmt = new SimpleDateFormat("yyyyMMdd");
				fmt.setLenient(false);
				adultDay.setTime(fmt.parse(birthday));
			} catch (ParseException e) {
				throw new Php.Fail(2, "身份证号码有误");
			}
			if (r.str("truename").length() == 0) {
				throw new Php.Fail(1, "请填写真实姓名");
			}
			adultDay.add(Calendar.YEAR, 18);
			u.adult = adultDay.before(Calendar.getInstance()) ? 1 : 0;
			u.idcard = id;
			u.truename = r.str("truename");
			return new JSONObject().put("code", 1).put("mid", u.mid).put("idcard", id).put("adult", u.adult);
		});
	}
}
