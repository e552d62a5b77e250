// Stand-in for the Samsung in-app purchase SDK (com.samsungapps.plasma): one item of a group, read
// from a line of items.txt.
package com.samsungapps.plasma;

public class ItemInformation {
	private final String[] fields; // group id|item id|name|description|price|currency unit|has penny

	ItemInformation(String line) {
		fields = line.split("\\|");
	}

	String getGroupId() { return fields[0]; }
	public String getItemId() { return fields[1]; }
	public String getItemName() { return fields[2]; }
	public String getItemDescription() { return fields[3]; }
	public double getItemPrice() { return Double.parseDouble(fields[4]); }
	public String getCurrencyUnit() { return fields[5]; }
	public boolean getCurrencyUnitHasPenny() { return Boolean.parseBoolean(fields[6]); }
}
