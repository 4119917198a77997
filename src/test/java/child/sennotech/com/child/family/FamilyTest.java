/*
 * Drives member management through the app's screens against the test server: listing, adding,
 * editing and deleting children, inviting members who accept or decline, and editing a member's
 * role or one's own profile. Each test registers users and logs one in to the main screen. Some
 * state, such as extra children, invitations or profile fields, is prepared with direct server
 * calls. Each outcome is checked twice: in the screen's views and toasts, and again on the server
 * through kids and user.
 */
package child.sennotech.com.child.family;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import child.sennotech.com.child.MyApplication;
import child.sennotech.com.child.R;
import child.sennotech.com.child.ui.activity.AddHeightActivity_;
import child.sennotech.com.child.ui.activity.DialogActivity_;
import child.sennotech.com.child.ui.activity.EditDialogActivity_;
import child.sennotech.com.child.ui.activity.EditHeightActivity_;
import child.sennotech.com.child.ui.activity.EditTextActivity_;
import child.sennotech.com.child.ui.activity.EditTextOtherinfoActivity_;
import child.sennotech.com.child.ui.activity.InviteMemberActivity_;
import child.sennotech.com.child.ui.activity.MainActivity_;
import child.sennotech.com.child.ui.activity.MemberManagerActivity_;
import child.sennotech.com.child.ui.activity.OtherUserInfoActivity_;
import child.sennotech.com.child.ui.activity.UserInfoActivity_;
import child.sennotech.com.child.utils.SharedPreferencesUtil;

import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.GregorianCalendar;

import okhttp3.FormBody;
import okhttp3.Request;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Member management: the family's children and members, and the screens it opens. */
public class FamilyTest extends FamilyBase {

