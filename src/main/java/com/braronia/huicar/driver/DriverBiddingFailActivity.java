/*
 * Shows a driver the details of a lost bid, side by side with the winning driver. The failure
 * record arrives as a serializable intent extra. Its start time and addresses fill the header, and
 * each driver's sex icon, round head picture, car brand and model, and bid amount fill one column.
 * A missing record only shows a network-error toast and leaves the views unfilled. The back button
 * finishes the screen.
 */
package com.braronia.huicar.driver;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.braronia.huicar.HCApp;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.core.entity.PaidFailure;

public class DriverBiddingFailActivity extends BaseActivity implements View.OnClickListener {
    private TextView title;
    private ImageView img_back;

    private TextView txt_bidding_fail_time;
    private TextView txt_start_place;
    private TextView txt_end_place;

    /**
     * Views for the driver whose bid lost.
     */
    private ImageView driver_fail_sex_tag;
    private ImageView driver_fail_icon;
    private TextView txt_fail_car_type;
    private TextView txt_fail_driver_money;

    /**
     * Views for the driver whose bid won; txt_succeed_car_fuel is given the winning bid amount.
     */
    private ImageView driver_success_sex_tag;
    private ImageView driver_success_icon;
    private TextView txt_succeed_car_type;
    private TextView txt_succeed_car_fuel;

    private PaidFailure paidFailure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.driver_bidding_fail_resullt_show);
        initView();
        initData();
    }

    private void initView() {
        title = (TextView) findViewById(R.id.title);
        img_back = (ImageView) findViewById(R.id.img_back);
        img_back.setOnClickListener(this);

        txt_bidding_fail_time = (TextView) findViewById(R.id.txt_bidding_fail_time);
        txt_start_place = (TextView) findViewById(R.id.txt_start_place);
        txt_end_place = (TextView) findViewById(R.id.txt_end_place);

        driver_fail_sex_tag = (ImageView) findViewById(R.id.driver_fail_sex_tag);
        driver_fail_icon = (ImageView) findViewById(R.id.driver_fail_icon);
        txt_fail_car_type = (TextView) findViewById(R.id.txt_fail_car_type);
        txt_fail_driver_money = (TextView) findViewById(R.id.txt_fail_driver_money);

        driver_success_sex_tag = (ImageView) findViewById(R.id.driver_success_sex_tag);
        driver_success_icon = (ImageView) findViewById(R.id.driver_success_icon);
        txt_succeed_car_type = (TextView) findViewById(R.id.txt_succeed_car_type);
        txt_succeed_car_fuel = (TextView) findViewById(R.id.txt_succeed_car_fuel);
    }

    private void initData() {
        title.setText("竞价失败");
        // Null when the extra is missing, in which case only the toast in the else branch runs.
        paidFailure = (PaidFailure) getIntent().getSerializableExtra("paidFailure");
        if (paidFailure != null) {
            // The start time is shown with the word for start appended directly after it.
            txt_bidding_fail_time.setText(paidFailure.getStartTime() + "开始");
            txt_start_place.setText(paidFailure.getStartAddress());
            txt_end_place.setText(paidFailure.getEndAddress());

            // Only SEX_MALE selects the male icon; any other value gets the female icon. The head
            // picture loaded next is drawn as a circle, with the default head image passed for
            // both fallback drawables.
            if (paidFailure.getFailureSex() == SEX_MALE) {
                driver_fail_sex_tag.setImageResource(R.drawable.new_order_detail_passenger_male_iv);
            } else {
                driver_fail_sex_tag.setImageResource(R.drawable.new_order_detail_passenger_female_iv);
            }
            ((HCApp) getApplication()).loadImage(paidFailure.getFailureHeadPic(), driver_fail_icon, IMAGE_CIRCLE,
                    R.drawable.personal_center_default_head_img,
                    R.drawable.personal_center_default_head_img);
            // Brand and model are joined with no separator between them.
            txt_fail_car_type.setText(paidFailure.getFailureBrand()
                    + paidFailure.getFailureModel());
            // The amount is converted with String.valueOf and shown without a unit.
            txt_fail_driver_money.setText(String.valueOf(paidFailure.getFailureMoney()));

            // The winning column follows the same rules as the losing one, applied to the success
            // fields.
            if (paidFailure.getSuccessSex() == SEX_MALE) {
                driver_success_sex_tag.setImageResource(R.drawable.new_order_detail_passenger_male_iv);
            } else {
                driver_success_sex_tag.setImageResource(R.drawable.new_order_detail_passenger_female_iv);
            }
            ((HCApp) getApplication()).loadImage(paidFailure.getSuccessHeadPic(), driver_success_icon, IMAGE_CIRCLE,
                    R.drawable.personal_center_default_head_img,
                    R.drawable.personal_center_default_head_img);
            txt_succeed_car_type.setText(paidFailure.getSuccessBrand()
                    + paidFailure.getSuccessModel());
            txt_succeed_car_fuel.setText(String.valueOf(paidFailure.getSuccessMoney()));
        } else {
            // No retry is made; the views keep whatever the layout gave them.
            Toast.makeText(this, R.string.network_error, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        switch (id) {
            case R.id.img_back:
                // finish closes this screen directly rather than going through onBackPressed.
                finish();
                break;
            default:
                break;
        }
    }
}
