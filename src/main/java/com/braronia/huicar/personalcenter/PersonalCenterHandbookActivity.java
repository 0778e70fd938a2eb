/*
 * Lets the user switch between a driver handbook image and a passenger handbook image using two
 * side-by-side buttons styled as a two-part toggle. Each handler restyles both buttons, giving
 * white text and the checked background to the pressed one and black text and the unchecked
 * background to the other, then swaps the image. No selection state is kept apart from the views
 * themselves, so pressing the button that is already selected just reapplies the same look.
 */
package com.braronia.huicar.personalcenter;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;

public class PersonalCenterHandbookActivity extends BaseActivity {

    private ImageView img_back;
    private TextView title;
    private Button btn_driver_handbook;
    private Button btn_passenger_handbook;
    private ImageView img_handbook;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.personal_center_handbook);

        initView();
        initListener();
    }

    private void initView(){
        img_back = (ImageView)findViewById(R.id.img_back);
        title = (TextView)findViewById(R.id.title);
        title.setText("使用手册");

        // Until a button is pressed, the layout alone decides which image shows and which button
        // looks selected.
        img_handbook = (ImageView)findViewById(R.id.img_handbook);
        btn_driver_handbook = (Button)findViewById(R.id.btn_driver_handbook);
        btn_passenger_handbook = (Button)findViewById(R.id.btn_passenger_handbook);
    }

    private void initListener(){
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // The driver button uses the left-side drawables and the passenger button the right-side
        // ones; each handler sets all four style properties, because leaving any one out would
        // keep the previous selection's style after a switch.
        btn_driver_handbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_driver_handbook.setTextColor(Color.WHITE);
                btn_driver_handbook.setBackgroundResource(R.drawable.personal_center_personal_info_left_checked);
                btn_passenger_handbook.setTextColor(Color.BLACK);
                btn_passenger_handbook.setBackgroundResource(R.drawable.personal_center_personal_info_right_uncheck);
                img_handbook.setImageResource(R.drawable.handbook_driver);
            }
        });

        btn_passenger_handbook.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_driver_handbook.setTextColor(Color.BLACK);
                btn_driver_handbook.setBackgroundResource(R.drawable.personal_center_personal_info_left_uncheck);
                btn_passenger_handbook.setTextColor(Color.WHITE);
                btn_passenger_handbook.setBackgroundResource(R.drawable.personal_center_personal_info_right_checked);
                img_handbook.setImageResource(R.drawable.handbook_passenger);
            }
        });
    }
}
