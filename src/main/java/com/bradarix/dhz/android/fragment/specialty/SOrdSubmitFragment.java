/*
 * Runs the order form for one goods item. It shows the item passed in as "goods_info", lets the
 * quantity change through the minus and plus buttons or by typing in the count field, and keeps
 * the total price in step with it. The count field's text watcher is where order_num is parsed and
 * calculatePrice runs; the buttons only rewrite the field's text. Submitting checks that the
 * contact name and phone are filled in.
 */
package com.bradarix.dhz.android.fragment.specialty;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.GoodsDetailBean;

public class SOrdSubmitFragment extends BaseFragment implements TextWatcher {

    /**
     * The quantity ordered; changeOrderNum keeps it between 1 and 10000.
     */
    int order_num = 1;
    float totalPrice = 0f;
    GoodsDetailBean.GoodsInfoBean bean;
    EditText et_uname, et_uphone;

    @Override
    protected void initView(View rootView, Bundle savedInstanceState) {
        setTitle("订单");

        // Everything below depends on this extra. Without it, bean and the edit fields stay null
        // and no listeners are attached.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if (bundle != null) {
            bean = (GoodsDetailBean.GoodsInfoBean) bundle.getSerializable("goods_info");

            et_uname = (EditText) findView(R.id.food_order_uname);
            et_uphone = (EditText) findView(R.id.food_order_uphone);

            setText(R.id.tv_num, order_num + "份");
            setText(R.id.order_shop_name, "示例小店");
            setText(R.id.order_goods_title, bean.getTitle());
            setText(R.id.order_goods_subtitle, bean.getSub_title());
            setResStrText(R.string.price, R.id.order_goods_price, bean.getSale_price());

            calculatePrice();

            addTextWatcher(R.id.et_cnt, this);
            setOnClick(R.id.btn_sub, this);
            setOnClick(R.id.btn_add, this);
            setOnClick(R.id.btn_suborder, this);
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.specialty_ord_submit;
    }

    @Override
    protected void initClicks(View v) {
        switch (v.getId()) {
            case R.id.btn_suborder:
                if (TextUtils.isEmpty(et_uname.getText().toString().trim())) {
                    showShort("请输入联系人姓名");
                    return;
                }
                if (TextUtils.isEmpty(et_uphone.getText().toString().trim())) {
                    showShort("请输入联系人手机");
                    return;
                }
                break;
            case R.id.btn_sub:
                // changeOrderNum ignores values outside 1 to 10000, so minus does nothing at 1 and
                // plus does nothing at 10000.
                changeOrderNum(order_num - 1);
                break;
            case R.id.btn_add:
                changeOrderNum(order_num + 1);
                break;
        }
    }

    private void changeOrderNum(int item) {
        if (item >= 1 && item <= 10000) {
            order_num = item;
            // This method does not recompute the total; calculatePrice runs from afterTextChanged
            // on the count field.
            setText(R.id.et_cnt, "" + order_num);
            setText(R.id.tv_num, order_num + "份");
        }
    }

    private void calculatePrice() {
        // The sale price arrives as a string. For example, "12.5" with order_num 3 gives a total
        // of 37.5.
        double unitPrice = Double.parseDouble(bean.getSale_price());
        totalPrice = (float) (unitPrice * order_num);
        setResStrText(R.string.price, R.id.total_price, "" + totalPrice);
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {

        // An emptied field becomes "1", and a leading zero is deleted, so "05" becomes "5".
        // Editing the Editable here calls this method again with the new text, so a lone "0" is
        // removed and then refilled to "1" before it is parsed.
        if (editable.length() == 0) {
            editable.append("1");
        }
        if (editable.length() > 0 && editable.charAt(0) == '0') {
            editable.replace(0, 1, "");
        }
        if (editable.length() > 0) {
            order_num = Integer.parseInt(editable.toString());
            setText(R.id.tv_num, order_num + "份");
            calculatePrice();
        }
    }

}
