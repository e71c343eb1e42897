package com.zalrivan.watches.a8955.ui_view.u591au7ea7u8054u52a8;

/**
 * Wheel adapter interface
 */
public interface WheelAdapter {
    /** Wheel Item count */
    public int getItemsCount();
    
    /**
     * Wheel item value
     * 
     * @param index 元素索引
     * @return the requested item
     */
    public String getItem(int index);
    
    
    /**
     * 获得元素项的长度
     * @return 元素的长度
     */
    public int getMaximumLength();
}
