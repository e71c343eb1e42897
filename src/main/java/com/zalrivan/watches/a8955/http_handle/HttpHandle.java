/*
 * Puts every platform request behind static methods grouped by feature. Every method except
 * editContact builds its form through the varargs post, which turns name/value pairs into
 * HttpParams; the three-argument post then sends the form. editContact builds its own HttpParams
 * because it may attach a file. No state is held between calls, int and boolean values become text
 * through String.valueOf, and results reach the caller only through its HttpCallBack.
 */
package com.zalrivan.watches.a8955.http_handle;

import com.zalrivan.watches.a8955.R;
import com.zalrivan.watches.a8955.application.LoongApplication;

import org.kymjs.kjframe.KJHttp;
import org.kymjs.kjframe.http.HttpCallBack;
import org.kymjs.kjframe.http.HttpParams;

import java.io.File;
import java.util.List;

/**
 * Every call to the platform. Each method POSTs its arguments as form fields, named as the
 * parameters, to <server address><method name>; the reply JSON goes to the caller's callback.
 */
public class HttpHandle {

    /**
     * Reads the base address on each call from LoongApplication's resources, so the application
     * instance must exist first; the method name is appended with no separator, so the resource
     * must end with any separator it needs.
     */
    private static void post(String method, HttpParams params, HttpCallBack hcb) {
        String server = LoongApplication.getInstance().getString(R.string.server_address);
        // A new KJHttp for each request means calls share no client object.
        new KJHttp().post(server + method, params, hcb);
    }

