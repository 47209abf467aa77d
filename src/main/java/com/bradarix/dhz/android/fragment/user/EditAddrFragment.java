/*
 * Lets the user create or edit a delivery address. initView fills the form from a serialized
 * address in the host activity's intent bundle, then posts the area query. When the query returns,
 * initCityData turns the province/city/county tree into three parallel picker lists and builds the
 * picker. A picker choice sets the shared province, city and area id and name fields, which
 * saveAddr validates and posts together with the typed name, phone and detail address. The area
 * query is sent only when the intent carries a bundle, so without one the picker is never built.
 */
package com.bradarix.dhz.android.fragment.user;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.bigkoo.pickerview.OptionsPickerView;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.base.BaseFragment;
import com.bradarix.dhz.android.entity.BaseBean;
import com.bradarix.dhz.android.entity.BaseListBean;
import com.bradarix.dhz.android.entity.CityListBean;
import com.bradarix.dhz.android.entity.UserAddrListBean;
import com.bradarix.dhz.service.APPRestClient;
import com.bradarix.dhz.service.callback.Callback4LIST;
import com.bradarix.dhz.service.callback.Callback4OBJ;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EditAddrFragment extends BaseFragment {

	EditText etName, etPhone, etAddr;
	OptionsPickerView pvOptions;
	
	/**
	 * Raw province tree returned by the area query; it is null until that response arrives.
	 */
	private List<CityListBean> cityListBean;
	UserAddrListBean bean;
	/**
	 * Filled either from the edited address in initView or by the picker listener; an empty
	 * provinceId means no region was chosen, and saveAddr rejects that.
	 */
	String provinceId, cityId, areaId; // 省、市、县区id
	String provinceName, cityName, areaName; // 省、市、县区名称

	/**
	 * The three lists are indexed in parallel: options2Items.get(i) holds the city names of
	 * province i, and options3Items.get(i).get(c) holds the county names of city c in province i.
	 */
	private List<CityListBean> options1Items = new ArrayList<CityListBean>();
    private List<List<String>> options2Items = new ArrayList<List<String>>();
    private List<List<List<String>>> options3Items = new ArrayList<List<List<String>>>();

	/**
	 * Must run only after cityListBean is set; it adds to options2Items and options3Items rather
	 * than replacing them.
	 */
	private void initCityData() {
		options1Items = cityListBean;
		for (int i = 0; i < cityListBean.size(); i++) {// 遍历省份
			List<String> CityList = new ArrayList<String>();
			List<List<String>> Province_AreaList = new ArrayList<List<String>>();
			for (int c = 0; c < cityListBean.get(i).getCitys().size(); c++) {// 遍历该省份的所有城市
				String CityName = cityListBean.get(i).getCitys().get(c)
						.getArea_name();
				CityList.add(CityName);
				List<String> City_AreaList = new ArrayList<String>();
				
				// A city with no counties gets a single empty name, so the third column still has
				// an item at index 0. The select listener checks the same condition and uses ""
				// instead of indexing the county list.
				if(cityListBean.get(i).getCitys().get(c).getCountys() == null
						|| cityListBean.get(i).getCitys().get(c).getCountys().size() == 0){
					City_AreaList.add("");
				}else{
					for (int d = 0; d < cityListBean.get(i).getCitys().get(c)
							.getCountys().size(); d++) {
						String AreaName = cityListBean.get(i).getCitys().get(c)
								.getCountys().get(d).getArea_name();
						City_AreaList.add(AreaName);
					}
				}
				
				Province_AreaList.add(City_AreaList);
			}
			options2Items.add(CityList);
			options3Items.add(Province_AreaList);
		}
		
        // The listener reads names and codes from the bean tree in options1Items rather than the
        // string lists, because only the beans carry the area codes.
        pvOptions = new OptionsPickerView.Builder(mActivity, new OptionsPickerView.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String province_name = options1Items.get(options1).getPickerViewText();
                String city_name = options1Items.get(options1).getCitys().get(options2).getPickerViewText();
                List<CityListBean.CountysBean> countys = options1Items.get(options1).getCitys().get(options2).getCountys();
                boolean noCounty = countys == null || countys.isEmpty(); // 无县区的城市只有一个空占位项
                String area_name = noCounty ? "" : countys.get(options3).getPickerViewText();
                
                provinceName = province_name;
                // Ids are taken from getArea_code. For example, picking province 2, city 0 of a
                // city with no counties gives areaName and areaId of "".
                provinceId = options1Items.get(options1).getArea_code();
                cityName = city_name;
                cityId = options1Items.get(options1).getCitys().get(options2).getArea_code();
                areaName = area_name;
                areaId = noCounty ? "" : countys.get(options3).getArea_code();
                
                // Shows the three names joined without separators, the same format initView uses
                // for an existing address.
                setText(R.id.edit_addr, province_name + city_name + area_name);
            }
        })
                .setTitleText("城市选择")
                .setDividerColor(Color.BLACK)
                .setTextColorCenter(Color.BLACK) //设置选中项文字颜色
                .setContentTextSize(20)
                .build();

        // The positions in the three lists must line up for the indices passed to onOptionsSelect
        // to be valid.
        pvOptions.setPicker(options1Items, options2Items,options3Items);//三级选择器
    }
	
	@Override
	protected void initView(View view, Bundle savedInstanceState) {
		setTitle("新建收货地址");
		findView(R.id.btn_select_addr).setOnClickListener(this);
		findView(R.id.btn_save_addr).setOnClickListener(this);
		
		etName = (EditText) findView(R.id.et_addr_name);
		etPhone = (EditText) findView(R.id.et_addr_phone);
		etAddr = (EditText) findView(R.id.et_detail_addr);
		
		// A serializable "addr_info" inside the "bundle" extra switches the screen to edit mode
		// and prefills every field.
		Bundle bundle = getActivity().getIntent().getBundleExtra("bundle");
		if(bundle != null){
			bean = (UserAddrListBean) bundle.getSerializable("addr_info");
			if(bean != null){
				setTitle("编辑收货地址");
				
				etName.setText(bean.getName());
				etPhone.setText(bean.getPhone());
				etAddr.setText(bean.getAddr());
				setText(R.id.edit_addr, bean.getProvince_name() + bean.getCity_name() + bean.getArea_name());
				
				// Ids are turned into strings to match the type the picker listener stores, so
				// saveAddr sends both kinds the same way.
				provinceId = bean.getProvince_id() + "";
				provinceName = bean.getProvince_name();
				cityId = bean.getCity_id() + "";
				cityName = bean.getCity_name();
				areaId = bean.getArea_id() + "";
				areaName = bean.getArea_name();
			}
			
			// The query is posted with an empty parameter map; on success it triggers
			// initCityData, and on failure it only shows the server message.
			Map<String, Object> map = new HashMap<>();
			APPRestClient.post(mActivity, "phone_tourist_login/queryArea", map,
					new Callback4LIST<CityListBean>(mActivity, CityListBean.class) {
				@Override
				public void onResponse(BaseListBean<CityListBean> result) {
					cityListBean = result.getReturn_data();
					initCityData();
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

	@Override
	protected int getLayoutId() {
		return R.layout.user_addr_edit;
	}

	@Override
	protected void initClicks(View v) {
		switch (v.getId()) {
		case R.id.btn_select_addr:
			// pvOptions is built only after the area response, so tapping earlier does nothing.
			if(pvOptions != null){
				pvOptions.show();
			}
			break;
		case R.id.btn_save_addr:
			saveAddr();
			break;
		default:
			break;
		}
	}

	/**
	 * Checks run in order and stop at the first empty field, showing its message. Only provinceId
	 * is checked for the region; cityId and areaId are sent as they are.
	 */
	private void saveAddr() {
		if(TextUtils.isEmpty(etName.getText().toString().trim())){
			showShort("请输入收货人姓名");
		}else if(TextUtils.isEmpty(etPhone.getText().toString().trim())){
			showShort("请输入收货人手机");
		}else if(TextUtils.isEmpty(etAddr.getText().toString().trim())){
			showShort("请输入收货地址");
		}else if(TextUtils.isEmpty(provinceId)){
			showShort("请选择省市区");
		}else{
			Map<String, Object> map = new HashMap<>();
			map.put("name", etName.getText().toString().trim());
			map.put("phone", etPhone.getText().toString().trim());
			map.put("addr", etAddr.getText().toString().trim());
			map.put("province_id", provinceId);
			map.put("province_name", provinceName);
			map.put("city_id", cityId);
			map.put("city_name", cityName);
			map.put("area_id", areaId);
			map.put("area_name", areaName);
			// Creating and editing use the same endpoint; the only difference in the request is
			// the presence of the edited address's code.
			if(bean != null){ // 编辑收货地址
				map.put("code", bean.getCode());
			}
			APPRestClient.post(mActivity, "phone_tourist_login/userAddrAdd", map,
					new Callback4OBJ<Object>(mActivity, Object.class) {
				@Override
				public void onResponse(BaseBean<Object> result) {
					// Closes the screen on success, then shows the server's return_info message.
					mActivity.finish();
					showShort(result.getReturn_info());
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

}
