// Stand-in for the Samsung in-app purchase SDK (com.samsungapps.plasma): a finished purchase. The
// app reads none of its members.
package com.samsungapps.plasma;

public class PurchasedItemInformation {
}
