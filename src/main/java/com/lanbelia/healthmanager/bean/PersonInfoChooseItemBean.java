/*
 * Holds one selectable option of a choice question: its display text and whether it is picked.
 * PersonInfoBean.initChoice sets the picked flag from the preselected index.
 */
package com.lanbelia.healthmanager.bean;

public class PersonInfoChooseItemBean {
    public String text;
    public boolean isSelect;

    public PersonInfoChooseItemBean(String text) {
        this.text = text;
        isSelect = false;
    }

    public PersonInfoChooseItemBean(String text, boolean isSelect) {
        this.text = text;
        this.isSelect = isSelect;
    }

    @Override
    public String toString() {
        return "PersonInfoChooseItemBean{" +
                "text='" + text + '\'' +
                ", isSelect=" + isSelect +
                '}';
    }
}
