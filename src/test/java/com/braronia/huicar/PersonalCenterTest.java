/*
 * Drives the personal centre: the hub's routing before and after sign-in, the profile with its
 * head picture and field editors, and a new user's details form, all against the in-process
 * AppServer. tap always runs the main looper afterwards, and send brackets the tap with the
 * request count so the answer for one path can be awaited. Slower effects (text, finishing,
 * toasts) are polled through Run.waitFor. Picture tests write a real PNG, go through the real crop
 * screen and compare the uploaded bytes with the cropped file. The Media provider stands in for
 * the platform media store.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.common.LoginActivity;
import com.braronia.huicar.coupon.CouponActivity;
import com.braronia.huicar.driver.DriverOrderCenterActivity;
import com.braronia.huicar.driver.DriverReleaseLineActivity;
import com.braronia.huicar.driver.ReplenishDriverInformationActivity;
import com.braronia.huicar.driver.photo.CropImageActivity;
import com.braronia.huicar.personalcenter.IndustryActivity;
import com.braronia.huicar.personalcenter.PersonalCenterActivity;
import com.braronia.huicar.personalcenter.PersonalCenterPersonalInfoActivity;
import com.braronia.huicar.personalcenter.PersonalCenterReplenishPersonalInfoActivity;
import com.braronia.huicar.personalcenter.PersonalCenterSetActivity;
import com.braronia.huicar.personalcenter.PersonalCenterWalletActivity;
import com.braronia.huicar.util.DownloadUtil;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import cn.sharesdk.onekeyshare.OnekeyShare;
import server.AppServer;
import server.State;

/** The personal centre: hub, profile and head picture, a new user's details. */
@RunWith(RobolectricTestRunner.class)
public class PersonalCenterTest {

