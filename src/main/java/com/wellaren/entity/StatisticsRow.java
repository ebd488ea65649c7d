/*
 * A label and its value, both kept as text.
 */
package com.wellaren.entity;

public final class StatisticsRow {
	public String label;
	public String value;
}
