/*
 * Builds list rows where each row is one city group stored as a `List<String>`. In the first
 * entry, its first character is a digit giving the number of columns. In every entry, characters
 * 1–2 are a two-digit number and the text from index 3 is what is shown. `bindView` places a title
 * `TextView` across the top, then lays out the remaining entries as a grid of buttons inside a
 * `RelativeLayout` using margins. Each view's id encodes the number and its position, and clicks
 * go to the `ChooseCity` screen.
 */
package com.renlalio.exam.city;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.activity.ChooseCity;
import com.renlalio.exam.base.JZBaseAdapter;
import com.renlalio.exam.env.AppEnv;
import com.renlalio.exam.utils.DensityUtil;

import java.util.List;

/**
 * @Description 城市列表-分组（A、B、C……）
 */
public class CityAdapter extends JZBaseAdapter<List<String>> {
    /**
     * The `ChooseCity` instance serves both as the context and as the click listener for every
     * city button.
     */
    private ChooseCity mContext;

    public CityAdapter(ChooseCity context) {
        super(context);
        mContext = context;
    }

    @Override
    public View newView(Context context, List<String> data, ViewGroup parent, int poi) {
        RelativeLayout rl = new RelativeLayout(context);
        RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        rl.setLayoutParams(lp);
        return rl;
    }

    @Override
    public void bindView(View v, int position, List<String> data) {
        //两侧间距
        int container_padding = DensityUtil.dip2px(mContext, 17);

        //一行所占的 layout 列数
        int mCols = data.get(0).charAt(0) - '0';
        // For example, '3' gives 3 columns. '0', or a character that is not a digit, gives a value
        // outside 1–10, and then the row is left unchanged.
        if (mCols > 0 && mCols <= 10) {
            ViewGroup g = (ViewGroup) v;
            g.removeAllViews();
            g.setPadding(container_padding, 0, container_padding, 0);

            int padding_r = DensityUtil.dip2px(mContext, 5);//行间间距
            int padding_c = DensityUtil.dip2px(mContext, 5);//列间间距
            int title_height = DensityUtil.dip2px(mContext, 35);//标题 View 的高度
            int title_padding = 0;//标题下方间距
            //item 的宽，高
            int item_width = (AppEnv.SCREEN_WIDTH - container_padding * 2 - mCols * 2 * padding_c) / mCols;
            int item_height = DensityUtil.dip2px(mContext, 30);

            // `removeAllViews` has just run, so this starts at 0 and every entry, the title
            // included, is rebuilt on each bind.
            for (int i = g.getChildCount(); i < data.size(); i++) {
                TextView tv = new TextView(mContext);
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(0, 0);
                if (i < 1) {//首行（标题 View）
                    lp.width = RelativeLayout.LayoutParams.MATCH_PARENT;
                    lp.height = title_height;
                    tv.setTextSize(13);
                    tv.setTextColor(0xff999999);
                    tv.setGravity(Gravity.CENTER_VERTICAL);
                    tv.setClickable(false);
                } else {//城市名称 按钮 View
                    tv.setOnClickListener(mContext);

                    lp.width = item_width;
                    lp.height = item_height;

                    // Entry 0 is the title, so buttons count from `i - 1`. With 3 columns, `i` = 5
                    // gives row 1, column 1, placed one item-plus-gap to the right and one title
                    // height plus one row below the top.
                    int row = (i - 1) / mCols;
                    int col = (i - 1) % mCols;
                    lp.leftMargin = ((padding_c * 2) + item_width) * (col);
                    lp.topMargin = (title_height + title_padding) + (padding_r * 2 + item_height) * (row);

                    tv.setTextSize(13);
                    tv.setBackgroundResource(R.drawable.common_list_row1);
                    tv.setTextColor(0xff333333);
                    tv.setGravity(Gravity.CENTER);
                }
                tv.setLayoutParams(lp);
                // Drops the 3-character prefix; an entry shorter than 3 characters would throw.
                tv.setText(data.get(i).substring(3));

                // cityId左移10位加上position
                int id = Integer.parseInt(data.get(i).substring(1, 3)) << 10;
                tv.setId(id + i);
                g.addView(tv);
            }
        }
    }

    @Override
    public boolean isEnabled(int position) {
        // Rows are not selectable as list items; taps are handled only by the individual city
        // `TextView`s.
        return false;
    }
}
