/*
 * Drives the app as a user through watch binding, the contacts list, invites, short-number and
 * avatar edits, admin transfer, unbinding and watch management, then checks both the screens and
 * the local platform's state. Each test logs in through AppTest.home, moves through screens with
 * Driver calls that name views by their id strings, and reads rows back through the column, shown,
 * rowView, avatar and icon helpers. Requests the app sends to outside apps (contact picker,
 * camera, crop) are recorded in d.external. camera and crop answer the last of these, so each must
 * come right after the click that sent that request.
 */
package com.zalrivan.watches.a8955;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.facebook.drawee.drawable.FadeDrawable;
import com.facebook.drawee.view.SimpleDraweeView;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zalrivan.watches.a8955.activity.HomeActivity;
import com.zalrivan.watches.a8955.activity.LoginActivity;
import com.zalrivan.watches.a8955.activity.binding.RelationActivity;
import com.zalrivan.watches.a8955.activity.binding.ScanBindingActiivty;
import com.zalrivan.watches.a8955.activity.contacts.AddContactActivity;
import com.zalrivan.watches.a8955.activity.contacts.ContactsActivity;
import com.zalrivan.watches.a8955.activity.contacts.EditContactActivity;
import com.zalrivan.watches.a8955.activity.contacts.LookBigHeadActivity;
import com.zalrivan.watches.a8955.activity.watch_management.EditBabyWatch;
import com.zalrivan.watches.a8955.activity.watch_management.WatchManagementActivity;
import com.zalrivan.watches.a8955.zxing.activity.CaptureActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.imageio.ImageIO;

import io.rong.imkit.RongIM;
import platform.PlatformState;
import platform.Png;

/** Binding a watch, contacts, admin transfer, unbinding, watch management. */
public class ContactJobsTest extends AppTest {
    /**
     * W3 and W4 are watches the seed accounts are not bound to, so the binding tests can bind
     * them; NEW has no account until account(NEW) adds one.
     */
    private static final String W3 = "868955000000030", W4 = "868955000000048", NEW = "13600136000";

    // ---- binding

    @Test
    public void bindAWatchFromTheHomeEntryByItsImei() {
        home(DAD);
        d.click("default_name_TV").click("binding_device_RL");
        d.top(RelationActivity.class);
        assertEquals(View.GONE, d.anyView("out_BT").getVisibility()); // a bound account has no logout here
        d.click("RB_mama").click("next_BT");
        d.top(ScanBindingActiivty.class);
        d.type("imei_ET", W3).click("next_BT");
        d.top(HomeActivity.class);
        // The relation picked on the first screen becomes the binder's nickname on the new watch,
        // and the binding account is that watch's admin.
        PlatformState.Contact me = platform.watchByImei(W3).binding(DAD);
        assertEquals("妈妈", me.nickname);
        assertTrue(me.admin);
        d.click("default_name_TV");
        // The device list now has three watches: W1's and W2's names from the seed data, then the
        // new watch's name.
        assertEquals(Arrays.asList("小宝", "小贝", "乐乐"), column("device_LV", "item_device_name_TV"));
    }

    @Test
    public void bindingRefusesAnEmptyRelationAndBadImeis() {
        home(DAD);
        d.click("default_name_TV").click("binding_device_RL");
        // RB_other opens a dialog for a custom relation; confirming it with empty content gives
        // the toast, and typed text becomes the radio button's label.
        d.click("RB_other").click("dialog_ok_BT");
        assertEquals("请输入您和宝贝的关系", Driver.toast());
        d.type("dialog_content_ET", "外婆").click("dialog_ok_BT");
        assertEquals("外婆", d.text("RB_other"));
        // The first click leaves the relation screen; the second submits an empty IMEI on the scan
        // screen, which sets an error on the field.
        d.click("next_BT");
        d.click("next_BT");
        assertEquals("请输入IMEI", error("imei_ET"));
        d.type("imei_ET", "123456").click("next_BT");
        assertEquals("非法IMEI,请重试!", error("imei_ET"));
        d.type("imei_ET", "868955000000031").click("next_BT"); // check digit wrong
        assertEquals("非法IMEI,请重试!", error("imei_ET"));
        d.type("imei_ET", "868955000000014").click("next_BT"); // W1, already bound
        assertEquals("您已绑定该设备", Driver.toast());
        // A refused binding keeps the user on the scan screen, so the next IMEI can be typed in
        // place.
        d.top(ScanBindingActiivty.class);
        d.type("imei_ET", W4).click("next_BT");
        d.top(HomeActivity.class);
        // The custom relation, not a preset one, is what the platform stores.
        assertEquals("外婆", platform.watchByImei(W4).binding(DAD).nickname);
    }

