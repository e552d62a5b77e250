// Stand-in for the Samsung in-app purchase SDK (com.samsungapps.plasma), which no registry serves.
// No Samsung store runs here: the items of a group come from items.txt beside this file, and a
// purchase starts a ticket and then ends unpaid (status 100) unless paid is set, which only tests do.
package com.samsungapps.plasma;

import android.app.Activity;
import android.os.Handler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.UUID;

public class Plasma {
	public static boolean paid = false;

	private final String groupId;
	private final Handler handler;
	private PlasmaListener listener;

	public Plasma(String groupId, Activity activity) {
		this.groupId = groupId;
		this.handler = new Handler(activity.getMainLooper());
	}

	public void setDeveloperFlag(int flag) {
	}

	public void setShowProgressDialog(boolean show) {
	}

	public void setPlasmaListener(PlasmaListener listener) {
		this.listener = listener;
	}

	/** Answers the items of the group numbered start to end, counting from 1. */
	public boolean requestItemInformationList(final int transactionId, int start, int end) {
		final ArrayList<ItemInformation> items = new ArrayList<ItemInformation>();
		int status = 0;
		try (BufferedReader reader = new BufferedReader(new InputStreamReader(Plasma.class.getResourceAsStream("items.txt"), "UTF-8"))) {
			int number = 0;
			for (String line = reader.readLine(); line != null; line = reader.readLine()) {
				if (line.startsWith("#")) continue;
				ItemInformation item = new ItemInformation(line);
				if (item.getGroupId().equals(groupId) && ++number >= start && number <= end) {
					items.add(item);
				}
			}
		} catch (IOException e) {
			status = 1;
		}
		final int answer = status;
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onItemInformationListReceived(transactionId, answer, items);
			}
		});
		return true;
	}

	public boolean requestPurchaseItem(final int transactionId, String itemId) {
		final PurchaseTicket ticket = new PurchaseTicket(itemId, groupId, String.valueOf(transactionId),
				String.valueOf(System.currentTimeMillis()), UUID.randomUUID().toString());
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onPurchaseItemInitialized(transactionId, 0, ticket);
				listener.onPurchaseItemFinished(transactionId, paid ? 0 : 100, paid ? new PurchasedItemInformation() : null);
			}
		});
		return true;
	}
}
