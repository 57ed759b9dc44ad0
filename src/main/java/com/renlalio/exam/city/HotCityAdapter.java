/*
 * Fills `CityItem` rows from encoded strings. The text from index 3 is shown, a row whose text is
 * "热门城市" or that contains "所有城市" is drawn as a section line, and the two digits at 1–2 become the
 * view id shifted left by 10.
 */
package com.renlalio.exam.city;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import com.renlalio.exam.base.JZBaseAdapter;

/**
 * @Description 城市列表-热门城市
 */
public class HotCityAdapter extends JZBaseAdapter<String> {

    public HotCityAdapter(Context context) {
        super(context);
    }

    @Override
    public CityItem newView(Context context, String data, ViewGroup parent, int type) {
        return new CityItem(context);
    }

    @Override
    public void bindView(View v, int position, String cityName) {
        CityItem item = (CityItem) v;
        // The flag is set in both branches because the same view may be reused for section lines
        // and normal rows.
        if (TextUtils.equals(cityName.substring(3), "热门城市") || cityName.contains("所有城市")) {
            item.isSessionLine = true;
        } else {
            item.isSessionLine = false;
        }
        item.bind(cityName.substring(3));
        // Unlike `CityAdapter`, no position is added, so rows with the same two digits get the
        // same id.
        int id = Integer.parseInt(cityName.substring(1, 3)) << 10;
        v.setId(id);
    }
}
