package com.android.vending.billing;

import android.os.Bundle;

// Google Play's in-app billing service, version 2: one call, answered at once with a Bundle and
// later through broadcasts.
interface IMarketBillingService {
    Bundle sendBillingRequest(in Bundle bundle);
}
