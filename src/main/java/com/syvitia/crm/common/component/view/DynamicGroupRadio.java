/*
 * Single-choice list. setItems fills an inner RadioGroup with one button per string, gives each
 * button its list index as its view id, checks the default and adds the group to this layout. A
 * shared listener records the text and group position of whichever button becomes checked, and the
 * getters return those two values.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.syvitia.crm.common.utils.IGGLogUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 动态RadioGroup，一般通过比如
 * 
 * <pre>
 *   <DynamicGroupRadio android:id="@+id/checkboxlist" 
 *      android:layout_width="wrap_content" 
 *      android:layout_below="@+id/editText"    
 *      android:orientation="vertical" 
 *      android:layout_height="wrap_content"></DynamicGroupRadio>
 * </pre>
 * 
 * 方式插入布局当中.
 * </br></br>
 * 可以使用setItems(List&lt;String&gt;, int)来设置单选按钮列表
 * 
 */
public class DynamicGroupRadio extends LinearLayout {

    /**
     * 单选按钮集合
     */
    private List<RadioButton> radioButtons;
    /**
     * 单选组
     */
    private RadioGroup radioGroup;
    /**
     * 选中的单选按钮内容
     */
    private String selectedContent;
    /**
     * 选中的索引
     */
    private int selectedIndex;
    
    private Context context;
    /**
     * Only the newly checked button updates the state; the unchecked callback from the button that
     * loses the selection is ignored.
     */
    private CompoundButton.OnCheckedChangeListener checkedChangeListener = new CompoundButton.OnCheckedChangeListener() {
        
        @Override
        public void onCheckedChanged(CompoundButton view, boolean isChecked) {
            if (isChecked) {
                String content = view.getText().toString();
                selectedContent = content;
                // The position in the group matches the list index because buttons are added in
                // order and are the group's only children.
                int index = radioGroup.indexOfChild(view);
                selectedIndex = index;
                IGGLogUtils.printInfo(selectedContent + ":" + selectedIndex);
            }
        }
    };

    public DynamicGroupRadio(Context context) {
        this(context, null);
    }

    public DynamicGroupRadio(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(LinearLayout.VERTICAL);
        this.context = context;
        radioButtons = new ArrayList<RadioButton>();
        radioGroup = new RadioGroup(context);
        selectedContent = "";
    }
    
    /**
     * 添加单选按钮
     */
    private void addRadioButton(String content, int id) {
        RadioButton rb = new RadioButton(context);
        // Ids equal list indexes, which lets setItems check a button by its index.
        rb.setId(id);
        rb.setText(content);
        rb.setTextSize(15.0F);
        rb.setTextColor(Color.parseColor("#88000000"));
        rb.setOnCheckedChangeListener(checkedChangeListener);
        radioButtons.add(rb);
        radioGroup.addView(rb, id);
    }
    
    private void applyOrientation(int orientation) {
        setOrientation(orientation);
    }
    
    /**
     * 设置单选按钮项，只有当在没设置单选按钮项前调用方法才有效.
     * 
     * @param contents 单选按钮项目名称列表
     * @param value 设置默认选中的索引
     */
    public void setItems(List<String> contents, int value) {
        // value must be a valid index: anything outside 0 to size-1 makes contents.get throw
        // before any button is added. A null list is ignored, and once buttons exist, later calls
        // do nothing.
        if (contents != null && radioButtons.isEmpty()) {
            selectedIndex = value;
            selectedContent = contents.get(value);
            int len = contents.size();
            applyOrientation(LinearLayout.VERTICAL);
            //添加单选按钮选项
            for (int i = 0; i < len; i++) {
                addRadioButton(contents.get(i), i);
            }
            // This works because each button's id is its index; it fires the listener, which
            // stores the same index and text again.
            radioGroup.check(selectedIndex);
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.gravity = Gravity.CENTER_VERTICAL;
            params.weight = 1;
            // The group is added only here, so before setItems the layout shows no buttons.
            addView(radioGroup, params);
        }
    }
    
    /**
     * 得到选中的单选按钮内容
     */
    public String getSelectedRadioButtonContent() {
        return selectedContent;
    }
    
    /**
     * 得到选中的单选按钮索引
     */
    public int getSelectedRadioButtonIndex() {
        return selectedIndex;
    }
}
