/*
 * Part of the platform stand-in (the watch platform the app talks to through HttpHandle): one
 * handler per HttpHandle call, named as the call. Each reads the form fields, checks and changes
 * PlatformState, and returns the reply; a refusal throws Refused with the reason.
 */
package platform;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import platform.PlatformServer.Refused;
import platform.PlatformServer.Req;
import platform.PlatformState.Account;
import platform.PlatformState.Contact;
import platform.PlatformState.Fence;
import platform.PlatformState.Message;
import platform.PlatformState.Photo;
import platform.PlatformState.Remind;
import platform.PlatformState.Shortcut;
import platform.PlatformState.Silence;
import platform.PlatformState.Watch;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;

public class Calls {
    private final PlatformState s;
    private final Random random = new Random();

    Calls(PlatformState s) {
        this.s = s;
    }

    // ---- shared helpers

    private static Map<String, Object> ok() {
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("status", "0");
        r.put("msg", "操作成功");
        return r;
    }

    private static Map<String, Object> ok(Object data) {
        Map<String, Object> r = ok();
        r.put("data", data);
        return r;
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    private static Refused no(String msg) {
        return new Refused(msg);
    }

    /** The account of the request's token. */
    private Account user(Req r) {
        String mobile = s.tokens.get(r.get("tokenid"));
        Account a = mobile == null ? null : s.account(mobile);
        if (a == null) {
            throw no("token验证失败,请重新登录");
        }
        return a;
    }

    /** The request's watch (deviceId), which the account must be bound to. */
    private Watch bound(Req r, Account a) {
        Watch w = s.watch(r.get("deviceId"));
        if (w == null) {
            throw no("设备不存在");
        }
        if (w.binding(a.mobile) == null) {
            throw no("您未绑定该设备");
        }
        return w;
    }

    private Watch admin(Req r, Account a) {
        Watch w = bound(r, a);
        if (!w.binding(a.mobile).admin) {
            throw no("只有管理员可进行此操作");
        }
        return w;
    }

    /** A command to a watch: it must be switched on; the command goes into the log. */
    private Watch command(Req r, String name, boolean adminOnly) {
        Account a = user(r);
        Watch w = adminOnly ? admin(r, a) : bound(r, a);
        if (!"1".equals(w.online) && !"2".equals(w.online)) {
            throw no("手表不在线,请稍后再试");
        }
        s.command(w, name, r.fields);
        return w;
    }

    private void checkCode(String mobile, String code) {
        if (code.isEmpty() || !code.equals(s.codes.get(mobile))) {
            throw no("验证码错误");
        }
        s.codes.remove(mobile);
    }

    private static void checkPhone(String mobile) {
        if (!mobile.matches("1\\d{10}")) {
            throw no("手机号码格式不正确");
        }
    }

    /** "HH:mm" as minutes of the day. */
    private static int minutes(String hhmm) {
        if (!hhmm.matches("\\d{1,2}:\\d{2}")) {
            throw no("时间格式错误");
        }
        String[] p = hhmm.split(":");
        int m = Integer.parseInt(p[0]) * 60 + Integer.parseInt(p[1]);
        if (m >= 24 * 60 || Integer.parseInt(p[1]) > 59) {
            throw no("时间格式错误");
        }
        return m;
    }

    private static void checkWeek(String week) {
        if (!week.matches("[01](,[01]){6}") || !week.contains("1")) {
            throw no("请选择星期");
        }
    }

    private static void checkStatus(String status) {
        if (!status.equals("0") && !status.equals("1")) {
            throw no("状态参数错误");
        }
    }

    private Map<String, Object> contactJson(Contact c, Account me) {
        String userId = "";
        if ("2".equals(c.type) && s.account(c.phone) != null) {
            userId = s.account(c.phone).userid;
        } else if ("4".equals(c.type) && s.watch(c.otherdevice_id) != null) {
            userId = s.watch(c.otherdevice_id).imei;
        }
        boolean isMe = "2".equals(c.type) && c.phone.equals(me.mobile);
        return map("user_id", userId, "nickname", c.nickname, "avatar", c.avatar, "thumb_avatar", c.thumb_avatar,
                "phone", c.phone, "extra_phone", c.extra_phone, "type", c.type, "is_me", isMe ? "1" : "0",
                "is_admin", c.admin ? "1" : "0", "contact_id", c.contact_id, "otherdevice_id", c.otherdevice_id);
    }

    private Contact newContact(Watch w, String type, String phone, String nickname) {
        Contact c = new Contact();
        c.contact_id = s.newId();
        c.type = type;
        c.phone = phone;
        c.nickname = nickname;
        c.avatar = s.defaultAvatar();
        c.thumb_avatar = c.avatar;
        w.contacts.add(c);
        return c;
    }

    // ---- accounts

    public Map<String, Object> GetVerification(Req r) {
        String mobile = r.get("mobile");
        checkPhone(mobile);
        String code = String.format("%06d", random.nextInt(1000000));
        s.codes.put(mobile, code);
        System.out.println("[platform] SMS code for " + mobile + ": " + code);
        return ok();
    }

    public Map<String, Object> Submitregister(Req r) {
        String mobile = r.get("mobile");
        checkPhone(mobile);
        if (s.account(mobile) != null) {
            throw no("该手机号已注册");
        }
        if (r.get("confirmPassword").isEmpty()) {
            throw no("密码不能为空");
        }
        if (r.get("nickname").isEmpty()) {
            throw no("用户昵称不能为空");
        }
        checkCode(mobile, r.get("verificationCode"));
        Account a = new Account();
        a.mobile = mobile;
        a.password = r.get("confirmPassword");
        a.nickname = r.get("nickname");
        a.userid = "u" + s.newId();
        s.accounts.add(a);
        return ok();
    }

    public Map<String, Object> setNewPasswd(Req r) {
        String mobile = r.get("mobile");
        Account a = s.account(mobile);
        if (a == null) {
            throw no("该手机号未注册");
        }
        if (r.get("confirmPassword").isEmpty()) {
            throw no("密码不能为空");
        }
        checkCode(mobile, r.get("verificationCode"));
        a.password = r.get("confirmPassword");
        return ok();
    }

    public Map<String, Object> login(Req r) {
        Account a = s.account(r.get("account"));
        if (a == null) {
            throw no("该手机号未注册");
        }
        if (!a.password.equals(r.get("password"))) {
            throw no("密码错误");
        }
        a.registration_id = r.get("registrationId");
        String token = UUID.randomUUID().toString().replace("-", "");
        s.tokens.put(token, a.mobile);
        return ok(map("tokenid", token, "timestamp", String.valueOf(new Date().getTime()),
                "im_token", "im-" + a.userid + "-" + token.substring(0, 8), "userid", a.userid));
    }

    public Map<String, Object> setModifyPasswd(Req r) {
        Account a = user(r);
        if (!a.password.equals(r.get("oldPasswd"))) {
            throw no("当前密码错误");
        }
        if (r.get("newPasswd").isEmpty()) {
            throw no("新密码不能为空");
        }
        if (!r.get("newPasswd").equals(r.get("renewPasswd"))) {
            throw no("两次密码不一致");
        }
        a.password = r.get("newPasswd");
        return ok();
    }

    public Map<String, Object> checkUpdate(Req r) {
        user(r);
        Map<String, Object> reply = ok();
        JsonObject json = new JsonObject();
        json.addProperty("version_code", s.update.version_code);
        json.addProperty("version", s.update.version);
        reply.put("json", json.toString());
        reply.put("url", s.update.url);
        return reply;
    }

    // ---- watches and bindings

    public Map<String, Object> getDeviceList(Req r) {
        Account a = user(r);
        List<Object> devices = new ArrayList<>();
        for (Watch w : s.watchesOf(a.mobile)) {
            devices.add(map("id", w.id, "imei", w.imei, "name", w.name, "thumb_babyimg", w.thumb_babyimg,
                    "baby_img", w.baby_img, "online_time", w.online_time, "project_id", w.project_id,
                    "chatgroup_id", w.chatgroup_id, "userno", w.userno,
                    "is_admin", w.binding(a.mobile).admin ? "1" : "0", "mac", w.mac));
        }
        return ok(map("devices", devices));
    }

    public Map<String, Object> getDeviceStatus(Req r) {
        Account a = user(r);
        List<Object> infos = new ArrayList<>();
        for (String id : r.get("deviceIds").split(",")) {
            Watch w = s.watch(id.trim());
            if (w != null && w.binding(a.mobile) != null) {
                infos.add(map("id", w.id, "lat", w.lat, "lng", w.lng, "model", w.model, "online", w.online,
                        "loc_time", w.loc_time, "vtg", w.vtg, "charging", w.charging));
            }
        }
        return ok(map("device_infos", infos));
    }

    public Map<String, Object> bindDevice(Req r) {
        Account a = user(r);
        Watch w = s.watchByImei(r.get("imei"));
        if (w == null) {
            throw no("设备不存在,请检查IMEI号");
        }
        if (w.binding(a.mobile) != null) {
            throw no("您已绑定该设备");
        }
        String relation = r.get("relation").isEmpty() ? a.nickname : r.get("relation");
        boolean first = w.admin() == null;
        Contact c = w.contactByPhone(a.mobile);
        if (c == null) {
            c = newContact(w, "2", a.mobile, relation);
        }
        // a phone-only contact who binds becomes an app user of the watch
        c.type = "2";
        c.nickname = relation;
        c.admin = first;
        return ok();
    }

    public Map<String, Object> UnbindDevice(Req r) {
        Account a = user(r);
        Watch w = bound(r, a);
        Contact me = w.binding(a.mobile);
        if ("1".equals(r.get("delType"))) {
            if (me.admin) {
                throw no("您是管理员,请先转移权限!");
            }
            w.contacts.remove(me);
        } else if ("2".equals(r.get("delType"))) {
            if (!me.admin) {
                throw no("只有管理员可进行此操作");
            }
            for (Iterator<Contact> it = w.contacts.iterator(); it.hasNext(); ) {
                if ("2".equals(it.next().type)) {
                    it.remove();
                }
            }
        } else {
            throw no("解绑类型错误");
        }
        return ok();
    }

    public Map<String, Object> changePermission(Req r) {
        Account a = user(r);
        Watch w = admin(r, a);
        Contact c = w.contact(r.get("contactId"));
        if (c == null) {
            throw no("联系人不存在");
        }
        if (!"2".equals(c.type)) {
            throw no(c.nickname + "不是App用户!");
        }
        if (c.admin) {
            throw no(c.nickname + "已是管理员");
        }
        w.binding(a.mobile).admin = false;
        c.admin = true;
        return ok();
    }

    // ---- contacts

    public Map<String, Object> getContactList(Req r) {
        Account a = user(r);
        Watch w = bound(r, a);
        List<Object> list = new ArrayList<>();
        for (Contact c : w.contacts) {
            list.add(contactJson(c, a));
        }
        return ok(list);
    }

    public Map<String, Object> InviteToBindDevice(Req r) {
        Account a = user(r);
        Watch w = s.watchByImei(r.get("imei"));
        if (w == null) {
            throw no("设备不存在");
        }
        if (w.binding(a.mobile) == null) {
            throw no("您未绑定该设备");
        }
        if (!w.binding(a.mobile).admin) {
            throw no("只有管理员可进行此操作");
        }
        String phone = r.get("phone");
        if (!phone.matches("\\d{3,20}")) {
            throw no("请输入正确的电话号码");
        }
        if (r.get("nickname").isEmpty()) {
            throw no("昵称不能为空");
        }
        String result;
        if (w.contactByPhone(phone) != null) {
            result = "1";
        } else if (s.account(phone) != null) {
            newContact(w, "2", phone, r.get("nickname"));
            result = "2";
        } else {
            newContact(w, "3", phone, r.get("nickname"));
            // No SMS invite is sent, and the text is only printed. The phone is still added as a
            // type "3" contact, and the reply's result is "0".
            System.out.println("[platform] SMS invite to " + phone + ": " + a.nickname + "邀请您关注" + w.name);
            result = "0";
        }
        Map<String, Object> reply = ok();
        reply.put("result", result);
        return reply;
    }

    public Map<String, Object> editContact(Req r) {
        Account a = user(r);
        Watch w = null;
        Contact c = null;
        for (Watch each : s.watchesOf(a.mobile)) {
            if (each.contact(r.get("contactId")) != null) {
                w = each;
                c = each.contact(r.get("contactId"));
            }
        }
        if (c == null) {
            throw no("联系人不存在");
        }
        if (!w.binding(a.mobile).admin && c != w.binding(a.mobile)) {
            throw no("只有管理员可进行此操作");
        }
        if (r.get("nickname").isEmpty()) {
            throw no("昵称不能为空");
        }
        c.nickname = r.get("nickname");
        c.extra_phone = new ArrayList<>();
        for (String p : r.get("extraPhones").split(",")) {
            if (!p.trim().isEmpty()) {
                c.extra_phone.add(p.trim());
            }
        }
        if ("3".equals(c.type) && !r.get("phone").isEmpty()) {
            c.phone = r.get("phone");
        }
        byte[] avatar = r.files.get("avatar");
        if (avatar != null) {
            String path = "avatar/" + c.contact_id + "-" + s.newId() + ".png";
            s.files.put("/" + path, avatar);
            c.avatar = s.url(path);
            c.thumb_avatar = c.avatar;
        }
        return ok();
    }

    public Map<String, Object> delContact(Req r) {
        Account a = user(r);
        Watch w = admin(r, a);
        Contact c = w.contact(r.get("contactId"));
        if (c == null) {
            throw no("联系人不存在");
        }
        if (c.admin) {
            throw no("不能删除管理员");
        }
        w.contacts.remove(c);
        Watch other = "4".equals(c.type) ? s.watch(c.otherdevice_id) : null;
        if (other != null) {
            // friendship goes both ways
            for (Iterator<Contact> it = other.contacts.iterator(); it.hasNext(); ) {
                if (w.id.equals(it.next().otherdevice_id)) {
                    it.remove();
                }
            }
        }
        return ok();
    }

    public Map<String, Object> GetShortcutNumber(Req r) {
        Watch w = bound(r, user(r));
        if (!"15".equals(w.project_id)) {
            throw no("该设备不支持亲情号码");
        }
        return ok(w.shortcuts);
    }

    public Map<String, Object> SetShortcutNumber(Req r) {
        Watch w = bound(r, user(r));
        Shortcut n = null;
        for (Shortcut each : w.shortcuts) {
            if (each.id.equals(r.get("shortcutNumberId"))) {
                n = each;
            }
        }
        if (n == null) {
            throw no("亲情号码不存在");
        }
        if (!r.get("phone").matches("\\d{0,20}")) {
            throw no("号码格式不正确");
        }
        n.phone = r.get("phone");
        if (!r.get("name").isEmpty()) {
            n.name = r.get("name");
        }
        return ok();
    }

    // ---- commands to the watch

    public Map<String, Object> recordSound(Req r) {
        command(r, "recordSound", false);
        return ok();
    }

    public Map<String, Object> monitorDevice(Req r) {
        command(r, "monitorDevice", false);
        return ok();
    }

    public Map<String, Object> activePosition(Req r) {
        Watch w = command(r, "activePosition", false);
        w.loc_time = PlatformState.now();
        return ok();
    }

    public Map<String, Object> remoteShutdown(Req r) {
        Watch w = command(r, "remoteShutdown", true);
        w.online = "0";
        return ok();
    }

    public Map<String, Object> rebootDevice(Req r) {
        command(r, "rebootDevice", true);
        return ok();
    }

    public Map<String, Object> findWatch(Req r) {
        command(r, "findWatch", false);
        return ok();
    }

    public Map<String, Object> getSimBalance(Req r) {
        Watch w = command(r, "getSimBalance", false);
        // the watch's answer arrives as a history message
        w.messages.add(new Message(PlatformState.now(), "话费余额: " + w.balance + "元", "5"));
        return ok();
    }

    public Map<String, Object> FollowMe(Req r) {
        Watch w = bound(r, user(r));
        Map<String, Object> reply = ok();
        if ("1".equals(r.get("bleTag"))) {
            if (w.mac == null || w.mac.isEmpty()) {
                throw no("该设备不支持蓝牙随行");
            }
            w.following = true;
            reply.put("mac", w.mac);
        } else if ("0".equals(r.get("bleTag"))) {
            w.following = false;
        } else {
            throw no("参数错误");
        }
        return reply;
    }

    // ---- messages

    public Map<String, Object> getMessageList(Req r) {
        Watch w = bound(r, user(r));
        int page;
        int size;
        try {
            page = Integer.parseInt(r.get("page"));
            size = Integer.parseInt(r.get("pageSize"));
        } catch (NumberFormatException e) {
            throw no("分页参数错误");
        }
        if (page < 1 || size < 1) {
            throw no("分页参数错误");
        }
        List<Message> all = new ArrayList<>(w.messages);
        Collections.sort(all, new Comparator<Message>() {
            @Override
            public int compare(Message m1, Message m2) {
                return m2.ctime.compareTo(m1.ctime);
            }
        });
        int from = Math.min((page - 1) * size, all.size());
        return ok(new ArrayList<>(all.subList(from, Math.min(from + size, all.size()))));
    }

    // ---- class-time silence

    public Map<String, Object> getSilenceTime(Req r) {
        return ok(bound(r, user(r)).silences);
    }

    private static void fill(Silence t, Req r) {
        if (minutes(r.get("silenceStart")) >= minutes(r.get("silenceEnd"))) {
            throw no("开始时间必须早于结束时间");
        }
        checkWeek(r.get("week"));
        if (r.get("label").isEmpty()) {
            throw no("请编写标签内容");
        }
        t.silence_start = r.get("silenceStart");
        t.silence_end = r.get("silenceEnd");
        t.week = r.get("week");
        t.label = r.get("label");
    }

    public Map<String, Object> addSilenceTime(Req r) {
        Watch w = bound(r, user(r));
        if (w.silences.size() >= 6) {
            throw no("最多可设置6个上课禁用");
        }
        Silence t = new Silence();
        fill(t, r);
        t.id = s.newId();
        w.silences.add(t);
        return ok();
    }

    private static Silence silence(Watch w, String id) {
        for (Silence t : w.silences) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        throw no("禁用时段不存在");
    }

    public Map<String, Object> editSilenceTime(Req r) {
        Silence t = silence(bound(r, user(r)), r.get("silenceId"));
        checkStatus(r.get("status"));
        fill(t, r);
        t.status = r.get("status");
        return ok();
    }

    public Map<String, Object> delSilenceTime(Req r) {
        Watch w = bound(r, user(r));
        w.silences.remove(silence(w, r.get("silenceId")));
        return ok();
    }

    // ---- reminders

    public Map<String, Object> getRemindTime(Req r) {
        return ok(bound(r, user(r)).reminds);
    }

    private static void fill(Remind t, Req r) {
        minutes(r.get("remindTime"));
        checkWeek(r.get("week"));
        if (r.get("content").isEmpty()) {
            throw no("请编写提醒内容");
        }
        t.remind_time = r.get("remindTime");
        t.week = r.get("week");
        t.content = r.get("content");
    }

    public Map<String, Object> addRemindTime(Req r) {
        Watch w = bound(r, user(r));
        if (w.reminds.size() >= 6) {
            throw no("最多可设置6个智能提醒");
        }
        Remind t = new Remind();
        fill(t, r);
        t.id = s.newId();
        w.reminds.add(t);
        return ok();
    }

    private static Remind remind(Watch w, String id) {
        for (Remind t : w.reminds) {
            if (t.id.equals(id)) {
                return t;
            }
        }
        throw no("提醒不存在");
    }

    public Map<String, Object> editRemindTime(Req r) {
        Remind t = remind(bound(r, user(r)), r.get("remindId"));
        checkStatus(r.get("status"));
        fill(t, r);
        t.status = r.get("status");
        return ok();
    }

    public Map<String, Object> delRemindTime(Req r) {
        Watch w = bound(r, user(r));
        w.reminds.remove(remind(w, r.get("remindId")));
        return ok();
    }

    // ---- safety fences

    public Map<String, Object> getDeviceFence(Req r) {
        return ok(map("fence_list", bound(r, user(r)).fences));
    }

    private static void fill(Fence f, Req r) {
        if (r.get("name").isEmpty()) {
            throw no("请编辑围栏名称");
        }
        try {
            Double.parseDouble(r.get("lat"));
            Double.parseDouble(r.get("lng"));
        } catch (NumberFormatException e) {
            throw no("请点击地图定位围栏中心");
        }
        if (!r.get("radius").matches("\\d+")) {
            throw no("围栏范围错误");
        }
        f.name = r.get("name");
        f.radius = r.get("radius");
        f.address = r.get("address");
        f.lat = r.get("lat");
        f.lng = r.get("lng");
    }

    public Map<String, Object> addDeviceFence(Req r) {
        Watch w = bound(r, user(r));
        Fence f = s.newFence("3", "");
        fill(f, r);
        f.status = "1";
        w.fences.add(f);
        return ok();
    }

    /** The watch (bound to the account) that has that fence. */
    private Watch fenceOwner(Account a, String fenceId) {
        for (Watch w : s.watchesOf(a.mobile)) {
            for (Fence f : w.fences) {
                if (f.id.equals(fenceId)) {
                    return w;
                }
            }
        }
        throw no("围栏不存在");
    }

    private static Fence fence(Watch w, String fenceId) {
        for (Fence f : w.fences) {
            if (f.id.equals(fenceId)) {
                return f;
            }
        }
        return null;
    }

    public Map<String, Object> setDeviceFence(Req r) {
        Account a = user(r);
        Fence f = fence(fenceOwner(a, r.get("fenceId")), r.get("fenceId"));
        checkStatus(r.get("status"));
        fill(f, r);
        f.status = r.get("status");
        return ok();
    }

    public Map<String, Object> delDeviceFence(Req r) {
        Account a = user(r);
        Watch w = fenceOwner(a, r.get("fenceId"));
        Fence f = fence(w, r.get("fenceId"));
        if (!"3".equals(f.type_id)) {
            throw no("家和学校围栏不能删除");
        }
        w.fences.remove(f);
        return ok();
    }

    // ---- photos

    public Map<String, Object> getPhoto(Req r) {
        return ok(bound(r, user(r)).photos);
    }

    public Map<String, Object> takePhoto(Req r) {
        Watch w = command(r, "takePhoto", false);
        Photo p = new Photo();
        p.id = Integer.parseInt(s.newId());
        String path = "photo/" + w.id + "-" + p.id + ".png";
        // each photo a different colour
        s.files.put("/" + path, Png.solid(320, 240, (p.id * 0x2f4b67) & 0xffffff));
        p.url = s.url(path);
        p.creation_time = PlatformState.now();
        p.photo_type = 0;
        w.photos.add(0, p);
        return ok();
    }

    public Map<String, Object> deletePhoto(Req r) {
        Watch w = bound(r, user(r));
        for (Photo p : w.photos) {
            if (String.valueOf(p.id).equals(r.get("photoId"))) {
                w.photos.remove(p);
                s.files.remove(p.url.substring(s.base.length() - 1));
                return ok();
            }
        }
        throw no("照片不存在");
    }

    // ---- watch settings

    public Map<String, Object> editDevice(Req r) {
        Watch w = bound(r, user(r));
        if (r.get("name").isEmpty()) {
            throw no("宝贝昵称不能为空");
        }
        w.name = r.get("name");
        w.userno = r.get("userno");
        return ok();
    }

    public Map<String, Object> GetSoundVolume(Req r) {
        Watch w = bound(r, user(r));
        Map<String, Object> reply = ok();
        reply.put("volume", w.volume);
        return reply;
    }

    public Map<String, Object> SetSoundVolume(Req r) {
        Watch w = bound(r, user(r));
        if (!r.get("volume").matches("\\d{1,3}") || Integer.parseInt(r.get("volume")) > 100) {
            throw no("音量超出范围");
        }
        w.volume = r.get("volume");
        return ok();
    }

    public Map<String, Object> GetMode(Req r) {
        return ok(map("value", bound(r, user(r)).mode));
    }

    public Map<String, Object> SetMode(Req r) {
        Watch w = bound(r, user(r));
        if (!r.get("mode").equals("0") && !r.get("mode").equals("10")) {
            throw no("定位模式错误");
        }
        w.mode = r.get("mode");
        return ok(map("value", w.mode));
    }

    public Map<String, Object> GetAdornRemind(Req r) {
        return ok(map("switch", bound(r, user(r)).adorn_switch));
    }

    public Map<String, Object> SetAdornRemind(Req r) {
        Watch w = bound(r, user(r));
        checkStatus(r.get("status"));
        w.adorn_switch = r.get("status");
        return ok(map("switch", w.adorn_switch));
    }

    public Map<String, Object> GetDialingSwitch(Req r) {
        Map<String, Object> reply = ok();
        reply.put("dialing_switch", bound(r, user(r)).dialing_switch);
        return reply;
    }

    public Map<String, Object> setDialingSwitch(Req r) {
        Watch w = bound(r, user(r));
        if (!r.get("on").equals("true") && !r.get("on").equals("false")) {
            throw no("参数错误");
        }
        w.dialing_switch = r.get("on").equals("true") ? 0 : 1;
        Map<String, Object> reply = ok();
        reply.put("dialing_switch", w.dialing_switch);
        return reply;
    }

    // ---- timetable

    public Map<String, Object> getTimetable(Req r) {
        return ok(bound(r, user(r)).timetable);
    }

    public Map<String, Object> SetTimetable(Req r) {
        Watch w = bound(r, user(r));
        JsonArray week = null;
        try {
            week = new JsonParser().parse(r.get("timetableJson")).getAsJsonArray();
        } catch (RuntimeException e) {
            // not JSON, or not a list: refused below
        }
        if (week == null || week.size() != 7) {
            throw no("课表格式错误");
        }
        for (JsonElement day : week) {
            if (!day.isJsonArray() || day.getAsJsonArray().size() != 10) {
                throw no("课表格式错误");
            }
        }
        w.timetable = week;
        return ok();
    }
}
