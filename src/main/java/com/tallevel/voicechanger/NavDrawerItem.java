/*
 * Holds one drawer entry: title, optional subtitle and icon resource ids, plus separator and
 * enabled flags that NavDrawerAdapter reads when drawing a row. The shorter constructors chain to
 * the full one, defaulting to no separator and no subtitle, and every new item starts enabled.
 */
package com.tallevel.voicechanger;

public class NavDrawerItem {
    protected int titleResId;
    /**
     * Boxed so that null can mean no subtitle; the adapter then hides the subtitle view.
     */
    protected Integer subtitleResId;
    protected int iconResId;
    protected boolean separatorVisible;
    protected boolean enabled;

    public NavDrawerItem(int titleResId, int iconResId){
        this(titleResId,iconResId,false);
    }

    public NavDrawerItem(int titleResId, int iconResId, boolean separatorVisible){
        this(titleResId,null,iconResId,separatorVisible);
    }

    public NavDrawerItem(int titleResId, Integer subtitleResId, int iconResId, boolean separatorVisible){
        this.titleResId = titleResId;
        this.subtitleResId = subtitleResId;
        this.iconResId = iconResId;
        this.separatorVisible = separatorVisible;
        this.enabled = true;
    }

    public int getTitleResId(){
        return titleResId;
    }

    public Integer getSubtitleResId(){
        return subtitleResId;
    }

    public void setSubtitleResId(Integer subtitleResId) {
        this.subtitleResId = subtitleResId;
    }

    public int getIconResId(){
        return iconResId;
    }

    public boolean isSeparatorVisible(){
        return separatorVisible;
    }

    public void setSeparatorVisible(boolean visible){
        separatorVisible = visible;
    }

    /**
     * A disabled item is drawn by the adapter as an empty placeholder instead of a row.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
