/*
 * Holds the invoice choices of a dialog as observable fields for data binding. The selection
 * methods change nothing unless hasInvoice is true. sure() checks the title, and the tax code when
 * the title is a company, before it sets the sure flag. close() only hides the dialog through
 * showDialog.
 */
package com.zendevo.tqmp.viewmodel;

import android.databinding.ObservableBoolean;
import android.databinding.ObservableField;
import android.databinding.ObservableInt;
import android.text.TextUtils;

import zendevo.xiaotan.com.data.utils.ToolUtils;

public class Invoice {

    public ObservableBoolean hasInvoice = new ObservableBoolean(false);

    /**
     * 0电子发票， 1纸质发票
     */
    public ObservableInt type = new ObservableInt();
    public ObservableField<String> typeStr = new ObservableField<>("电子发票");
    /**
     * 0个人， 1单位
     */
    public ObservableInt titleType = new ObservableInt();

    public ObservableField<String> title = new ObservableField<>();
    public ObservableField<String> phone = new ObservableField<>();
    public ObservableField<String> code = new ObservableField<>();

    public ObservableBoolean hasDetail = new ObservableBoolean(false);

    public ObservableBoolean showDialog = new ObservableBoolean(true);
    public ObservableBoolean sure = new ObservableBoolean(false);

    /**
     * Choosing a personal title also empties the tax code, so a code typed for a company title
     * does not stay behind.
     */
    public void selectType0() {
        if (hasInvoice.get()) {
            code.set("");
            titleType.set(0);
        }
    }

    public void selectType1() {
        if (hasInvoice.get()) {
            titleType.set(1);
        }
    }

    /**
     * Alternates type between 0 and 1 and keeps the typeStr label in step with the number.
     */
    public void switchType() {
        if (hasInvoice.get()) {
            if (type.get() == 0) {
                type.set(1);
                typeStr.set("纸质发票");
            } else {
                type.set(0);
                typeStr.set("电子发票");
            }
        }
    }

    /**
     * With no invoice requested, all checks are skipped and sure is set at once. A failed check
     * shows a toast and returns with sure unchanged.
     */
    public void sure() {
        if (hasInvoice.get()) {
            if (TextUtils.isEmpty(title.get())) {
                ToolUtils.toast("请输入抬头");
                return;
            }
            if (titleType.get() == 1) {
                if (TextUtils.isEmpty(code.get())) {
                    ToolUtils.toast("请输入纳税人识别号");
                    return;
                }
            }
        }
        sure.set(true);
    }

    public void close() {
        showDialog.set(false);
    }
}
