/*
 * Reads AppHelper's first sign-in attribute map once, when built, and shows its entries in the
 * platform's two-line row, key above value.
 */
package com.telmelio.babycare.activity;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.amazonaws.mobile.AppHelper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Lists the user attributes kept by AppHelper for a first-time sign-in, one row per attribute
 * with its name and value.
 */
public class FirstTimeLoginAttributesDisplayAdapter extends BaseAdapter {
    private final LayoutInflater mInflater;
    private final List<Map.Entry<String, String>> mAttributes;

    public FirstTimeLoginAttributesDisplayAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
        // Positions stay fixed in this list, in the HashMap's order. A later
        // setUserAttributeForDisplayFirstLogIn call replaces the map, and this adapter does not
        // see that change.
        mAttributes = new ArrayList<>(AppHelper.getUserAttributesForFirstTimeLogin().entrySet());
    }

    @Override
    public int getCount() {
        return mAttributes.size();
    }

    @Override
    public Object getItem(int position) {
        return mAttributes.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Each position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row is inflated only when none is offered for reuse; a reused row just gets new texts.
        if (convertView == null) {
            convertView = mInflater.inflate(android.R.layout.simple_list_item_2, parent, false);
        }
        Map.Entry<String, String> attribute = mAttributes.get(position);
        ((TextView) convertView.findViewById(android.R.id.text1)).setText(attribute.getKey());
        ((TextView) convertView.findViewById(android.R.id.text2)).setText(attribute.getValue());
        return convertView;
    }
}
