/*
 * Stand-in for the pickerview library's linked three-column options picker: a Dialog at the
 * bottom with a title row (取消, the title, 确定) over three ListViews. Tapping an item of a column
 * selects it and resets the columns after it to their first item; 确定 calls the listener with
 * the three selected indexes and dismisses. Views carry tags for tests: "options1", "options2",
 * "options3" (the ListViews; pick with performItemClick(null, position, position)), "submit"
 * and "cancel".
 */
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.bigkoo.pickerview.model.IPickerViewData;

import java.util.Collections;
import java.util.List;

public class OptionsPickerView {

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int options2, int options3, View v);
    }

    private final Builder builder;
    private List<?> items1 = Collections.emptyList();
    private List<? extends List<?>> items2 = Collections.emptyList();
    private List<? extends List<? extends List<?>>> items3 = Collections.emptyList();
    private final int[] selected = new int[3];
    private final Column[] columns = new Column[3];
    private Dialog dialog;

    private OptionsPickerView(Builder builder) {
        this.builder = builder;
    }

    public void setPicker(List<?> options1Items, List<? extends List<?>> options2Items,
                          List<? extends List<? extends List<?>>> options3Items) {
        items1 = options1Items;
        items2 = options2Items;
        items3 = options3Items;
        selected[0] = selected[1] = selected[2] = 0;
    }

    public void show() {
        if (dialog == null) {
            dialog = createDialog();
        }
        refreshColumns();
        dialog.show();
    }

    private List<?> itemsOf(int column) {
        if (column == 0) {
            return items1;
        }
        List<? extends List<?>> level = column == 1 ? items2 : items3.size() > selected[0] ? items3.get(selected[0]) : null;
        int index = column == 1 ? selected[0] : selected[1];
        return level != null && level.size() > index && level.get(index) != null ? level.get(index) : Collections.emptyList();
    }

    private void refreshColumns() {
        for (Column column : columns) {
            column.notifyDataSetChanged();
        }
    }

    private Dialog createDialog() {
        Context context = builder.context;
        // The picker is always shown in a Dialog, whereas the library by default adds the picker
        // to the activity's decor view and uses a dialog only when asked to.
        final Dialog d = new Dialog(context);
        d.requestWindowFeature(Window.FEATURE_NO_TITLE);
        float dp = context.getResources().getDisplayMetrics().density;
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        TextView cancel = button(context, "取消", "cancel");
        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setGravity(Gravity.CENTER);
        final TextView submit = button(context, "确定", "submit");
        bar.addView(cancel);
        bar.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(submit);
        root.addView(bar);
        View line = new View(context);
        line.setBackgroundColor(builder.dividerColor);
        root.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Math.max(1, (int) dp)));

        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < 3; i++) {
            final int c = i;
            ListView list = new ListView(context);
            list.setTag("options" + (i + 1));
            list.setDivider(new ColorDrawable(builder.dividerColor));
            list.setDividerHeight(1);
            columns[i] = new Column(c);
            list.setAdapter(columns[i]);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    selected[c] = position;
                    for (int next = c + 1; next < 3; next++) {
                        selected[next] = 0;
                    }
                    refreshColumns();
                }
            });
            row.addView(list, new LinearLayout.LayoutParams(0, (int) (220 * dp), 1));
        }
        root.addView(row);

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                d.dismiss();
            }
        });
        submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                builder.listener.onOptionsSelect(selected[0], selected[1], selected[2], v);
                d.dismiss();
            }
        });
        d.setContentView(root);
        Window window = d.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return d;
    }

    private static TextView button(Context context, String text, String tag) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setTag(tag);
        int pad = (int) (12 * context.getResources().getDisplayMetrics().density);
        view.setPadding(pad, pad, pad, pad);
        return view;
    }

    /** One column's items; the selected one is shown in the centre text colour on grey. */
    private class Column extends BaseAdapter {
        private final int column;

        Column(int column) {
            this.column = column;
        }

        @Override
        public int getCount() {
            return itemsOf(column).size();
        }

        @Override
        public Object getItem(int position) {
            return itemsOf(column).get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView != null ? (TextView) convertView : new TextView(parent.getContext());
            Object item = getItem(position);
            view.setText(item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item));
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, builder.contentTextSize);
            view.setGravity(Gravity.CENTER);
            view.setPadding(0, 16, 0, 16);
            boolean isSelected = position == selected[column];
            view.setTextColor(isSelected ? builder.textColorCenter : Color.GRAY);
            view.setBackgroundColor(isSelected ? 0xFFEEEEEE : Color.TRANSPARENT);
            return view;
        }
    }

    public static class Builder {
        private final Context context;
        private final OnOptionsSelectListener listener;
        private String title = "";
        private int dividerColor = Color.LTGRAY;
        private int textColorCenter = Color.BLACK;
        private int contentTextSize = 18;

        public Builder(Context context, OnOptionsSelectListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public Builder setTitleText(String title) {
            this.title = title;
            return this;
        }

        public Builder setDividerColor(int dividerColor) {
            this.dividerColor = dividerColor;
            return this;
        }

        public Builder setTextColorCenter(int textColorCenter) {
            this.textColorCenter = textColorCenter;
            return this;
        }

        public Builder setContentTextSize(int contentTextSize) {
            this.contentTextSize = contentTextSize;
            return this;
        }

        public OptionsPickerView build() {
            return new OptionsPickerView(this);
        }
    }
}