    @Test
    public void anAccountWithoutWatchesIsSentToBindAndScansTheQrCode() throws IOException {
        // The account must exist before login, since the login below is checked against
        // platform.accounts.
        account(NEW);
        d.launch(LoginActivity.class, new Intent());
        d.type("account_CET", NEW).type("password_CET", "123456").click("login_BT");
        d.top(RelationActivity.class);
        // An account with no watch lands on the relation screen, and here out_BT is visible,
        // unlike for a bound account.
        assertTrue(ShadowToast.showedToast("请您绑定您的设备!"));
        assertEquals(View.VISIBLE, d.anyView("out_BT").getVisibility());
        // scan_TV opens CaptureActivity, which sends a camera request; camera() answers it with a
        // picture file.
        d.click("next_BT").click("scan_TV");
        d.top(CaptureActivity.class);
        camera(Png.solid(300, 300, 0x808080)); // no QR code in the picture
        // The capture screen reports that no code was found, and the scan screen then shows its
        // own message, read with Driver.toast().
        assertTrue(ShadowToast.showedToast("未识别到二维码"));
        assertEquals("无可用的IMEI", Driver.toast());
        d.click("scan_TV");
        // A readable QR code that is not a valid IMEI is refused the same way, and imei_ET stays
        // empty.
        camera(qr("123456"));
        assertEquals("无可用的IMEI", Driver.toast());
        assertEquals("", d.text("imei_ET"));
        d.click("scan_TV");
        camera(qr(W4));
        assertEquals(W4, d.text("imei_ET"));
        d.click("next_BT");
        d.top(HomeActivity.class);
        // Home shows the newly bound watch's name from the platform data.
        assertEquals("豆豆", d.text("default_name_TV"));
        PlatformState.Contact me = platform.watchByImei(W4).binding(NEW);
        assertEquals("爸爸", me.nickname); // the relation screen's default
        assertTrue(me.admin);
    }

    // ---- contacts list

