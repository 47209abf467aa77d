/*
 * Shows one questionnaire, lets the user answer it and submits the answers. The questionnaire bean
 * comes in the activity's intent bundle under "info". refresh fetches the questions for the bean's
 * qn_id, and the callback copies them into qalist and hands them to the adapter. Each row builds
 * its input controls at bind time, and every control writes its answer back into qalist at the
 * row's position, so qalist is the state that submit later reads. The first row also carries the
 * questionnaire header and the last row the submit button. submit turns qalist into a JSON array
 * of sid/val pairs, posts it with the qn_id and closes the activity on success.
 */
package com.bradarix.dhz.android.fragment.menu;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.alibaba.android.vlayout.layout.LinearLayoutHelper;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.svlayout.SvLayoutAdapter;
import com.bradarix.dhz.android.base.svlayout.SvLayoutFragment;
import com.bradarix.dhz.android.base.svlayout.SvLayoutViewHolder;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.QuestionDetailBean;
import com.bradarix.dhz.android.entity.QuestionListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QaDetailFragment extends SvLayoutFragment {
    SvLayoutAdapter qaDetailAdapter;
    /**
     * Set in initView; its title, time and participant count fill the header row, and its qn_id
     * keys both the question request and the submit request.
     */
    QuestionListBean.ListBean bean;
    /**
     * Holds the current questions together with the answers given so far; it holds the same bean
     * objects as the last response list, and submit reads the answers from it.
     */
    List<QuestionDetailBean> qalist = new ArrayList<>();


    @Override
    protected void initView() {
        setTitle("问卷调查");
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            bean = (QuestionListBean.ListBean) bundle.getSerializable("info");

        }

    }

    @Override
    protected void addAdapters() {
        LinearLayoutHelper layoutHelper = new LinearLayoutHelper();
        qaDetailAdapter = new SvLayoutAdapter<QuestionDetailBean>(mActivity, layoutHelper, R.layout.item_qa_detail) {
            @Override
            protected void convert(SvLayoutViewHolder holder, QuestionDetailBean data, final int position) {
                // The header is part of every item layout and is shown only in the row at position
                // 0; other rows hide it explicitly because item views are reused.
                if (position == 0) {
                    holder.getView(R.id.qa_detail_header).setVisibility(View.VISIBLE);
                    holder.setText(R.id.item_qadetail_title, bean.getTitle());
                    holder.setText(R.id.item_qadetail_date, bean.getTime());
                    holder.setText(R.id.item_qadetail_partcnt, "参与人数 " + bean.getPartin_cnt());
                } else {
                    holder.getView(R.id.qa_detail_header).setVisibility(View.GONE);
                }

                // Only the last row shows the submit button, so with 3 questions it appears in the
                // row at position 2; any other row hides it, again because item views are reused.
                if (position == getItemCount() - 1) {
                    holder.getView(R.id.item_qadetail_submit).setVisibility(View.VISIBLE);
                    holder.setOnClick(R.id.item_qadetail_submit, new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            submit();

                        }
                    });
                } else {
                    holder.getView(R.id.item_qadetail_submit).setVisibility(View.GONE);
                }
                holder.setText(R.id.item_qadetail_subtitle, data.getTitle());
                LinearLayout layout = (LinearLayout) holder.getView(R.id.item_qadetail_layout);
                // Option controls are rebuilt on every bind, so the container is cleared first,
                // and the type 3 EditText is hidden until a type 3 row shows it again.
                layout.removeAllViews();
                holder.getView(R.id.item_qadetail_type3).setVisibility(View.GONE);
                // "1" and "4" are single-choice radio groups and "2" is multi-choice checkboxes.
                // "3" shows its stored answer in the EditText and keeps what is typed. Any other
                // type shows just the title.
                switch (data.getType()) {
                    case "1":
                    case "4":
                        // A new RadioGroup is built on each bind; adding the buttons to it lets
                        // the group keep at most one of them checked.
                        RadioGroup radioGroup = new RadioGroup(mActivity);
                        RadioGroup.LayoutParams radioGroupLParams = new RadioGroup.LayoutParams(
                                RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
                        radioGroup.setLayoutParams(radioGroupLParams);
                        for (int j = 0; j < data.getOptions().size(); j++) {
                            RadioButton radioButton = new RadioButton(getActivity());
                            LinearLayout.LayoutParams radioLParams = new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT);
                            radioButton.setLayoutParams(radioLParams);
                            radioButton.setPadding(20, 20, 20, 20);
                            radioButton.setButtonDrawable(R.drawable.rb_qa);
                            // Buttons start unchecked, and a stored answer then checks only the
                            // button whose key equals it: with answer "2" and keys "1", "2" and
                            // "3", only the second button is checked.
                            radioButton.setChecked(false);
                            radioButton.setText(data.getOptions().get(j).getValue());
                            radioButton.setTag(data.getOptions().get(j).getKey());
                            // A click stores the tapped option's key, read back from the tag, as
                            // this question's answer; position is the row bound here, so the write
                            // lands on this question.
                            radioButton.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    qalist.get(position).setVal((String) v.getTag());
                                }
                            });

                            if (!TextUtils.isEmpty(data.getVal())) {
                                if (data.getVal().equals(data.getOptions().get(j).getKey())) {
                                    radioButton.setChecked(true);
                                } else {
                                    radioButton.setChecked(false);
                                }
                            }
                            radioGroup.addView(radioButton);
                        }
                        layout.addView(radioGroup);
                        break;
                    case "2":
                        for (int j = 0; j < data.getOptions().size(); j++) {
                            CheckBox checkBox = new CheckBox(getActivity());
                            checkBox.setLayoutParams(new LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.MATCH_PARENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT));
                            checkBox.setButtonDrawable(R.drawable.chk_qa);
                            checkBox.setPadding(20, 20, 20, 20);

                            checkBox.setText(data.getOptions().get(j).getValue());
                            checkBox.setTag(data.getOptions().get(j).getKey());
                            // On rebind, an option whose key is in the stored answer is shown checked
                            // again; this is set before the listener, so it does not change the answer.
                            checkBox.setChecked(!TextUtils.isEmpty(data.getVal())
                                    && Arrays.asList(data.getVal().split(",")).contains(data.getOptions().get(j).getKey()));
                            // The answer is kept as a comma-separated list of the checked option keys
                            checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                                    String val = data.getVal();
                                    if (isChecked) {
                                        if (TextUtils.isEmpty(val)) {
                                            val = "" + buttonView.getTag();
                                        } else {
                                            // Appending keeps the keys in the order they were
                                            // checked: answer "3" plus a check on option "5"
                                            // becomes "3,5".
                                            val += "," + buttonView.getTag();
                                        }
                                        qalist.get(position).setVal(val);
                                    } else {
                                        if (!TextUtils.isEmpty(val)) {
                                            // The whole key is removed with its comma: unchecking
                                            // "5" turns "3,5" into "3" and "15,5" into "15".
                                            List<String> keys = new ArrayList<>(Arrays.asList(val.split(",")));
                                            keys.remove(buttonView.getTag());
                                            val = TextUtils.join(",", keys);
                                            qalist.get(position).setVal(val);
                                        }
                                    }

                                }
                            });

                            layout.addView(checkBox);
                        }
                        break;
                    case "3":
                        // Unlike the choice types, this reuses the EditText that is already in the
                        // item layout instead of building a new view.
                        EditText editText = holder.getView(R.id.item_qadetail_type3);
                        editText.setVisibility(View.VISIBLE);
                        // The row keeps one watcher in the EditText's tag; it is swapped before the
                        // stored answer is shown, so a rebound row writes only into its own question.
                        editText.removeTextChangedListener((TextWatcher) editText.getTag());
                        editText.setText(data.getVal());
                        TextWatcher watcher = new TextWatcher() {
                            @Override
                            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                            }

                            @Override
                            public void onTextChanged(CharSequence s, int start, int before, int count) {
                            }

                            @Override
                            public void afterTextChanged(Editable s) {
                                // Every edit stores the field's whole current text as this
                                // question's answer.
                                qalist.get(position).setVal(s.toString());
                            }
                        };
                        editText.addTextChangedListener(watcher);
                        editText.setTag(watcher);
                        break;
                }
            }
        };

        addAdapter(qaDetailAdapter);
    }

    @Override
    protected void refresh() {
        getQADetail();
    }

    @Override
    protected void loadMore() {

    }

    void submit() {
        JSONArray array = new JSONArray();

        // One JSON object is built per question, in qalist order, pairing its sid with its answer.
        for (int i = 0; i < qalist.size(); i++) {
            JSONObject json = new JSONObject();
            try {
                json.put("sid", qalist.get(i).getSid());
                // Unanswered choice questions (types 1, 2, 4) are sent as "-1", while type 3 keeps
                // its empty value. The "-1" goes only into the request, so the question stays
                // unanswered after a failed submit.
                String val = qalist.get(i).getVal();
                if (TextUtils.isEmpty(val)) {
                    switch (qalist.get(i).getType()) {
                        case "1":
                        case "2":
                        case "4":
                            val = "-1";
                            break;
                    }
                }
                json.put("val", val);
            } catch (JSONException e) {
                // A JSONException is only printed, and the object is still added to the array with
                // whatever fields were already put.
                e.printStackTrace();
            }
            array.put(json);
        }

        Map<String, Object> params = new HashMap<>();
        params.put("qn_id", bean.getQn_id());
        // The answers travel as one JSON string; for example a multi-choice answer and an
        // unanswered radio question give two objects whose val values are "3,5" and "-1".
        params.put("list", array.toString());
        APPRestClient.post(mActivity, "phone_question/saveAnswer.do", params, new Callback4OBJ<Object>(mActivity, Object.class) {
            @Override
            public void onResponse(BaseBean<Object> result) {
                showShort("提交成功");
                // On success the hosting activity is closed after the toast is shown.
                mActivity.finish();
            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                // On failure the server's message is shown and qalist keeps the answers, so the
                // user can submit again.
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }


    private void getQADetail() {
        Map<String, Object> params = new HashMap<>();
        params.put("qn_id", bean.getQn_id());
        APPRestClient.post(mActivity, "phone_question/questionInfo.do", params, new Callback4LIST<QuestionDetailBean>(mActivity, QuestionDetailBean.class) {
            @Override
            public void onResponse(BaseListBean<QuestionDetailBean> result) {
                // Clearing first makes a repeated refresh replace the questions instead of
                // appending to them; answers given earlier stay with the old beans, which are
                // dropped.
                qalist.clear();
                qalist.addAll(result.getReturn_data());
                notifyData(qaDetailAdapter, result.getReturn_data());

            }

            @Override
            public void onFailure(String errorCode, String errorMsg) {
                showShort(errorMsg);
            }

            @Override
            public void onFinish() {

            }
        });
    }

}
