/*
 * Vertical list of check boxes, built once from a list of strings. A shared listener keeps two
 * parallel selection lists, the box texts and their child positions, in the order the boxes were
 * ticked. The getters hand out these live lists, so their contents change as the user ticks and
 * unticks boxes.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.syvitia.crm.common.utils.IGGLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态可勾选的Box列表，通过比如
 * 
 * <pre>
 *   <DynamicCheckBoxList android:id="@+id/checkboxlist" 
 *      android:layout_width="wrap_content" 
 *      android:layout_below="@+id/editText"    
 *      android:orientation="vertical" 
 *      android:layout_height="wrap_content"></DynamicCheckBoxList>
 * </pre>
 * 
 * 方式插入布局当中.
 * </br></br>
 * 可以使用setCheckBoxs(List&lt;String&gt;)来设置CheckBox列表
 * 
 */
public class DynamicCheckBoxList extends LinearLayout {

    private List<CheckBox> checkBoxes;
    private List<String> selectedBoxContents;
    private List<Integer> selectedBoxIndexs;
    private Context context;
    /**
     * Checking appends to both lists and unchecking removes the first equal entry from each; when
     * two boxes share a text, removing either copy still leaves the right count.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            String content = view.getText().toString();
            // Position among this layout's children, which equals the index in the list given to
            // setCheckBoxs because the boxes are the only children and are added in order.
            int index = indexOfChild(view);
            IGGLogUtils.printInfo(content + ":" + index);
            if (isChecked) {
            	selectedBoxContents.add(content);
            	selectedBoxIndexs.add(index);
            } else {
            	selectedBoxContents.remove(content);
            	// Boxed so that List.remove(Object) drops the value; remove(int) would treat index
            	// as a position and remove the wrong entry or throw.
            	selectedBoxIndexs.remove(Integer.valueOf(index));
            }
        }
    };

    public DynamicCheckBoxList(Context context) {
        this(context, null);
    }

    public DynamicCheckBoxList(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        setOrientation(LinearLayout.VERTICAL);
        checkBoxes = new ArrayList<CheckBox>();
        selectedBoxContents = new ArrayList<String>();
        selectedBoxIndexs = new ArrayList<Integer>();
    }
    
    /**
     * 添加勾选框
     */
    private void addCheckBox(String content, int id) {
        CheckBox cb = new CheckBox(context);
        cb.setText(content);
        cb.setTextSize(15.0F);
        cb.setTextColor(Color.parseColor("#88000000"));
        cb.setOnCheckedChangeListener(checkedChangeListener);
        checkBoxes.add(cb);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.weight = 1;
        // The content index is used as the insert position; boxes are added in the order 0, 1, 2
        // and so on, so each one goes to the end.
        addView(cb, id, params);
    }
    
    private void applyOrientation(int orientation) {
        setOrientation(orientation);
    }

    /**
     * 得到已选择的Content列表。
     */
    public List<String> getSelectedBoxContents() {
        return selectedBoxContents;
    }
    
    /**
     * 得到已选择的CheckBoxs的索引列表，值从0到n。
     */
    public List<Integer> getSelectedBoxIndexs() {
    	return selectedBoxIndexs;
    }

    /**
     * 设置CheckBox项，只有当在没设置CheckBox项前调用方法才有效
     */
    public void setCheckBoxs(List<String> contents) {
        // A null list is ignored, and once boxes exist later calls change nothing; an empty list
        // adds no boxes, so a later call still takes effect.
        if (contents != null && checkBoxes.isEmpty()) {
            int len = contents.size();
            applyOrientation(LinearLayout.VERTICAL);
            //添加CheckBox选项
            for (int i = 0; i < len; i++) {
                addCheckBox(contents.get(i), i);
            }
        }
    }
}
