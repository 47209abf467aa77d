package com.bigkoo.pickerview.model;

/** Stand-in for the pickerview library's item interface: the text an item shows in a column. */
public interface IPickerViewData {

    String getPickerViewText();
}
