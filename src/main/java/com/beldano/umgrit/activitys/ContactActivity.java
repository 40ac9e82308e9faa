/*
 * Lists the phone's contacts sorted by display name and, when one is tapped, opens a messaging app
 * with an invitation for that number. The cursor from the contacts provider feeds a
 * SimpleCursorAdapter directly. A tap reads the number from the clicked row and passes it to
 * invite, which checks it before building the SMS intent.
 */
package com.beldano.umgrit.activitys;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.beldano.umgrit.R;
import com.beldano.umgrit.config.HostConfig;
import com.beldano.umgrit.utils.StringUtils;

/**
 * 通讯录：点击联系人发短信邀请
 */
public class ContactActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        ((TextView) findViewById(R.id.tv_title_center)).setText("通讯录");
        findViewById(R.id.tv_title_back).setOnClickListener(v -> finish());
        findViewById(R.id.tv_title_right).setVisibility(View.GONE);

        // The projection order matters: CursorAdapter needs the _id column, and the click handler
        // reads column 2, which is the number.
        Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone._ID, Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME);
        ListView listView = findViewById(R.id.lv_contacts);
        listView.setAdapter(new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, cursor,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, new int[]{android.R.id.text1, android.R.id.text2}, 0));
        // getItemAtPosition returns the adapter's cursor moved to the tapped row, so getString(2)
        // is Phone.NUMBER.
        listView.setOnItemClickListener((parent, view, position, id) ->
                invite(((Cursor) parent.getItemAtPosition(position)).getString(2)));
    }

    private void invite(String number) {
        // Stored numbers often contain spaces, so "138 0000 0000" becomes "13800000000" before the
        // mobile-number check.
        String phone = number.replace(" ", "");
        if (!StringUtils.checkMobilePhoneNum(phone)) {
            Toast.makeText(this, "手机号码不正确", Toast.LENGTH_SHORT).show();
            return;
        }
        // ACTION_SENDTO with an smsto: URI is offered only to messaging apps, and sms_body
        // pre-fills the text with the app name and the home page.
        Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("smsto:" + phone));
        intent.putExtra("sms_body", "我在用" + getString(R.string.app_name) + "，邀请你一起来：" + HostConfig.getHost());
        startActivity(intent);
    }
}
