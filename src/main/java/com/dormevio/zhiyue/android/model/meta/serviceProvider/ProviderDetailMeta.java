/*
 * Provider detail record: three float scores, a description, location name and place, coordinates
 * as strings, and a count of received orders. Every field is read-only, and these scores are
 * floats while PostReviewMeta sends integer scores.
 */
package com.dormevio.zhiyue.android.model.meta.serviceProvider;

import java.io.Serializable;

public class ProviderDetailMeta implements Serializable {

	float score_1;
	float score_2;
	float score_3;
	String description;
	String location_name;
	String location_where;
	String location_latitude;
	String location_longitude;
	int total_in_orders;

	public float getScore_1() {
		return score_1;
	}

	public float getScore_2() {
		return score_2;
	}

	public float getScore_3() {
		return score_3;
	}

	public String getDescription() {
		return description;
	}

	public String getLocation_name() {
		return location_name;
	}

	public String getLocation_where() {
		return location_where;
	}

	public String getLocation_latitude() {
		return location_latitude;
	}

	public String getLocation_longitude() {
		return location_longitude;
	}

	public int getTotal_in_orders() {
		return total_in_orders;
	}
}
