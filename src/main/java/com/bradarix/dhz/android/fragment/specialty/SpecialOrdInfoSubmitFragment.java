/*
 * Runs the order submission screen for one goods item that arrives as "goods_info" in the hosting
 * activity's "bundle" extra. The buyer sets a quantity and chooses a take type in a bottom popup.
 * Take type "1" (pickup) loads pickup shops into a second popup, and "3" (express) loads shipping
 * options and the default address. Once the shipping path, a ship code and an address are all set,
 * a shipping quote is requested and added to the total, which is sale price times quantity plus
 * shipPrice. The submit button validates the shared selection fields and posts the order, then
 * opens PayOrderFragment with the returned order code and the locally computed total.
 */
package com.bradarix.dhz.android.fragment.specialty;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.GoodsDetailBean;
import com.bradarix.dhz.android.entity.PickBean;
import com.bradarix.dhz.android.entity.ShipListBean;
import com.bradarix.dhz.android.entity.ShipPrice;
import com.bradarix.dhz.android.entity.TicketDetailBean;
import com.bradarix.dhz.android.entity.UserAddrListBean;
import com.bradarix.dhz.android.fragment.food.PayOrderFragment;
import com.bradarix.dhz.android.fragment.user.UserAddrListFragment;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;
import com.bradarix.dhz.utils.AUtils;
import com.bradarix.dhz.views.NumAddSubView;
import com.bradarix.dhz.views.SEditText;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SpecialOrdInfoSubmitFragment extends BaseFragment {

    /**
     * Goods item read from the bundle; when the bundle is missing it stays null and initView wires
     * no views or listeners.
     */
    GoodsDetailBean.GoodsInfoBean bean;
    private NumAddSubView numAddSubView;

    /**
     * Recomputed by getTotalPrice; the same value is shown, sent as "totalPrice" and passed on as
     * "order_price", so it includes shipping only if a quote reply has arrived.
     */
    private float totalPrice = 0.00f;
    /**
     * Last amount returned by calculateShip, or 0 after pickup is chosen; getTotalPrice adds it on
     * each recompute.
     */
    private float shipPrice = 0.00f;

    SEditText st_takeType;
    SEditText st_pickType;
    SEditText st_userAddr;
    SEditText st_shipType;

    /**
     * Raw code from the take_type list of the chosen button ("1" or "3" get labels); empty until
     * chosen, and initClicks refuses to submit while it is empty.
     */
    String takeType = "";
    // "1" when the goods are picked up, "0" when they are shipped
    String pickType = "";

    /**
     * Pickup shop list from doGoodnativePicks, replaced on each new reply.
     */
    PickBean pickBean;
    /**
     * One reference shared by all three popups: each show method overwrites it, and the button
     * handlers dismiss whichever popup was shown last.
     */
    PopupWindow mPopupWindow;
    int pickId = -1;

    /**
     * Shipping options from GoodsnativeOrder; each entry supplies a display name and a ship code.
     */
    ShipListBean shipListBean;

    /**
     * Ship code of the chosen option; null until chosen, which blocks both the quote request and
     * shipping submission.
     */
    String shipType;

    /**
     * Default address from the latest userAddrList reply; its code goes into the order and its
     * province id into the quote.
     */
    UserAddrListBean defAddrBean;
    @Override
    protected int getLayoutId() {
        return R.layout.specialty_ord_submit;
    }

    @Override
    protected void initView(View view, Bundle savedInstanceState) {
        setTitle("提交订单");

        // The bundle comes from the activity's intent rather than from fragment arguments, so this
        // fragment depends on how the activity was started.
        Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
        if(bundle != null){
            bean = (GoodsDetailBean.GoodsInfoBean) bundle.getSerializable("goods_info");

            numAddSubView = (NumAddSubView) findView(R.id.num_add_sub);

            // A quantity change recomputes the total, then asks for a new shipping quote. See
            // calcuShipPrice for when one is requested.
            numAddSubView.setOnNumChangeListener(new NumAddSubView.NumChangeListener() {
                @Override
                public void onNumChange() {
                    getTotalPrice();
                    calcuShipPrice();
                }
            });
            // initClicks handles this button's id and runs the submission checks.
            setOnClick(R.id.btn_suborder,this);
            setText(R.id.goods_title,bean.getTitle());
            setText(R.id.goods_subtitle,bean.getSub_title());
            setResStrText(R.string.price,R.id.order_goods_price, bean.getSale_price());
            setURLImage(mActivity,R.id.order_goods_img,bean.getThumb());

            // First total, before any quote: with sale_price "12.50" and quantity 2 it shows 25.0,
            // since shipPrice starts at 0.
            getTotalPrice();

            st_takeType = (SEditText) findView(R.id.type);
            st_pickType = (SEditText) findView(R.id.pick);
            st_userAddr = (SEditText) findView(R.id.user_addr);
            st_shipType = (SEditText) findView(R.id.ship_type);

            st_takeType.setROnclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showTakeTypePop();
                }
            });

            st_pickType.setROnclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showPickTypePop();
                }
            });

            st_shipType.setROnclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showShipListPop();
                }
            });

            st_userAddr.setROnclick(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opens the address list for a result. On return onActivityResult loads the
                    // default address again.
                    mActivity.FragmentGoForResult(UserAddrListFragment.class);
                }
            });

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getUserAddrList();
    }

    /**
     * Builds one radio button per comma-separated code in the goods' take_type and shows them in a
     * dimmed bottom popup; tapping one stores the code and switches the screen between the pickup
     * and shipping sections.
     */
    public void showTakeTypePop(){
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_radiogroup,null);

        RadioGroup group = (RadioGroup) contentView.findViewById(R.id.group);
        // A take_type of "1,3" gives two buttons; "3" alone gives only express, so the pickup path
        // is never offered.
        String takeTypes[] = bean.getTake_type().split(",");
        for (int i = 0; i < takeTypes.length; i++) {
            final RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int paddingleft = getResources().getDimensionPixelOffset(R.dimen.size20px);
            int paddingtop = getResources().getDimensionPixelOffset(R.dimen.size30px);
            radioButton.setPadding(paddingleft,paddingtop,paddingleft,paddingtop);
            radioButton.setButtonDrawable(0);
            // The tag carries the raw code; the click handler reads it back instead of the label,
            // because the label is set only for "1" and "3".
            radioButton.setTag(takeTypes[i]);

            // Re-opening the popup pre-checks the code chosen before.
            if (takeTypes[i].equals(takeType)){
                radioButton.setChecked(true);
            }

            switch (takeTypes[i]){
                case "1":
                    radioButton.setText("自提");
                    break;
                case "3":
                    radioButton.setText("快递运输");
                    break;
            }

            radioButton.setTextSize(14);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);
            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    st_takeType.setEdit(radioButton.getText()+"");
                    takeType = (String) view.getTag();
                    switch (takeType){
                        case "1":
                            getTakeType();
                            // Pickup has no shipping, so a quote taken for delivery is dropped.
                            shipPrice = 0;
                            getTotalPrice();
                            findView(R.id.pick).setVisibility(View.VISIBLE);
                            findView(R.id.ship).setVisibility(View.GONE);
                            break;
                        case "3":
                            // Both requests are sent here; the address reply calls calcuShipPrice,
                            // which only proceeds because pickType is set to "0" further down in
                            // this handler.
                            getShipType();
                            getUserAddrList();
                            findView(R.id.pick).setVisibility(View.GONE);
                            findView(R.id.ship).setVisibility(View.VISIBLE);
                            break;
                    }

                    // Only code "1" maps to pickup; any other code, including "3", makes pickType
                    // "0", the value the quote check expects.
                    pickType = takeType.equals("1")?"1":"0";

                    mPopupWindow.dismiss();
                }
            });

            radioButton.setTextColor(getResources().getColorStateList(R.color.chk_textcolor));
            Drawable right = mActivity.getResources().getDrawable(R.drawable.chk_qa);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, right, null);
            group.addView(radioButton);
        }

        // Shared popup setup: full width, content height, focusable and closed by outside touches,
        // with a background drawable set so that outside touches can dismiss it.
        mPopupWindow = new PopupWindow(mActivity);

        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        // Undoes the 0.5 dimming applied just before showing, whether the popup closes by
        // selection or by an outside tap.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity,1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);

        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * Lists one radio button per pickup shop from pickBean; the whole shop entry is kept as the
     * tag so the click can read its id, and the current pickId is not pre-checked on reopen.
     */
    public void showPickTypePop(){
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_radiogroup,null);

        RadioGroup group = (RadioGroup) contentView.findViewById(R.id.group);

        // pickBean is null until the doGoodnativePicks reply arrives after pickup was chosen in
        // the take type popup; until then a tap shows nothing.
        if (pickBean == null){
            return;
        }
        List<PickBean.PickListBean> pickList = pickBean.getPickList();
        for (int i = 0; i < pickList.size(); i++) {
            final RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int paddingleft = getResources().getDimensionPixelOffset(R.dimen.size20px);
            int paddingtop = getResources().getDimensionPixelOffset(R.dimen.size25px);
            radioButton.setPadding(paddingleft,paddingtop,paddingleft,paddingtop);
            radioButton.setButtonDrawable(0);

            radioButton.setTextSize(14);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);

            radioButton.setTextColor(getResources().getColorStateList(R.color.chk_textcolor));
            Drawable right = mActivity.getResources().getDrawable(R.drawable.chk_qa);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, right, null);

            // Shop name is both the button label and, through the click handler, the text shown in
            // the pick field.
            radioButton.setText(pickList.get(i).getPick_shop_name());
            radioButton.setTag(pickList.get(i));

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PickBean.PickListBean bean = (PickBean.PickListBean) radioButton.getTag();
                    // pickId stays -1 until a pickup shop is chosen, and a pickup order is not
                    // submitted before that.
                    pickId = bean.getId();
                    st_pickType.setEdit(radioButton.getText()+"");
                    mPopupWindow.dismiss();
                }
            });

            group.addView(radioButton);
        }

        mPopupWindow = new PopupWindow(mActivity);

        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity,1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);

        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Fetches the pickup shops for this goods id; it runs each time pickup is chosen, and a
     * failure only shows the server message, leaving pickBean as it was.
     */
    public void getTakeType(){
        Map<String,Object> map = new HashMap<>();
        map.put("goods_id",bean.getGoods_id());

        APPRestClient.post(mActivity, "phone_tourist_login/doGoodnativePicks", map, new Callback4OBJ<PickBean>(mActivity,PickBean.class) {
            @Override
            public void onResponse(BaseBean<PickBean> result) {
                pickBean = result.getReturn_data();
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


    /**
     * Fetches the shipping options for this goods id into shipListBean; on failure the message is
     * shown and the earlier list, if any, stays.
     */
    public void getShipType(){
        Map<String,Object> map = new HashMap<>();
        map.put("goods_id",bean.getGoods_id());

        APPRestClient.post(mActivity, "phone_tourist_login/GoodsnativeOrder", map, new Callback4OBJ<ShipListBean>(mActivity,ShipListBean.class) {
            @Override
            public void onResponse(BaseBean<ShipListBean> result) {
                shipListBean = result.getReturn_data();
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

    /**
     * Lists one radio button per shipping option, labelled with its name and tagged with its ship
     * code; choosing one stores the code and may request a quote.
     */
    public void showShipListPop(){
        View contentView = LayoutInflater.from(mActivity).inflate(R.layout.pop_radiogroup,null);

        RadioGroup group = (RadioGroup) contentView.findViewById(R.id.group);

        // shipListBean is filled only by the GoodsnativeOrder reply, which is requested when take
        // type "3" is chosen; until then a tap shows nothing.
        if (shipListBean == null){
            return;
        }
        for (int i = 0; i < shipListBean.getShopShipList().size(); i++) {
            final RadioButton radioButton = new RadioButton(mActivity);
            radioButton.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            int paddingleft = getResources().getDimensionPixelOffset(R.dimen.size20px);
            int paddingtop = getResources().getDimensionPixelOffset(R.dimen.size25px);
            radioButton.setPadding(paddingleft,paddingtop,paddingleft,paddingtop);
            radioButton.setButtonDrawable(0);

            radioButton.setTextSize(14);
            radioButton.setGravity(Gravity.CENTER_VERTICAL);

            radioButton.setTextColor(getResources().getColorStateList(R.color.chk_textcolor));
            Drawable right = mActivity.getResources().getDrawable(R.drawable.chk_qa);
            right.setBounds(0, 0, right.getMinimumWidth(), right.getMinimumHeight());
            radioButton.setCompoundDrawables(null, null, right, null);

            radioButton.setText(shipListBean.getShopShipList().get(i).getShipname());
            radioButton.setTag(shipListBean.getShopShipList().get(i).getShipcode());

            radioButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    shipType = (String) radioButton.getTag();
                    st_shipType.setEdit(radioButton.getText()+"");
                    // Same three conditions as calcuShipPrice: shipping path, non-empty code and a
                    // loaded default address; if any is missing, shipPrice keeps its previous
                    // value.
                    if (pickType.equals("0")&&!TextUtils.isEmpty(shipType)&&defAddrBean!=null){
                        getShipPrice();
                    }
                    mPopupWindow.dismiss();
                }
            });

            group.addView(radioButton);
        }

        mPopupWindow = new PopupWindow(mActivity);

        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        mPopupWindow.setContentView(contentView);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setTouchable(true);
        mPopupWindow.setOutsideTouchable(true);

        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            public void onDismiss() {
                AUtils.setBackgroundAlpha(mActivity,1f);
            }
        });
        mPopupWindow.setAnimationStyle(R.style.pop_bottom_anim);

        AUtils.setBackgroundAlpha(mActivity, 0.5f);
        mPopupWindow.showAtLocation(contentView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * Posts with an empty parameter map and keeps only the default entry of the returned list.
     */
    private void getUserAddrList(){
        Map<String,Object> map = new HashMap<>();
        APPRestClient.post(mActivity, "phone_tourist_login/userAddrList", map, new Callback4LIST<UserAddrListBean>(mActivity, UserAddrListBean.class) {
            @Override
            public void onResponse(BaseListBean<UserAddrListBean> result) {
                // Takes the first entry flagged is_def == 1. A reply with no default clears
                // defAddrBean, so the earlier address is not used for the order, and leaves the
                // fields unchanged.
                defAddrBean = null;
                for (UserAddrListBean bean : result.getReturn_data()){
                    if (bean.getIs_def() == 1){
                        defAddrBean = bean;
                        break;
                    }
                }
                if (defAddrBean == null){
                    return;
                }
                // The one-line address joins province, city, area and street with no separators.
                st_userAddr.setEdit(defAddrBean.getProvince_name()+defAddrBean.getCity_name()+defAddrBean.getArea_name()+defAddrBean.getAddr());
                setText(R.id.def_name,"姓名：" + defAddrBean.getName());
                setText(R.id.def_phone,"手机：" + defAddrBean.getPhone());
                setText(R.id.def_addr,"地址："+defAddrBean.getProvince_name()+defAddrBean.getCity_name()+defAddrBean.getArea_name()+defAddrBean.getAddr());
                // A new address gets its own shipping quote once a ship method is chosen.
                calcuShipPrice();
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


    @Override
    protected void initClicks(View v) {
        // Checks run in this order: contact name, phone, take type, then the pickup shop, or for
        // shipping the address and the ship method. Only pickType "1" takes the pickup path; anything else submits as
        // shipping.
        switch (v.getId()){
            case R.id.btn_suborder:
                if (isNull(getSEText(R.id.name))){
                    showShort("请输入联系人姓名");
                    return;
                }
                if (isNull(getSEText(R.id.phone))){
                    showShort("请输入联系人手机");
                    return;
                }
                // For take type "1" pickType is "1" and the pickup branch runs; every other code
                // goes to the shipping branch.
                if(isNull(takeType)){
                    showShort("请选择配送方式");
                    return;
                }
                if (pickType.equals("1")){
                    if (pickId == -1){
                        showShort("请选择自提点");
                        return;
                    }
                    submitPickOrder();
                }else {
                    if (defAddrBean == null){
                        showShort("请选择收货地址");
                        return;
                    }
                    if (isNull(shipType)){
                        showShort("请选择快递");
                        return;
                    }
                    // The total sent is whatever was last computed, so a quote still in flight is
                    // not included.
                    submitShipOrder();
                }

                break;
        }
    }

    /**
     * Pickup order: sends the pickup shop id and pickType "1", and no address or ship fields.
     */
    private void submitPickOrder(){
        Map<String,Object> map = new HashMap<>();
        map.put("type","1");
        map.put("goods_id",bean.getGoods_id());
        map.put("mobilephone",getSEText(R.id.phone));
        map.put("num",numAddSubView.getNum());
        map.put("totalPrice",totalPrice);
        map.put("buyer",getSEText(R.id.name));
        map.put("pickType",pickType);
        map.put("app_type","3");
        map.put("pickId",pickId);

        submitSpOrder(map);

    }

    /**
     * Shipping order: pickType is sent as the literal "3", the take-type code, although the field
     * holds "0" on this path.
     */
    private void submitShipOrder(){
        Map<String,Object> map = new HashMap<>();
        map.put("type","1");
        map.put("goods_id",bean.getGoods_id());
        map.put("mobilephone",getSEText(R.id.phone));
        map.put("num",numAddSubView.getNum());
        map.put("totalPrice",totalPrice);
        map.put("buyer",getSEText(R.id.name));
        map.put("pickType","3");
        map.put("app_type","3");

        // Both defAddrBean and shipType were checked as present in initClicks before this runs.
        map.put("addr_code",defAddrBean.getCode());
        map.put("shipType",shipType);
        // The ship name is taken from the field text, which the ship popup set to the chosen
        // option's name.
        map.put("shipName",st_shipType.getEText());
        submitSpOrder(map);

    }


    /**
     * Posts either order map to ecOrder.do; on success the order code, read from the top level of
     * the reply, and the client-side totalPrice go to PayOrderFragment.
     */
    private void submitSpOrder(Map<String,Object> map){
        APPRestClient.post(mActivity, "phone_tourist_pay/ecOrder.do", map, new Callback4OBJ<TicketDetailBean>(mActivity,TicketDetailBean.class) {
            @Override
            public void onResponse(BaseBean<TicketDetailBean> result) {
                Bundle bundle = new Bundle();
                bundle.putString("order_code",result.getOrder_code());
                bundle.putFloat("order_price",totalPrice);
                mActivity.FragmentGo(PayOrderFragment.class,bundle);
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


    /**
     * Reads the quantity after updateNum refreshes the counter's unit text "份", then recomputes
     * the total; a sale_price that is not a number makes Double.parseDouble throw
     * NumberFormatException.
     */
    private void getTotalPrice(){
        numAddSubView.updateNum("份");
        int num = numAddSubView.getNum();
        // Worked case: sale_price "12.50", quantity 3 and shipPrice 8.0 give 37.5 here and 45.5
        // after the next line, shown through R.string.price.
        totalPrice = (float) (Double.parseDouble(bean.getSale_price()) * num);
        totalPrice += shipPrice;
        setResStrText(R.string.price,R.id.total_price, totalPrice+"");
    }

    /**
     * Central guard for quote requests, called on quantity changes and after each address reply;
     * when it declines, the old shipPrice stays in the total.
     */
    private void calcuShipPrice(){
        if (pickType.equals("0")&&!TextUtils.isEmpty(shipType)&&defAddrBean!=null){
            getShipPrice();
        }

    }

    /**
     * Asks calculateShip for the shipping cost of the current code, quantity and the default
     * address's province.
     */
    private void getShipPrice(){
        Map<String,Object> map = new HashMap<>();
        map.put("goods_id",bean.getGoods_id());
        map.put("pickType","3");
        map.put("shipType",shipType);
        map.put("num",numAddSubView.getNum());
        map.put("proCode",defAddrBean.getProvince_id());

        APPRestClient.post(mActivity, "phone_tourist_login/calculateShip", map, new Callback4OBJ<ShipPrice>(mActivity,ShipPrice.class) {
            @Override
            public void onResponse(BaseBean<ShipPrice> result) {
                setResStrText(R.string.price,R.id.ship_price, ""+result.getReturn_data().getShipPrice());
                // shipPrice is stored before getTotalPrice runs so the recomputed total includes
                // this quote, and the ship_price label shows the same amount.
                shipPrice = result.getReturn_data().getShipPrice();
                getTotalPrice();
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
