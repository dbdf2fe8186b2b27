/*
 * Provides a LinearLayout row that inflates layout_deviceinfo_detail_item2 into itself and holds
 * its name and describe text views so callers can fill in both strings. Code and XML construction
 * inflate the same way, so both paths yield a usable row.
 */
package com.ralvavia.antivirus.deviceinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

public class ItemLinearLayout2 extends LinearLayout {

    private TextView nameView,describeView;

    public ItemLinearLayout2(Context context) {
        super(context);
        // Using this as root adds the inflated children straight into this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_deviceinfo_detail_item2,this);
        nameView= (TextView) findViewById(R.id.name);
        describeView= (TextView) findViewById(R.id.describe);
    }
    public ItemLinearLayout2(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.layout_deviceinfo_detail_item2,this);
        nameView= (TextView) findViewById(R.id.name);
        describeView= (TextView) findViewById(R.id.describe);
    }

    public void setName(String name){
         nameView.setText(name);

    }
    public void setDescribe(String describe){
        describeView.setText(describe);
    }
}