    /**
     * Pops the next started intent, or returns null when nothing was started.
     */
    static Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    static String screen(Intent i) {
        return i.getComponent().getClassName();
    }


    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    /**
     * Runs the main looper after the click so the listener's posted work and any dialog are in
     * place before the next step.
     */
    static void tap(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps and waits for the server's answer to the path. */
    static AppServer.Call send(Activity a, int id, String path) throws Exception {
        int n = AppServer.calls.size();
        tap(a, id);
        return Run.waitForCall(path, n);
    }

    /**
     * Polls until the view shows exactly s; for results that arrive after a server answer.
     */
    static void waitText(final Activity a, final int id, final String s) throws Exception {
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.equals(text(a, id));
            }
        });
    }

    static void waitFinishing(final Activity a) throws Exception {
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return a.isFinishing();
            }
        });
    }

    static void waitToast(final String s) throws Exception {
        Run.waitFor(new Callable<Boolean>() {
            public Boolean call() {
                return s.equals(Run.toast());
            }
        });
    }

    /**
     * The defaults -1 and null show when a key was never written.
     */
    static int pref(AttrInfo key) {
        return SharedPreferenceUtil.getIntSPAttrs(Run.context(), key, -1);
    }

    static String prefText(AttrInfo key) {
        return SharedPreferenceUtil.getStringSPAttrs(Run.context(), key, null);
    }

    /**
     * Writes a blank 300x200 PNG, creating the parent folder first, as an album or camera file
     * would be.
     */
    static File picture(File f) throws Exception {
        f.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB), "png", f);
        return f;
    }

    /** Runs the crop screen the activity started (rotate, save) and hands its result back; returns the crop. */
    static File crop(Activity from) throws Exception {
        // The crop screen is started for a result and tagged with the head_pic extra. It is then
        // built from that same intent.
        IntentForResult go = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(CropImageActivity.class.getName(), screen(go.intent));
        assertEquals("head_pic", go.intent.getStringExtra("head_pic"));
        Activity crop = Robolectric.buildActivity(CropImageActivity.class, go.intent).setup().get();
        // Rotating and saving leaves a 200x200 square: the crop takes the shorter side of the
        // 300x200 picture. Only the bounds are decoded to check it.
        tap(crop, R.id.gl_modify_avatar_rotate_left);
        tap(crop, R.id.gl_modify_avatar_save);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        Intent result = shadowOf(crop).getResultIntent();
        BitmapFactory.Options size = new BitmapFactory.Options();
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getStringExtra("path"), size);
        assertEquals(200, size.outWidth);
        assertEquals(200, size.outHeight);
        // Handing the result back is what makes the caller upload or keep the cropped file; the
        // path extra names that file.
        shadowOf(from).receiveResult(go.intent, Activity.RESULT_OK, result);
        return new File(result.getStringExtra("path"));
    }

    /** The device's media store, which the platform asks to scan a camera file before the camera starts; it finds no picture. */
    public static class Media extends ContentProvider {
        /**
         * Answers the scan request with the file as its stream, which lets a camera capture go
         * ahead.
         */
        public Bundle call(String method, String path, Bundle extras) {
            Bundle scanned = new Bundle();
            scanned.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return scanned;
        }

        public boolean onCreate() {
            return true;
        }

        public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
            // An empty cursor with the requested columns, so any lookup of a picture finds none.
            return new MatrixCursor(p);
        }

        public String getType(Uri uri) {
            return null;
        }

        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        public int delete(Uri uri, String s, String[] a) {
            return 0;
        }

        public int update(Uri uri, ContentValues values, String s, String[] a) {
            return 0;
        }
    }

    /**
     * Written by open and read by saveAndReturn. open must come first, and each editor is saved
     * before the next is opened.
     */
    private Intent editing;

    /**
     * Taps a profile row, takes the for-result intent it started and builds whichever screen class
     * that intent names.
     */
    private Activity open(Activity from, int row) throws Exception {
        tap(from, row);
        editing = shadowOf(from).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Class.forName(screen(editing)).asSubclass(Activity.class), editing).setup().get();
    }

    private AppServer.Call saveAndReturn(Activity from, Activity editor) throws Exception {
        AppServer.Call c = send(editor, R.id.save, "/user/saveUserBaseInfo.json");
        waitFinishing(editor);
        // Passes the editor's own result back to the profile, which is what updates the row text
        // there.
        shadowOf(from).receiveResult(editing, shadowOf(editor).getResultCode(), shadowOf(editor).getResultIntent());
        return c;
    }

    @Test
    public void hubAsksForSignInThenShowsTheUserAndSharesTheInvite() throws Exception {
        // Starting the server without signing in leaves the hub signed out.
        Run.server();
        Activity hub = Run.start(PersonalCenterActivity.class);
        assertEquals("未登录", text(hub, R.id.txt_user_status));
        // Signed out, each entry leads to login with its own forword code: 6 for the wallet, 2 for
        // the profile, -1 for the invite. Settings opens without sign-in.
        tap(hub, R.id.rel_my_wallet);
        Intent login = next(hub);
        assertEquals(LoginActivity.class.getName(), screen(login));
        assertEquals(6, login.getIntExtra("forword", 0));
        tap(hub, R.id.lne_user_info);
        assertEquals(2, next(hub).getIntExtra("forword", 0));
        tap(hub, R.id.rel_recommend_invite);
        assertEquals(-1, next(hub).getIntExtra("forword", 0));
        tap(hub, R.id.rel_set);
        assertEquals(PersonalCenterSetActivity.class.getName(), screen(next(hub)));

        JSONObject u = Run.signIn("13900000901", "小周");
        int n = AppServer.calls.size();
        hub = Run.start(PersonalCenterActivity.class);
        Run.waitForCall("/user/userBaseInfo.json", n);
        waitText(hub, R.id.txt_user_status, "小周");
        tap(hub, R.id.rel_my_wallet);
        assertEquals(PersonalCenterWalletActivity.class.getName(), screen(next(hub)));
        tap(hub, R.id.rel_discount_coupon);
        Intent coupons = next(hub);
        assertEquals(CouponActivity.class.getName(), screen(coupons));
        // Signed in, coupons open with fromPersonalCenter 0 and the driver orders with
        // driverOrderType 0.
        assertEquals(0, coupons.getIntExtra("fromPersonalCenter", -1));
        tap(hub, R.id.rel_driver_order);
        Intent orders = next(hub);
        assertEquals(DriverOrderCenterActivity.class.getName(), screen(orders));
        assertEquals(0, orders.getIntExtra("driverOrderType", -1));

        tap(hub, R.id.rel_recommend_invite);
        assertEquals(hub.getString(R.string.wechat_invite_title), OnekeyShare.last.title);
        assertEquals(hub.getString(R.string.wechat_invite_content), OnekeyShare.last.text);
        assertEquals(RemoteAPI.WECHAT_SHARE_INVITE_IMG, OnekeyShare.last.imageUrl);
        // The invite link is the server address plus /invite/ and the userId.
        assertEquals(Run.server() + "/invite/" + u.get("userId"), OnekeyShare.last.url);
    }

    @Test
    public void profileShowsTheUserUploadsACroppedPictureAndSavesEachField() throws Exception {
        JSONObject u = Run.signIn("13900000902", "老王");
        synchronized (State.class) {
            u.put("industry", "金融");
            // With checkStatus 1, certification opens line publishing.
            u.put("checkStatus", 1);
        }
        int n = AppServer.calls.size();
        Activity info = Run.start(PersonalCenterPersonalInfoActivity.class);
        Run.waitForCall("/user/userInfo.json", n);
        waitText(info, R.id.txt_name, "老王");
        assertEquals("金融", text(info, R.id.txt_industry));
        assertEquals("0", text(info, R.id.serve_count));

        tap(info, R.id.frame_picture);
        ShadowDialog.getLatestDialog().findViewById(R.id.head_picture_from_album).performClick();
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        File album = picture(new File(Run.context().getCacheDir(), "album.png"));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        n = AppServer.calls.size();
        // The crop result sets off the upload. The bytes sent must equal the cropped file, and
        // after the success toast the stored head image URL serves those same bytes.
        File square = crop(info);
        AppServer.Call up = Run.waitForCall("/user/uploadHeadPic.json", n);
        byte[] sent = Files.readAllBytes(square.toPath());
        assertArrayEquals(sent, up.files.get("head_pic"));
        waitToast("头像上传成功");
        assertEquals(u.getString("headPic"), prefText(AttrInfo.USER_HEAD_IMG));
        assertArrayEquals(sent, DownloadUtil.download(u.getString("headPic")));

        Activity nick = open(info, R.id.rel_nick_name);
        assertEquals("老王", text(nick, R.id.nick_name));
        type(nick, R.id.nick_name, "阿杰");
        assertEquals("阿杰", saveAndReturn(info, nick).get("userName"));
        assertEquals("阿杰", text(info, R.id.txt_name));
        assertEquals("阿杰", prefText(AttrInfo.USER_NICKNAME));

        Activity industry = open(info, R.id.rel_industry);
        ((ListView) industry.findViewById(R.id.industry_list)).performItemClick(null, 2, 2);
        saveAndReturn(info, industry);
        String chosen = info.getResources().getStringArray(R.array.industry)[2];
        assertEquals(chosen, text(info, R.id.txt_industry));

        // Hobby and introduction share one editor layout with the same field id; which field is
        // saved depends on the row that opened it.
        Activity hobby = open(info, R.id.rel_hobby);
        type(hobby, R.id.hobby_introduce, "爬山");
        saveAndReturn(info, hobby);
        Activity intro = open(info, R.id.rel_introduce);
        type(intro, R.id.hobby_introduce, "喜欢拼车");
        saveAndReturn(info, intro);
        assertEquals("爬山", text(info, R.id.txt_hobby));
        assertEquals("喜欢拼车", text(info, R.id.txt_introduce));
        assertEquals("阿杰", u.get("userName"));
        assertEquals(chosen, u.get("industry"));
        assertEquals("爬山", u.get("hobby"));
        assertEquals("喜欢拼车", u.get("introduction"));

        // certification: a driver without a line goes to publish one
        tap(info, R.id.rel_certification);
        assertEquals(DriverReleaseLineActivity.class.getName(), screen(next(info)));
        tap(info, R.id.btn_replenish_data);
        Intent car = next(info);
        assertEquals(ReplenishDriverInformationActivity.class.getName(), screen(car));
        assertEquals("replenishDriverInformationActivityFromPersonal",
                car.getStringExtra("replenishDriverInformationActivityFromPersonal"));
    }

    @Test
    public void anIndustryTappedBeforeLeavingIsSavedOnReturn() throws Exception {
        JSONObject u = Run.signIn("13900000909", "小郑");
        ActivityController<IndustryActivity> c = Robolectric.buildActivity(IndustryActivity.class,
                new Intent(Run.context(), IndustryActivity.class).putExtra("_industry", "")).setup();
        ((ListView) c.get().findViewById(R.id.industry_list)).performItemClick(null, 3, 3);
        c.pause().stop().restart().start().resume();
        send(c.get(), R.id.save, "/user/saveUserBaseInfo.json");
        assertEquals(c.get().getResources().getStringArray(R.array.industry)[3], u.get("industry"));
    }

    @Test
    public void aPictureUploadedAfterTheProfileFailedToLoadIsShown() throws Exception {
        Run.signIn("13900000908", "小吴");
        int n = AppServer.calls.size();
        // Marking the path down makes its request fail. It is removed in finally so later tests
        // get answers again.
        AppServer.down.add("/user/userInfo.json");
        Activity info;
        try {
            info = Run.start(PersonalCenterPersonalInfoActivity.class);
            Run.waitForCall("/user/userInfo.json", n);
        } finally {
            AppServer.down.remove("/user/userInfo.json");
        }
        // The failed load shows the network-error toast, yet the picture flow still uploads, and
        // no progress dialog is left showing.
        assertEquals(info.getString(R.string.network_error), Run.toast());
        tap(info, R.id.frame_picture);
        ShadowDialog.getLatestDialog().findViewById(R.id.head_picture_from_album).performClick();
        IntentForResult pick = shadowOf(info).getNextStartedActivityForResult();
        File album = picture(new File(Run.context().getCacheDir(), "album.png"));
        shadowOf(info).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(album)));
        n = AppServer.calls.size();
        crop(info);
        Run.waitForCall("/user/uploadHeadPic.json", n);
        waitToast("头像上传成功");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void newUserDetailsAreCheckedThenSentAndSignInGoesOnWithItsExtras() throws Exception {
        JSONObject u = Run.signIn("13900000903", null);
        Intent fromLogin = new Intent(Run.context(), PersonalCenterReplenishPersonalInfoActivity.class)
                .putExtra("forword", 7).putExtra("fromPersonalCenter", 0);
        Activity details = Run.start(PersonalCenterReplenishPersonalInfoActivity.class, fromLogin);
        // A space is refused by the nickname check. A missing sex is checked only after a valid
        // name.
        type(details, R.id.edt_nickname, "a b");
        tap(details, R.id.btn_submit_info);
        assertEquals("昵称必须是中文，英文字符或者数字", Run.toast());
        type(details, R.id.edt_nickname, "小李");
        tap(details, R.id.btn_submit_info);
        assertEquals(details.getString(R.string.sex_is_empty), Run.toast());
        tap(details, R.id.select_sex_female);
        AppServer.Call sent = send(details, R.id.btn_submit_info, "/user/saveUser.json");
        waitFinishing(details);
        assertEquals("小李", sent.get("nickName"));
        // Female is sent as sex 0 and also stored in the preferences as 0.
        assertEquals("0", sent.get("sex"));
        assertEquals("小李", u.get("userName"));
        assertEquals("小李", prefText(AttrInfo.USER_NICKNAME));
        assertEquals(0, pref(AttrInfo.USER_SEX));
        // the coupon screen opens in the mode the hub asked for before sign-in
        Intent coupons = next(details);
        assertEquals(CouponActivity.class.getName(), screen(coupons));
        assertEquals(0, coupons.getIntExtra("fromPersonalCenter", -1));
    }

    @Test
    public void newUserIsToldWhenTheAlbumCannotFindThePicture() throws Exception {
        Run.server();
        // Registers the stub under the media-store authority, so the content URI below resolves to
        // its empty cursor.
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity details = Run.start(PersonalCenterReplenishPersonalInfoActivity.class,
                new Intent(Run.context(), PersonalCenterReplenishPersonalInfoActivity.class).putExtra("forword", 6));
        tap(details, R.id.user_head_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.head_picture_from_album).performClick();
        IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
        shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://" + MediaStore.AUTHORITY + "/external/images/media/7")));
        // With no picture found, only a toast appears and no crop is started.
        assertEquals("图片没找到", Run.toast());
        assertNull(shadowOf(details).getNextStartedActivityForResult());
    }

    @Test
    public void newUserSendsACameraPictureWithTheDetails() throws Exception {
        JSONObject u = Run.signIn("13900000904", null);
        // The camera option needs mounted external storage for its output file.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Robolectric.setupContentProvider(Media.class, MediaStore.AUTHORITY);
        Activity details = Run.start(PersonalCenterReplenishPersonalInfoActivity.class,
                new Intent(Run.context(), PersonalCenterReplenishPersonalInfoActivity.class).putExtra("forword", 6));
        tap(details, R.id.user_head_iv);
        ShadowDialog.getLatestDialog().findViewById(R.id.head_picture_from_take_photo).performClick();
        IntentForResult shot = shadowOf(details).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, shot.intent.getAction());
        Uri out = shot.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The test writes the picture to EXTRA_OUTPUT as a camera would. The result intent is null
        // because the file itself is the result.
        picture(new File(out.getPath()));
        shadowOf(details).receiveResult(shot.intent, Activity.RESULT_OK, null);
        File square = crop(details);

        type(details, R.id.edt_nickname, "小赵");
        tap(details, R.id.select_sex_male);
        // With a picture, the form goes to saveUserWithPic instead of saveUser, and male is sent
        // as 1.
        AppServer.Call sent = send(details, R.id.btn_submit_info, "/user/saveUserWithPic.json");
        waitFinishing(details);
        assertEquals("1", sent.get("sex"));
        assertArrayEquals(Files.readAllBytes(square.toPath()), sent.files.get("head_pic"));
        assertEquals(u.getString("headPic"), prefText(AttrInfo.USER_HEAD_IMG));
        assertArrayEquals(sent.files.get("head_pic"), DownloadUtil.download(u.getString("headPic")));
        // forword 6 continues to the wallet, the same code the hub uses for the wallet.
        assertEquals(PersonalCenterWalletActivity.class.getName(), screen(next(details)));
    }
}
