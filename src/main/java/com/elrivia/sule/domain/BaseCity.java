/*
 * Builds a two-level province and city picker from a fixed table and writes the chosen city into a
 * TextView. initEvent parses CITIES, creates the picker and stores it in the static pvOptions. The
 * selection callback then hides the masking view and calls the onCitySelected hook, which does
 * nothing here and is overridden by subclasses.
 */
package com.elrivia.sule.domain;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bigkoo.pickerview.OptionsPickerView;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 城市选择（省-市两级），选中后把城市名写入tv
 */
public class BaseCity {
	/**
	 * Static, so it holds the picker from the most recent initEvent call across all instances.
	 */
	public static OptionsPickerView pvOptions;

	/**
	 * Each entry is "province:city,city,...", with one colon between the province and its cities.
	 */
	private static final String[] CITIES = {"北京:北京", "天津:天津", "上海:上海", "重庆:重庆",
			"河北:石家庄,唐山,保定,邯郸,廊坊,秦皇岛", "山西:太原,大同,运城,长治", "内蒙古:呼和浩特,包头,赤峰,鄂尔多斯",
			"辽宁:沈阳,大连,鞍山,锦州", "吉林:长春,吉林,延边", "黑龙江:哈尔滨,齐齐哈尔,大庆,牡丹江",
			"江苏:南京,苏州,无锡,常州,南通,徐州,扬州", "浙江:杭州,宁波,温州,绍兴,嘉兴,金华,台州", "安徽:合肥,芜湖,蚌埠,安庆",
			"福建:福州,厦门,泉州,漳州", "江西:南昌,赣州,九江,上饶", "山东:济南,青岛,烟台,潍坊,临沂,济宁,淄博",
			"河南:郑州,洛阳,新乡,南阳,开封", "湖北:武汉,宜昌,襄阳,荆州", "湖南:长沙,株洲,湘潭,衡阳,岳阳",
			"广东:广州,深圳,东莞,佛山,珠海,中山,惠州,汕头", "广西:南宁,柳州,桂林,北海", "海南:海口,三亚",
			"四川:成都,绵阳,德阳,南充,宜宾", "贵州:贵阳,遵义", "云南:昆明,曲靖,大理", "西藏:拉萨", "陕西:西安,宝鸡,咸阳,榆林",
			"甘肃:兰州,天水", "青海:西宁", "宁夏:银川", "新疆:乌鲁木齐,克拉玛依", "香港:香港", "澳门:澳门", "台湾:台北,高雄"};

	@SuppressWarnings({"rawtypes", "unchecked"})
	public void initEvent(final TextView tv, final View vMasker, final Context context) {
		ArrayList<String> provinces = new ArrayList<String>();
		final ArrayList<ArrayList<String>> cities = new ArrayList<ArrayList<String>>();
		for (String line : CITIES) {
			String[] parts = line.split(":");
			provinces.add(parts[0]);
			cities.add(new ArrayList<String>(Arrays.asList(parts[1].split(","))));
		}
		pvOptions = new OptionsPickerView(context);
		pvOptions.setPicker(provinces, cities, true);
		pvOptions.setTitle("选择城市");
		pvOptions.setCyclic(false, false, false);
		pvOptions.setOnoptionsSelectListener(new OptionsPickerView.OnOptionsSelectListener() {
			@Override
			public void onOptionsSelect(int options1, int option2, int options3) {
				// Both lists were filled in the same loop, so indexes line up: options1 4 and
				// option2 1 select 河北 and then 唐山; the third index is ignored.
				String city = cities.get(options1).get(option2);
				tv.setText(city);
				vMasker.setVisibility(View.GONE);
				onCitySelected(context, city);
			}
		});
	}

	protected void onCitySelected(Context context, String city) {
	}
}
