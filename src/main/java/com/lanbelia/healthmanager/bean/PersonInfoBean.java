/*
 * Models one questionnaire entry: the question text, its answer, an optional option list with the
 * index to preselect, optional nested questions, and the item view type used to show it.
 * Constructors that take an option list set isYJTM to false, and the others leave it true or set
 * it true. After a choice entry is built, initChoice copies indexChoiceItem onto the matching
 * option's isSelect flag.
 */
package com.lanbelia.healthmanager.bean;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.view.PersonInfoItemView;

import java.util.ArrayList;

//问题实体类
public class PersonInfoBean {
    public int id;
    public String question;
    /**
     * Starts as an empty string, so toString prints '' rather than null when no answer has been
     * given.
     */
    public String answer = "";
    public ArrayList<PersonInfoBean> twoLevelQuestions;
    public int indexChoiceItem = -1;   //选中的item下标，从0开始；默认-1 代表未选择
    public PersonInfoItemView.Type type;
    public boolean isYJTM = true;  //默认 true

    public ArrayList<PersonInfoChooseItemBean> multipleChoiceItems;

    public PersonInfoBean() {

    }

    public PersonInfoBean(int id, String question, PersonInfoItemView.Type type, boolean isYJTM) {
        this.id = id;
        this.question = question;
        this.type = type;
        this.isYJTM = isYJTM;
    }

    public PersonInfoBean(int id, String question, PersonInfoItemView.Type type) {
        this.id = id;
        this.question = question;
        this.type = type;
    }

    public PersonInfoBean(int id, String question, PersonInfoItemView.Type type, String answer) {
        this.id = id;
        this.question = question;
        this.type = type;
        this.answer = answer;

        this.isYJTM = true;
    }

    /**
     * Leaves answer empty, and the option at indexChoiceItem is not marked until initChoice runs.
     */
    public PersonInfoBean(int id, String question, ArrayList<PersonInfoChooseItemBean> multipleChoiceItems, PersonInfoItemView
            .Type type, int indexChoiceItem) {
        this.id = id;
        this.question = question;
        this.multipleChoiceItems = multipleChoiceItems;
        this.type = type;
        this.indexChoiceItem = indexChoiceItem;  //用于初始化  选中哪个
        this.isYJTM = false;
    }

    public PersonInfoBean(int id, String question, ArrayList<PersonInfoChooseItemBean> multipleChoiceItems, PersonInfoItemView
            .Type type, String answer) {
        this.id = id;
        this.question = question;
        this.multipleChoiceItems = multipleChoiceItems;
        this.type = type;
        this.answer = answer;

        this.isYJTM = false;
    }

    /**
     * No option list is set here, so initChoice on such an entry reaches the catch branch and only
     * logs unless multipleChoiceItems is assigned first.
     */
    public PersonInfoBean(int id, String question, PersonInfoItemView.Type type, int indexChoiceItem) {
        this.id = id;
        this.question = question;
        this.type = type;
        this.indexChoiceItem = indexChoiceItem;  //用于初始化  选中哪个

        this.isYJTM = true;
    }

    /**
     * Marks only the chosen option and never clears the others. An index past the list end, or a
     * null list, throws inside the try and is logged, and no flag changes; for example, index 3 on
     * a three-option list logs the out-of-range message.
     */
    public void initChoice() {
        if (indexChoiceItem != -1) {
            try {
                multipleChoiceItems.get(indexChoiceItem).isSelect = true;
                LogUtil.e("PersonInfoBean", question + "," + indexChoiceItem);

            } catch (Exception e) {
                LogUtil.e("PersonInfoBean", "选择题下标越界");
            }
        }
    }

    @Override
    public String toString() {
        return "PersonInfoBean{" +
                "question='" + question + '\'' +
                ", answer='" + answer + '\'' +
                '}';
    }
}
