/*
 * Builds one question row of the personal-information survey: either a free-text answer (QA_1) or
 * a two-column single-choice list (QA_2), and reports user input through QuestionCallBack. The
 * constructor inflates the layout for the chosen type, then setShowData fills it from a
 * PersonInfoBean. For QA_1 the bean id decides whether the field opens a date picker or takes
 * phone, number or length-limited text. For QA_2, refreshLLAnswerArea rebuilds the option rows
 * after every click and writes the selection back into the bean in place. A QA_2 bean with
 * sub-questions nests further PersonInfoItemView instances that reuse the parent's callback, so
 * setQuestionCallBack should be called before setShowData.
 */
package com.lanbelia.healthmanager.view;

import android.app.DatePickerDialog;
import android.content.Context;
import android.graphics.Rect;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanbelia.android.utils.LogUtil;
import com.lanbelia.healthmanager.R;
import com.lanbelia.healthmanager.bean.PersonInfoBean;
import com.lanbelia.healthmanager.bean.PersonInfoChooseItemBean;
import com.lanbelia.healthmanager.interfaces.QuestionCallBack;
import com.lanbelia.healthmanager.utils.TimeUtil;

import java.util.ArrayList;

/**
 * <b>功能描述</b>  健康档案个人信息调查表自定义View
 * <ul>
 * <li>1、提供需要展示的数据接口</li>
 * <li>2、内部实现回调给外部</li>
 * <li>3、个人信息调查表中的单个子View都是一个题目,其中包括种类题型</li>
 * <li>4、QA_1:问题和答案, QA_2:问题，多个选项，二级联动</li>
 * </ul>
 */
public class PersonInfoItemView extends LinearLayout {
    private static final String TAG = "PersonInfoItemView";
    private View rootView;

    private Context mContext;

    /**
     * Fixed at construction; it picks which layout init inflates and which branch setShowData
     * takes.
     */
    public enum Type {
        QA_1,//问答题
        QA_2,//选择题
    }

    private Type mType;
    private TextView tvQuestion;   //问题
    private EditText etAnswer;//填写答案输入框
    private LinearLayout llAnswer;//选项区域
    private LinearLayout llTwoQuestionArea;   //二级联动区域
    /**
     * Bean currently shown; QA_2 clicks mutate its selection fields directly.
     */
    private PersonInfoBean mInfoBean;
    /**
     * Has no default; text edits and option clicks call it without a null check, so it must be set
     * before the user interacts.
     */
    private QuestionCallBack questionCallBack;

    /**
     * 修改前输入框是否有内容
     */
    private boolean questionNull = false;
    /**
     * 是否首次显示
     */
    private boolean isFirstShow;
    /**
     * 是否有分隔线
     */
    private boolean isHaveLine;
    /**
     * 分隔线
     */
    private ImageView imavQALine;


    /**
     * Shows the separator line; isFirstShow starts true so the QA_2 separator height is left alone
     * until the first click.
     */
    public PersonInfoItemView(Context context, Type type) {
        super(context);
        this.mType = type;
        this.isFirstShow = true;
        this.isHaveLine = true;

        init(context);
    }

    /**
     * Used for nested sub-questions with isHaveLine false, which hides the separator.
     */
    public PersonInfoItemView(Context context, Type type, boolean isHaveLine) {
        super(context);
        this.mType = type;
        this.isFirstShow = true;
        this.isHaveLine = isHaveLine;

        init(context);
    }


    public void setQuestionCallBack(QuestionCallBack questionCallBack) {
        this.questionCallBack = questionCallBack;
    }

