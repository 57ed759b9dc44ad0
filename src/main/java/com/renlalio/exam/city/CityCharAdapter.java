/*
 * Shows each group letter as a small gray `TextView` with the common row background.
 */
package com.renlalio.exam.city;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.base.JZBaseAdapter;

/**
 * @Description 城市列表-字母分组（A、B、C……）
 */
public class CityCharAdapter extends JZBaseAdapter<String> {
    private Context mContext = null;

    public CityCharAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    public View newView(Context context, String data, ViewGroup parent, int pos) {
        // A bare `TextView`; all styling is applied again in every `bindView`, so a reused view
        // always ends up the same.
        TextView tv = new TextView(context);
        return tv;
    }

    @Override
    public void bindView(View v, int position, String cityName) {

        ((TextView) v).setTextSize(11);
        ((TextView) v).setBackgroundResource(R.drawable.common_list_row1);
        ((TextView) v).setTextColor(mContext.getResources().getColor(R.color.gray));
        ((TextView) v).setText(cityName);
    }

}
