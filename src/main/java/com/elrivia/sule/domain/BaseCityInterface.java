/*
 * City picker that passes the chosen city to its Context, which must implement CityInterface or
 * the cast throws ClassCastException.
 */
package com.elrivia.sule.domain;

import android.content.Context;

/**
 * 城市选择，选中后回调界面的getCityName
 */
public class BaseCityInterface extends BaseCity {

	public interface CityInterface {
		void getCityName(String cityname);
	}

	@Override
	protected void onCitySelected(Context context, String city) {
		((CityInterface) context).getCityName(city);
	}
}
