/*
 * A list row that inflates `item_city` and shows a city name with an optional forward arrow.
 * `bind` reads the two public flags, so callers set them before calling it. A section-line row
 * gets the section background and never shows the arrow.
 */
package com.renlalio.exam.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlalio.exam.R;

/**
 * @Description 城市-列表项
 */
public class CityItem extends RelativeLayout {

    private TextView mTvCityName;
    private ImageView mArrow;
    /**
     * Read only in `bind`; changing this flag has no visible effect until `bind` is called again.
     */
    public boolean isShownArraw = true;
    public boolean isSessionLine = false;

    public CityItem(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CityItem(Context context) {
        this(context, null);
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_city, this);
        mTvCityName = (TextView) findViewById(R.id.tv_city_name);
        mArrow = (ImageView) findViewById(R.id.arrow);
    }

    public void bind(String cityName) {
        if (isShownArraw) {
            mArrow.setVisibility(VISIBLE);
        } else {
            mArrow.setVisibility(GONE);
        }
        // The section-line style overrides `isShownArraw`: the arrow is hidden even when the flag
        // is true.
        if (isSessionLine) {
            setBackgroundColor(getResources().getColor(R.color.session_line_bg));
            mTvCityName.setTextColor(getResources().getColor(R.color.gray));
            mArrow.setVisibility(GONE);
        } else {
            // Resetting the background and arrow image here undoes the section style when a reused
            // view is bound as a normal row.
            setBackgroundResource(R.drawable.common_list_row1);
            mTvCityName.setTextColor(getResources().getColor(R.color.gray));
            mArrow.setImageResource(R.drawable.list_forward);
            if (isShownArraw) {
                mArrow.setVisibility(VISIBLE);
            } else {
                mArrow.setVisibility(GONE);
            }
        }
        mTvCityName.setText(cityName);
    }
}