    @Override
    protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
        // Only logs the change; focus handling itself stays with the superclass.
        if (gainFocus) {
            LogUtil.e(TAG, this + ",获得焦点");
        } else {
            LogUtil.e(TAG, this + ",失去焦点");
        }
    }

    /**
     * 提供需要展示的数据接口
     */
    public void setShowData(final PersonInfoBean infoBean) {
        mInfoBean = infoBean;
        switch (mType) {
            case QA_1:
                tvQuestion.setText(TextUtils.isEmpty(mInfoBean.question) ? "" : mInfoBean.question);

                // Ids 4 and 6 hold dates: the field is made non-focusable so a tap opens the date
                // picker instead of the keyboard; answer must be non-null for the equals check.
                if (infoBean.id == 4) {
                    // An empty answer leaves the picker on the date held by the
                    // rYear/rMonthOfYear/rDayOfMonth field initializers.
                    if (infoBean.answer.equals("")) {
                        etAnswer.setText(infoBean.answer);
                        etAnswer.setFocusable(false); // 点击后不能编辑，不能获取焦点
                        etAnswer.setFocusableInTouchMode(false);
                        etAnswer.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                shouDatePickerDialog();

                            }
                        });
                    } else {
                        // A stored answer is read as year/month/day, optionally followed by a
                        // space and more text; e.g. "1990/5/12 08:00" gives rYear 1990,
                        // rMonthOfYear 4, rDayOfMonth 12, so the picker reopens on that date.
                        // Fewer than two slashes or non-numeric parts throw here.
                        String[] strs = infoBean.answer.split("/");
                        rYear = Integer.parseInt(strs[0]);
                        rMonthOfYear = Integer.parseInt(strs[1]) - 1;
                        String[] strs2 = strs[2].split(" ");
                        rDayOfMonth = Integer.parseInt(strs2[0]);
                        etAnswer.setText(infoBean.answer);
                        etAnswer.setFocusable(false); // 点击后不能编辑，不能获取焦点
                        etAnswer.setFocusableInTouchMode(false);
                        etAnswer.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                shouDatePickerDialog();

                            }
                        });
                    }
                } else if (infoBean.id == 6) {
                    // Same handling as id 4.
                    if (infoBean.answer.equals("")) {
                        etAnswer.setText(infoBean.answer);
                        etAnswer.setFocusable(false); // 点击后不能编辑，不能获取焦点
                        etAnswer.setFocusableInTouchMode(false);
                        etAnswer.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                shouDatePickerDialog();

                            }
                        });
                    } else {
                        String[] strs = infoBean.answer.split("/");
                        rYear = Integer.parseInt(strs[0]);
                        rMonthOfYear = Integer.parseInt(strs[1]) - 1;
                        String[] strs2 = strs[2].split(" ");
                        rDayOfMonth = Integer.parseInt(strs2[0]);
                        etAnswer.setText(infoBean.answer);
                        etAnswer.setFocusable(false); // 点击后不能编辑，不能获取焦点
                        etAnswer.setFocusableInTouchMode(false);
                        etAnswer.setOnClickListener(new OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                shouDatePickerDialog();

                            }
                        });
                    }
                } else if (infoBean.id == 8) {
                    // Caps the answer at 50 characters.
                    etAnswer.setFilters(new InputFilter[]{new InputFilter.LengthFilter(50)});
                    etAnswer.setText(infoBean.answer);
                } else if (infoBean.id == 15) {
                    // Ids 15 through 30 here get a phone keypad on a single line; ids 34 to 39
                    // below get a digits-only keypad.
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_PHONE);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 21) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_PHONE);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 25) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_PHONE);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 26) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_PHONE);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 28) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_PHONE);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 30) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_PHONE);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 34) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 36) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 38) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etAnswer.setSingleLine();
                } else if (infoBean.id == 39) {
                    etAnswer.setText(infoBean.answer);
                    etAnswer.setInputType(InputType.TYPE_CLASS_NUMBER);
                    etAnswer.setSingleLine();
                } else {
                    // Any other id is unrestricted free text.
                    etAnswer.setText(infoBean.answer);
                }
                // The watcher is attached after the initial setText, so loading the stored answer
                // fires no callbacks; typing and picker results do.
                etAnswer.addTextChangedListener(new TextWatcher() {

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                    }

                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                        // Records whether the field was non-empty before this edit, so
                        // afterTextChanged can detect a flip.
                        String str = s.toString();
                        if (str.length() == 0) {
                            questionNull = false;
                        } else {
                            questionNull = true;
                        }

                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        String str = s.toString();
                        // Every change reports the full current text.
                        questionCallBack.onAskQuestion(infoBean.id, str);
                        // For isYJTM questions onTextChange fires only on an empty/non-empty flip:
                        // true for "" to "a", false for "a" to "", nothing for "a" to "ab".
                        if (infoBean.isYJTM) {
                            boolean temp;
                            if (str.length() == 0) {
                                temp = false;
                            } else {
                                temp = true;
                            }
                            if (!questionNull && temp) {
                                questionCallBack.onTextChange(infoBean.id, str, true);
                            }
                            if (questionNull && !temp) {
                                questionCallBack.onTextChange(infoBean.id, str, false);
                            }
                        }
                    }
                });
                if (!isHaveLine) {
                    imavQALine.setVisibility(View.INVISIBLE);
                }
                break;
            case QA_2:
                tvQuestion.setText(TextUtils.isEmpty(mInfoBean.question) ? "" : mInfoBean.question);
                // Options go two per row, so rows = ceil(size / 2); 5 options give 2 + 1 = 3 rows.
                int size = infoBean.multipleChoiceItems.size();
                int itemsNum = size / 2 + size % 2;
                refreshLLAnswerArea(infoBean, size, itemsNum);
                break;
        }
    }

    private void refreshLLAnswerArea(final PersonInfoBean infoBean, final int size, final int itemsNum) {
        // Every call rebuilds all rows from the bean, which is how a click redraws the selection
        // marks.
        llAnswer.removeAllViews();
        for (int i = 0; i < itemsNum; i++) {
            View tempView = View.inflate(mContext, R.layout.person_info_qa_2_item, null);
            llAnswer.addView(tempView);
            LinearLayout llValueA = (LinearLayout) tempView.findViewById(R.id.llValueA);
            LinearLayout llValueB = (LinearLayout) tempView.findViewById(R.id.llValueB);
            TextView tvValueA = (TextView) tempView.findViewById(R.id.tvValueA);
            TextView tvValueB = (TextView) tempView.findViewById(R.id.tvValueB);
            ImageView imavFlagIconA = (ImageView) tempView.findViewById(R.id.imavFlagIconA);
            ImageView imavFlagIconB = (ImageView) tempView.findViewById(R.id.imavFlagIconB);
            // Row i shows option 2i on the left and 2i+1 on the right.
            final int indexA = i * 2;
            final int indexB = i * 2 + 1;
            // With an odd count the last row has no right option; its slot is made invisible so
            // its space is still reserved.
            if (i == itemsNum - 1 && size % 2 == 1) {
                llValueB.setVisibility(View.INVISIBLE);
            } else {
                tvValueB.setText(infoBean.multipleChoiceItems.get(i * 2 + 1).text);
                // The option text is the tag, and a click selects by text: each option whose text
                // equals the tag becomes selected and the rest are cleared, so texts must be
                // distinct for a single selection.
                llValueB.setTag(infoBean.multipleChoiceItems.get(i * 2 + 1).text);
                if (infoBean.multipleChoiceItems.get(i * 2 + 1).isSelect) {
                    imavFlagIconB.setImageResource(R.drawable.hm_person_info_select);
                } else {
                    imavFlagIconB.setImageResource(R.drawable.hm_person_info_normal);
                }
                llValueB.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        isFirstShow = false;
                        String tag = v.getTag().toString();
                        ArrayList<PersonInfoChooseItemBean> itemBeans = infoBean.multipleChoiceItems;
                        for (PersonInfoChooseItemBean bean : itemBeans) {
                            if (bean.text.equals(tag)) {
                                bean.isSelect = true;
                            } else {
                                bean.isSelect = false;
                            }
                        }
                        // temp is read from the same field it is compared with, so the flag is
                        // true only when isYJTM is set and no option was chosen yet (index -1);
                        // later clicks report false.
                        int temp = infoBean.indexChoiceItem;
                        if (infoBean.isYJTM && infoBean.indexChoiceItem == -1 && temp == infoBean.indexChoiceItem) {
                            questionCallBack.onChooseQuestion(infoBean.id, indexB, true);
                        } else {
                            questionCallBack.onChooseQuestion(infoBean.id, indexB, false);
                        }
                        // The index is saved after the callback, so the callback still sees this
                        // as the first choice.
                        infoBean.indexChoiceItem = indexB;
                        infoBean.multipleChoiceItems = itemBeans;
                        // Redraws the rows and re-evaluates the sub-question area for the new
                        // selection.
                        refreshLLAnswerArea(infoBean, size, itemsNum);
                    }
                });
            }
            // The left option always exists, since 2i is below size for every row.
            tvValueA.setText(infoBean.multipleChoiceItems.get(i * 2).text);
            llValueA.setTag(infoBean.multipleChoiceItems.get(i * 2).text);
            if (infoBean.multipleChoiceItems.get(i * 2).isSelect) {
                imavFlagIconA.setImageResource(R.drawable.hm_person_info_select);
            } else {
                imavFlagIconA.setImageResource(R.drawable.hm_person_info_normal);
            }
            llValueA.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    isFirstShow = false;
                    String tag = v.getTag().toString();
                    ArrayList<PersonInfoChooseItemBean> itemBeans = infoBean.multipleChoiceItems;
                    for (PersonInfoChooseItemBean bean : itemBeans) {
                        if (bean.text.equals(tag)) {
                            bean.isSelect = true;
                        } else {
                            bean.isSelect = false;
                        }
                    }
                    LogUtil.i("XY", "当前INDexA：" + indexA);
                    int temp = infoBean.indexChoiceItem;
                    if (infoBean.isYJTM && infoBean.indexChoiceItem == -1 && temp == infoBean.indexChoiceItem) {
                        questionCallBack.onChooseQuestion(infoBean.id, indexA, true);
                    } else {
                        questionCallBack.onChooseQuestion(infoBean.id, indexA, false);
                    }
                    infoBean.indexChoiceItem = indexA;
                    infoBean.multipleChoiceItems = itemBeans;
                    refreshLLAnswerArea(infoBean, size, itemsNum);
                }
            });
        }
        // The sub-question area is shown when option 0 is "女" and selected, otherwise when option
        // 1 is "是" and selected, else GONE. If neither text matches, visibility is left unchanged.
        // A list whose first text is not "女" needs at least two options for get(1).
        if (infoBean.twoLevelQuestions != null && infoBean.twoLevelQuestions.size() != 0) {
            ArrayList<PersonInfoChooseItemBean> temp = infoBean.multipleChoiceItems;
            if ("女".equals(temp.get(0).text)) {
                if (temp.get(0).isSelect) {
                    llTwoQuestionArea.setVisibility(View.VISIBLE);
                    // Children are recreated on every refresh, with no separator and the parent's
                    // callback, so their shown state comes only from their beans.
                    llTwoQuestionArea.removeAllViews();
                    for (PersonInfoBean bean : infoBean.twoLevelQuestions) {
                        PersonInfoItemView v = new PersonInfoItemView(mContext, bean.type, false);
                        llTwoQuestionArea.addView(v);
                        v.setQuestionCallBack(questionCallBack);
                        v.setShowData(bean);
                    }
                } else {
                    llTwoQuestionArea.setVisibility(View.GONE);
                }
            } else {
                if ("是".equals(temp.get(1).text)) {
                    if (temp.get(1).isSelect) {
                        llTwoQuestionArea.setVisibility(View.VISIBLE);
                        llTwoQuestionArea.removeAllViews();
                        for (PersonInfoBean bean : infoBean.twoLevelQuestions) {
                            PersonInfoItemView v = new PersonInfoItemView(mContext, bean.type, false);
                            llTwoQuestionArea.addView(v);
                            v.setQuestionCallBack(questionCallBack);
                            v.setShowData(bean);
                        }
                    } else {
                        llTwoQuestionArea.setVisibility(View.GONE);
                    }
                }
            }
        } else {
            // No sub-questions: INVISIBLE keeps the area's space reserved.
            llTwoQuestionArea.setVisibility(View.INVISIBLE);
        }

        // After a user click, with the sub-area gone, the separator is stretched to question plus
        // answer height; getHeight returns sizes from the last layout pass, taken before the rows
        // just rebuilt are laid out.
        if (mType == Type.QA_2 && !isFirstShow && llTwoQuestionArea.getVisibility() == View.GONE) {
            ViewGroup.LayoutParams imavQALineLP = imavQALine.getLayoutParams();
            if (imavQALineLP != null) {
                imavQALineLP.height = tvQuestion.getHeight() + llAnswer.getHeight();
                imavQALine.setLayoutParams(imavQALineLP);
            }
        }
        if (!isHaveLine) {
            imavQALine.setVisibility(View.INVISIBLE);
        }
    }

    private void init(Context ctx) {
        // mContext must be set first because initQA1/initQA2 inflate with it.
        mContext = ctx;
        switch (mType) {
            case QA_1:
                initQA1();
                break;
            case QA_2:
                initQA2();
                break;
        }
    }

    /**
     * 初始化QA_1
     */
    private void initQA1() {
        // Only QA_1 assigns etAnswer, and only QA_2 assigns llAnswer and llTwoQuestionArea; the
        // others stay null for that type.
        rootView = View.inflate(mContext, R.layout.person_info_qa_1, null);
        addView(rootView);
        tvQuestion = (TextView) rootView.findViewById(R.id.tvQuestion);
        etAnswer = (EditText) rootView.findViewById(R.id.etAnswer);
        imavQALine = (ImageView) rootView.findViewById(R.id.imavQALine);
    }

    /**
     * 初始化QA_2
     */
    private void initQA2() {
        rootView = View.inflate(mContext, R.layout.person_info_qa_2, null);
        addView(rootView);
        tvQuestion = (TextView) rootView.findViewById(R.id.tvQuestion);
        llAnswer = (LinearLayout) rootView.findViewById(R.id.llAnswer);
        llTwoQuestionArea = (LinearLayout) rootView.findViewById(R.id.llTwoQuestionArea);
        imavQALine = (ImageView) rootView.findViewById(R.id.imavQALine);
    }

    /**
     * Date the picker opens on. Field initializers run before the constructor body, so these hold
     * the initial date until setShowData parses a stored answer; months are kept 0-based as
     * DatePickerDialog expects, hence the minus one here and at the parse.
     */
    private int rYear = TimeUtil.getNowYear();
    private int rMonthOfYear = TimeUtil.getNowMonth() - 1;
    private int rDayOfMonth = TimeUtil.getNowDay();

    private void shouDatePickerDialog() {
        DatePickerDialog dialog = new DatePickerDialog(mContext, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear,
                                  int dayOfMonth) {
                // Remembers the pick so reopening the dialog starts on it.
                rYear = year;
                rMonthOfYear = monthOfYear;
                rDayOfMonth = dayOfMonth;
                // Writes year/month/day with the month back to 1-based and no zero padding, e.g.
                // 2001/3/7; this setText passes through the watcher and so reaches onAskQuestion.
                etAnswer.setText(new StringBuilder().append(year).append("/")
                        .append((monthOfYear + 1))
                        .append("/").append(dayOfMonth));
            }
        }, rYear, rMonthOfYear, rDayOfMonth);
        dialog.show();
    }


}
