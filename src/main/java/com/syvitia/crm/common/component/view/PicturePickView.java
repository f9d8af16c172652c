/*
 * Picker for up to three pictures, laid out as a tip line above a row of three equal slots; each
 * slot is an image that also acts as the add button, with a delete icon over its corner. A click
 * on a slot records its index and notifies the listener, and a later setPic call stores a file
 * path for that recorded slot, shows the image and reveals the next slot. Deleting a picture packs
 * the remaining paths to the front, so filled slots stay together from the left, one empty slot
 * shows the add icon and any slots after it are hidden. picPaths holds the state that getContent
 * reads.
 */
package com.syvitia.crm.common.component.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.util.Pair;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvitia.crm.R;
import com.syvitia.crm.common.utils.DimensionUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片选择视图类，最多可选三张图片
 * 
 * 
 */
public class PicturePickView extends LinearLayout implements View.OnClickListener {

    /**
     * 默认View的Id
     */
    private static final int DEFAULT_VIEW_ID = 100000;
    
    /**
     * 图片宽度
     */
    private static final int PIC_WIDTH = DimensionUtils.dpToPx(80);
    /**
     * 图片高度
     */
    private static final int PIC_HEIGHT = DimensionUtils.dpToPx(80);
    
    /**
     * 提示TextView的底部外边距
     */
    private static final int TIP_BOTTOM_MARGIN = DimensionUtils.dpToPx(15);
    
    /**
     * 图片分隔符
     */
    public static final String SEPARATOR = ",";
    
    private LinearLayout picRow;
    private TextView tipView;
    private ImageView pic1Image;
    private ImageView pic2Image;
    private ImageView pic3Image;
    private ImageView pic1DeleteView;
    private ImageView pic2DeleteView;
    private ImageView pic3DeleteView;
    
    /**
     * The slot setPic writes to; it starts at 0, so a setPic before any click fills the first
     * slot.
     */
    private int selectedPicIndex;
    /**
     * One path per slot, null when the slot is empty; after every delete the non-null entries sit
     * at the front.
     */
    private String[] picPaths = new String[3];
    private OnPicItemClickListener picItemClickListener;

    public PicturePickView(Context context) {
        super(context);
        init();
    }
    
