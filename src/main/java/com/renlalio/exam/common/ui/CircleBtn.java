/*
 * A TextView that switches between a normal and a selected look and, when given a positive group
 * number, acts like a radio button, so that clicking it selects it and unselects the button of the
 * same group that was selected before. At construction it picks one of three looks from what the
 * layout supplies: a background image, compound drawables, or else a left-to-right gradient with
 * corners and a stroke. Both looks are kept in drawAdapters, where index 0 is normal and index 1
 * is selected. setSelected applies the look for the new state, and active() does the group
 * bookkeeping through the static mapSelectedBtn shared by every instance.
 */
package com.renlalio.exam.common.ui;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.renlalio.exam.R;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public final class CircleBtn extends TextView {
    /**
     * Holds the single selected button for each group number and is shared by all instances. Group
     * 0 is never stored here. The references are weak, so a closed screen's buttons can be freed.
     */
    static Map<Integer, WeakReference<CircleBtn>> mapSelectedBtn = new HashMap<Integer, WeakReference<CircleBtn>>();

    /**
     * Holds one state's drawables and text color. Only the fields that match drawType are filled
     * in.
     */
    private class DrawAdapter {
        //图片
        Drawable leftDraw;
        Drawable topDraw;
        Drawable rightDraw;
        Drawable bottomDraw;
        //矩形圆角
        Drawable imgDraw;
        GradientDrawable gradientColorDraw;
        //文字颜色
        int text_color = 0;
    }

    /**
     * Index 0 is the normal look and index 1 is the selected look. state picks between them.
     */
    private DrawAdapter drawAdapters[] = new DrawAdapter[]{new DrawAdapter(), new DrawAdapter()};

    /**
     * Always 0 or 1, mirroring the last value passed to setSelected.
     */
    private int state = 0;

    /**
     * Chosen once in initView and never changed afterwards.
     */
    int drawType = 0;  //0为背景图片,1为四周图片样式，2为gradientColorDraw

    /**
     * Read from the group attribute. Only positive values take part in group selection, and for 0
     * or below active() just unselects.
     */
    private int group = 0;

    public CircleBtn(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs);
    }

    private void initView(Context context, AttributeSet attrs) {
        // The TypedArray is recycled only after every attribute has been read below.
        TypedArray styled = context.obtainStyledAttributes(attrs, R.styleable.CircleButton);
        //获取默认view内容
        Drawable backgroundDraw = getBackground();
        Drawable drawables[] = getCompoundDrawables();
        group = styled.getInt(R.styleable.CircleButton_group, 0);
        boolean selected = styled.getBoolean(R.styleable.CircleButton_selected, false);
        int strokeWidth = (int) styled.getDimension(R.styleable.CircleButton_frWidth, 0);
        int strokeColor = styled.getColor(R.styleable.CircleButton_frColor, 0);

        // A background takes precedence over compound drawables, and the gradient is used only
        // when neither exists.
        if (backgroundDraw != null) {
            drawType = 0;
            drawAdapters[0].imgDraw = backgroundDraw;
            drawAdapters[1].imgDraw = styled.getDrawable(R.styleable.CircleButton_bgSel);
        } else if (drawables != null && (drawables[0] != null || drawables[1] != null || drawables[2] != null || drawables[3] != null)) {
            drawType = 1;
            if (drawables[0] != null) {
                drawAdapters[0].leftDraw = drawables[0];
            }
            if (drawables[1] != null) {
                drawAdapters[0].topDraw = drawables[1];
            }
            if (drawables[2] != null) {
                drawAdapters[0].rightDraw = drawables[2];
            }
            if (drawables[3] != null) {
                drawAdapters[0].bottomDraw = drawables[3];
            }
            drawAdapters[1].leftDraw = styled.getDrawable(R.styleable.CircleButton_bgLeftSel);
            drawAdapters[1].topDraw = styled.getDrawable(R.styleable.CircleButton_bgTopSel);
            drawAdapters[1].rightDraw = styled.getDrawable(R.styleable.CircleButton_bgRightSel);
            drawAdapters[1].bottomDraw = styled.getDrawable(R.styleable.CircleButton_bgBottomSel);
        } else {
            drawType = 2;
            // setCornerRadii takes x,y pairs for top-left, top-right, bottom-right and
            // bottom-left, so corleft sets top-left, cortop top-right, corright bottom-right and
            // corbottom bottom-left.
            float lt = styled.getDimension(R.styleable.CircleButton_corleft, 0);
            float rt = styled.getDimension(R.styleable.CircleButton_cortop, 0);
            float lb = styled.getDimension(R.styleable.CircleButton_corbottom, 0);
            float rb = styled.getDimension(R.styleable.CircleButton_corright, 0);
            float corner[] = new float[]{lt, lt, rt, rt, rb, rb, lb, lb};
            //gradientColorDraw
            int color[] = new int[]{styled.getColor(R.styleable.CircleButton_startColor, Color.WHITE), styled.getColor(R.styleable.CircleButton_endColor, Color.WHITE)};
            drawAdapters[0].gradientColorDraw = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
            drawAdapters[0].gradientColorDraw.setCornerRadii(corner);
            drawAdapters[0].gradientColorDraw.setStroke(strokeWidth, strokeColor);
            //gradientColorDraw selected
            color = new int[]{styled.getColor(R.styleable.CircleButton_startColorSel, Color.TRANSPARENT), styled.getColor(R.styleable.CircleButton_endColorSel, Color.TRANSPARENT)};
            drawAdapters[1].gradientColorDraw = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, color);
            drawAdapters[1].gradientColorDraw.setCornerRadii(corner);
            drawAdapters[1].gradientColorDraw.setStroke(strokeWidth, strokeColor);
        }

        // The normal text color is whatever textColor resolved to from the XML. The selected color
        // defaults to gray.
        drawAdapters[0].text_color = getCurrentTextColor();
        drawAdapters[1].text_color = styled.getColor(R.styleable.CircleButton_textColorSel, Color.GRAY);

        styled.recycle();

        // Clicking the button that is already selected returns early in active(), so a click never
        // unselects it.
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (group != 0) {
                    active();
                }
            }
        });

        // For a positive group with selected set, the last inflated button of the group ends up
        // selected. For group 0, active() leads to setSelected(false).
        if (group == 0 || selected)
            active();
        else
            setSelected(false);

    }

    /**
     * 根据选中状态切换样式与文字颜色
     */
    @Override
    public void setSelected(boolean selected) {
        // Calling super keeps the View's own selected drawable state in step with the custom look.
        super.setSelected(selected);
        state = selected ? 1 : 0;
        //更换样式
        switch (drawType) {
            case 0: {
                // If bgSel is absent, the selected state gets a null background.
                setBackground(drawAdapters[state].imgDraw);
                break;
            }
            case 1: {
                // setCompoundDrawables draws nothing without bounds, so each drawable is sized to
                // its minimum width and height first.
                if (drawAdapters[state].leftDraw != null) {
                    drawAdapters[state].leftDraw.setBounds(0, 0, drawAdapters[state].leftDraw.getMinimumWidth(), drawAdapters[state].leftDraw.getMinimumHeight());
                }
                if (drawAdapters[state].topDraw != null) {
                    drawAdapters[state].topDraw.setBounds(0, 0, drawAdapters[state].topDraw.getMinimumWidth(), drawAdapters[state].topDraw.getMinimumHeight());
                }
                if (drawAdapters[state].rightDraw != null) {
                    drawAdapters[state].rightDraw.setBounds(0, 0, drawAdapters[state].rightDraw.getMinimumWidth(), drawAdapters[state].rightDraw.getMinimumHeight());
                }
                if (drawAdapters[state].bottomDraw != null) {
                    drawAdapters[state].bottomDraw.setBounds(0, 0, drawAdapters[state].bottomDraw.getMinimumWidth(), drawAdapters[state].bottomDraw.getMinimumHeight());
                }
                setCompoundDrawables(drawAdapters[state].leftDraw, drawAdapters[state].topDraw, drawAdapters[state].rightDraw, drawAdapters[state].bottomDraw);
                break;
            }
            case 2: {
                setBackground(drawAdapters[state].gradientColorDraw);
                break;
            }
            default:
                break;
        }
        //改变字体颜色
        setTextColor(drawAdapters[state].text_color);
    }

    /**
     * 在分组内选中此按钮，并取消之前选中的按钮
     */
    public void active() {
        // Example: A and B are in group 1 and A is selected. B.active() finds A, unselects it,
        // stores B and selects B.
        if (group > 0) {
            WeakReference<CircleBtn> selectedRef = mapSelectedBtn.get(group);
            // A cleared weak reference counts as no current selection.
            CircleBtn circleBtn = selectedRef == null ? null : selectedRef.get();
            if (circleBtn != null) {
                if (circleBtn == this) {
                    return;
                } else {
                    circleBtn.setSelected(false);
                }
            }
            mapSelectedBtn.put(group, new WeakReference<CircleBtn>(this));
            setSelected(true);
        } else {
            setSelected(false);
        }
    }
}