    @Test
    public void contactsShowNamesNumbersAvatarsAndMarks() {
        // The avatar URL goes on contact 12, the second row, so that row loads a picture while the
        // others keep their placeholders.
        String mumAvatar = platform.image("img/mum.png", 32, 0x204080);
        platform.watch("1").contact("12").thumb_avatar = mumAvatar;
        contacts(DAD);
        assertEquals(Arrays.asList("爸爸", "妈妈", "爷爷", "小贝"), column("contacts_LV", "nickName_TV"));
        assertEquals(Arrays.asList("13800138000", "13900139000", "13700137000", "13612340002"),
                column("contacts_LV", "phone_TV"));
        // Only the third row (爷爷, contact 13) has a short number in the seed data.
        assertEquals("661234", rowView("contacts_LV", 2, "extra_phone_TV").getText().toString());
        // Dad administers W1, so row 0 carries both the admin and the "me" marks.
        assertEquals(Arrays.asList(true, false, false, false), shown("contacts_LV", "admin_TV"));
        assertEquals(Arrays.asList(true, false, false, false), shown("contacts_LV", "isMe_TV"));
        // default avatars: a bundled icon by nickname, nothing loaded; others load their picture
        assertEquals(Arrays.asList(R.drawable.icon_ba, 0, R.drawable.icon_ye, R.drawable.icon),
                Arrays.asList(icon(0), icon(1), icon(2), icon(3)));
        // A row with a bundled default icon gets no image controller, while row 1 has one because
        // it loads its picture.
        assertFalse(avatar(0).hasController());
        assertTrue(avatar(1).hasController());
        // The add entry is shown only to the watch's admin; compare Mum's view below.
        assertEquals(View.VISIBLE, d.anyView("newFriends_LL").getVisibility());

        // The first session's activities are closed before logging in as Mum.
        d.close();
        contacts(MUM);
        assertEquals(Arrays.asList(true, false, false, false), shown("contacts_LV", "admin_TV"));
        // Mum sees the same four contacts, is marked as herself in row 1 and is not the admin.
        assertEquals(Arrays.asList(false, true, false, false), shown("contacts_LV", "isMe_TV"));
        assertEquals(View.GONE, d.anyView("newFriends_LL").getVisibility());
        d.item("contacts_LV", 0); // someone else, not admin: look only
        assertEquals("爸爸的信息", d.text("title_name"));
        // With no click listeners on the avatar or the name, a non-admin can only look at another
        // member's details.
        assertFalse(d.view("header_SDV").hasOnClickListeners());
        assertFalse(d.view("nickName_RL").hasOnClickListeners());
    }

    // ---- add / invite

    @Test
    public void inviteAnAppUserFromThePhoneBook() {
        // NEW has to be an app user so the invite binds them (type "2") rather than sending an SMS
        // invite (type "3", as in the next test).
        account(NEW);
        Robolectric.setupContentProvider(PhoneBook.class, "com.android.contacts");
        contacts(DAD);
        d.click("newFriends_LL").click("add_friends_list_IV");
        // The pick button sends ACTION_PICK to an outside app, recorded as the last entry of
        // d.external.
        assertEquals(Intent.ACTION_PICK, d.external.get(d.external.size() - 1).intent.getAction());
        // Answering with contact 7's URI makes the app look up its number; "+86 136-0013-6000"
        // comes back into phone_ET as 13600136000, without the country code, spaces and dashes.
        d.answer(Activity.RESULT_OK, new Intent().setData(Uri.parse("content://com.android.contacts/contacts/7")));
        assertEquals(NEW, d.text("phone_ET"));
        d.type("nickName_ET", "舅舅").click("ok_add_friend_BT");
        assertEquals("添加成功", Driver.toast());
        d.top(ContactsActivity.class);
        // The new contact is added as the fifth row.
        assertEquals("舅舅", column("contacts_LV", "nickName_TV").get(4));
        assertEquals("2", platform.watch("1").binding(NEW).type);
    }

    @Test
    public void inviteLimitsTheNicknameAndAnswersByResult() {
        contacts(DAD);
        d.click("newFriends_LL");
        // Eleven characters trip the length check; the ten characters typed next are accepted.
        d.type("nickName_ET", "一二三四五六七八九十一").type("phone_ET", "13500135000").click("ok_add_friend_BT");
        assertEquals("昵称不能多于10个字符", error("nickName_ET"));
        d.top(AddContactActivity.class);
        // The refused attempt reached no server: W1 still has its four contacts.
        assertEquals(4, platform.watch("1").contacts.size());
        d.type("nickName_ET", "一二三四五六七八九十").click("ok_add_friend_BT");
        assertEquals("TA还不是APP用户，我们已经短信邀请TA", Driver.toast());
        assertEquals("一二三四五六七八九十", column("contacts_LV", "nickName_TV").get(4));
        // A number with no account is stored as type "3", next to the SMS-invite toast above.
        assertEquals("3", platform.watch("1").contactByPhone("13500135000").type);
        d.click("newFriends_LL");
        // A number already among W1's contacts is refused, so the count stays at five.
        d.type("nickName_ET", "妈妈").type("phone_ET", MUM).click("ok_add_friend_BT");
        assertEquals("此号码已经在通讯录中，请检查！", Driver.toast());
        d.top(ContactsActivity.class);
        assertEquals(5, platform.watch("1").contacts.size());
    }

