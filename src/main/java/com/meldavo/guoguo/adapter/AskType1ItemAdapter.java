/*
 * Shows the answer options of one question as list rows and writes the user's choices back into
 * the shared question map. The question map (parentData) picks one of six row layouts for all rows
 * through its "type" entry. Each option map in mDatas supplies the label, an optional image and
 * the id. Answers go to the question's "input" entry: one id string for single choice, a list of
 * ids for multi choice, and free text for fill-in. Custom text typed beside an option goes to that
 * option's own "input" entry. Each check change calls convertViewClick, which needs setParentView
 * to have been called first and the context to be an Activity, and then redraws all rows.
 */
package com.meldavo.guoguo.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldavo.guoguo.R;
import com.meldavo.guoguo.ui.PictureDetailsActivity;
import com.meldavo.guoguo.utils.Constant;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AskType1ItemAdapter extends BaseAdapter {

    protected Context mContext;
    protected List<Map<String, Object>> mDatas;
    /**
     * Question map shared with the caller. Its "type" chooses the layout, and its "input" entry is
     * read and written by the rows, so the caller sees answers in the same map it passed in.
     */
    private Map<String, Object> parentData;
    /**
     * Rows are editable only when this equals "0". Any other value, null included, disables the
     * controls and attaches no check or row-click listeners.
     */
    private String answerNum;

    /**
     * Receives focus in convertViewClick so the soft keyboard can be hidden. It must be set before
     * the user toggles any option, because that method uses it without a null check.
     */
    private View parentView;

    public View getParentView() {
        return parentView;
    }

    public void setParentView(View parentView) {
        this.parentView = parentView;
    }

    /**
     * Stores references only, so edits made by the rows land directly in the caller's maps and
     * list.
     */
    public AskType1ItemAdapter(Context context, Map<String, Object> parentData, List<Map<String, Object>> mDatas, String answerNum) {
        this.mContext = context;
        this.mDatas = mDatas;
        this.answerNum = answerNum;
        this.parentData = parentData;

    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions double as ids, so an id follows the row position and not the option once
        // onDataChange swaps the list.
        return position;
    }

    /**
     * Replaces only the option list before redrawing; parentData and answerNum stay as given to
     * the constructor.
     */
    public void onDataChange(List<Map<String, Object>> mDatas) {
        this.mDatas = mDatas;
        notifyDataSetChanged();
    }

    public List<Map<String, Object>> getmDatas() {
        return mDatas;
    }

    /**
     * 获取不同布局的type值
     */
    @Override
    public int getItemViewType(int position) {
        // Every row gets the same type, taken from the question and not from the option. For
        // example, a "type" of "4" gives 3, the single-choice-with-image layout. Values "1" to "6"
        // map to 0..5, and a non-numeric value throws NumberFormatException.
        int viewType = Integer.parseInt(String.valueOf(parentData.get("type")));
        return viewType - 1;
    }

    /**
     * 获取布局类型的总数
     */
    @Override
    public int getViewTypeCount() {
        // Must cover the largest index getItemViewType can return, which is 5 for a "type" of "6".
        return 6;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final Map<String, Object> data = mDatas.get(position);
        // Cases below: 0 and 2 are single choice without an image, 1 is multi choice without an
        // image, 3 is single choice with an image, 4 is fill-in and 5 is multi choice with an
        // image. Any other value returns null.
        int type = getItemViewType(position);
        //分内容布局和图片布局
        switch (type) {
            /**
             * 选择题 单选 图片
             */
            case 3:
                // ViewHolder.get supplies the row view for this layout from convertView, so every
                // control below may still hold state from a row bound earlier.
                ViewHolder holder1 = ViewHolder.get(mContext, convertView, parent, R.layout.item_ask_type1_chose, position);
                final CheckBox checkBox1 = holder1.getView(R.id.item_ask_type_checkbox);
                final TextView title1 = holder1.getView(R.id.item_ask_type_txt);
                final ImageView img1 = holder1.getView(R.id.item_ask_type_img);
                final EditText editTextCus1 = holder1.getView(R.id.item_ask_type_edt_cus);
                // String.valueOf turns any id object into the text stored as the answer, and a
                // missing id becomes "null".
                final String cusID1 = String.valueOf(data.get("id"));
                String customContent1 = String.valueOf(data.get("isCustomContent"));
                // Every control is disabled unless answerNum is "0", which makes the row
                // read-only.
                holder1.getConvertView().setEnabled("0".equals(answerNum));
                checkBox1.setEnabled("0".equals(answerNum));
                editTextCus1.setEnabled("0".equals(answerNum));
                title1.setEnabled("0".equals(answerNum));
                editTextCus1.setEnabled("0".equals(answerNum));
                title1.setText(String.valueOf(data.get("content")));
                try {
                    // toString throws when "img" is missing, and the catch below then hides the
                    // ImageView. The literal "null" check covers an image value stored as that
                    // text.
                    final String imgUrl = data.get("img").toString();
                    final String imageUrl = Constant.IMAGE_URL + data.get("img");
                    if (TextUtils.isEmpty(imgUrl) || "null".equals(imgUrl)) {
                        img1.setVisibility(View.GONE);
                    } else {
                        img1.setVisibility(View.VISIBLE);
                        // The URL kept in the view's tag stops a recycled ImageView that already
                        // shows this image from reloading it on each redraw.
                        if (img1.getTag() == null || !img1.getTag().toString().equals(imageUrl)) {
                            img1.setTag(imageUrl);
                            ImageLoader.getInstance().displayImage(imageUrl, img1);
                        }
                        // Tapping the image opens the picture viewer with a one-item list,
                        // starting at index 0 and with editing off.
                        img1.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> photoUrlList = new ArrayList<>();
                                photoUrlList.add(imageUrl);
                                Intent intent = new Intent();
                                intent.setClass(mContext, PictureDetailsActivity.class);
                                intent.putExtra("currPosition", 0);
                                intent.putExtra("photoList", photoUrlList);
                                intent.putExtra("canEdit", false);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    img1.setVisibility(View.GONE);
                }
                // The listener is cleared first so that setChecked below cannot fire the listener
                // a previous row left on a recycled checkbox, which would overwrite the question's
                // answer.
                checkBox1.setOnCheckedChangeListener(null);
                String result1;
                try {
                    // For single choice, the question's "input" holds the chosen option's id. A
                    // non-string value throws ClassCastException here and counts as no answer.
                    result1 = (String) parentData.get("input");
                    if (TextUtils.isEmpty(result1)) {
                        result1 = "";
                    }
                } catch (Exception e) {
                    result1 = "";
                }
                // Each row compares its own id with the stored one, so at most one row shows
                // checked after a redraw.
                checkBox1.setChecked(result1.equals(cusID1));
                if ("0".equals(answerNum)) {
                    // The custom text box is usable only on the selected option.
                    editTextCus1.setEnabled(result1.equals(cusID1));
                    checkBox1.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            convertViewClick();
                            if (isChecked) {
                                // Checking stores this option's id and replaces any earlier
                                // choice, while unchecking clears it. notifyDataSetChanged then
                                // rebinds every row, so the option chosen before is unchecked
                                // because its id no longer matches.
                                parentData.put("input", cusID1);
                            } else {
                                parentData.put("input", "");
                            }
                            notifyDataSetChanged();

                        }
                    });
                    // A tap anywhere on the row toggles the checkbox and so goes through the
                    // listener above.
                    holder1.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBox1.toggle();
                        }
                    });
                }
                // The watcher from the previous bind is kept in a tag keyed by this view id.
                // Removing it stops a recycled EditText from writing typed text into another
                // option's map.
                Object oldWatcher1 = editTextCus1.getTag(R.id.item_ask_type_edt_cus);
                if (oldWatcher1 instanceof TextWatcher) {
                    editTextCus1.removeTextChangedListener((TextWatcher) oldWatcher1);
                }
                if ("1".equals(customContent1)) {
                    editTextCus1.setVisibility(View.VISIBLE);
                    // Custom text lives in the option's own map, not in the question's "input". A
                    // missing value is stored as "" in that map.
                    String korea = (String) data.get("input");
                    if (TextUtils.isEmpty(korea)) {
                        data.put("input", "");
                    } else {
                        editTextCus1.setText(korea);
                    }
                    // Added after setText, so restoring the saved text does not trigger a write.
                    // Each edit then copies the whole text into this option's "input".
                    TextWatcher watcher1 = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            data.put("input", s.toString());
                        }
                    };
                    editTextCus1.addTextChangedListener(watcher1);
                    editTextCus1.setTag(R.id.item_ask_type_edt_cus, watcher1);
                } else {
                    editTextCus1.setVisibility(View.GONE);
                }
                return holder1.getConvertView();

            /**
             * 选择题 单选 不带图片
             */
            case 0:
            case 2:
                // Types 0 and 2 bind alike: the single-choice logic of the case above, without the
                // image.
                ViewHolder holder2 = ViewHolder.get(mContext, convertView, parent, R.layout.item_ask_type1_chose_noimg, position);
                final CheckBox checkBox2 = holder2.getView(R.id.item_ask_type_checkbox);
                final TextView title2 = holder2.getView(R.id.item_ask_type_txt);
                final EditText editTextCus2 = holder2.getView(R.id.item_ask_type_edt_cus);
                final String cusID2 = String.valueOf(data.get("id"));
                String customContent2 = String.valueOf(data.get("isCustomContent"));
                holder2.getConvertView().setEnabled("0".equals(answerNum));
                checkBox2.setEnabled("0".equals(answerNum));
                editTextCus2.setEnabled("0".equals(answerNum));
                title2.setEnabled("0".equals(answerNum));
                editTextCus2.setEnabled("0".equals(answerNum));
                title2.setText(String.valueOf(data.get("content")));
                checkBox2.setOnCheckedChangeListener(null);
                String result2;
                try {
                    result2 = (String) parentData.get("input");
                    if (TextUtils.isEmpty(result2)) {
                        result2 = "";
                    }
                } catch (Exception e) {
                    result2 = "";
                }
                // Same single-id comparison: with "input" "12", only the option whose id is "12"
                // is checked.
                checkBox2.setChecked(result2.equals(cusID2));
                if ("0".equals(answerNum)) {
                    editTextCus2.setEnabled(result2.equals(cusID2));
                    checkBox2.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            convertViewClick();
                            if (isChecked) {
                                // As above, the redraw after storing the id clears the checks on
                                // the other rows.
                                parentData.put("input", cusID2);
                            } else {
                                parentData.put("input", "");
                            }
                            notifyDataSetChanged();
                        }
                    });

                    holder2.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBox2.toggle();
                        }
                    });
                }
                // Drops the previous bind's watcher for the same reason as in the image layout.
                Object oldWatcher2 = editTextCus2.getTag(R.id.item_ask_type_edt_cus);
                if (oldWatcher2 instanceof TextWatcher) {
                    editTextCus2.removeTextChangedListener((TextWatcher) oldWatcher2);
                }
                if ("1".equals(customContent2)) {
                    editTextCus2.setVisibility(View.VISIBLE);
                    String korea = (String) data.get("input");
                    if (TextUtils.isEmpty(korea)) {
                        data.put("input", "");
                    } else {
                        editTextCus2.setText(korea);
                    }
                    TextWatcher watcher2 = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            data.put("input", s.toString());
                        }
                    };
                    editTextCus2.addTextChangedListener(watcher2);
                    editTextCus2.setTag(R.id.item_ask_type_edt_cus, watcher2);
                } else {
                    editTextCus2.setVisibility(View.GONE);
                }
                return holder2.getConvertView();

            /**
             * 选择题 多选 不带图片
             */
            case 1:
                // Multi choice uses the same layout as single choice without an image; only the
                // answer format differs.
                ViewHolder holder3 = ViewHolder.get(mContext, convertView, parent, R.layout.item_ask_type1_chose_noimg, position);
                final CheckBox checkBox3 = holder3.getView(R.id.item_ask_type_checkbox);
                final TextView title3 = holder3.getView(R.id.item_ask_type_txt);
                final EditText editTextCus3 = holder3.getView(R.id.item_ask_type_edt_cus);
                final String cusID3 = String.valueOf(data.get("id"));
                final String isCustomContent3 = String.valueOf(data.get("isCustomContent"));
                holder3.getConvertView().setEnabled("0".equals(answerNum));
                checkBox3.setEnabled("0".equals(answerNum));
                editTextCus3.setEnabled("0".equals(answerNum));
                title3.setEnabled("0".equals(answerNum));
                editTextCus3.setEnabled("0".equals(answerNum));
                title3.setText(String.valueOf(data.get("content")));
                checkBox3.setOnCheckedChangeListener(null);
                List<String> result3;
                try {
                    // Here the question's "input" must be a list of chosen ids. When it is absent,
                    // or another type such as a String, a new empty list is put in its place so
                    // the listener below can add to it.
                    result3 = (List<String>) parentData.get("input");
                    if (result3 == null) {
                        result3 = new ArrayList<>();
                        parentData.put("input", result3);
                    }
                } catch (Exception e) {
                    result3 = new ArrayList<>();
                    parentData.put("input", result3);
                }
                Object oldWatcher3 = editTextCus3.getTag(R.id.item_ask_type_edt_cus);
                if (oldWatcher3 instanceof TextWatcher) {
                    editTextCus3.removeTextChangedListener((TextWatcher) oldWatcher3);
                }
                if ("1".equals(isCustomContent3)) {
                    editTextCus3.setVisibility(View.VISIBLE);
                    String korea = (String) data.get("input");
                    if (TextUtils.isEmpty(korea)) {
                        data.put("input", "");
                    } else {
                        editTextCus3.setText(korea);
                    }
                    // The custom box is enabled only when the question is editable and this
                    // option's id is in the chosen list.
                    editTextCus3.setEnabled("0".equals(answerNum) && result3.contains(cusID3));
                    TextWatcher watcher3 = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            data.put("input", s.toString());
                        }
                    };
                    editTextCus3.addTextChangedListener(watcher3);
                    editTextCus3.setTag(R.id.item_ask_type_edt_cus, watcher3);

                } else {
                    editTextCus3.setVisibility(View.GONE);
                }
                // Set while no listener is attached, so rebinding cannot change the list.
                checkBox3.setChecked(result3.contains(cusID3));
                if ("0".equals(answerNum)) {
                    checkBox3.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            convertViewClick();
                            // The list stored in parentData is edited in place, so no put is
                            // needed. Ids are added once and removed by value. For example, with
                            // [a], checking b gives [a, b], and unchecking a then gives [b].
                            List<String> tempList = (List<String>) parentData.get("input");
                            if (null == tempList) {
                                tempList = new ArrayList<>();
                            }
                            if (isChecked) {
                                if (!tempList.contains(cusID3)) {
                                    tempList.add(cusID3);
                                }
                            } else if (tempList.contains(cusID3)) {
                                tempList.remove(cusID3);
                            }
                            // The redraw refreshes the checks and the custom boxes' enabled state
                            // after the change.
                            notifyDataSetChanged();
                        }
                    });
                    holder3.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBox3.toggle();
                        }
                    });
                }
                return holder3.getConvertView();
            /**
             * 选择题 多选 带图片
             */
            case 5:
                // Multi choice with an image: image handling as for type 3 and answer handling as
                // for type 1.
                ViewHolder holder5 = ViewHolder.get(mContext, convertView, parent, R.layout.item_ask_type1_chose, position);
                final CheckBox checkBox5 = holder5.getView(R.id.item_ask_type_checkbox);
                final TextView title5 = holder5.getView(R.id.item_ask_type_txt);
                final ImageView img5 = holder5.getView(R.id.item_ask_type_img);
                final EditText editTextCus5 = holder5.getView(R.id.item_ask_type_edt_cus);
                final String cusID5 = String.valueOf(data.get("id"));
                final String isCustomContent5 = String.valueOf(data.get("isCustomContent"));
                holder5.getConvertView().setEnabled("0".equals(answerNum));
                checkBox5.setEnabled("0".equals(answerNum));
                editTextCus5.setEnabled("0".equals(answerNum));
                title5.setEnabled("0".equals(answerNum));
                editTextCus5.setEnabled("0".equals(answerNum));
                try {
                    // The cast throws for a non-string value and the catch hides the image. A null
                    // value counts as empty and also hides it.
                    String imgUrl = (String) data.get("img");
                    final String imageUrl2 = Constant.IMAGE_URL + data.get("img");
                    if (TextUtils.isEmpty(imgUrl)) {
                        img5.setVisibility(View.GONE);
                    } else {
                        img5.setVisibility(View.VISIBLE);
                        if (img5.getTag() == null || !img5.getTag().equals(imageUrl2)) {
                            img5.setTag(imageUrl2);
                            ImageLoader.getInstance().displayImage(imageUrl2, img5);
                        }
                        img5.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                ArrayList<String> photoUrlList = new ArrayList<>();
                                photoUrlList.add(imageUrl2);
                                Intent intent = new Intent();
                                intent.setClass(mContext, PictureDetailsActivity.class);
                                intent.putExtra("currPosition", 0);
                                intent.putExtra("photoList", photoUrlList);
                                intent.putExtra("canEdit", false);
                                mContext.startActivity(intent);
                            }
                        });
                    }
                } catch (Exception e) {
                    img5.setVisibility(View.GONE);
                }
                title5.setText(String.valueOf(data.get("content")));
                checkBox5.setOnCheckedChangeListener(null);
                List<String> result5;
                try {
                    result5 = (List<String>) parentData.get("input");
                    if (result5 == null) {
                        result5 = new ArrayList<>();
                        parentData.put("input", result5);
                    }
                } catch (Exception e) {
                    result5 = new ArrayList<>();
                    parentData.put("input", result5);
                }
                Object oldWatcher5 = editTextCus5.getTag(R.id.item_ask_type_edt_cus);
                if (oldWatcher5 instanceof TextWatcher) {
                    editTextCus5.removeTextChangedListener((TextWatcher) oldWatcher5);
                }
                if ("1".equals(isCustomContent5)) {
                    editTextCus5.setVisibility(View.VISIBLE);
                    String korea = (String) data.get("input");
                    if (TextUtils.isEmpty(korea)) {
                        data.put("input", "");
                    } else {
                        editTextCus5.setText(korea);
                    }
                    TextWatcher watcher5 = new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            data.put("input", s.toString());
                        }
                    };
                    editTextCus5.addTextChangedListener(watcher5);
                    editTextCus5.setTag(R.id.item_ask_type_edt_cus, watcher5);
                } else {
                    editTextCus5.setVisibility(View.GONE);
                }
                checkBox5.setChecked(result5.contains(cusID5));
                if ("0".equals(answerNum)) {
                    // Unlike type 1, the custom box is narrowed to selected options only when the
                    // question is editable. Otherwise it stays disabled from the calls above.
                    editTextCus5.setEnabled(result5.contains(cusID5));
                    checkBox5.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                            convertViewClick();
                            List<String> tempList = (List<String>) parentData.get("input");
                            if (null == tempList) {
                                tempList = new ArrayList<>();
                            }
                            if (isChecked) {
                                if (!tempList.contains(cusID5)) {
                                    tempList.add(cusID5);
                                }
                            } else if (tempList.contains(cusID5)) {
                                // Removes the first occurrence by index, which has the same effect
                                // as removing by value.
                                int index = tempList.indexOf(cusID5);
                                tempList.remove(index);
                            }
                            notifyDataSetChanged();
                        }
                    });
                    holder5.getConvertView().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            checkBox5.toggle();
                        }
                    });
                }
                return holder5.getConvertView();
            /**
             * 填空题
             */
            case 4:
                // Fill-in question: the row's text box holds the whole answer in the question's
                // "input".
                ViewHolder holder4 = ViewHolder.get(mContext, convertView, parent, R.layout.item_ask_type1_edit, position);
                final EditText editText4 = holder4.getView(R.id.item_ask_type_edt);
                holder4.getConvertView().setEnabled("0".equals(answerNum));
                editText4.setEnabled("0".equals(answerNum));
                try {
                    editText4.setVisibility(View.VISIBLE);
                    // Only a non-empty stored answer is written into the box.
                    String editResult = (String) parentData.get("input");
                    if (!TextUtils.isEmpty(editResult)) {
                        editText4.setText(editResult);
                    }
                    editText4.addTextChangedListener(new TextWatcher() {
                        @Override
                        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                        }

                        @Override
                        public void onTextChanged(CharSequence s, int start, int before, int count) {

                        }

                        @Override
                        public void afterTextChanged(Editable s) {
                            // Each edit replaces the question's "input" with the box's full text.
                            parentData.put("input", s.toString());
                        }
                    });
                    // An exception above skips this return, so the method ends with null.
                    return holder4.getConvertView();
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        // Reached for a view type outside 0..5 or a fill-in bind that threw.
        return null;
    }


    /**
     * Runs at the start of every check change. Moving focus to parentView takes it from any custom
     * text box. The soft keyboard is then hidden with the window token of the view that now has
     * focus, and the cast below requires mContext to be an Activity.
     */
    private void convertViewClick() {
        //添加下面两句话,让点击指定view后不弹出输入法界面
        parentView.setFocusable(true);
        parentView.setFocusableInTouchMode(true);
        parentView.requestFocus();
        parentView.requestFocusFromTouch();
        InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(((Activity) mContext).getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
