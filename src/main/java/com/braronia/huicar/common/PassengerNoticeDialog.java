/*
 * Passenger notice dialog using the translucent no-title style; it shows the passenger_notice
 * layout and closes when txt_know is tapped or back is pressed.
 */
package com.braronia.huicar.common;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.braronia.huicar.R;

/**
 * 乘客注意事项dialog
 */
public class PassengerNoticeDialog extends Dialog {
    private TextView txt_know;
    public PassengerNoticeDialog(Context context) {
        super(context, R.style.Translucent_NoTitle);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_notice);
        // Turns off cancel on back and outside touch, so the dialog closes only through the
        // dismiss calls in this class.
        setCancelable(false);

        initView();
        initListener();
    }

    private void initView() {
        txt_know = (TextView) findViewById(R.id.txt_know);
    }

    private void initListener() {
        txt_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PassengerNoticeDialog.this.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // With cancelable false the base call does not close the dialog, so the dismiss below is
        // what makes back work.
        super.onBackPressed();
        PassengerNoticeDialog.this.dismiss();
    }
}