    /** The phone book: contact 7 has one phone number, written as people write it. */
    public static class PhoneBook extends ContentProvider {
        /**
         * Answers the two lookups the pick needs: the contact row gives raw contact 70, and the
         * data query for that raw contact with mimetype_id 5 gives its number. Any other query
         * gets an empty cursor with the data columns.
         */
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // startsWith also matches paths below the contact, such as /contacts/7/data.
            if (uri.getPath().startsWith("/contacts/7")) {
                MatrixCursor c = new MatrixCursor(new String[]{"_id", "name_raw_contact_id"});
                c.addRow(new Object[]{7, 70});
                return c;
            }
            MatrixCursor c = new MatrixCursor(new String[]{"raw_contact_id", "data1"});
            // Spaces are removed before comparing, so the selection matches however it is spaced,
            // but its words and case must match exactly.
            if (uri.getPath().equals("/data") && selection.replace(" ", "").equals("raw_contact_id=70andmimetype_id=5")) {
                c.addRow(new Object[]{70, "+86 136-0013-6000"});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    // a contact without an avatar URL, another with a default avatar and no nickname
    @Test
    public void contactsWithoutAvatarOrNicknameAreListed() {
        // Contact 12 loses its avatar URL and contact 14 its nickname, to check that the list
        // handles both.
        platform.watch("1").contact("12").avatar = null;
        platform.watch("1").contact("14").nickname = null;
        contacts(DAD);
        // A missing nickname is listed as an empty string.
        assertEquals(Arrays.asList("爸爸", "妈妈", "爷爷", ""), column("contacts_LV", "nickName_TV"));
        assertEquals(R.drawable.icon, icon(3));
        // Loading the list also fills RongIM's user cache; Mum's entry is found under "u" plus her
        // phone number, her userid.
        assertEquals("妈妈", RongIM.getInstance().getUserInfoCache().get("u" + MUM).getName());
    }

    // ---- short number, avatar

    @Test
    public void editAShortNumberAndTheAvatar() throws IOException {
        // The server's contact object is changed in place, so the checks below read its fields
        // after each edit.
        PlatformState.Contact grandpa = platform.watch("1").contact("13");
        contacts(DAD);
        // Row 2 opens grandpa's edit screen; brevity_RL opens a dialog filled with the current
        // short number.
        d.item("contacts_LV", 2).click("brevity_RL");
        assertEquals("661234", d.text("dialog_content_ET"));
        d.type("dialog_content_ET", "668888").click("dialog_ok_BT");
        assertEquals("668888", d.text("brevity_TV"));
        assertEquals(Arrays.asList("668888"), grandpa.extra_phone);
        // Cancel discards the typed value, so the server keeps 668888.
        d.click("brevity_RL").type("dialog_content_ET", "1").click("dialog_cancel_BT");
        assertEquals(Arrays.asList("668888"), grandpa.extra_phone);
        // Saving an empty value clears the short number rather than storing an empty entry.
        d.click("brevity_RL").type("dialog_content_ET", "").click("dialog_ok_BT");
        assertEquals("", d.text("brevity_TV"));
        assertTrue(grandpa.extra_phone.isEmpty());

        // The album option sends a pick request, answered with a 400x300 PNG in the app's cache
        // dir.
        d.click("header_SDV").click("photo_album_LL");
        File picked = new File(d.app().getCacheDir(), "picked.png");
        Files.write(picked.toPath(), Png.solid(400, 300, 0xff8040));
        d.answer(Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        // After a pick, the app asks a crop app to cut the picked file to 200 pixels wide.
        Intent crop = d.external.get(d.external.size() - 1).intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        assertEquals(Uri.fromFile(picked), crop.getData());
        assertEquals(200, crop.getIntExtra("outputX", 0));
        byte[] cropped = Png.solid(200, 200, 0xff8040);
        // crop() writes the cut picture where the app asked; the app uploads it and the platform
        // stores exactly those bytes under the new avatar URL.
        crop(cropped);
        assertArrayEquals(cropped, served(grandpa.avatar));

        // The camera path sends its own capture request; camera() fills the output file, and a
        // crop request follows as for the album.
        d.click("header_SDV").click("taking_pictures_LL");
        camera(Png.solid(640, 480, 0x40ff80));
        cropped = Png.solid(200, 200, 0x40ff80);
        crop(cropped);
        assertArrayEquals(cropped, served(grandpa.avatar));

        d.back();
        // Back on the list, grandpa's row now loads its uploaded picture.
        assertTrue(avatar(2).hasController());
        d.item("contacts_LV", 2).click("header_SDV").click("big_head_LL");
        LookBigHeadActivity big = d.top(LookBigHeadActivity.class);
        // The big-head screen gets the avatar URL as its "tag" extra.
        assertEquals(grandpa.avatar, big.getIntent().getStringExtra("tag"));
        assertTrue(((SimpleDraweeView) big.findViewById(R.id.big_head_IV)).hasController());
    }

    // ---- relation

    @Test
    public void theRelationScreenRenamesAContact() {
        contacts(DAD);
        d.item("contacts_LV", 2).click("nickName_RL");
        d.top(RelationActivity.class);
        // Picking a preset relation and confirming renames contact 13 on the server and returns to
        // the edit screen.
        d.click("RB_nainai").click("next_BT");
        d.top(EditContactActivity.class);
        assertEquals("奶奶", d.text("nickName_TV"));
        assertEquals("奶奶", platform.watch("1").contact("13").nickname);
        d.back();
        assertEquals("奶奶", column("contacts_LV", "nickName_TV").get(2));
    }

    // ---- delete

    @Test
    public void theAdminDeletesAMember() {
        contacts(DAD);
        d.item("contacts_LV", 3); // 小贝, another watch: no transfer
        assertEquals(View.GONE, d.anyView("transfer_admin_TV").getVisibility());
        d.click("delete_members_TV");
        // The confirm popup appears first; cancelling leaves contact 14 on the watch.
        assertEquals("您确定要删除此成员么?", d.text("pop_content_TV"));
        d.click("pop_cancel_TV");
        assertTrue(platform.watch("1").contact("14") != null);
        d.click("delete_members_TV").click("pop_ok_TV");
        assertEquals("删除成功", Driver.toast());
        d.top(ContactsActivity.class);
        assertEquals(Arrays.asList("爸爸", "妈妈", "爷爷"), column("contacts_LV", "nickName_TV"));
        assertNull(platform.watch("1").contact("14"));
    }

    // ---- transfer

    @Test
    public void theAdminHandsTheRoleToAnAppUser() {
        contacts(DAD);
        // Mum is an app user, so the transfer succeeds at once.
        d.item("contacts_LV", 1).click("transfer_admin_TV");
        assertEquals("权限转让成功", Driver.toast());
        d.top(ContactsActivity.class);
        assertEquals(Arrays.asList(false, true, false, false), shown("contacts_LV", "admin_TV"));
        // Dad is no longer admin, so the add entry disappears from his list.
        assertEquals(View.GONE, d.anyView("newFriends_LL").getVisibility());
        assertEquals(MUM, platform.watch("1").admin().phone);
    }

    @Test
    public void aContactWithoutTheAppCannotBeAdmin() {
        contacts(DAD);
        // Grandpa has no account, so the toast names him and the admin stays Dad.
        d.item("contacts_LV", 2).click("transfer_admin_TV");
        assertEquals("爷爷不是App用户!", Driver.toast());
        d.top(EditContactActivity.class);
        assertEquals(DAD, platform.watch("1").admin().phone);
    }

    // ---- unbind all

    @Test
    public void theAdminUnbindsEveryoneFromTheWatch() {
        contacts(DAD);
        // Opening one's own row gives "my info", where the admin can unbind everyone.
        d.item("contacts_LV", 0);
        assertEquals("我的信息", d.text("title_name"));
        d.click("remove_all_TV").click("pop_cancel_TV");
        assertTrue(platform.watch("1").binding(DAD) != null);
        d.click("remove_all_TV").click("pop_ok_TV");
        assertTrue(ShadowToast.showedToast("已解除绑定所有设备"));
        d.top(HomeActivity.class);
        // Every binding on W1 is gone, and home falls back to Dad's remaining watch, 小贝.
        assertNull(platform.watch("1").binding(DAD));
        assertNull(platform.watch("1").binding(MUM));
        assertEquals("小贝", d.text("default_name_TV"));
    }

    // ---- watch management

    @Test
    public void watchManagementListsOpensAndUnbindsWatches() {
        home(DAD);
        d.click("setting_RB").click("watch_management_RL");
        d.top(WatchManagementActivity.class);
        // Both of Dad's watches are listed with their names and numbers.
        assertEquals(Arrays.asList("小宝", "小贝"), column("watch_set_LV", "nickname_TV"));
        assertEquals(Arrays.asList("13612340001", "13612340002"), column("watch_set_LV", "phone_TV"));
        d.item("watch_set_LV", 1);
        d.top(EditBabyWatch.class);
        assertEquals("小贝", d.text("baby_name_ET"));
        assertEquals("13612340002", d.text("baby_phone_ET"));
        d.back();
        // A long press on a watch Dad administers is refused until the role is handed over.
        d.longItem("watch_set_LV", 0);
        assertEquals("您是管理员,请先转移权限!", Driver.toast());
        d.longItem("watch_set_LV", 1).click("dialog_cancel_BT");
        assertTrue(platform.watch("2").binding(DAD) != null);
        // The confirm dialog unbinds only W2; Dad stays admin of W1.
        d.longItem("watch_set_LV", 1);
        assertEquals("您确定解除绑定该设备么？", d.text("dialog_msg_TV"));
        d.click("dialog_ok_BT");
        assertEquals("解除绑定成功!", Driver.toast());
        assertEquals(Arrays.asList("小宝"), column("watch_set_LV", "nickname_TV"));
        assertNull(platform.watch("2").binding(DAD));
        assertTrue(platform.watch("1").binding(DAD).admin);
    }

    @Test
    public void theWatchEditorSavesTheNameAndTheNumber() {
        home(DAD);
        d.click("setting_RB").click("watch_management_RL");
        d.item("watch_set_LV", 0);
        // A name of only a space counts as empty, and nothing is saved.
        d.type("baby_name_ET", " ").click("save_baby_TV");
        assertEquals("宝贝昵称不能为空", Driver.toast());
        d.top(EditBabyWatch.class);
        assertEquals("小宝", platform.watch("1").name);
        // A valid save returns to the list and stores the number as the watch's userno.
        d.type("baby_name_ET", "小宝宝").type("baby_phone_ET", "13612340009").click("save_baby_TV");
        d.top(WatchManagementActivity.class);
        assertEquals(Arrays.asList("小宝宝", "小贝"), column("watch_set_LV", "nickname_TV"));
        assertEquals("13612340009", platform.watch("1").userno);
        d.back();
        // Home shows the new name too.
        assertEquals("小宝宝", d.text("default_name_TV"));
    }

    // ---- helpers

    private ContactsActivity contacts(String phone) {
        // Logs in, then opens contacts from the settings tab, so every contacts test starts with
        // the same navigation.
        home(phone);
        d.click("setting_RB").click("contacts_RL");
        return d.top(ContactsActivity.class);
    }

    /**
     * The password matches the one home() types, and the userid follows the "u" + phone form that
     * the RongIM check above looks up.
     */
    private void account(String mobile) {
        PlatformState.Account a = new PlatformState.Account();
        a.mobile = mobile;
        a.password = "123456";
        a.nickname = "新用户";
        a.userid = "u" + mobile;
        platform.accounts.add(a);
    }

    /**
     * Resolves the id name through getIdentifier, so helpers name views by string as the Driver
     * does.
     */
    private TextView rowView(String list, int position, String id) {
        AdapterView<?> l = (AdapterView<?>) d.view(list);
        return (TextView) d.row(l, position).findViewById(d.app().getResources().getIdentifier(id, "id", d.app().getPackageName()));
    }

    /**
     * Collects one view's text from every position up to the adapter's getCount, in adapter order.
     */
    private List<String> column(String list, String id) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < ((AdapterView<?>) d.view(list)).getCount(); i++) {
            texts.add(rowView(list, i, id).getText().toString());
        }
        return texts;
    }

