/*
 * Provides a LinearLayout row that inflates layout_deviceinfo_detail_item into itself and keeps
 * its name and describe text views so callers can set both strings. Both constructors do the same
 * inflation, so the row works whether it is created in code or from XML.
 */
package com.ralvavia.antivirus.deviceinfo.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvavia.antivirus.R;

public class ItemLinearLayout extends LinearLayout {

    private TextView nameView,describeView;

    public ItemLinearLayout(Context context) {
        super(context);
        // Passing this as root attaches the inflated children directly to this layout.
        LayoutInflater.from(context).inflate(R.layout.layout_deviceinfo_detail_item,this);
        nameView= (TextView) findViewById(R.id.name);
        describeView= (TextView) findViewById(R.id.describe);
    }
    public ItemLinearLayout(Context context,AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.layout_deviceinfo_detail_item,this);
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
