// Stand-in for Android-PickerView's com.bigkoo.pickerview.OptionsPickerView: a dialog with NumberPicker wheels.
package com.bigkoo.pickerview;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> {

	public interface OnOptionsSelectListener {
		void onOptionsSelect(int options1, int option2, int options3);
	}

	private final Context context;
	private ArrayList<T> items1;
	private ArrayList<ArrayList<T>> items2;
	private boolean linkage;
	private String title = "";
	private boolean cyclic1, cyclic2;
	private int select1, select2;
	private OnOptionsSelectListener listener;
	private Dialog dialog;

	public OptionsPickerView(Context context) {
		this.context = context;
	}

	public void setPicker(ArrayList<T> options1) {
		setPicker(options1, null, false);
	}

	public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, boolean linkage) {
		items1 = options1;
		items2 = options2;
		this.linkage = linkage;
		select1 = 0;
		select2 = 0;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public void setCyclic(boolean cyclic) {
		setCyclic(cyclic, cyclic, cyclic);
	}

	/**
	 * The third flag is ignored, as this stub draws at most two wheels; the library applies it to
	 * its third wheel.
	 */
	public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
		this.cyclic1 = cyclic1;
		this.cyclic2 = cyclic2;
	}

	public void setSelectOptions(int option1) {
		setSelectOptions(option1, 0);
	}

	public void setSelectOptions(int option1, int option2) {
		select1 = option1;
		select2 = option2;
	}

	public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
		this.listener = listener;
	}

	public void show() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
		final Dialog d = new Dialog(context);
		d.requestWindowFeature(Window.FEATURE_NO_TITLE);
		d.setCanceledOnTouchOutside(true);

		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		LinearLayout bar = new LinearLayout(context);
		bar.setGravity(Gravity.CENTER_VERTICAL);
		Button cancel = new Button(context);
		cancel.setText("取消");
		TextView tvTitle = new TextView(context);
		tvTitle.setText(title);
		tvTitle.setGravity(Gravity.CENTER);
		Button ok = new Button(context);
		ok.setText("确定");
		bar.addView(cancel);
		bar.addView(tvTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		bar.addView(ok);
		root.addView(bar);

		LinearLayout wheels = new LinearLayout(context);
		final NumberPicker wheel1 = new NumberPicker(context);
		wheels.addView(wheel1, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		fill(wheel1, items1, select1, cyclic1);
		final NumberPicker wheel2 = items2 == null ? null : new NumberPicker(context);
		if (wheel2 != null) {
			wheels.addView(wheel2, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
			fill(wheel2, items2.get(linkage ? wheel1.getValue() : 0), select2, cyclic2);
			if (linkage) {
				wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fill(wheel2, items2.get(newVal), 0, cyclic2));
			}
		}
		root.addView(wheels);

		cancel.setOnClickListener(v -> d.dismiss());
		ok.setOnClickListener(v -> {
			select1 = wheel1.getValue();
			select2 = wheel2 == null ? 0 : wheel2.getValue();
			d.dismiss();
			if (listener != null) {
				// The third index is always 0 here, where the library passes the third wheel's
				// selection.
				listener.onOptionsSelect(select1, select2, 0);
			}
		});
		d.setContentView(root);
		dialog = d;
		d.show();
	}

	private static void fill(NumberPicker wheel, List<?> items, int select, boolean cyclic) {
		String[] names = new String[items.size()];
		for (int i = 0; i < names.length; i++) {
			names[i] = String.valueOf(items.get(i));
		}
		wheel.setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
		wheel.setDisplayedValues(null);
		wheel.setMinValue(0);
		wheel.setMaxValue(names.length - 1);
		wheel.setDisplayedValues(names);
		wheel.setValue(Math.min(select, names.length - 1));
		wheel.setWrapSelectorWheel(cyclic);
	}
}