    /**
     * True where the view is VISIBLE; GONE and INVISIBLE both count as not shown.
     */
    private List<Boolean> shown(String list, String id) {
        List<Boolean> marks = new ArrayList<>();
        for (int i = 0; i < ((AdapterView<?>) d.view(list)).getCount(); i++) {
            marks.add(rowView(list, i, id).getVisibility() == View.VISIBLE);
        }
        return marks;
    }

    private SimpleDraweeView avatar(int position) {
        AdapterView<?> l = (AdapterView<?>) d.view("contacts_LV");
        return (SimpleDraweeView) d.row(l, position).findViewById(R.id.header_CIV);
    }

    /** The bundled icon a row's avatar shows as placeholder, 0 for none. */
    private int icon(int position) {
        // In Fresco's hierarchy, layer 1 of the top-level fade drawable holds the placeholder;
        // getCurrent unwraps it to the actual drawable.
        FadeDrawable layers = (FadeDrawable) avatar(position).getHierarchy().getTopLevelDrawable().getCurrent();
        Drawable placeholder = layers.getDrawable(1) == null ? null : layers.getDrawable(1).getCurrent();
        // Robolectric records the resource a drawable was created from; a row without a
        // placeholder gives 0.
        return placeholder == null ? 0 : shadowOf(placeholder).getCreatedFromResId();
    }

