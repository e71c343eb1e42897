/*
 * Part of the platform stand-in (the watch platform the app talks to through HttpHandle): everything
 * the platform knows, in memory. Loaded from platform-seed.json on each start; tests read and set
 * these public fields directly.
 */
package platform;

import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.InputStreamReader;
import java.io.Reader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PlatformState {
    public List<Account> accounts = new ArrayList<>();
    public List<Watch> watches = new ArrayList<>();
    public Update update = new Update();
    /** mobile -> the last SMS code sent to it */
    public Map<String, String> codes = new HashMap<>();
    /** login token -> mobile */
    public Map<String, String> tokens = new HashMap<>();
    /** commands sent to watches, oldest first */
    public List<Command> commands = new ArrayList<>();
    /** served path ("/img/watch1.png") -> file content */
    public Map<String, byte[]> files = new HashMap<>();
    /** "http://127.0.0.1:<port>/" */
    public String base;
    private int nextId = 1000;
    /** Days the seed's times move back, so that all of them lie before the start. */
    private int daysBack;

    public static class Account {
        public String mobile;
        public String password;
        public String nickname;
        public String userid;
        public String registration_id = "";
    }

    public static class Watch {
        public String id;
        public String imei;
        public String name;
        public String project_id;
        public String userno;
        public String lat;
        public String lng;
        public String model;
        public String loc_time;
        public String vtg;
        public String charging;
        public String online;
        public String mac;
        public String online_time;
        public String chatgroup_id;
        public String baby_img;
        public String thumb_babyimg;
        public String balance = "0.00";
        public String volume = "5";
        public String mode = "0";
        /** 0 = calls allowed */
        public int dialing_switch = 0;
        public String adorn_switch = "0";
        public boolean following;
        public List<Contact> contacts = new ArrayList<>();
        public List<Shortcut> shortcuts = new ArrayList<>();
        public List<Fence> fences = new ArrayList<>();
        public List<Silence> silences = new ArrayList<>();
        public List<Remind> reminds = new ArrayList<>();
        public JsonArray timetable = new JsonArray();
        public List<Photo> photos = new ArrayList<>();
        public List<Message> messages = new ArrayList<>();

        public Contact contact(String contactId) {
            for (Contact c : contacts) {
                if (c.contact_id.equals(contactId)) {
                    return c;
                }
            }
            return null;
        }

        /** The contact with that phone, any type. */
        public Contact contactByPhone(String phone) {
            for (Contact c : contacts) {
                if (c.phone.equals(phone)) {
                    return c;
                }
            }
            return null;
        }

        /** The app user's binding to this watch, or null. */
        public Contact binding(String mobile) {
            Contact c = contactByPhone(mobile);
            return c != null && "2".equals(c.type) ? c : null;
        }

        public Contact admin() {
            for (Contact c : contacts) {
                if (c.admin) {
                    return c;
                }
            }
            return null;
        }
    }

    /** type "2" app user bound to the watch, "3" phone only, "4" another watch (otherdevice_id) */
    public static class Contact {
        public String contact_id;
        public String type;
        public String phone = "";
        public String nickname = "";
        public List<String> extra_phone = new ArrayList<>();
        public String avatar = "";
        public String thumb_avatar = "";
        public boolean admin;
        public String otherdevice_id = "";
    }

    public static class Shortcut {
        public String id;
        public String index;
        public String name;
        public String phone = "";
    }

    public static class Fence {
        public String id;
        public String type_id;
        public String name;
        public String status = "0";
        public String address = "";
        public String radius = "0";
        public String lat = "";
        public String lng = "";
    }

    public static class Silence {
        public String id;
        public String status = "1";
        public String label;
        public String silence_start;
        public String silence_end;
        public String week;
    }

    public static class Remind {
        public String id;
        public String status = "1";
        public String remind_time;
        public String content;
        public String week;
    }

    public static class Photo {
        public int id;
        public String url;
        public String creation_time;
        public int photo_type;
    }

    public static class Message {
        public String ctime;
        public String content;
        public String typeid;

        public Message() {
        }

        public Message(String ctime, String content, String typeid) {
            this.ctime = ctime;
            this.content = content;
            this.typeid = typeid;
        }
    }

    public static class Command {
        public String device_id;
        public String name;
        public Map<String, String> args;
        public String time;
    }

    public static class Update {
        public int version_code = 1;
        public String version = "1.0";
        public String url = "";
    }

    /** Reads the seed and makes the images it names. */
    public static PlatformState load(String base) {
        Reader in = new InputStreamReader(PlatformState.class.getResourceAsStream("/platform-seed.json"),
                java.nio.charset.StandardCharsets.UTF_8);
        PlatformState s = new Gson().fromJson(in, PlatformState.class);
        s.base = base;
        s.update.url = s.url(s.update.url);
        String start = now();
        for (Watch w : s.watches) {
            for (Message m : w.messages) {
                if (s.time(m.ctime).compareTo(start) > 0) {
                    s.daysBack = 1;
                }
            }
            if (s.time(w.loc_time).compareTo(start) > 0) {
                s.daysBack = 1;
            }
        }
        String[] family = {"爸爸", "妈妈", "爷爷", "奶奶"};
        for (Watch w : s.watches) {
            w.baby_img = s.image(w.baby_img, 120, 0x3f7fd0 + Integer.parseInt(w.id) * 0x301010);
            w.thumb_babyimg = s.image(w.thumb_babyimg, 48, 0x3f7fd0 + Integer.parseInt(w.id) * 0x301010);
            w.loc_time = s.time(w.loc_time);
            for (Contact c : w.contacts) {
                if (c.avatar.isEmpty()) {
                    c.avatar = s.defaultAvatar();
                    c.thumb_avatar = c.avatar;
                }
            }
            for (Message m : w.messages) {
                m.ctime = s.time(m.ctime);
            }
            if ("15".equals(w.project_id) && w.shortcuts.isEmpty()) {
                for (int i = 0; i < 4; i++) {
                    Shortcut n = new Shortcut();
                    n.id = s.newId();
                    n.index = String.valueOf(i + 1);
                    n.name = family[i];
                    w.shortcuts.add(n);
                }
            }
            // every watch has a home and a school fence, unset at first
            if (fence(w, "1") == null) {
                w.fences.add(0, s.newFence("1", "家"));
            }
            if (fence(w, "2") == null) {
                w.fences.add(1, s.newFence("2", "学校"));
            }
        }
        return s;
    }

    private static Fence fence(Watch w, String type) {
        for (Fence f : w.fences) {
            if (type.equals(f.type_id)) {
                return f;
            }
        }
        return null;
    }

    Fence newFence(String type, String name) {
        Fence f = new Fence();
        f.id = newId();
        f.type_id = type;
        f.name = name;
        return f;
    }

    public synchronized String newId() {
        return String.valueOf(nextId++);
    }

    /** An absolute URL for a path served here. */
    public String url(String path) {
        return path.startsWith("http") ? path : base + path;
    }

    /** Generates a size x size image at that path and gives its URL. */
    public String image(String path, int size, int rgb) {
        files.put("/" + path, Png.solid(size, size, rgb & 0xffffff));
        return url(path);
    }

    public String defaultAvatar() {
        if (!files.containsKey("/img/default_avatar.png")) {
            image("img/default_avatar.png", 64, 0xc0c0c0);
        }
        return url("img/default_avatar.png");
    }

    public Account account(String mobile) {
        for (Account a : accounts) {
            if (a.mobile.equals(mobile)) {
                return a;
            }
        }
        return null;
    }

    public String lastCode(String mobile) {
        return codes.get(mobile);
    }

    public Watch watch(String id) {
        for (Watch w : watches) {
            if (w.id.equals(id)) {
                return w;
            }
        }
        return null;
    }

    public Watch watchByImei(String imei) {
        for (Watch w : watches) {
            if (w.imei.equals(imei)) {
                return w;
            }
        }
        return null;
    }

    /** The watches this account is bound to, in platform order. */
    public List<Watch> watchesOf(String mobile) {
        List<Watch> list = new ArrayList<>();
        for (Watch w : watches) {
            if (w.binding(mobile) != null) {
                list.add(w);
            }
        }
        return list;
    }

    /** The commands sent to that watch with that name, oldest first. */
    public List<Command> commands(String deviceId, String name) {
        List<Command> list = new ArrayList<>();
        for (Command c : commands) {
            if (c.device_id.equals(deviceId) && c.name.equals(name)) {
                list.add(c);
            }
        }
        return list;
    }

    void command(Watch w, String name, Map<String, String> fields) {
        Command c = new Command();
        c.device_id = w.id;
        c.name = name;
        c.args = new LinkedHashMap<>(fields);
        c.args.remove("tokenid");
        c.time = now();
        commands.add(c);
    }

    public static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    /** Seed times: "-N HH:mm:ss" means N (plus daysBack) days before today; anything else is kept. */
    String time(String t) {
        if (t == null || !t.startsWith("-")) {
            return t;
        }
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -Integer.parseInt(t.substring(1, t.indexOf(' '))) - daysBack);
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime()) + t.substring(t.indexOf(' '));
    }
}
