/*
 * Robolectric tests that drive the driver's car-profile screens against the test server. They read
 * what the app sent from AppServer.calls and what the server stored from State. Each test signs in
 * a fresh driver, starts the activity and waits for its loading request before touching views.
 * Results from other screens are fed back with receiveResult, and photos are supplied as real
 * files. Server state is read and changed inside synchronized (State.class) blocks. A test that
 * replaces shared data restores it in finally, so the tests stay independent.
 */
package com.braronia.huicar;

import static com.braronia.huicar.Run.shown;
import static com.braronia.huicar.Run.text;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.braronia.huicar.core.entity.CarBrand;
import com.braronia.huicar.driver.DriverCheckInfoActivity;
import com.braronia.huicar.driver.DriverSelectCarTypeActivity;
import com.braronia.huicar.driver.ReplenishDriverInformationActivity;
import com.braronia.huicar.util.SharedPreferenceUtil;
import com.braronia.huicar.util.SharedPreferenceUtil.AttrInfo;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import server.AppServer;
import server.State;

/** The driver's car profile: the form, its checks, photos and submit; brand, model and colour. */
@RunWith(RobolectricTestRunner.class)
public class DriverCarTest {

    private final Context context = Run.context();

    /** The device's media scanner, which the platform asks about a camera's file:// output; it has no pictures. */
    public static class MediaScanner extends ContentProvider {
        public Bundle call(String method, String path, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(path)));
            return out;
        }

        public boolean onCreate() { return true; }
        /**
         * Returns an empty cursor with the requested columns, so every lookup finds no row.
         */
        public Cursor query(Uri u, String[] p, String s, String[] a, String o) { return new MatrixCursor(p); }
        public String getType(Uri u) { return null; }
        public Uri insert(Uri u, ContentValues v) { return null; }
        public int delete(Uri u, String s, String[] a) { return 0; }
        public int update(Uri u, ContentValues v, String s, String[] a) { return 0; }
    }

    /**
     * The call count taken before start is passed to waitForCall with the car-info path, so the
     * form is handed back only after it has requested its stored data.
     */
    private static ReplenishDriverInformationActivity form() throws Exception {
        int before = AppServer.calls.size();
        ReplenishDriverInformationActivity a = Run.start(ReplenishDriverInformationActivity.class);
        Run.waitForCall("/driver/carInfo.json", before);
        return a;
    }

    /**
     * Writes fixed image bytes to f, creating its folders, and returns them so an upload can be
     * compared byte for byte.
     */
    private static byte[] photo(File f) throws Exception {
        byte[] png = java.util.Base64.getDecoder().decode(
                "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mP8z8BQDwAEhQGAhKmMIQAAAABJRU5ErkJggg==");
        f.getParentFile().mkdirs();
        FileOutputStream out = new FileOutputStream(f);
        out.write(png);
        out.close();
        return png;
    }

    /** Taps a photo, then album or camera in its dialog; returns the intent started. */
    private static Intent pick(Activity a, int photo, int source) {
        a.findViewById(photo).performClick();
        // The source dialog is the latest one shown; the click there starts the album or camera
        // intent that is returned.
        ShadowDialog.getLatestDialog().findViewById(source).performClick();
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void formIsCheckedPhotosUploadedAndSubmitted() throws Exception {
        JSONObject d = Run.signIn("13800080501", "赵师傅");
        ReplenishDriverInformationActivity a = form();

        a.findViewById(R.id.driver_info_brand_layout).performClick();
        Intent choose = shadowOf(a).getNextStartedActivity();
        assertEquals(DriverSelectCarTypeActivity.class.getName(), choose.getComponent().getClassName());
        // These extras mirror what the brand chooser sends back; the label joins brand, model and
        // colour with spaces.
        shadowOf(a).receiveResult(choose, Activity.RESULT_OK, new Intent().putExtra("brand", "大众").putExtra("model", "朗逸")
                .putExtra("carColor", "白色").putExtra("modelId", "101").putExtra("carTypeDesc", "紧凑型车"));
        assertEquals("大众 朗逸 白色", text(a, R.id.driver_info_brand));

        // Submit checks fields in order: city, then number, then licence photo. Each refusal is
        // shown as a toast.
        a.findViewById(R.id.btn_submit_replenish_driverinfo).performClick();
        assertEquals("请选择车牌所在地", Run.toast());
        int before = AppServer.calls.size();
        a.findViewById(R.id.select_car_city).performClick();
        Run.waitForCall("/sys/carNoList.json", before);
        // Confirming the city popup without touching it picks its first entry, 京.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.confirm).performClick();
        assertEquals("京", text(a, R.id.driver_info_city));

        TextView number = (TextView) a.findViewById(R.id.driver_info_car_no);
        // Five characters are refused as a plate number.
        number.setText("a1234");
        a.findViewById(R.id.btn_submit_replenish_driverinfo).performClick();
        assertEquals(context.getString(R.string.check_driver_car_num_faild), Run.toast());
        number.setText("a123456");
        // The field upper-cases input and keeps six characters, so "a123456" reads back as
        // "A12345".
        assertEquals("A12345", number.getText().toString());
        a.findViewById(R.id.btn_submit_replenish_driverinfo).performClick();
        assertEquals(context.getString(R.string.check_driver_car_jiazhao_no_data), Run.toast());

        // a picture the media store has no row for: nothing is uploaded
        Robolectric.setupContentProvider(MediaScanner.class, MediaStore.AUTHORITY);
        // The media provider is registered so the content URI resolves to no row. calls is checked
        // after the album upload: exactly one more request proves the unmatched picture sent none.
        int calls = AppServer.calls.size();
        shadowOf(a).receiveResult(pick(a, R.id.jiazhao_iv, R.id.driver_car_info_local_layout), Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/9")));

        // the licence from the album
        Intent album = pick(a, R.id.jiazhao_iv, R.id.driver_car_info_local_layout);
        // Album picks use ACTION_PICK and return the file URI as the result data.
        assertEquals(Intent.ACTION_PICK, album.getAction());
        File f = new File(context.getCacheDir(), "licence.png");
        byte[] png = photo(f);
        before = AppServer.calls.size();
        shadowOf(a).receiveResult(album, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
        AppServer.Call up = Run.waitForCall("/driver/uploadCarPic.json", before);
        // carImgType 1 is the licence and 2 the registration; the bytes sent must equal those
        // written.
        assertEquals("1", up.get("carImgType"));
        assertArrayEquals(png, up.files.get("carPic"));
        assertEquals(calls + 1, AppServer.calls.size());
        // The progress overlay is hidden once the upload has been answered.
        assertFalse(shown(a, R.id.personal_center_progress_layout));

        // the registration by the camera, into its fixed file
        Intent camera = pick(a, R.id.xingshizheng_iv, R.id.driver_car_info_photograph_layout);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        Uri out = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The camera writes to the activity's fixed file. So the test writes the image there
        // itself and returns null data, as a camera does when given EXTRA_OUTPUT.
        assertEquals(ReplenishDriverInformationActivity.FILE_XINGSHIZHENG_SCREENSHOT.getPath(), out.getPath());
        photo(ReplenishDriverInformationActivity.FILE_XINGSHIZHENG_SCREENSHOT);
        before = AppServer.calls.size();
        shadowOf(a).receiveResult(camera, Activity.RESULT_OK, null);
        assertEquals("2", Run.waitForCall("/driver/uploadCarPic.json", before).get("carImgType"));

        before = AppServer.calls.size();
        a.findViewById(R.id.btn_submit_replenish_driverinfo).performClick();
        AppServer.Call save = Run.waitForCall("/driver/saveCarInfoNoPic.json", before);
        // The plate sent is the city prefix plus the number; modelId comes from the brand
        // chooser's result.
        assertEquals("京A12345", save.get("carNo"));
        assertEquals("101", save.get("modelId"));
        assertEquals(DriverCheckInfoActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // After submit, the driver is sent to the check screen and the locally stored status is 0,
        // matching the server's checkStatus.
        assertEquals(0, SharedPreferenceUtil.getIntSPAttrs(context, AttrInfo.USER_DRIVER_INFO_STATUS, -1));
        synchronized (State.class) {
            assertEquals("大众", d.getString("brand"));
            assertEquals("紧凑型车", d.getString("carTypeDesc"));
            assertEquals(0, d.getIntValue("checkStatus"));
            // Both picture fields are non-empty, so the two uploads were kept on the driver's
            // record.
            assertTrue(d.getString("jiazaoPic").length() > 0 && d.getString("xingshiPic").length() > 0);
        }
    }

    @Test
    public void storedCarInfoFillsTheFormReadOnlyOncePassed() throws Exception {
        JSONObject d = Run.signIn("13800080601", "周师傅");
        // Sets up a refused profile: checkStatus 2 with a failure reason to display.
        synchronized (State.class) {
            d.put("brand", "本田");
            d.put("model", "雅阁");
            d.put("carColor", "黑色");
            d.put("carNo", "沪B54321");
            d.put("checkStatus", 2);
            d.put("checkFailureReason", "照片不清晰");
        }
        ReplenishDriverInformationActivity a = form();
        assertEquals("照片不清晰", text(a, R.id.driver_no_pass_resaon));
        assertEquals("本田 雅阁 黑色", text(a, R.id.driver_info_brand));
        // The stored plate is split: its first character goes into the city field and the rest
        // into the number.
        assertEquals("沪", text(a, R.id.driver_info_city));
        assertEquals("B54321", text(a, R.id.driver_info_car_no));
        assertTrue(shown(a, R.id.btn_submit_replenish_driverinfo));

        synchronized (State.class) {
            // Status 1 on both the server and the local preference makes the form read-only. It
            // shows no reason, a disabled number, no submit and no city picker.
            d.put("checkStatus", 1);
        }
        SharedPreferenceUtil.setIntSPAttrs(context, AttrInfo.USER_DRIVER_INFO_STATUS, 1);
        a = form();
        assertFalse(shown(a, R.id.driver_no_pass_resaon_layout));
        assertFalse(a.findViewById(R.id.driver_info_car_no).isEnabled());
        assertFalse(shown(a, R.id.btn_submit_replenish_driverinfo));
        assertFalse(shown(a, R.id.select_city));
    }

    @Test
    public void aSingleBrandIsListedUnderItsLetter() throws Exception {
        Run.signIn("13800080702", "冯师傅");
        JSONArray all;
        synchronized (State.class) {
            all = State.data.getJSONArray("carBrands");
            // Only the first brand is served, and the list must show it as one row under its
            // letter.
            State.data.put("carBrands", new JSONArray(all.subList(0, 1)));
        }
        try {
            int before = AppServer.calls.size();
            DriverSelectCarTypeActivity a = Run.start(DriverSelectCarTypeActivity.class);
            Run.waitForCall("/sys/carBrandList.json", before);
            assertEquals(1, ((ListView) a.findViewById(R.id.country_lvcountry)).getCount());
            assertEquals("D", text(a, R.id.title_layout_catalog));
        } finally {
            synchronized (State.class) {
                // Restores the full brand list for the other tests.
                State.data.put("carBrands", all);
            }
        }
    }

    @Test
    public void brandModelAndColourChosenFromASortedList() throws Exception {
        Run.signIn("13800080701", "吴师傅");
        int before = AppServer.calls.size();
        DriverSelectCarTypeActivity a = Run.start(DriverSelectCarTypeActivity.class);
        Run.waitForCall("/sys/carBrandList.json", before);
        ListView brands = (ListView) a.findViewById(R.id.country_lvcountry);
        int dazhong = -1;
        // Brands must come sorted by letter, never decreasing.
        for (int i = 0; i < brands.getCount(); i++) {
            CarBrand b = (CarBrand) brands.getItemAtPosition(i);
            if (i > 0)
                assertTrue(((CarBrand) brands.getItemAtPosition(i - 1)).getLetter().compareTo(b.getLetter()) <= 0);
            if (b.getBrand().equals("大众"))
                dazhong = i;
        }
        View first = brands.getAdapter().getView(0, null, brands);
        assertEquals("A", ((TextView) first.findViewById(R.id.catalog)).getText().toString());
        assertEquals("奥迪", ((TextView) first.findViewById(R.id.car_title)).getText().toString());
        // Row 0 carries its letter header, while row 2's header is hidden.
        assertEquals(View.GONE, brands.getAdapter().getView(2, null, brands).findViewById(R.id.catalog).getVisibility());

        before = AppServer.calls.size();
        brands.performItemClick(null, dazhong, dazhong);
        // Clicking the brand requests its models by id, here 1.
        assertEquals("1", Run.waitForCall("/sys/carModelList.json", before).get("brandId"));
        assertTrue(shown(a, R.id.car_detail_type));
        ListView models = (ListView) a.findViewById(R.id.car_detail_type_list);
        // Choosing a model opens the colour list, and choosing colour index 1 ends the flow.
        assertEquals(3, models.getCount());
        models.performItemClick(null, 0, 0);
        assertTrue(shown(a, R.id.car_color));
        ((ListView) a.findViewById(R.id.car_color_list)).performItemClick(null, 1, 1);

        // The chooser returns all five values as extras and finishes.
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals("大众 朗逸 白色 101 紧凑型车", r.getStringExtra("brand") + " " + r.getStringExtra("model") + " "
                + r.getStringExtra("carColor") + " " + r.getStringExtra("modelId") + " " + r.getStringExtra("carTypeDesc"));
        assertTrue(a.isFinishing());
    }
}
