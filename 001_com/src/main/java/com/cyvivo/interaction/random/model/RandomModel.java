/*
 * Plain data holder for one labelled option with three display flags. Its equality and hash both
 * come from its toString text, so two instances match exactly when the name and all three flags
 * match.
 */
package com.cyvivo.interaction.random.model;

public class RandomModel {
    private String name;
    /**
     * 被选中的标签
     */
    private boolean isSelected;
    /**
     * 显示皇冠
     */
    private boolean isShowCrown;
    /**
     * 选择了组
     */
    private boolean isSelectGroup;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isShowCrown() {
        return isShowCrown;
    }

    public void setShowCrown(boolean showCrown) {
        isShowCrown = showCrown;
    }

    public boolean isSelectGroup() {
        return isSelectGroup;
    }

    public void setSelectGroup(boolean selectGroup) {
        isSelectGroup = selectGroup;
    }

    /**
     * Compares the rendered strings, so a null name takes part as the text null. Any argument that
     * is not a RandomModel falls through to identity comparison.
     */
    @Override
    public boolean equals(Object obj) {
        if (obj instanceof RandomModel) {
            RandomModel model = (RandomModel) obj;
            String mString = toString();
            String objString = model.toString();
            return mString.equals(objString);
        }
        return super.equals(obj);
    }

    @Override
    public int hashCode() {
        return toString().hashCode();
    }

    @Override
    public String toString() {
        return "RandomModel{" +
                "name='" + name + '\'' +
                ", isSelected=" + isSelected +
                ", isShowCrown=" + isShowCrown +
                ", isSelectGroup=" + isSelectGroup +
                '}';
    }
}
