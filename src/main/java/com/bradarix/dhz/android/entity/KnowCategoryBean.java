package com.bradarix.dhz.android.entity;

import java.util.List;

/**
 * Knowledge categories: the plant groups and the animal groups, each with its sub-categories.
 */
public class KnowCategoryBean {

    private List<CategoryBean> plant_list;
    private List<CategoryBean> animal_list;

    public List<CategoryBean> getPlant_list() {
        return plant_list;
    }

    public List<CategoryBean> getAnimal_list() {
        return animal_list;
    }

    public static class CategoryBean {

        private String category_name;
        private List<SubBean> sub;

        public String getCategory_name() {
            return category_name;
        }

        public List<SubBean> getSub() {
            return sub;
        }
    }

    /**
     * A sub-category; its code is the s_type filter of the knowledge list. The list screen also
     * builds a "全部" entry with an empty code.
     */
    public static class SubBean {

        private String category_name;
        private String category_code;

        public SubBean(String category_name, String category_code) {
            this.category_name = category_name;
            this.category_code = category_code;
        }

        public String getCategory_name() {
            return category_name;
        }

        public String getCategory_code() {
            return category_code;
        }
    }
}