    /** Posts the name/value pairs as form fields. */
    private static void post(String method, HttpCallBack hcb, String... fields) {
        HttpParams params = new HttpParams();
        // fields must come in name/value pairs. For ("deviceId", "7", "mode", "0"), i takes 0 and
        // 2 and puts deviceId=7, then mode=0; an odd count reads past the array's end and throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < fields.length; i += 2) {
            params.put(fields[i], fields[i + 1]);
        }
        post(method, params, hcb);
    }

    // 账号

    public static void login(String account, String password, String registrationId, HttpCallBack hcb) {
        // registrationId is posted with the credentials; the reply parses as LoginBean, and its
        // tokenid is what the later calls take.
        post("login", hcb, "account", account, "password", password, "registrationId", registrationId);
    }

    /**
     * Posts only confirmPassword, with no first password entry, next to the mobile,
     * verificationCode and nickname.
     */
    public static void Submitregister(String mobile, String confirmPassword, String verificationCode,
                                      String nickname, HttpCallBack hcb) {
        post("Submitregister", hcb, "mobile", mobile, "confirmPassword", confirmPassword,
                "verificationCode", verificationCode, "nickname", nickname);
    }

    public static void GetVerification(String mobile, HttpCallBack hcb) {
        post("GetVerification", hcb, "mobile", mobile);
    }

    /**
     * Sends no tokenid; the account is identified only by mobile and verificationCode.
     */
    public static void setNewPasswd(String mobile, String confirmPassword, String verificationCode, HttpCallBack hcb) {
        post("setNewPasswd", hcb, "mobile", mobile, "confirmPassword", confirmPassword,
                "verificationCode", verificationCode);
    }

    /**
     * Unlike setNewPasswd, this is sent with the session tokenid and the old password, and both
     * new entries are posted.
     */
    public static void setModifyPasswd(String oldPasswd, String newPasswd, String renewPasswd, String tokenid,
                                       HttpCallBack hcb) {
        post("setModifyPasswd", hcb, "oldPasswd", oldPasswd, "newPasswd", newPasswd, "renewPasswd", renewPasswd,
                "tokenid", tokenid);
    }

    public static void checkUpdate(String tokenid, HttpCallBack hcb) {
        post("checkUpdate", hcb, "tokenid", tokenid);
    }

    // 设备与绑定

    public static void getDeviceList(String tokenid, HttpCallBack hcb) {
        // BaseGetDevice also parses this reply, as GetDeviceListBean does.
        post("getDeviceList", hcb, "tokenid", tokenid);
    }

    /** The baby's name and the watch's number, as EditBabyWatch saves them. */
    public static void editDevice(String tokenid, String deviceId, String name, String userno, HttpCallBack hcb) {
        // userno is the watch's own number, the value EditBabyWatch shows in its phone field.
        post("editDevice", hcb, "tokenid", tokenid, "deviceId", deviceId, "name", name, "userno", userno);
    }

    /** deviceIds: comma-joined ids */
    public static void getDeviceStatus(String tokenid, String deviceIds, HttpCallBack hcb) {
        // For example, "12,15" asks about two watches in one request, so device_infos then holds
        // two entries.
        post("getDeviceStatus", hcb, "tokenid", tokenid, "deviceIds", deviceIds);
    }

    /** type: the contact type of the binder ("2", an app user); code: the watch's bind code */
    public static void bindDevice(String tokenid, String mobile, String relation, String type, String imei,
                                  String code, HttpCallBack hcb) {
        // Identifies the watch by imei rather than deviceId, and posts the binder's mobile and
        // relation beside it.
        post("bindDevice", hcb, "tokenid", tokenid, "mobile", mobile, "relation", relation, "type", type,
                "imei", imei, "code", code);
    }

    /** delType "1": the caller leaves the watch; "2": the admin unbinds everyone. */
    public static void UnbindDevice(String tokenid, String deviceId, String delType, String userId,
                                    HttpCallBack hcb) {
        post("UnbindDevice", hcb, "tokenid", tokenid, "deviceId", deviceId, "delType", delType, "userId", userId);
    }

    public static void changePermission(String tokenid, String deviceId, String contactId, HttpCallBack hcb) {
        // contactId is a contact_id from the getContactList reply.
        post("changePermission", hcb, "tokenid", tokenid, "deviceId", deviceId, "contactId", contactId);
    }

    // 联系人

    public static void getContactList(String tokenid, String deviceId, HttpCallBack hcb) {
        // The reply parses as GetContacts, with one entry per contact and its type.
        post("getContactList", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void InviteToBindDevice(String tokenid, String nickname, String phone, String imei,
                                          HttpCallBack hcb) {
        // Names the watch by imei, so no deviceId is needed to invite.
        post("InviteToBindDevice", hcb, "tokenid", tokenid, "nickname", nickname, "phone", phone, "imei", imei);
    }

    /** Multipart when avatar is not null; extraPhones go comma-joined in one field. */
    public static void editContact(File avatar, String phone, String nickname, String contactId, String tokenid,
                                   List<String> extraPhones, HttpCallBack hcb) {
        // Built here instead of through the varargs post because a File value needs HttpParams'
        // file overload.
        HttpParams params = new HttpParams();
        // A null avatar adds no file field, so only the text fields are posted.
        if (avatar != null) {
            params.put("avatar", avatar);
        }
        params.put("phone", phone);
        params.put("nickname", nickname);
        params.put("contactId", contactId);
        params.put("tokenid", tokenid);
        StringBuilder extra = new StringBuilder();
        // A null list and an empty list both post extraPhones as an empty string.
        if (extraPhones != null) {
            for (String p : extraPhones) {
                // A comma goes in only before the second and later numbers: ["111", "222"] builds
                // "111,222", and ["111"] gives "111".
                extra.append(extra.length() > 0 ? "," : "").append(p);
            }
        }
        params.put("extraPhones", extra.toString());
        post("editContact", params, hcb);
    }

    public static void delContact(String tokenid, String deviceId, String contactId, String otherdeviceId,
                                  String type, HttpCallBack hcb) {
        // Posts the contact's type beside its ids; GetContacts gives "2", "3" or "4" for that
        // field.
        post("delContact", hcb, "tokenid", tokenid, "deviceId", deviceId, "contactId", contactId,
                "otherdeviceId", otherdeviceId, "type", type);
    }

    public static void GetShortcutNumber(String tokenid, String deviceId, HttpCallBack hcb) {
        // The reply parses as GetShortcutNumber, with four slots for a project "15" watch.
        post("GetShortcutNumber", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void SetShortcutNumber(String tokenid, String deviceId, String shortcutNumberId, String phone,
                                         String name, HttpCallBack hcb) {
        // shortcutNumberId picks the slot, and phone and name carry its new values.
        post("SetShortcutNumber", hcb, "tokenid", tokenid, "deviceId", deviceId,
                "shortcutNumberId", shortcutNumberId, "phone", phone, "name", name);
    }

    // 手表指令

    public static void recordSound(String tokenid, String imei, String deviceId, HttpCallBack hcb) {
        post("recordSound", hcb, "tokenid", tokenid, "imei", imei, "deviceId", deviceId);
    }

    /** mobile: the phone the watch calls back */
    public static void monitorDevice(String tokenid, String deviceId, String mobile, HttpCallBack hcb) {
        post("monitorDevice", hcb, "tokenid", tokenid, "deviceId", deviceId, "mobile", mobile);
    }

    public static void activePosition(String deviceId, String tokenid, HttpCallBack hcb) {
        // Posts the same two fields as the other commands, but deviceId is the first parameter
        // here, unlike the tokenid-first order elsewhere.
        post("activePosition", hcb, "deviceId", deviceId, "tokenid", tokenid);
    }

    /**
     * remoteShutdown, rebootDevice, findWatch and getSimBalance each post just tokenid and
     * deviceId; only the method name differs.
     */
    public static void remoteShutdown(String tokenid, String deviceId, HttpCallBack hcb) {
        post("remoteShutdown", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void rebootDevice(String tokenid, String deviceId, HttpCallBack hcb) {
        post("rebootDevice", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void findWatch(String tokenid, String deviceId, HttpCallBack hcb) {
        post("findWatch", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void getSimBalance(String tokenid, String deviceId, HttpCallBack hcb) {
        post("getSimBalance", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    /** bleTag "1" starts following, "0" stops */
    public static void FollowMe(String tokenid, String deviceId, String bleTag, HttpCallBack hcb) {
        // bleTag is text, so callers pass "1" or "0" rather than a boolean.
        post("FollowMe", hcb, "tokenid", tokenid, "deviceId", deviceId, "bleTag", bleTag);
    }

    // 消息

    public static void getMessageList(String tokenid, String deviceId, String page, String pageSize,
                                      HttpCallBack hcb) {
        // page and pageSize are sent as text; each reply is one GetMessageList page.
        post("getMessageList", hcb, "tokenid", tokenid, "deviceId", deviceId, "page", page, "pageSize", pageSize);
    }

    // 上课禁用

    public static void getSilenceTime(String tokenid, String deviceId, HttpCallBack hcb) {
        // The reply parses as GetSilenceTime, whose entries supply the silenceId, times, week and
        // label that the edit and delete calls post back.
        post("getSilenceTime", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void addSilenceTime(String tokenid, String deviceId, String silenceStart, String silenceEnd,
                                      String week, String label, HttpCallBack hcb) {
        // Posts no status and no silenceId, unlike editSilenceTime; week is the seven-flag string,
        // for example "1111100".
        post("addSilenceTime", hcb, "tokenid", tokenid, "deviceId", deviceId, "silenceStart", silenceStart,
                "silenceEnd", silenceEnd, "week", week, "label", label);
    }

    public static void editSilenceTime(String tokenid, String deviceId, String silenceStart, String silenceEnd,
                                       String week, String label, String status, String silenceId,
                                       HttpCallBack hcb) {
        // Every field is sent again, not just the changed one, so switching a period on or off
        // must repeat its times, week and label.
        post("editSilenceTime", hcb, "tokenid", tokenid, "deviceId", deviceId, "silenceStart", silenceStart,
                "silenceEnd", silenceEnd, "week", week, "label", label, "status", status, "silenceId", silenceId);
    }

    public static void delSilenceTime(String tokenid, String deviceId, String silenceId, HttpCallBack hcb) {
        post("delSilenceTime", hcb, "tokenid", tokenid, "deviceId", deviceId, "silenceId", silenceId);
    }

    // 智能提醒

    public static void getRemindTime(String tokenid, String deviceId, HttpCallBack hcb) {
        post("getRemindTime", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void addRemindTime(String tokenid, String deviceId, String week, String remindTime,
                                     String content, HttpCallBack hcb) {
        // Here week comes before remindTime, while editRemindTime puts content before remindId, so
        // positional arguments are easy to swap.
        post("addRemindTime", hcb, "tokenid", tokenid, "deviceId", deviceId, "week", week,
                "remindTime", remindTime, "content", content);
    }

    public static void editRemindTime(String tokenid, String deviceId, String week, String content, String remindId,
                                      String remindTime, String status, HttpCallBack hcb) {
        // As with editSilenceTime, every field is resent together with the entry's remindId and on
        // flag.
        post("editRemindTime", hcb, "tokenid", tokenid, "deviceId", deviceId, "week", week, "content", content,
                "remindId", remindId, "remindTime", remindTime, "status", status);
    }

    public static void delRemindTime(String tokenid, String deviceId, String remindId, HttpCallBack hcb) {
        post("delRemindTime", hcb, "tokenid", tokenid, "deviceId", deviceId, "remindId", remindId);
    }

    // 安全区域

    public static void getDeviceFence(String tokenid, String deviceId, HttpCallBack hcb) {
        // The reply parses as GetDeviceFenceBase, with the home, school and custom fences.
        post("getDeviceFence", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    /** radius in metres */
    public static void addDeviceFence(String tokenid, String name, String radius, String address, String lat,
                                      String lng, String deviceId, HttpCallBack hcb) {
        // deviceId comes last here, after the point; setDeviceFence instead names the fence by
        // fenceId and takes no deviceId.
        post("addDeviceFence", hcb, "tokenid", tokenid, "name", name, "radius", radius, "address", address,
                "lat", lat, "lng", lng, "deviceId", deviceId);
    }

    public static void setDeviceFence(String tokenid, String name, String radius, String address, String lat,
                                      String lng, String fenceId, String status, HttpCallBack hcb) {
        // status travels with the full fence, so switching one on or off resends its name, radius,
        // address and point.
        post("setDeviceFence", hcb, "tokenid", tokenid, "name", name, "radius", radius, "address", address,
                "lat", lat, "lng", lng, "fenceId", fenceId, "status", status);
    }

    public static void delDeviceFence(String tokenid, String fenceId, HttpCallBack hcb) {
        // Needs only fenceId; no deviceId is posted.
        post("delDeviceFence", hcb, "tokenid", tokenid, "fenceId", fenceId);
    }

    // 拍照

    public static void getPhoto(String tokenid, String deviceId, HttpCallBack hcb) {
        post("getPhoto", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void deletePhoto(String tokenid, String deviceId, int photoId, HttpCallBack hcb) {
        // photoId is an int in PhotoBean, so it becomes text here; for example, 42 posts "42".
        post("deletePhoto", hcb, "tokenid", tokenid, "deviceId", deviceId, "photoId", String.valueOf(photoId));
    }

    public static void takePhoto(String tokenid, String deviceId, HttpCallBack hcb) {
        post("takePhoto", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    // 手表设置

    public static void GetSoundVolume(String tokenid, String deviceId, String imei, HttpCallBack hcb) {
        post("GetSoundVolume", hcb, "tokenid", tokenid, "deviceId", deviceId, "imei", imei);
    }

    public static void SetSoundVolume(String tokenid, String deviceId, String imei, int volume, HttpCallBack hcb) {
        // volume is an int turned into text by String.valueOf, so 5 posts "5"; no range check
        // happens here.
        post("SetSoundVolume", hcb, "tokenid", tokenid, "deviceId", deviceId, "imei", imei,
                "volume", String.valueOf(volume));
    }

    public static void GetMode(String tokenid, String deviceId, HttpCallBack hcb) {
        post("GetMode", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    /** mode "0" smart, "10" not */
    public static void SetMode(String tokenid, String deviceId, String mode, HttpCallBack hcb) {
        // Only "0" and "10" are described, and the value is posted as given.
        post("SetMode", hcb, "tokenid", tokenid, "deviceId", deviceId, "mode", mode);
    }

    public static void GetAdornRemind(String tokenid, String deviceId, HttpCallBack hcb) {
        post("GetAdornRemind", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    /** status "1" on, "0" off */
    public static void SetAdornRemind(String tokenid, String deviceId, String status, HttpCallBack hcb) {
        post("SetAdornRemind", hcb, "tokenid", tokenid, "deviceId", deviceId, "status", status);
    }

    public static void GetDialingSwitch(String tokenid, String deviceId, HttpCallBack hcb) {
        post("GetDialingSwitch", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    public static void setDialingSwitch(String tokenid, String deviceId, boolean on, HttpCallBack hcb) {
        // String.valueOf(boolean) posts "true" or "false", unlike the "1"/"0" flags the other
        // setters use.
        post("setDialingSwitch", hcb, "tokenid", tokenid, "deviceId", deviceId, "on", String.valueOf(on));
    }

    // 课程表

    public static void getTimetable(String tokenid, String deviceId, HttpCallBack hcb) {
        post("getTimetable", hcb, "tokenid", tokenid, "deviceId", deviceId);
    }

    /** timetableJson: the 7 x 10 list as JSON */
    public static void SetTimetable(String tokenid, String deviceId, String timetableJson, HttpCallBack hcb) {
        // The whole timetable goes as one JSON text field, so a change to one period still resends
        // all 70 cells.
        post("SetTimetable", hcb, "tokenid", tokenid, "deviceId", deviceId, "timetableJson", timetableJson);
    }
}
