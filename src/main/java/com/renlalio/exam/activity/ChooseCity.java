/*
 * Lets the user pick a city and reports the choice by broadcast. initAllCity groups the
 * string-array cities into a hot-city block followed by one block per letter, and a side letter
 * index scrolls that list. Typing in the search box filters the full city array by substring into
 * a result list that takes the place of the browse view. A tapped result, the nationwide entry,
 * the default city or another clicked TextView all end in jump2refreshWeather, which sends city
 * and district extras and closes the screen. onCreate must run initView, initData and initListener
 * in that order, because adapters and listeners need the views and the text watcher needs the
 * result adapter.
 */
package com.renlalio.exam.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renlalio.exam.R;
import com.renlalio.exam.base.JZBaseAdapter;
import com.renlalio.exam.base.LemonBaseActivity;
import com.renlalio.exam.city.CityAdapter;
import com.renlalio.exam.city.CityCharAdapter;
import com.renlalio.exam.city.HotCityAdapter;
import com.renlalio.exam.service.AssertService;
import com.renlalio.exam.usercenter.UserDataManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChooseCity extends LemonBaseActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {
    private ListView mLvHotCity, mLvAllCity;
    private ListView mLvSearchResult, mLvAllCityChar;
    private View mClearBtn;
    private EditText mSearchEdit;
    private List<List<String>> mHotCityList;
    private CityAdapter mHotCityAdapter;
    private List<List<String>> mAllCityList;
    private CityAdapter mAllCityAdapter;
    /**
     * Cleared and refilled on every non-empty keystroke; onItemClick reads result positions from
     * it, so it must stay in step with what the result adapter shows.
     */
    private List<String> mSearchResultList = new ArrayList<String>();
    private JZBaseAdapter<String> mSearchResultAdapter;
    private RelativeLayout mrvSearchNoResult;
    private JZBaseAdapter<String> mAllCityCharAdapter;
    /**
     * Twenty-seven entries, "*" then A to Z, one for each group that initAllCity builds, so a
     * tapped index position is also the group position.
     */
    private List<String> mAllCityCharList = Arrays.asList("*", "A", "B",
            "C", "D", "E", "F", "G", "H", "I", "J", "K", "L", "M", "N", "O",
            "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_weather);
        initView();
        initData();
        initListener();

    }

    private void initView() {
        mLvHotCity = (ListView) findViewById(R.id.lv_hot_city);
        mLvAllCity = (ListView) findViewById(R.id.lv_all_city);
        mLvSearchResult = (ListView) findViewById(R.id.lv_search_result);
        mLvAllCityChar = (ListView) findViewById(R.id.lv_city_char);
        mrvSearchNoResult = (RelativeLayout) findViewById(R.id.lv_search_noresult);
        // The no-result panel's background image is loaded from an asset path, not from a layout
        // resource.
        mrvSearchNoResult.findViewById(R.id.lv_srh_no_bk)
                .setBackground(AssertService.getDrawable("img/city_srh_bg.png"));
        mSearchEdit = (EditText) findViewById(R.id.edit_text);
        mClearBtn = findViewById(R.id.btn_clear);
        findViewById(R.id.back).setOnClickListener(this);
        findViewById(R.id.rl_city_def).setOnClickListener(this);
        findViewById(R.id.tv_china).setOnClickListener(this);
        ((TextView) findViewById(R.id.tv_city_def)).setText(UserDataManager.getCity());
    }

    private void initData() {
        initAllCity();
        initSearchResult();
    }

    private void initListener() {
        mLvSearchResult.setOnItemClickListener(this);
        mLvAllCityChar.setOnItemClickListener(this);
        mClearBtn.setOnClickListener(this);
        mSearchEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {


            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty box hides the clear button and passes null, which handleInput treats
                // the same as an empty key.
                if (s.toString().length() > 0) {
                    String key = s.toString();
                    mClearBtn.setVisibility(View.VISIBLE);
                    handleInput(key);
                } else {
                    mClearBtn.setVisibility(View.GONE);
                    handleInput(null);
                }
            }
        });
    }

    private void handleInput(String key) {
        // On an empty key the result list is emptied and both the result list and the no-result
        // panel are hidden, which leaves the browse list showing.
        if (TextUtils.isEmpty(key)) {
            mSearchResultList.clear();
            mSearchResultAdapter.updateData(mSearchResultList);
            mLvSearchResult.setVisibility(View.GONE);
            mrvSearchNoResult.setVisibility(View.GONE);
        } else {
            mSearchResultList.clear();
            // Matching is a case-sensitive substring test over every entry of the all_city array,
            // in array order; a key "an" matches an entry containing "an" but not one containing
            // only "An".
            String[] cityArray = getResources().getStringArray(R.array.all_city);
            for (int i = 0; i < cityArray.length; i++) {
                String s = cityArray[i];
                if (s.indexOf(key) >= 0) {
                    mSearchResultList.add(s);
                }
            }
            if (mSearchResultList.size() > 0) {
                mSearchResultAdapter.updateData(mSearchResultList);
                mLvSearchResult.setVisibility(View.VISIBLE);
                mrvSearchNoResult.setVisibility(View.GONE);
            } else {
                mLvSearchResult.setVisibility(View.GONE);
                mrvSearchNoResult.setVisibility(View.VISIBLE);
            }
        }
    }


    private void initAllCity() {
        mAllCityList = new ArrayList<>();
        //接下去储存的是hots
        String[] hotcityArray = getResources().getStringArray(R.array.hot_city);
        List<String> l = new ArrayList<>();
        // Group 0 starts with a header string beginning with "300" and then holds the hot cities;
        // each letter group below starts with "400" plus its letter.
        l.add("300热门城市");
        for (int i = 0; i < hotcityArray.length; i++) {
            l.add(hotcityArray[i]);
        }
        mAllCityList.add(l);
        // Creates groups 1 to 26 for A to Z, so the list holds 27 groups before any city is added.
        for (Character c = 'A'; c <= 'Z'; c++) {
            List<String> l1 = new ArrayList<>();
            l1.add("400" + c.toString());
            mAllCityList.add(l1);
        }
        String[] cityArray = getResources().getStringArray(R.array.all_city);
        for (int i = 0; i < cityArray.length; i++) {
            Character c = cityArray[i].charAt(0);
            if (c >= 'A' && c <= 'Z') {
                // The group index is the letter offset plus one to skip the hot group: a city
                // starting with 'C' goes to group 2 + 1 = 3. Entries whose first character is not
                // an uppercase A to Z are left out.
                int idx = c - 'A' + 1;
                if (idx < mAllCityList.size()) {
                    mAllCityList.get(idx).add(cityArray[i]);

                }
            }
        }
        mAllCityAdapter = new CityAdapter(this);
        mLvAllCity.setAdapter(mAllCityAdapter);
        mAllCityAdapter.updateData(mAllCityList);
        mAllCityCharAdapter = new CityCharAdapter(this);
        mLvAllCityChar.setAdapter(mAllCityCharAdapter);
        mAllCityCharAdapter.updateData(mAllCityCharList);
    }


    private void initSearchResult() {
        mSearchResultAdapter = new HotCityAdapter(this);
        mLvSearchResult.setAdapter(mSearchResultAdapter);
    }


    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // An index tap passes its position straight to the city list, so the index order and the
        // group order must match.
        if (parent == mLvAllCityChar) {
            mLvAllCity.smoothScrollToPosition(position);
        } else if (parent == mLvSearchResult) {
            // The first three characters of the result entry are dropped to get the city name, and
            // the row view's id is passed on for the province lookup.
            jump2refreshWeather(mSearchResultList.get(position).substring(3), view.getId());
        }
    }

    private void jump2refreshWeather(String cityName, int pid) {
        // The bits of the id above the lowest ten select the province: an id of 5120 gives 5120 >>
        // 10 = 5. A negative id stays negative, for example -1 >> 10 = -1, so the district falls
        // back to "全国".
        pid = pid >> 10;
        String[] provArray = getResources().getStringArray(R.array.provice);
        String s = "全国";
        if (pid >= 0 && pid < provArray.length) {
            s = provArray[pid];
        }
        // Receivers of this action get the city name and the province name, or "全国" when the index
        // is out of range.
        Intent intent = new Intent("com.renlalio.exam.action_received_location_ok");
        intent.putExtra("city", cityName);
        intent.putExtra("district", s);
        sendBroadcast(intent);
        // finish is overridden below, so every pick leaves with the slide animation.
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.btn_clear:
                // Clearing the text also fires afterTextChanged, which runs handleInput(null) and
                // hides the clear button.
                mSearchEdit.setText("");
                mLvSearchResult.setVisibility(View.GONE);
                break;
            case R.id.tv_china:
                jump2refreshWeather("全国", -1);
                break;
            case R.id.rl_city_def:
                // The id of tv_city_def itself goes into the province lookup, so the district
                // depends on that id shifted right by ten bits.
                TextView tv = (TextView) (v.findViewById(R.id.tv_city_def));
                if (tv != null)
                    jump2refreshWeather(tv.getText().toString(), tv.getId());
                break;
            default:
                // Any other clicked TextView uses its shown text as the city name and its id for
                // the province.
                if (v instanceof TextView) {
                    jump2refreshWeather(((TextView) v).getText().toString(), v.getId());
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        hideIM();
        // Back first closes an open search instead of leaving; the screen closes only when the
        // full city list is visible, otherwise the press is consumed.
        if (mLvSearchResult.isShown()) {
            mSearchEdit.setText("");
            mLvSearchResult.setVisibility(View.GONE);
        } else if (mLvAllCity.isShown()) {
            super.onBackPressed();
        }
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.slide_in_from_left,
                R.anim.slid_out_to_right);
    }
}
