/*
 * Builds a two-column salary picker and writes the chosen range into a TextView. initEvent fills
 * the first column with "面议" and "1k" to "50k", fills the second column with the upper bounds
 * allowed for each first-column entry, and stores the picker in the static pickerView. Only when
 * the user confirms does the listener build the range text and pass it to GetData, which shows it
 * and hides the masking view. initEvent must run before pickerView is used, and each call replaces
 * the picker and both option lists.
 */
package com.elrivia.sule.domain;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;

public class BaseSalary extends Activity {
	/**
	 * Static, so it is shared by every BaseSalary instance; the picker from the latest initEvent
	 * call is the one held here, and it keeps the TextView and mask view from that call.
	 */
	public static OptionsPickerView pickerView;

	/**
	 * Index 0 is "面议", and index n from 1 to 50 is "nk"; the picker and the listener both rely on
	 * this order.
	 */
	private ArrayList<String> optionList1;// 第一级菜单
	/**
	 * Entry n lists the upper bounds for optionList1 entry n, so both lists must stay the same
	 * length and in the same order.
	 */
	private ArrayList<ArrayList<String>> optionList2;// 第二级菜单

	/**
	 * Only calls super; no layout is set, and the picker work happens in initEvent.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@SuppressWarnings({ "rawtypes", "unchecked" })
	public void initEvent(final TextView tv, final View vMasker, Context mcontext) {
		pickerView = new OptionsPickerView(mcontext);
		optionList1 = new ArrayList<String>();// 第一级菜单
		optionList2 = new ArrayList<ArrayList<String>>();// 第二级菜单

		optionList1.add("面议");
		 // Runs i from 1 to 50 inclusive, adding "1k" through "50k" after "面议", which gives 51
		 // entries.
		 for (int i = 1; i < 51; i++) {
		 optionList1.add(i + "k");
		 }

		// The sole upper bound for "面议", so that choice has no range.
		ArrayList<String> optionList2_001 = new ArrayList<String>();// 二级菜单对象
		optionList2_001.add("面议");

		// For a lower bound of n k with n from 1 to 50, the lists from here on hold n entries,
		// (n+1)k up to (2n)k, so the upper bound is always above the lower one and at most double
		// it. For example, n = 1 gives only "2k", n = 2 gives "3k","4k", and n = 3 gives 4k to 6k.
		ArrayList<String> optionList2_01 = new ArrayList<String>();
		optionList2_01.add("2k");

		ArrayList<String> optionList2_02 = new ArrayList<String>();// 二级菜单对象
		optionList2_02.add("3k");
		optionList2_02.add("4k");

		ArrayList<String> optionList2_03 = new ArrayList<String>();// 二级菜单对象

		for (int i = 4; i < 7; i++) {
		optionList2_03.add(i + "k");
		}

		ArrayList<String> optionList2_04 = new ArrayList<String>();// 二级菜单对象

		for (int i = 5; i < 9; i++) {
		optionList2_04.add(i + "k");
		}

		ArrayList<String> optionList2_05 = new ArrayList<String>();// 二级菜单对象

		for (int i = 6; i < 11; i++) {
		optionList2_05.add(i + "k");
		}
		ArrayList<String> optionList2_06 = new ArrayList<String>();// 二级菜单对象

		for (int i = 7; i < 13; i++) {
		optionList2_06.add(i + "k");
		}
		ArrayList<String> optionList2_07 = new ArrayList<String>();// 二级菜单对象

		for (int i = 8; i < 15; i++) {
		optionList2_07.add(i + "k");
		}
		ArrayList<String> optionList2_08 = new ArrayList<String>();// 二级菜单对象

		for (int i = 9; i < 17; i++) {
		optionList2_08.add(i + "k");
		}
		ArrayList<String> optionList2_09 = new ArrayList<String>();// 二级菜单对象

		for (int i = 10; i < 19; i++) {
		optionList2_09.add(i + "k");
		}
		ArrayList<String> optionList2_10 = new ArrayList<String>();// 二级菜单对象

		for (int i = 11; i < 21; i++) {
		optionList2_10.add(i + "k");
		}
		ArrayList<String> optionList2_11 = new ArrayList<String>();// 二级菜单对象

		for (int i = 12; i < 23; i++) {
		optionList2_11.add(i + "k");
		}
		ArrayList<String> optionList2_12 = new ArrayList<String>();// 二级菜单对象

		for (int i = 13; i < 25; i++) {
		optionList2_12.add(i + "k");
		}
		ArrayList<String> optionList2_13 = new ArrayList<String>();// 二级菜单对象

		for (int i = 14; i < 27; i++) {
		optionList2_13.add(i + "k");
		}
		ArrayList<String> optionList2_14 = new ArrayList<String>();// 二级菜单对象

		for (int i = 15; i < 29; i++) {
		optionList2_14.add(i + "k");
		}
		ArrayList<String> optionList2_15 = new ArrayList<String>();// 二级菜单对象

		for (int i = 16; i < 31; i++) {
		optionList2_15.add(i + "k");
		}
		ArrayList<String> optionList2_16 = new ArrayList<String>();// 二级菜单对象

		for (int i = 17; i < 33; i++) {
		optionList2_16.add(i + "k");
		}
		ArrayList<String> optionList2_17 = new ArrayList<String>();// 二级菜单对象

		for (int i = 18; i < 35; i++) {
		optionList2_17.add(i + "k");
		}
		ArrayList<String> optionList2_18 = new ArrayList<String>();// 二级菜单对象

		for (int i = 19; i < 37; i++) {
		optionList2_18.add(i + "k");
		}
		ArrayList<String> optionList2_19 = new ArrayList<String>();// 二级菜单对象

		for (int i = 20; i < 39; i++) {
		optionList2_19.add(i + "k");
		}
		ArrayList<String> optionList2_20 = new ArrayList<String>();// 二级菜单对象

		for (int i = 21; i < 41; i++) {
		optionList2_20.add(i + "k");
		}
		ArrayList<String> optionList2_21 = new ArrayList<String>();// 二级菜单对象

		for (int i = 22; i < 43; i++) {
		optionList2_21.add(i + "k");
		}
		ArrayList<String> optionList2_22 = new ArrayList<String>();// 二级菜单对象

		for (int i = 23; i < 45; i++) {
		optionList2_22.add(i + "k");
		}
		ArrayList<String> optionList2_23 = new ArrayList<String>();// 二级菜单对象

		for (int i = 24; i < 47; i++) {
		optionList2_23.add(i + "k");
		}
		ArrayList<String> optionList2_24 = new ArrayList<String>();// 二级菜单对象

		for (int i = 25; i < 49; i++) {
		optionList2_24.add(i + "k");
		}
		ArrayList<String> optionList2_25 = new ArrayList<String>();// 二级菜单对象

		for (int i = 26; i < 51; i++) {
		optionList2_25.add(i + "k");
		}
		ArrayList<String> optionList2_26 = new ArrayList<String>();// 二级菜单对象

		for (int i = 27; i < 53; i++) {
		optionList2_26.add(i + "k");
		}
		ArrayList<String> optionList2_27 = new ArrayList<String>();// 二级菜单对象

		for (int i = 28; i < 55; i++) {
		optionList2_27.add(i + "k");
		}
		ArrayList<String> optionList2_28 = new ArrayList<String>();// 二级菜单对象

		for (int i = 29; i < 57; i++) {
		optionList2_28.add(i + "k");
		}
		ArrayList<String> optionList2_29 = new ArrayList<String>();// 二级菜单对象

		for (int i = 30; i < 59; i++) {
		optionList2_29.add(i + "k");
		}
		ArrayList<String> optionList2_30 = new ArrayList<String>();// 二级菜单对象

		for (int i = 31; i < 61; i++) {
		optionList2_30.add(i + "k");
		}
		ArrayList<String> optionList2_31 = new ArrayList<String>();// 二级菜单对象

		for (int i = 32; i < 63; i++) {
		optionList2_31.add(i + "k");
		}
		ArrayList<String> optionList2_32 = new ArrayList<String>();// 二级菜单对象

		for (int i = 33; i < 65; i++) {
		optionList2_32.add(i + "k");
		}
		ArrayList<String> optionList2_33 = new ArrayList<String>();// 二级菜单对象

		for (int i = 34; i < 67; i++) {
		optionList2_33.add(i + "k");
		}
		ArrayList<String> optionList2_34 = new ArrayList<String>();// 二级菜单对象

		for (int i = 35; i < 69; i++) {
		optionList2_34.add(i + "k");
		}
		ArrayList<String> optionList2_35 = new ArrayList<String>();// 二级菜单对象

		for (int i = 36; i < 71; i++) {
		optionList2_35.add(i + "k");
		}
		ArrayList<String> optionList2_36 = new ArrayList<String>();// 二级菜单对象

		for (int i = 37; i < 73; i++) {
		optionList2_36.add(i + "k");
		}
		ArrayList<String> optionList2_37 = new ArrayList<String>();// 二级菜单对象

		for (int i = 38; i < 75; i++) {
		optionList2_37.add(i + "k");
		}
		ArrayList<String> optionList2_38 = new ArrayList<String>();// 二级菜单对象

		for (int i = 39; i < 77; i++) {
		optionList2_38.add(i + "k");
		}
		ArrayList<String> optionList2_39 = new ArrayList<String>();// 二级菜单对象

		for (int i = 40; i < 79; i++) {
		optionList2_39.add(i + "k");
		}
		ArrayList<String> optionList2_40 = new ArrayList<String>();// 二级菜单对象

		for (int i = 41; i < 81; i++) {
		optionList2_40.add(i + "k");
		}
		ArrayList<String> optionList2_41 = new ArrayList<String>();// 二级菜单对象

		for (int i = 42; i < 83; i++) {
		optionList2_41.add(i + "k");
		}
		ArrayList<String> optionList2_42 = new ArrayList<String>();// 二级菜单对象

		for (int i = 43; i < 85; i++) {
		optionList2_42.add(i + "k");
		}
		ArrayList<String> optionList2_43 = new ArrayList<String>();// 二级菜单对象

		for (int i = 44; i < 87; i++) {
		optionList2_43.add(i + "k");
		}
		ArrayList<String> optionList2_44 = new ArrayList<String>();// 二级菜单对象

		for (int i = 45; i < 89; i++) {
		optionList2_44.add(i + "k");
		}
		ArrayList<String> optionList2_45 = new ArrayList<String>();// 二级菜单对象

		for (int i = 46; i < 91; i++) {
		optionList2_45.add(i + "k");
		}
		ArrayList<String> optionList2_46 = new ArrayList<String>();// 二级菜单对象

		for (int i = 47; i < 93; i++) {
		optionList2_46.add(i + "k");
		}
		ArrayList<String> optionList2_47 = new ArrayList<String>();// 二级菜单对象

		for (int i = 48; i < 95; i++) {
		optionList2_47.add(i + "k");
		}
		ArrayList<String> optionList2_48 = new ArrayList<String>();// 二级菜单对象

		for (int i = 49; i < 97; i++) {
		optionList2_48.add(i + "k");
		}
		ArrayList<String> optionList2_49 = new ArrayList<String>();// 二级菜单对象

		for (int i = 50; i < 99; i++) {
		optionList2_49.add(i + "k");
		}
		ArrayList<String> optionList2_50 = new ArrayList<String>();// 二级菜单对象

		// The last list, for "50k", runs from 51k to 100k: 50 entries.
		for (int i = 51; i < 101; i++) {
		optionList2_50.add(i + "k");
		}

		// Adds 51 lists in index order, so optionList2.get(n) matches optionList1.get(n); adding
		// them in another order would pair upper bounds with the wrong lower bound.
		optionList2.add(optionList2_001);
		 optionList2.add(optionList2_01);
		 optionList2.add(optionList2_02);
		 optionList2.add(optionList2_03);
		 optionList2.add(optionList2_04);
		 optionList2.add(optionList2_05);
		 optionList2.add(optionList2_06);
		 optionList2.add(optionList2_07);
		 optionList2.add(optionList2_08);
		 optionList2.add(optionList2_09);
		 optionList2.add(optionList2_10);
		 optionList2.add(optionList2_11);
		 optionList2.add(optionList2_12);
		 optionList2.add(optionList2_13);
		 optionList2.add(optionList2_14);
		 optionList2.add(optionList2_15);
		 optionList2.add(optionList2_16);
		 optionList2.add(optionList2_17);
		 optionList2.add(optionList2_18);
		 optionList2.add(optionList2_19);
		 optionList2.add(optionList2_20);
		 optionList2.add(optionList2_21);
		 optionList2.add(optionList2_22);
		 optionList2.add(optionList2_23);
		 optionList2.add(optionList2_24);
		 optionList2.add(optionList2_25);
		 optionList2.add(optionList2_26);
		 optionList2.add(optionList2_27);
		 optionList2.add(optionList2_28);
		 optionList2.add(optionList2_29);
		 optionList2.add(optionList2_30);
		 optionList2.add(optionList2_31);
		 optionList2.add(optionList2_32);
		 optionList2.add(optionList2_33);
		 optionList2.add(optionList2_34);
		 optionList2.add(optionList2_35);
		 optionList2.add(optionList2_36);
		 optionList2.add(optionList2_37);
		 optionList2.add(optionList2_38);
		 optionList2.add(optionList2_39);
		 optionList2.add(optionList2_40);
		 optionList2.add(optionList2_41);
		 optionList2.add(optionList2_42);
		 optionList2.add(optionList2_43);
		 optionList2.add(optionList2_44);
		 optionList2.add(optionList2_45);
		 optionList2.add(optionList2_46);
		 optionList2.add(optionList2_47);
		 optionList2.add(optionList2_48);
		 optionList2.add(optionList2_49);
		 optionList2.add(optionList2_50);
		 
		// The true flag links the columns, so the second column shows the list that belongs to the
		// selected first-column entry.
		pickerView.setPicker(optionList1, optionList2, true);
		pickerView.setTitle("薪资范围");
		// No column wraps around, so scrolling stops at the first and last entries.
		pickerView.setCyclic(false, false, false);
		// The first column opens on index 1, which is "1k".
		pickerView.setSelectOptions(1, 1);
		pickerView.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				String tx = optionList1.get(options1) + "-"
						+ optionList2.get(options1).get(option2);
				// For "面议", the text would otherwise be "面议-面议", so it is replaced by the single
				// word.
				if (optionList1.get(options1).equals("面议")) {
					tx=optionList1.get(options1);
					GetData(tv, vMasker, tx);
				} else {
					GetData(tv, vMasker, tx);
				}
			}
		});
	}

	/**
	 * GONE hides the mask view and also removes it from layout, so it no longer takes up space.
	 */
	private void GetData(TextView tv, View vMasker, String str) {
		tv.setText(str);
		vMasker.setVisibility(View.GONE);
	}
}
