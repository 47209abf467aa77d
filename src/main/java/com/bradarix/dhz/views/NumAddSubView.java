/*
 * A vertical compound view inflated from view_num_add_sub with a label, a separate text field and
 * a quantity stepper made of subtract and add buttons around the numeric field etNum. The count
 * lives in num. Button presses go through changeNum, which keeps the value in 1..10000, writes it
 * to etNum and notifies the listener. Typing in etNum goes through afterTextChanged, which
 * normalises the text, parses it into num and notifies as well.
 */
package com.bradarix.dhz.views;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bradarix.dhz.R;

public class NumAddSubView
        extends LinearLayout
        implements View.OnClickListener, TextWatcher {

    private EditText etNum;
    private TextView label;
    private EditText edit;
    /**
     * Starts at 1, the lower bound changeNum enforces; afterTextChanged does not apply the bounds,
     * so typed values are taken as parsed.
     */
    private int num = 1;
    private Context context;

    public NumAddSubView(Context context) {
        super(context);
        this.context = context;
        initV(null, 0);
    }

    public NumAddSubView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        initV(attrs, 0);
    }

    public NumAddSubView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        initV(attrs, defStyleAttr);
    }

    private void initV(@Nullable AttributeSet attrs, int defStyleAttr) {

        setOrientation(LinearLayout.VERTICAL);

        inflate(context, R.layout.view_num_add_sub, this);

        label = (TextView) findViewById(R.id.label);
        edit = (EditText) findViewById(R.id.edit);

        SquareHTextView btnSub = (SquareHTextView) findViewById(R.id.btn_sub);
        SquareHTextView btnAdd = (SquareHTextView) findViewById(R.id.btn_add);
        etNum = (EditText) findViewById(R.id.et_num);
        btnAdd.setOnClickListener(this);
        btnSub.setOnClickListener(this);
        etNum.addTextChangedListener(this);
    }

    public int getNum() {
        return num;
    }

    public void setLabel(String label) {
        this.label.setText(label);
    }

    public void setEdit(String num) {
        this.edit.setText(num);
    }

    /**
     * Writes into the separate edit field, not the stepper: num 3 with type "kg" shows "3kg".
     */
    public void updateNum(String type) {
        edit.setText(num + type);
    }

    @Override
    public void onClick(View v) {

        // Any other view id is ignored.
        switch (v.getId()) {

            case R.id.btn_sub:
                changeNum(num - 1);
                break;
            case R.id.btn_add:
                changeNum(num + 1);
                break;
        }
    }

    private void changeNum(int newNum) {
        // Out-of-range targets leave everything unchanged: at num 1 a subtract asks for 0 and
        // returns here, at 10000 an add asks for 10001.
        if (newNum < 1 || newNum > 10000) {
            return;
        }
        num = newNum;
        // setText also runs afterTextChanged, which parses num again and calls the listener, so a
        // press reaches the listener from both there and the call below.
        etNum.setText(newNum + "");
        if (listener != null) {
            listener.onNumChange();
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Editing s inside afterTextChanged re-enters this method, so an emptied field turns into
        // "1" and is parsed as 1.
        if (s.length() == 0) {
            s.append("1");
        }
        // Only one leading zero is removed per pass; the replace re-enters the watcher for the
        // next. Typing "0" becomes "", then "1" by the rule above; "05" becomes "5", so num is 5.
        if (s.length() > 0 && s.charAt(0) == '0') {
            s.replace(0, 1, "");
        }
        if (s.length() > 0) {
            num = Integer.parseInt(s.toString());
            if (listener != null) {
                listener.onNumChange();
            }
        }
    }

    public interface NumChangeListener {
        void onNumChange();
    }

    /**
     * May be null; both notify sites check it.
     */
    public NumChangeListener listener;

    public void setOnNumChangeListener(NumChangeListener listener) {
        this.listener = listener;
    }
}
