/*
 * Builds and shows modal dialogs for shop info, attractions, payment prompts and order-cancel
 * confirmation. Three of the builders create a NotifyDialog and store it in a shared static field,
 * inflate a layout, fill its texts, and wire its buttons. Each button first dismisses the dialog
 * held in that field, then forwards the click to the caller's listener. They finish in show(),
 * which attaches the view, makes the dialog non-cancelable, displays it and sets its width to 80%
 * of the screen. showNormalDialog instead uses a standard AlertDialog and never touches the field.
 */
package com.bradarix.dhz.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.panosdk.plugin.indoor.util.ScreenUtils;
import com.bradarix.dhz.R;
import com.bradarix.dhz.android.entity.GuideBean;
import com.bradarix.dhz.views.NotifyDialog;

public class DialogUtils {

    /**
     * Holds the dialog created most recently by a show* method. Click handlers read this field
     * when the click happens, not when they were created.
     */
    private static NotifyDialog dialog;

    /**
     * The detail button calls left and the navigate button calls right, each after dismissing.
     * Neither is null-checked here, so callers must pass non-null listeners.
     */
    public static void showShopDialog(Context context, final GuideBean.ShopsBean bean,
                                      final View.OnClickListener left, final View.OnClickListener right) {
        dialog = new NotifyDialog(context, R.style.notifydialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_dialog, null);
        ImageView btnClose = view.findViewById(R.id.dialog_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView title = view.findViewById(R.id.dialog_title);
        TextView subTitle = view.findViewById(R.id.dialog_subtitle);
        TextView addr = view.findViewById(R.id.dialog_addr);
        // Only shop types "1", "2" and "3" set a title. Any other value leaves whatever title text
        // the layout defines.
        switch (bean.getShop_type()) {
            case "1":
                title.setText("餐饮");
                break;
            case "2":
                title.setText("住宿");
                break;
            case "3":
                title.setText("特产");
                break;
        }
        subTitle.setText("店名：" + bean.getShop_name());
        addr.setText("地址：" + bean.getAddr());
        view.findViewById(R.id.dialog_detail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                left.onClick(view);
            }
        });
        view.findViewById(R.id.dialog_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                right.onClick(view);
            }
        });
        show(view, context);
    }

    /**
     * Uses the same layout as the shop dialog, with a caller-supplied title and the bean's title
     * as the subtitle. The address view is not filled. The detail button is hidden, so the
     * navigate button, which calls right, is the only action besides close.
     */
    public static void showAttrDialog(Context context, String strTitle, final GuideBean.AttractionsBean bean,
                                      final View.OnClickListener left, final View.OnClickListener right) {
        dialog = new NotifyDialog(context, R.style.notifydialog);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_guide_dialog, null);
        ImageView btnClose = view.findViewById(R.id.dialog_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        TextView title = view.findViewById(R.id.dialog_title);
        TextView subTitle = view.findViewById(R.id.dialog_subtitle);
        TextView addr = view.findViewById(R.id.dialog_addr);
        title.setText(strTitle);
        subTitle.setText(bean.getTitle());
        view.findViewById(R.id.dialog_detail).setVisibility(View.GONE);
        view.findViewById(R.id.dialog_navi).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                right.onClick(view);
            }
        });
        show(view, context);
    }

    /**
     * Asks for confirmation before cancelling an order. The positive button runs sure. The
     * negative listener does nothing, because AlertDialog buttons dismiss the dialog by
     * themselves.
     */
    public static void showNormalDialog(Context context,
                                        DialogInterface.OnClickListener sure) {
        final AlertDialog.Builder normalDialog =
                new AlertDialog.Builder(context);
        normalDialog.setMessage("确认取消订单吗?");
        normalDialog.setPositiveButton("确定",
                sure);
        normalDialog.setNegativeButton("取消",
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        normalDialog.show();
    }

    public static void showPayDialog(Context context, String strTitle, String strContent,
                                     final View.OnClickListener left, final View.OnClickListener right) {
        // Both buttons dismiss first and then call their listener only when it is non-null, so
        // either listener may be omitted here.
        dialog = new NotifyDialog(context, R.style.notifydialog);
        View view = LayoutInflater.from(context).inflate(R.layout.view_pay_dialog, null);
        ImageView icon = view.findViewById(R.id.dialog_icon);
        TextView title = view.findViewById(R.id.dialog_title);
        TextView content = view.findViewById(R.id.dialog_content);
        title.setText(strTitle);
        content.setText(strContent);
        view.findViewById(R.id.dialog_left).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (left != null)
                    left.onClick(view);
            }
        });
        view.findViewById(R.id.dialog_right).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                if (right != null)
                    right.onClick(view);
            }
        });
        show(view, context);
    }

    /**
     * Must run after the static dialog has been assigned, since it configures whatever the field
     * holds. Non-cancelable means back presses and outside taps do not close the dialog; only its
     * own buttons do.
     */
    private static void show(View v, Context context) {
        dialog.setView(v);
        dialog.setCancelable(false);
        dialog.show();

        // Window attributes are changed after show(), once the dialog's window has been laid out.
        // The width is 80% of the screen, so a 1080 px wide screen gives 864 px, and the height
        // wraps the content.
        Window window = dialog.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = (int) (ScreenUtils.getWidth(context) * 0.8);
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(lp);
    }

}
