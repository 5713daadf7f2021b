/*
 * Home page payload made of four parts: a rolling-diagram block, lists of rolling subtitles and
 * function entries, and a money-data block. It is Serializable, and serializing it needs each
 * nested bean type to be Serializable too.
 */
package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageInfoBean implements Serializable {
	/**
	 * A single object, unlike the two lists below; it carries its own item list plus a details
	 * URL.
	 */
	private HomePageInfoRollDiagramBean rolling_diagram;
	private ArrayList<HomePageInfoRollSubtitlesBean> rolling_subtitles;
	private ArrayList<HomePageInfoFunctionListBean> function_list;
	private HomePageInfoMoneyDataBean money_data;

	public HomePageInfoRollDiagramBean getRolling_diagram() {
		return rolling_diagram;
	}

	public void setRolling_diagram(HomePageInfoRollDiagramBean rolling_diagram) {
		this.rolling_diagram = rolling_diagram;
	}

	public ArrayList<HomePageInfoRollSubtitlesBean> getRolling_subtitles() {
		return rolling_subtitles;
	}

	public void setRolling_subtitles(
			ArrayList<HomePageInfoRollSubtitlesBean> rolling_subtitles) {
		this.rolling_subtitles = rolling_subtitles;
	}

	public ArrayList<HomePageInfoFunctionListBean> getFunction_list() {
		return function_list;
	}

	public void setFunction_list(
			ArrayList<HomePageInfoFunctionListBean> function_list) {
		this.function_list = function_list;
	}

	public HomePageInfoMoneyDataBean getMoney_data() {
		return money_data;
	}

	public void setMoney_data(HomePageInfoMoneyDataBean money_data) {
		this.money_data = money_data;
	}

}