    private String error(String id) {
        CharSequence e = ((TextView) d.view(id)).getError();
        // Gives null when the field has no error set.
        return e == null ? null : e.toString();
    }

    /** Answers the last camera request as the camera app does: the picture goes where it was asked to, no data comes back. */
    private void camera(byte[] picture) throws IOException {
        // The camera request names its output file in EXTRA_OUTPUT; the picture is written there
        // and the result comes back with no data, as camera apps do when given an output.
        Uri out = d.external.get(d.external.size() - 1).intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        Files.write(new File(out.getPath()).toPath(), picture);
        d.answer(Activity.RESULT_OK, null);
    }

    /** Answers the last crop request as the crop app does: the cut picture goes to "output". */
    private void crop(byte[] picture) throws IOException {
        // The crop request names its output in "output"; the result carries that URI back as its
        // data.
        Uri out = d.external.get(d.external.size() - 1).intent.getParcelableExtra("output");
        Files.write(new File(out.getPath()).toPath(), picture);
        d.answer(Activity.RESULT_OK, new Intent().setData(out));
    }

    private byte[] served(String url) {
        // Cuts the URL at the last character of base, so that character, a slash when base ends in
        // one, starts the key, e.g. base + "img/mum.png" is found as "/img/mum.png".
        return platform.files.get(url.substring(platform.base.length() - 1));
    }

    private static byte[] qr(String text) throws IOException {
        try {
            // Encodes the text as a 300x300 QR matrix, whose set bits become black pixels and the
            // rest white.
            BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
            BufferedImage img = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 300; x++) {
                for (int y = 0; y < 300; y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
                }
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            ImageIO.write(img, "png", out);
            return out.toByteArray();
        } catch (com.google.zxing.WriterException e) {
            // WriterException is wrapped so callers declare only IOException, like camera() does.
            throw new IOException(e);
        }
    }
}
