/*
 * Lets the passenger edit a message of at most 50 characters and hand it back to the screen that
 * opened this one. The message is prefilled from the "passengerMessage" extra. A TextWatcher keeps
 * typed text within the cap, moves the cursor to the end and updates the character counter. Eight
 * preset rows each pass a Constance.PassengerMessage code to judgeMessageNum, which appends the
 * matching string resource after a separator if the result still fits. Tapping complete returns
 * the trimmed text with RESULT_OK. Every setText here re-enters the watcher, which keeps the
 * counter current.
 */
package com.braronia.huicar.passenger;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.braronia.huicar.Constance;
import com.braronia.huicar.R;
import com.braronia.huicar.core.BaseActivity;
import com.braronia.huicar.util.StringUtil;

public class PassengerMessageActivity extends BaseActivity
{

    private ImageView img_back;
    private TextView title;
    private TextView complete;
    private EditText leave_message;
    private RelativeLayout rel_partner;
    private RelativeLayout rel_contact;
    private RelativeLayout rel_anytime_geton;
    private RelativeLayout rel_pregnant_woman;
    private RelativeLayout rel_smoke_allerdic;
    private RelativeLayout rel_take_pet;
    private RelativeLayout rel_take_baggage;
    private RelativeLayout rel_getoff_address;
    private TextView message_num;
    /**
     * Scratch copy of the trimmed message, rebuilt on each preset tap.
     */
    private String leaveMessage;


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.passenger_leave_message);
        initView();
        initListener();
        // initListener runs before initData so the watcher sees the prefilled text and sets the
        // counter and cap for it.
        initData();
    }

    private void initView()
    {
        img_back = (ImageView) findViewById(R.id.img_back);
        title = (TextView) findViewById(R.id.title);
        complete = (TextView) findViewById(R.id.complete);
        // The complete button is the only path that sets a result. Leaving through back returns
        // without RESULT_OK.
        complete.setVisibility(View.VISIBLE);

        leave_message = (EditText) findViewById(R.id.leave_message);
        message_num = (TextView) findViewById(R.id.message_num);

        rel_partner = (RelativeLayout) findViewById(R.id.rel_partner);
        rel_contact = (RelativeLayout) findViewById(R.id.rel_contact);
        rel_anytime_geton = (RelativeLayout) findViewById(R.id.rel_anytime_geton);
        rel_pregnant_woman = (RelativeLayout) findViewById(R.id.rel_pregnant_woman);
        rel_smoke_allerdic = (RelativeLayout) findViewById(R.id.rel_smoke_allerdic);
        rel_take_pet = (RelativeLayout) findViewById(R.id.rel_take_pet);
        rel_take_baggage = (RelativeLayout) findViewById(R.id.rel_take_baggage);
        rel_getoff_address = (RelativeLayout) findViewById(R.id.rel_getoff_address);
    }

    private void initData()
    {
        title.setText("留言");
        // The launching intent must carry extras, since getExtras() is called on it directly.
        leave_message.setText(getIntent().getExtras().getString("passengerMessage"));
    }

    private void initListener()
    {
        img_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        leave_message.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

                // Cap the message at 50 characters and update the counter
                if(leave_message.getText().toString().length() > 50)
                {
                    // This setText re-enters afterTextChanged. On that second pass the length is
                    // exactly 50, so nothing is cut and the recursion stops. Example: pasting text
                    // that makes 53 characters cuts it to 50, shows the toast, then the counter
                    // reads 50/50.
                    leave_message.setText(leave_message.getText().toString().substring(0,50));
                    Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                }
                // The cursor goes back to the end, which setText moved.
                leave_message.setSelection(leave_message.getText().toString().length());
                // The counter counts trimmed text while the cap counts untrimmed text. For
                // example, "abc" followed by two spaces shows 3/50 but uses 5 of the 50
                // characters.
                message_num.setText(leave_message.getText().toString().trim().length() + "/50");
            }
        });
        complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = getIntent();
                // The caller reads the trimmed text under "message". Reusing getIntent() as the
                // result also carries back the extras it was started with.
                intent.putExtra("message", leave_message.getText().toString().trim());
                setResult(RESULT_OK, intent);
                // setResult must come before onBackPressed, which finishes the activity with that
                // result.
                onBackPressed();
            }
        });

        // Each row passes one Constance.PassengerMessage code. A new row needs a matching case in
        // judgeMessageNum.
        rel_partner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                judgeMessageNum(Constance.PassengerMessage.PARTNER);
            }
        });

        rel_contact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                judgeMessageNum(Constance.PassengerMessage.CONTACT);
            }
        });
        rel_anytime_geton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                judgeMessageNum(Constance.PassengerMessage.ANYTIME_GETON);
            }
        });
        rel_pregnant_woman.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                judgeMessageNum(Constance.PassengerMessage.PREGNANT_WOMAN);
            }
        });
        rel_smoke_allerdic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                judgeMessageNum(Constance.PassengerMessage.SMOKE_ALLERDIC);
            }
        });
        rel_take_pet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                judgeMessageNum(Constance.PassengerMessage.TAKE_PET);
            }
        });
        rel_take_baggage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                judgeMessageNum(Constance.PassengerMessage.TAKE_BAGGAGE);
            }
        });
        rel_getoff_address.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                judgeMessageNum(Constance.PassengerMessage.ADDRESS);
            }
        });
    }

    // Appends the chosen preset phrase if the message stays within 50 characters
    private synchronized void judgeMessageNum(int message)
    {
        // The text is trimmed first, so trailing spaces don't count toward the limit.
        leaveMessage = leave_message.getText().toString().trim();
        if(!StringUtil.isEmpty(leaveMessage))
        {
            // A full-width semicolon goes in only when text already exists. An empty field gets
            // the phrase on its own.
            leaveMessage += "；";
        }
        // The length includes the separator. Example: 40 characters become 41; a 9-character
        // phrase then totals 50 and is appended, while a 10-character one totals 51 and is
        // refused.
        int length = leaveMessage.length();
        // At 50 or more, including the separator, every preset is refused without checking its
        // length.
        if (length < 50) {
            // A code with no matching case falls through and changes nothing.
            switch (message)
            {
                case Constance.PassengerMessage.PARTNER:
                    if(length + getResources().getString(R.string.partner).length() <= 50)
                    {
                        // setText replaces the whole field and re-runs the watcher. The watcher
                        // moves the cursor to the end and refreshes the counter; its cap is not
                        // hit, since the total is at most 50.
                        leave_message.setText(leaveMessage+getResources().getString(R.string.partner).toString());
                    }else
                    {
                        Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                    }
                    break;
                // The remaining cases differ only in the string resource they check and append.
                case Constance.PassengerMessage.CONTACT:
                    if(length + getResources().getString(R.string.contact).length() <= 50)
                    {
                        leave_message.setText(leaveMessage+getResources().getString(R.string.contact).toString());
                    }else
                    {
                        Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case Constance.PassengerMessage.ANYTIME_GETON:
                    if(length + getResources().getString(R.string.anytime_geton).length() <= 50)
                    {
                        leave_message.setText(leaveMessage+getResources().getString(R.string.anytime_geton).toString());
                    }else
                    {
                        Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case Constance.PassengerMessage.PREGNANT_WOMAN:
                    if(length + getResources().getString(R.string.pregnant_woman).length() <= 50)
                    {
                        leave_message.setText(leaveMessage+getResources().getString(R.string.pregnant_woman).toString());
                    }else
                    {
                        Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case Constance.PassengerMessage.SMOKE_ALLERDIC:
                    if(length + getResources().getString(R.string.smoke_allerdic).length() <= 50)
                    {
                        leave_message.setText(leaveMessage+getResources().getString(R.string.smoke_allerdic).toString());
                    }else
                    {
                        Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case Constance.PassengerMessage.TAKE_PET:
                    if(length + getResources().getString(R.string.take_pet).length() <= 50)
                    {
                        leave_message.setText(leaveMessage+getResources().getString(R.string.take_pet).toString());
                    }else
                    {
                        Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case Constance.PassengerMessage.TAKE_BAGGAGE:
                    if(length + getResources().getString(R.string.take_baggage).length() <= 50)
                    {
                        leave_message.setText(leaveMessage + getResources().getString(R.string.take_baggage).toString());
                    }else
                    {
                        Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                    }
                    break;
                case Constance.PassengerMessage.ADDRESS:
                    if(length + getResources().getString(R.string.address).length() <= 50)
                    {
                        leave_message.setText(leaveMessage+getResources().getString(R.string.address).toString());
                    }else
                    {
                        Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
                    }
                    break;
            }
        } else
        {
            // Reached when the existing text plus separator already uses the whole 50-character
            // budget.
            Toast.makeText(PassengerMessageActivity.this, "留言不能超过50个字哦!", Toast.LENGTH_LONG).show();
        }
    }
}
