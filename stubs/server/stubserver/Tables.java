package stubserver;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.GZIPOutputStream;

/**
 * Stand-in for the game's config tables: the rooms (basechips2/applechip2), the player levels and
 * the task library, and the two gzip XML files the login hands out (tablegz, xml) written from
 * them in the layout LoginAbstractRequest.updateServerConfig and RoomDialyTaskGain.resolveTaskLib
 * parse.
 */
public class Tables {

	/**
	 * One room level (an applechip2 row). type 1 is the game the hall shows. Levels 0 and 1 are
	 * private rooms to the client (RoomLoginImpl), so the levels here start at 2.
	 */
	public static class Room {
		public int level, value, require, uppermost, type = 1, reachnextroom, place, special, zhadan, kuaisu;
		public int fastlower, fastupper, bNew, dropLimit, bopen = 1;
		public String expend, spaceName;

		Room(int level, String spaceName, int value, int require, int uppermost, String expend) {
			this.level = level;
			this.spaceName = spaceName;
			this.value = value;
			this.require = require;
			this.uppermost = uppermost;
			this.expend = expend;
		}
	}

	/**
	 * One task of the library: category 1 system / 2 daily, type 1 games played / 2 games won, at
	 * the rooms whose base chip is level. The table counts the daily tasks where RoomData.baseChip
	 * equals the level of the last one listed (RoomDialyTaskUtil.Equal): they share one.
	 */
	public static class Task {
		public String id, image, title;
		public int category, level, type, achieve, award;

		Task(String id, int category, int level, int type, int achieve, int award, String image, String title) {
			this.id = id;
			this.category = category;
			this.level = level;
			this.type = type;
			this.achieve = achieve;
			this.award = award;
			this.image = image;
			this.title = title;
		}
	}

	public final List<Room> rooms = new ArrayList<Room>();
	/** levels[i] = exp needed for level i+1, titles[i] its title */
	public int[] levelExp = { 0, 50, 150, 400, 800, 1500, 3000, 6000, 10000, 20000 };
	public String[] levelTitle = { "新手", "入门", "学徒", "熟手", "好手", "高手", "专家", "大师", "宗师", "雀神" };
	public final List<Task> tasks = new ArrayList<Task>();

	public Tables() {
		Room r;
		rooms.add(r = new Room(2, "新手场", 10, 200, 20000, "10"));
		r.bNew = 1;
		r.reachnextroom = 3;
		rooms.add(r = new Room(3, "初级场", 50, 1000, 100000, "50"));
		r.reachnextroom = 4;
		r.zhadan = 1;
		rooms.add(r = new Room(4, "中级场", 200, 5000, 0, "5%"));
		r.reachnextroom = 5;
		r.special = 1;
		// its tables play four-round series (Room.fourRoundLevels)
		rooms.add(r = new Room(5, "高级场", 1000, 50000, 0, "5%"));
		r.place = 1;
		rooms.add(r = new Room(6, "快速场", 50, 1000, 0, "50"));
		r.type = 2;
		r.kuaisu = 1;
		r.fastlower = 1000;
		r.fastupper = 50000;
		tasks.add(new Task("101", 2, 10, 1, 3, 100, "sys_xxcs", "新手场玩3局"));
		tasks.add(new Task("102", 2, 10, 2, 1, 200, "sys_dxss", "新手场赢1局"));
		tasks.add(new Task("103", 2, 10, 2, 3, 500, "sys_byjr", "新手场赢3局"));
		tasks.add(new Task("201", 1, 10, 1, 20, 1000, "sys_ccgl", "新手场累计玩20局"));
		tasks.add(new Task("202", 1, 50, 2, 10, 2000, "sys_gscg", "初级场累计赢10局"));
	}

	public Room room(int level) {
		for (Room r : rooms) {
			if (r.level == level) {
				return r;
			}
		}
		return null;
	}

	/** The player level reached with the given exp (1 = first). */
	public int levelOf(int exp) {
		int lv = 1;
		for (int i = 0; i < levelExp.length; i++) {
			if (exp >= levelExp[i]) {
				lv = i + 1;
			}
		}
		return lv;
	}

	/** tablegz: rooms and levels. */
	public byte[] tableGz() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n<basechips2>\n");
		for (Room r : rooms) {
			sb.append("<applechip2");
			attr(sb, "level", r.level, "value", r.value, "require", r.require, "type", r.type, "expend", r.expend,
					"uppermost", r.uppermost, "reachnextroom", r.reachnextroom, "place", r.place, "special", r.special,
					"spaceName", r.spaceName, "xunhuiMatch", 0, "tiaozhanMatch", 0, "zhadan", r.zhadan, "kuaisu", r.kuaisu,
					"fastlower", r.fastlower, "fastupper", r.fastupper, "bNew", r.bNew, "dropLimit", r.dropLimit,
					"bopen", r.bopen);
			sb.append("/>\n");
		}
		sb.append("</basechips2>\n<levels>\n");
		for (int i = 0; i < levelExp.length; i++) {
			sb.append("<level");
			attr(sb, "lid", i + 1, "lexp", levelExp[i], "title", levelTitle[i]);
			sb.append("/>\n");
		}
		return gzip(sb.append("</levels>\n</config>\n"));
	}

	/** xml: the task library. */
	public byte[] taskGz() {
		StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<config>\n<tasks>\n");
		for (Task t : tasks) {
			sb.append("<task");
			attr(sb, "id", t.id, "category", t.category, "level", t.level, "type", t.type, "achieve", t.achieve,
					"award", t.award, "image", t.image, "title", t.title);
			sb.append("/>\n");
		}
		return gzip(sb.append("</tasks>\n</config>\n"));
	}

	private static void attr(StringBuilder sb, Object... kv) {
		for (int i = 0; i < kv.length; i += 2) {
			sb.append(' ').append(kv[i]).append("=\"")
					.append(String.valueOf(kv[i + 1]).replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;"))
					.append('"');
		}
	}

	private static byte[] gzip(CharSequence text) {
		try {
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			GZIPOutputStream out = new GZIPOutputStream(bytes);
			out.write(text.toString().getBytes("UTF-8"));
			out.close();
			return bytes.toByteArray();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
	}
}
