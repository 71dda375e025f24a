/*
 * Asks the user to pick one of several orders. setOrders fills a radio group with one button per
 * JSON entry, and getSelectOrderIndex returns the array position of the checked one. Setters
 * return the dialog, so calls can be chained before show(). The cancel button dismisses the
 * dialog, while the OK button only runs the caller's listener and leaves any dismissing to it.
 * clearMutipleOrder hides the list entirely.
 */
package com.global.sdk.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import com.global.sdk.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderRepairDialog extends Dialog {

  private Context mContext;
  private TextView tvbtnCancel;
  private TextView tvbtnOk;
  private TextView tvHint;
  private TextView tvTitle;
  private ImageView ivClose;
  private RadioGroup rgOrders;
  private ScrollView sv;

  /**
   * -1 means nothing is chosen. Otherwise it holds the checked button's id, which setOrders sets
   * to that entry's array position.
   */
  private int selectIndex = -1;

  public OrderRepairDialog(Context context) {
    super(context, R.style.gm_dialog);
    mContext = context;
    setCanceledOnTouchOutside(false);
    setCancelable(false);
    initView();
  }

  private void initView() {

    View view = LayoutInflater.from(mContext).inflate(R.layout.gm_order_repair_dialog, null);
    tvHint = view.findViewById(R.id.gm_order_repair_dialog_tv_hint);
    tvbtnOk = view.findViewById(R.id.gm_order_repair_dialog_tvbtn_ok);
    tvTitle = view.findViewById(R.id.gm_order_repair_dialog_tv_title);
    rgOrders = view.findViewById(R.id.gm_order_repair_dialog_rg_orders);
    ivClose = view.findViewById(R.id.gm_order_repair_dialog_ivbtn_close);
    tvbtnCancel = view.findViewById(R.id.gm_order_repair_dialog_tvbtn_cancel);
    sv = view.findViewById(R.id.gm_order_repair_dialog_sv_orders);

    rgOrders.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // checkedId is the button's view id, which equals its array index; checking the third
        // button stores 2. If the group's check is cleared, -1 is passed.
        selectIndex = checkedId;
      }
    });

    tvbtnCancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dismiss();
      }
    });

    setContentView(view);
  }

  /**
   * The listener is attached as given. Nothing here dismisses the dialog or reads the selection,
   * so the listener has to call getSelectOrderIndex and dismiss itself.
   */
  public OrderRepairDialog setBtnOkOnClickListener(View.OnClickListener listener) {
    tvbtnOk.setOnClickListener(listener);
    return this;
  }

  public OrderRepairDialog setHint(int strId) {
    tvHint.setText(strId);
    return this;
  }

  public OrderRepairDialog setTitleMsg(int strId) {
    tvTitle.setText(strId);
    return this;
  }

  public OrderRepairDialog setBtnOkText(int strId) {
    tvbtnOk.setText(strId);
    return this;
  }

  public OrderRepairDialog setOrders(JSONArray jsonArray) {
    sv.setVisibility(View.VISIBLE);
    // Removes buttons left from an earlier call, so the list shows only this array.
    rgOrders.removeAllViews();
    for (int i = 0; i < jsonArray.length(); i++) {
      final RadioButton button = new RadioButton(getContext());
      button.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
        @Override
        public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
          if (b) {
            button.setBackgroundResource(R.drawable.bg_radio_order_checked);
          } else {
            button.setBackgroundResource(R.drawable.bg_radio_order_unchecked);
          }
        }
      });
      try {
        JSONObject jsonObject = jsonArray.getJSONObject(i);
        button.setBackgroundResource(R.drawable.bg_radio_order_unchecked);
        button.setText(jsonObject.optString("item_name"));
        button.setTextColor(Color.BLACK);
        // Using i as the id ties each button to its array position. An entry that fails to parse
        // is skipped, and the other buttons keep their own indices.
        button.setId(i);
        RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT);
        // These margins are in pixels, not density-independent units.
        params.topMargin = 15;
        params.bottomMargin = 15;
        rgOrders.addView(button, params);
      } catch (JSONException e) {
        e.printStackTrace();
      }
    }

    return this;
  }

  /**
   * Hides both the group and its scroll container; a later setOrders makes only the scroll view
   * visible again.
   */
  public OrderRepairDialog clearMutipleOrder() {
    rgOrders.setVisibility(View.GONE);
    sv.setVisibility(View.GONE);
    return this;
  }

  public int getSelectOrderIndex() {
    return selectIndex;
  }

}
