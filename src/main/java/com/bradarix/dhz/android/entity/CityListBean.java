package com.bradarix.dhz.android.entity;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.List;

/**
 * One province of the area tree, with its cities and their counties. The province is the first
 * column of the address picker, so it shows its name there.
 */
public class CityListBean implements IPickerViewData {

    private String area_code;
    private String area_name;
    private List<CitysBean> citys;

    public String getArea_code() {
        return area_code;
    }

    public List<CitysBean> getCitys() {
        return citys;
    }

    @Override
    public String getPickerViewText() {
        return area_name;
    }

    public static class CitysBean {

        private String area_code;
        private String area_name;
        /**
         * May be null or empty; the picker then gets an empty county column.
         */
        private List<CountysBean> countys;

        public String getArea_code() {
            return area_code;
        }

        public String getArea_name() {
            return area_name;
        }

        public List<CountysBean> getCountys() {
            return countys;
        }

        public String getPickerViewText() {
            return area_name;
        }
    }

    public static class CountysBean {

        private String area_code;
        private String area_name;

        public String getArea_code() {
            return area_code;
        }

        public String getArea_name() {
            return area_name;
        }

        public String getPickerViewText() {
            return area_name;
        }
    }
}
