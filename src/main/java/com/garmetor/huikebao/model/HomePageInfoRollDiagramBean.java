package com.garmetor.huikebao.model;

import java.io.Serializable;
import java.util.ArrayList;

public class HomePageInfoRollDiagramBean implements Serializable {
	/**
	 * Shares its name with the HomePageInfoBean field that holds this object, so the list is
	 * reached as getRolling_diagram().getRolling_diagram().
	 */
	private ArrayList<HomePageInfoRollDiagramDetailBean> rolling_diagram;
	/**
	 * One URL string for the whole section, not one per item.
	 */
	private String rolling_diagram_details_url;

	public ArrayList<HomePageInfoRollDiagramDetailBean> getRolling_diagram() {
		return rolling_diagram;
	}

	public void setRolling_diagram(
			ArrayList<HomePageInfoRollDiagramDetailBean> rolling_diagram) {
		this.rolling_diagram = rolling_diagram;
	}

	public String getRolling_diagram_details_url() {
		return rolling_diagram_details_url;
	}

	public void setRolling_diagram_details_url(
			String rolling_diagram_details_url) {
		this.rolling_diagram_details_url = rolling_diagram_details_url;
	}

}