    /**
     * The child is added on the server after the main screen opens; the member screen loads it
     * when opened. With no insole bound, the row shows dashes in place of a serial. Confirming the
     * delete shows a progress dialog, then the toast and an empty list, and the dialog is closed
     * by the end.
     */
    @Test
    public void memberManagementListsTheFamilyAndDeletesAChild() throws Exception {
        MainActivity_ main = openMainAs(register("123456"), "123456");
        addKid("小明", "male");
        click(main, R.id.iv_right);
        MemberManagerActivity_ screen = host.waitForScreen(MemberManagerActivity_.class);
        ListView kids = screen.findViewById(R.id.lv_child);
        ListView members = screen.findViewById(R.id.lv_member);
        assertTrue(host.waitFor(() -> kids.getCount() == 1 && members.getCount() == 1));
        assertEquals("小明", text(row(kids, 0), R.id.tv_child_nickName));
        assertEquals("智能鞋垫：  - -", text(row(kids, 0), R.id.tv_shoeName));

        // The listener is called directly with row 0, the way a long press on the first child
        // would call it.
        kids.getOnItemLongClickListener().onItemLongClick(kids, row(kids, 0), 0, 0);
        AlertDialog ask = latestDialog();
        assertEquals("确定删除小明吗?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(0);
        // The progress dialog is the latest dialog right after confirming, before the server's
        // answer arrives.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        assertTrue(toast("删除成功"));
        assertTrue(host.waitFor(() -> kids.getCount() == 0));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(0, kids(MyApplication.userinfo.getFamilyId()).size());
    }

    @Test
    public void deletingChecksAndTheBoundInsole() throws Exception {
        MainActivity_ main = openMainAs(register("123456"), "123456");
        JsonObject kid = addKid("小明", "male");
        addKid("小红", "female");
        post("/api/v1/kidInsoles", new FormBody.Builder().add("kidId", kid.get("kidId").getAsString()).add("insoleId", "0A0B").build());
        SharedPreferencesUtil.saveDeviceParams(main, "Insole", "0A0B");
        click(main, R.id.iv_right);
        MemberManagerActivity_ screen = host.waitForScreen(MemberManagerActivity_.class);
        ListView kids = screen.findViewById(R.id.lv_child);
        // Deleting checks three cases in turn: cancelling keeps both children, and deleting the
        // child that wears the saved insole also clears the saved serial on the phone.
        assertTrue(host.waitFor(() -> kids.getCount() == 2));
        assertEquals("智能鞋垫：0A0B", text(row(kids, 0), R.id.tv_shoeName));
        idle(1000);

        // cancelled: nothing is deleted
        kids.getOnItemLongClickListener().onItemLongClick(kids, row(kids, 0), 0, 0);
        latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle(0);
        assertEquals(2, kids(MyApplication.userinfo.getFamilyId()).size());

        // the child wearing the saved insole: the saved device is cleared
        kids.getOnItemLongClickListener().onItemLongClick(kids, row(kids, 0), 0, 0);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(host.waitFor(() -> kids.getCount() == 1));
        assertNull(SharedPreferencesUtil.loadDeviceParams(screen, "KEY_DEVICE_SERIAL_NUMBER"));

        // a child the server no longer has: its message
        send(new Request.Builder().delete().url(server.url() + "/api/v1/kids/"
                + kids(MyApplication.userinfo.getFamilyId()).get(0).getAsJsonObject().get("kidId").getAsString()));
        kids.getOnItemLongClickListener().onItemLongClick(kids, row(kids, 0), 0, 0);
        latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast("孩子不存在"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /**
     * The inviter reaches the member screen through the Mine tab and sends an invitation by phone
     * number, and the toast confirms it. The invitee logs in and is asked on opening the member
     * screen. Accepting moves the invitee into the inviter's family, and userStatus is false
     * afterwards.
     */
    @Test
    public void invitedMemberAcceptsAndJoinsTheFamily() throws Exception {
        String inviter = register("123456");
        String invitee = register("654321");
        MainActivity_ main = openMainAs(inviter, "123456");
        String family = MyApplication.userinfo.getFamilyId();
        click(main, R.id.rl_Mine);
        idle(0);
        click(main, R.id.ll_memberManage);
        click(host.waitForScreen(MemberManagerActivity_.class), R.id.ll_addMember);
        InviteMemberActivity_ invite = host.waitForScreen(InviteMemberActivity_.class);
        ((EditText) invite.findViewById(R.id.et_phone)).setText(invitee);
        click(invite, R.id.tv_invite);
        assertTrue(toast("邀请已发送"));
        host.waitForScreen(MemberManagerActivity_.class);

        // Logging in as the invitee replaces the logged-in user, so MyApplication.userinfo now
        // holds the invitee.
        click(openMainAs(invitee, "654321"), R.id.iv_right);
        host.waitForScreen(MemberManagerActivity_.class);
        AlertDialog ask = question();
        assertEquals("是否接受邀请?", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toast("操作成功"));
        JsonObject joined = user(MyApplication.userinfo.getUserId());
        assertEquals(family, joined.get("familyId").getAsString());
        assertFalse(joined.get("userStatus").getAsBoolean());
    }

    /**
     * Each phone number in the table is refused with its own toast, and the invite screen stays
     * open. The cases are: empty, too short, a number nobody registered, and the user's own
     * number, which is already in the family.
     */
    @Test
    public void inviteChecksThePhoneAndTheInviteeMayDecline() throws Exception {
        String invitee = register("654321");
        String own = register("123456");
        openMainAs(own, "123456");
        String family = MyApplication.userinfo.getFamilyId();
        click(host.front(), R.id.iv_right);
        click(host.waitForScreen(MemberManagerActivity_.class), R.id.ll_addMember);
        InviteMemberActivity_ invite = host.waitForScreen(InviteMemberActivity_.class);
        EditText phone = invite.findViewById(R.id.et_phone);
        String[][] cases = {{"", "手机号不能为空!"}, {"12345", "手机号无效!"}, {newPhone(), "该用户未注册"}, {own, "该用户已是家庭成员"}};
        for (String[] c : cases) {
            phone.setText(c[0]);
            click(invite, R.id.tv_invite);
            waitToast(c[1]);
            assertFalse(invite.isFinishing());
        }

        // This invitation is sent straight to the server, so the decline path needs no invite
        // screen.
        post("/api/v1/families/" + family, new FormBody.Builder().add("phone", invitee).build());
        click(openMainAs(invitee, "654321"), R.id.iv_right);
        host.waitForScreen(MemberManagerActivity_.class);
        question().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        String userId = MyApplication.userinfo.getUserId();
        // After declining, userStatus turns false on the server, as it does after accepting, but
        // the familyId stays the invitee's own.
        assertTrue(host.waitFor(() -> !userStatus(userId)));
        assertFalse(family.equals(user(userId).get("familyId").getAsString())); // still in its own family
    }

    /**
     * Fills the add form, picks a photo and moves on to the height and weight rulers. The saved
     * child on the server has the form's gender and birthday, the ruler values and an uploaded
     * image path.
     */
    @Test
    public void addAChildWithAPhoto() throws Exception {
        click(openMainAs(register("123456"), "123456"), R.id.iv_right);
        MemberManagerActivity_ manager = host.waitForScreen(MemberManagerActivity_.class);
        click(manager, R.id.ll_addChild);
        DialogActivity_ add = host.waitForScreen(DialogActivity_.class);
        ((EditText) add.findViewById(R.id.et_nickName)).setText("小红");
        click(add, R.id.rb_girl);
        // Months count from 0, so 2 is March; GregorianCalendar at the end uses the same numbering
        // in the same time zone, so the stored millis must match exactly.
        pickBirthday(add, 2016, 2, 5);
        Uri photo = Uri.parse("content://media/external/images/media/7");
        // The shadow content resolver serves three bytes for the photo's URI, so the app can read
        // a picked image.
        shadowOf(add.getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        click(add, R.id.iv_child_head);
        // One step lets the click start the picker before the result is handed back as if the user
        // chose the photo.
        host.step();
        shadowOf(add).receiveResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI),
                Activity.RESULT_OK, new Intent().setData(photo));
        click(add, R.id.tv_nextStep);

        AddHeightActivity_ height = host.waitForScreen(AddHeightActivity_.class);
        // Dragging right lowers the value. From the default 170 seen in the next test, 400 px
        // lowers height by 40 to 130, that is 10 px per unit.
        drag(height.findViewById(R.id.scaleWheelView_height), 400);
        drag(height.findViewById(R.id.scaleWheelView_weight), 300);
        assertEquals("130", text(height, R.id.tv_user_height_value));
        click(height, R.id.tv_save);
        assertTrue(toast("添加成功"));
        host.waitForScreen(MemberManagerActivity_.class);
        ListView kids = manager.findViewById(R.id.lv_child);
        assertTrue(host.waitFor(() -> kids.getCount() == 1));
        assertEquals("小红", text(row(kids, 0), R.id.tv_child_nickName));
        JsonObject kid = kids(MyApplication.userinfo.getFamilyId()).get(0).getAsJsonObject();
        assertEquals("female", kid.get("gender").getAsString());
        assertEquals(new GregorianCalendar(2016, 2, 5).getTimeInMillis(), kid.get("birthday").getAsLong());
        assertEquals(130, kid.get("height").getAsInt());
        assertEquals(30, kid.get("weight").getAsInt());
        // A photo that was picked becomes a server path containing "/files/"; without one, kidImg
        // is absent, as the next test checks.
        assertTrue(kid.get("kidImg").getAsString().contains("/files/"));
    }

    /**
     * Next step checks the form in a fixed order: nickname, then gender, then birthday, and each
     * gap shows its own toast. Going back from the rulers returns to the same form with nothing
     * added. Saving with the rulers untouched stores a boy of height 170 with no photo.
     */
    @Test
    public void addChildChecksTheFormAndSavesWithoutAPhoto() throws Exception {
        click(openMainAs(register("123456"), "123456"), R.id.iv_right);
        click(host.waitForScreen(MemberManagerActivity_.class), R.id.ll_addChild);
        DialogActivity_ add = host.waitForScreen(DialogActivity_.class);
        click(add, R.id.tv_nextStep);
        assertEquals("请输入宝宝昵称", ShadowToast.getTextOfLatestToast());
        ((EditText) add.findViewById(R.id.et_nickName)).setText("小刚");
        click(add, R.id.tv_nextStep);
        assertEquals("请选择宝宝性别", ShadowToast.getTextOfLatestToast());
        click(add, R.id.rb_boy);
        click(add, R.id.tv_nextStep);
        assertEquals("请选择宝宝生日", ShadowToast.getTextOfLatestToast());
        pickBirthday(add, 2017, 0, 1);

        // back from the rulers: nothing is added and the form stays
        click(add, R.id.tv_nextStep);
        click(host.waitForScreen(AddHeightActivity_.class), R.id.tv_previousStep);
        // The same form instance comes back, so what the user typed is kept.
        assertEquals(add, host.waitForScreen(DialogActivity_.class));
        assertEquals(0, kids(MyApplication.userinfo.getFamilyId()).size());

        click(add, R.id.tv_nextStep);
        click(host.waitForScreen(AddHeightActivity_.class), R.id.tv_save);
        host.waitForScreen(MemberManagerActivity_.class);
        JsonObject kid = kids(MyApplication.userinfo.getFamilyId()).get(0).getAsJsonObject();
        assertEquals("male", kid.get("gender").getAsString());
        assertEquals(170, kid.get("height").getAsInt());
        assertFalse(kid.has("kidImg"));

        // the server's refusal (here of a child with no nickname): nothing added, the rulers stay
        AddHeightActivity_ refused = (AddHeightActivity_) host.open(AddHeightActivity_.intent(host.app())
                .extra("childSex", "male").extra("birthday", "2017-01-01").get());
        click(refused, R.id.tv_save);
        answered();
        assertFalse(refused.isFinishing());
        assertEquals(1, kids(MyApplication.userinfo.getFamilyId()).size());
    }

    /**
     * The edit form opens filled from the server: the name, boy checked, and the birthday and
     * height 120 that addKid set. Renaming and dragging weight 50 px left changes 25 to 30,
     * matching 10 px per unit, while height stays 120.
     */
    @Test
    public void editAChild() throws Exception {
        MainActivity_ main = openMainAs(register("123456"), "123456");
        addKid("小明", "male");
        click(main, R.id.iv_right);
        MemberManagerActivity_ manager = host.waitForScreen(MemberManagerActivity_.class);
        ListView kids = manager.findViewById(R.id.lv_child);
        assertTrue(host.waitFor(() -> kids.getCount() == 1));
        kids.performItemClick(row(kids, 0), 0, 0);
        EditDialogActivity_ edit = host.waitForScreen(EditDialogActivity_.class);
        EditText name = edit.findViewById(R.id.et_nickName);
        assertEquals("小明", name.getText().toString());
        assertEquals(R.id.rb_boy, ((RadioGroup) edit.findViewById(R.id.rg_sex)).getCheckedRadioButtonId());
        assertEquals("2015-06-01", text(edit, R.id.tv_birthday));
        name.setText("大明");
        click(edit, R.id.tv_nextStep);

        EditHeightActivity_ height = host.waitForScreen(EditHeightActivity_.class);
        assertEquals("120", text(height, R.id.tv_user_height_value));
        drag(height.findViewById(R.id.scaleWheelView_weight), -50);
        click(height, R.id.tv_save);
        assertTrue(toast("修改成功"));
        host.waitForScreen(MemberManagerActivity_.class);
        // Waiting on the name as well as the count makes sure the list has reloaded after the
        // edit, not just that it still holds one row.
        assertTrue(host.waitFor(() -> kids.getCount() == 1 && "大明".equals(text(row(kids, 0), R.id.tv_child_nickName))));
        JsonObject kid = kids(MyApplication.userinfo.getFamilyId()).get(0).getAsJsonObject();
        assertEquals(120, kid.get("height").getAsInt());
        assertEquals(30, kid.get("weight").getAsInt());
    }

    @Test
    public void aMembersScreenChangesTheRole() throws Exception {
        String owner = register("123456");
        String member = register("654321");
        openMainAs(owner, "123456");
        String family = MyApplication.userinfo.getFamilyId();
        String memberId = userId(member, "654321");
        // The member's nickname, role and gender are set on the server first, so the info screen
        // has values to show; "male" is shown as 男.
        post("/api/v1/users/message", new FormBody.Builder().add("userId", memberId)
                .add("nickName", "小王").add("role", "爸爸").add("gender", "male").build());
        post("/api/v1/families/" + family, new FormBody.Builder().add("phone", member).build());
        // The accept call returns "true", and the member is then in the owner's family before the
        // member screen opens.
        assertEquals("true", get("/api/v1/families/accept/" + memberId));
        click(host.front(), R.id.iv_right);
        MemberManagerActivity_ manager = host.waitForScreen(MemberManagerActivity_.class);
        ListView members = manager.findViewById(R.id.lv_member);
        assertTrue(host.waitFor(() -> members.getCount() == 2));
        // Row 1 is the member prepared above, and that row is the one whose role shown in the list
        // is checked at the end.
        members.performItemClick(row(members, 1), 1, 0);
        OtherUserInfoActivity_ info = host.waitForScreen(OtherUserInfoActivity_.class);
        assertEquals("爸爸", text(info, R.id.tv_role));
        assertEquals("小王", text(info, R.id.tv_nickName));
        assertEquals("男", text(info, R.id.tv_gender));
        click(info, R.id.ll_role);
        EditTextOtherinfoActivity_ edit = host.waitForScreen(EditTextOtherinfoActivity_.class);
        assertEquals("修改角色", text(edit, R.id.tv_title));
        assertEquals("爸爸", ((EditText) edit.findViewById(R.id.et_content)).getText().toString());
        ((EditText) edit.findViewById(R.id.et_content)).setText("舅舅");
        click(edit, R.id.tv_right);
        // Confirming the new role returns to the same info screen, which shows it at once. The
        // member list also shows it after going back.
        assertEquals(info, host.waitForScreen(OtherUserInfoActivity_.class));
        assertEquals("舅舅", text(info, R.id.tv_role));
        assertTrue(toast("修改成功"));
        click(info, R.id.iv_left);
        host.waitForScreen(MemberManagerActivity_.class);
        assertTrue(host.waitFor(() -> members.getCount() == 2 && "舅舅".equals(text(row(members, 1), R.id.tv_member_role))));
    }

    /**
     * Gender and birth date set on the server appear on the profile screen. A new nickname is then
     * shown on the profile, saved on the server and shown on the main screen after going back.
     */
    @Test
    public void myProfileChangesTheNickname() throws Exception {
        String phone = register("123456");
        post("/api/v1/users/message", new FormBody.Builder().add("userId", userId(phone, "123456"))
                .add("gender", "female").add("birth", "1990-03-08").build());
        MainActivity_ main = openMainAs(phone, "123456");
        click(main, R.id.rl_Mine);
        idle(0);
        click(main, R.id.ll_userInfo);
        UserInfoActivity_ info = host.waitForScreen(UserInfoActivity_.class);
        assertEquals("女", text(info, R.id.tv_gender));
        assertEquals("1990-03-08", text(info, R.id.tv_birthday));
        click(info, R.id.ll_nickName);
        EditTextActivity_ edit = host.waitForScreen(EditTextActivity_.class);
        assertEquals("修改昵称", text(edit, R.id.tv_title));
        ((EditText) edit.findViewById(R.id.et_content)).setText("妈妈");
        click(edit, R.id.tv_right);
        assertEquals(info, host.waitForScreen(UserInfoActivity_.class));
        assertEquals("妈妈", text(info, R.id.tv_nickName));
        assertTrue(toast("修改成功"));
        assertEquals("妈妈", user(MyApplication.userinfo.getUserId()).get("nickname").getAsString());
        click(info, R.id.iv_left);
        host.waitForScreen(MainActivity_.class);
        assertEquals("妈妈", text(main, R.id.tv_nickName));
    }

    @Test
    public void textEditingCountsClearsAndRefusesEmptyInput() throws Exception {
        String phone = register("123456");
        post("/api/v1/users/message", new FormBody.Builder().add("userId", userId(phone, "123456")).add("role", "妈妈").build());
        MainActivity_ main = openMainAs(phone, "123456");
        click(main, R.id.rl_Mine);
        idle(0);
        click(main, R.id.ll_userInfo);
        UserInfoActivity_ info = host.waitForScreen(UserInfoActivity_.class);
        click(info, R.id.ll_role);
        EditTextActivity_ edit = host.waitForScreen(EditTextActivity_.class);
        EditText field = edit.findViewById(R.id.et_content);
        View clear = edit.findViewById(R.id.clean_content);
        field.setText("外婆");
        // Two characters typed leave 18, so the field allows 20.
        assertEquals("还可以输入18个字", text(edit, R.id.tv_show));
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals("", field.getText().toString());
        // The clear button is shown only while the field has text; clearing empties the field and
        // hides the button.
        assertEquals(View.GONE, clear.getVisibility());
        click(edit, R.id.tv_right);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        // Spaces alone count as empty input, and tv_right and view_right are both refused, so the
        // screen stays open.
        field.setText("   ");
        click(edit, R.id.view_right);
        assertEquals("输入不能为空", ShadowToast.getTextOfLatestToast());
        assertFalse(edit.isFinishing());

        // leaving without confirming changes nothing
        click(edit, R.id.iv_left);
        host.waitForScreen(UserInfoActivity_.class);
        assertEquals("妈妈", MyApplication.userinfo.getRole());
    }
}