    public PicturePickView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }
    
    private void loadImage(ImageView view, String imagePath) {
        // The file scheme turns a plain absolute path into a URI that the image loader reads from
        // local storage.
        String imageUri = "file://" + imagePath;
        ImageLoader.getInstance().displayImage(imageUri, view);
    }
    
    /**
     * 显示图片
     */
    private void showPic(int index) {
        // Shows the slot's picture and delete icon and makes the next slot visible so it can take
        // the following picture; index 2 has no next slot.
        switch (index) {
        case 0:
            pic1Image.setVisibility(View.VISIBLE);
            loadImage(pic1Image, picPaths[index]);
            pic1DeleteView.setVisibility(View.VISIBLE);
            pic2Image.setVisibility(View.VISIBLE);
            break;
            
        case 1:
            pic2Image.setVisibility(View.VISIBLE);
            loadImage(pic2Image, picPaths[index]);
            pic2DeleteView.setVisibility(View.VISIBLE);
            pic3Image.setVisibility(View.VISIBLE);
            pic3DeleteView.setVisibility(View.VISIBLE);
            break;
            
        case 2:
            pic3Image.setVisibility(View.VISIBLE);
            loadImage(pic3Image, picPaths[index]);
            pic3DeleteView.setVisibility(View.VISIBLE);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * 隐藏图片
     */
    private void hidePic(int index) {
        // Clears the path and hides both the image and the delete icon; INVISIBLE rather than GONE
        // keeps the slot's space, so the row does not shift.
        switch (index) {
        case 0:
            pic1Image.setVisibility(View.INVISIBLE);
            pic1Image.setImageResource(R.drawable.icon_addpic_unfocused);
            picPaths[0] = null;
            pic1DeleteView.setVisibility(View.INVISIBLE);
            break;
            
        case 1:
            pic2Image.setVisibility(View.INVISIBLE);
            pic2Image.setImageResource(R.drawable.icon_addpic_unfocused);
            picPaths[1] = null;
            pic2DeleteView.setVisibility(View.INVISIBLE);
            break;
            
        case 2:
            pic3Image.setVisibility(View.INVISIBLE);
            pic3Image.setImageResource(R.drawable.icon_addpic_unfocused);
            picPaths[2] = null;
            pic3DeleteView.setVisibility(View.INVISIBLE);
            break;
            
        default:
            break;
        }
    }
    
    /**
     * 重置图片
     */
    private void resetPic(int index) {
        // Turns the slot back into a visible, empty add button: placeholder icon, no path and
        // delete icon hidden.
        switch (index) {
        case 0:
            pic1Image.setImageResource(R.drawable.icon_addpic_unfocused);
            picPaths[0] = null;
            pic1Image.setVisibility(View.VISIBLE);
            pic1DeleteView.setVisibility(View.INVISIBLE);
            break;
            
        case 1:
            pic2Image.setImageResource(R.drawable.icon_addpic_unfocused);
            picPaths[1] = null;
            pic2Image.setVisibility(View.VISIBLE);
            pic2DeleteView.setVisibility(View.INVISIBLE);
            break;
            
        case 2:
            pic3Image.setImageResource(R.drawable.icon_addpic_unfocused);
            picPaths[2] = null;
            pic3Image.setVisibility(View.VISIBLE);
            pic3DeleteView.setVisibility(View.INVISIBLE);
            break;
            
        default:
            break;
        }
    }
    
    private void init() {
        setOrientation(LinearLayout.VERTICAL);
        Context context = getContext();
        
        // 提示TextView
        tipView = new TextView(context);
        tipView.setTextColor(Color.GRAY);
        LinearLayout.LayoutParams tipParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        tipParams.bottomMargin = TIP_BOTTOM_MARGIN;
        addView(tipView, tipParams);
        
        // 图片横向布局
        picRow = new LinearLayout(context);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = 20;
        // picRow is added before the slots are created because createPicSlot adds each slot into
        // it; the slots appear from left to right in call order.
        addView(picRow, rowParams);
        
        //
        // 按照位置从左到右依次排序图片
        //
        
        // 第一张图片
        Pair<ImageView, ImageView> pic1Pair = createPicSlot();
        pic1Image = pic1Pair.first;
        pic1DeleteView = pic1Pair.second;
        // Only the first slot starts visible, as the empty add button; the others appear as
        // pictures are set.
        pic1DeleteView.setVisibility(View.INVISIBLE);
        pic1Image.setOnClickListener(this);
        // deleteClickListener is set in a field initializer, which runs before the constructor
        // body calls init, so the listener is already non-null here.
        pic1DeleteView.setOnClickListener(deleteClickListener);

        // 第二张图片
        Pair<ImageView, ImageView> pic2Pair = createPicSlot();
        pic2Image = pic2Pair.first;
        pic2DeleteView = pic2Pair.second;
        pic2Image.setVisibility(View.INVISIBLE);
        pic2DeleteView.setVisibility(View.INVISIBLE);
        pic2Image.setOnClickListener(this);
        pic2DeleteView.setOnClickListener(deleteClickListener);

        // 第三张图片
        Pair<ImageView, ImageView> pic3Pair = createPicSlot();
        pic3Image = pic3Pair.first;
        pic3DeleteView = pic3Pair.second;
        pic3Image.setVisibility(View.INVISIBLE);
        pic3DeleteView.setVisibility(View.INVISIBLE);
        pic3Image.setOnClickListener(this);
        pic3DeleteView.setOnClickListener(deleteClickListener);
    }
    
    /**
     * 删除图标的点击事件
     */
    private View.OnClickListener deleteClickListener = new View.OnClickListener() {
        
        @Override
        public void onClick(View v) {
            // Clears the tapped slot the same way hidePic does, before the packing below.
            if (v == pic1DeleteView) {
                pic1Image.setVisibility(View.INVISIBLE);
                pic1Image.setImageResource(R.drawable.icon_addpic_unfocused);
                picPaths[0] = null;
                pic1DeleteView.setVisibility(View.INVISIBLE);
            }
            if (v == pic2DeleteView) {
                pic2Image.setVisibility(View.INVISIBLE);
                pic2Image.setImageResource(R.drawable.icon_addpic_unfocused);
                picPaths[1] = null;
                pic2DeleteView.setVisibility(View.INVISIBLE);
            }
            if (v == pic3DeleteView) {
                pic3Image.setVisibility(View.INVISIBLE);
                pic3Image.setImageResource(R.drawable.icon_addpic_unfocused);
                picPaths[2] = null;
                pic3DeleteView.setVisibility(View.INVISIBLE);
            }
            
            // 对剩余图片重新排序，依次放到低位
            List<String> paths = new ArrayList<String>();
            // Gathers the non-empty paths in slot order and empties the array so it can be
            // refilled from the front.
            for (int i = 0; i < picPaths.length; i++) {
                if (!TextUtils.isEmpty(picPaths[i])) {
                    paths.add(picPaths[i]);
                }
                picPaths[i] = null;
            }
            
            int len = paths.size();
            
            // Example: with paths A, B and C and slot 0 deleted, paths is [B, C]; slots 0 and 1
            // show B and C, and because len is 2 the loop below resets slot 2 into the add button.
            for (int i = 0; i < len; i++) {
                picPaths[i] = paths.get(i);
                showPic(i);
            }
            
            for (int i = len; i < picPaths.length; i++) {
                // Only the first empty slot stays visible as the add button. With one picture
                // left, slot 1 is reset and slot 2 hidden; with none left, slot 0 becomes the add
                // button.
                if (i == len) {
                    resetPic(i);
                } else {
                    hidePic(i);
                }
            }
        }
    };
    
    /**
     * 创建一个图片位置插槽，当中包括一个ImageView和删除按钮。
     */
    private Pair<ImageView, ImageView> createPicSlot() {
        Context context = getContext();
        // 每张图片叠在删除图片上的布局
        RelativeLayout relative = new RelativeLayout(context);
        // 添加图片的View
        ImageView addPic = new ImageView(context);
        addPic.setId(DEFAULT_VIEW_ID);
        addPic.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        addPic.setImageResource(R.drawable.icon_addpic_unfocused);
        RelativeLayout.LayoutParams picParams = new RelativeLayout.LayoutParams(PIC_WIDTH, PIC_HEIGHT);
        picParams.topMargin = DimensionUtils.dpToPx(10);
        relative.addView(addPic, picParams);
       
        // 删除按钮
        ImageView deleteView = new ImageView(context);
        deleteView.setImageResource(R.drawable.delete);
        RelativeLayout.LayoutParams deleteParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        // Every slot's image uses the same id, but RIGHT_OF looks it up only among siblings in
        // this slot's own RelativeLayout, so the repeat causes no clash.
        deleteParams.addRule(RelativeLayout.RIGHT_OF, DEFAULT_VIEW_ID);
        // The negative left margin pulls the delete icon 10dp back over the picture's right edge.
        deleteParams.leftMargin = -DimensionUtils.dpToPx(10);
        relative.addView(deleteView, deleteParams);
        
        // Zero width with weight 1 gives each of the three slots a third of the row.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
        params.weight = 1f;
        // 加入到图片View
        picRow.addView(relative, params);
        Pair<ImageView, ImageView> pair = new Pair<ImageView, ImageView>(addPic, deleteView);
        return pair;
    }
    
    /**
     * 得到已选的图片路径，如果有多个根据{@link #SEPARATOR}隔开。
     */
    public String getContent() {
        StringBuilder picBuilder = new StringBuilder("");
        // Skips empty slots and joins the rest with SEPARATOR: paths A and C give "A,C", and no
        // pictures give an empty string.
        for (String picPath : picPaths) {
            if (picPath != null) {
                picBuilder.append(picPath);
                picBuilder.append(SEPARATOR);
            }
        }
        if (picBuilder.length() != 0) {
            // Removes the trailing separator left by the loop; this step is skipped when nothing
            // was appended.
            picBuilder.deleteCharAt(picBuilder.length() - 1);
        }
        return picBuilder.toString();
    }
    
    /**
     * 得到提示TextView
     */
    public TextView getTipView() {
        return tipView;
    }
    
    /**
     * 单击了图片项，这个方法是为了把单击项的索引提前保存起来。
     */
    @Override
    public void onClick(View v) {
        // The index is stored before the listener runs, so a setPic call made after the pick
        // targets the tapped slot.
        if (v == pic1Image) {
            selectedPicIndex = 0;
        }
        if (v == pic2Image) {
            selectedPicIndex = 1;
        }
        if (v == pic3Image) {
            selectedPicIndex = 2;
        }
        
        // With no listener set, the tap only records the index.
        if (picItemClickListener != null) {
            picItemClickListener.onPicItemClick(this);
        }
    }
    
    /**
     * 设置图片项的单击监听器
     */
    public void setOnPicItemClickListener(OnPicItemClickListener listener) {
        picItemClickListener = listener;
    }
    
    /**
     * 设置图片,由外部调用
     */
    public void setPic(String picPath) {
        // Overwrites whatever path the slot held, so picking again on a filled slot replaces its
        // picture.
        picPaths[selectedPicIndex] = picPath;
        switch (selectedPicIndex) {
        case 0:
            loadImage(pic1Image, picPath);
            pic1DeleteView.setVisibility(View.VISIBLE);
            // Reveals the next slot as the add button; slot 3 is the last, so nothing follows it.
            pic2Image.setVisibility(View.VISIBLE);
            break;
        case 1:
            loadImage(pic2Image, picPath);
            pic2DeleteView.setVisibility(View.VISIBLE);
            pic3Image.setVisibility(View.VISIBLE);
            break;
        case 2:
            loadImage(pic3Image, picPath);
            pic3DeleteView.setVisibility(View.VISIBLE);
            break;
        default:
            break;
        }
    }
    
    /**
     * 设置提示信息
     */
    public void setTip(String tip) {
        // A null or empty tip is ignored, and the current text stays.
        if (!TextUtils.isEmpty(tip)) {
            tipView.setText(tip);
        }
    }
    
    /**
     * 图片项单击监听器
     *
     */
    public interface OnPicItemClickListener {
        /**
         * 当图片项被单击
         */
        void onPicItemClick(View view);
    }

}
