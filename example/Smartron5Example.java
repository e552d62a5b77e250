/*
 * Drives the app under Robolectric the way Unity's scripts would. It first binds a
 * MarketBillingService object under Play's billing intent. It then starts Smartron5UnityActivity
 * and calls EscSupport, EscBilling, EscNotification, EscSpriteText, SimpleOAuth and XSellPage in
 * that order, printing what each returns or starts. The main looper is drained after the activity
 * starts and again after the purchase, so posted work has run before the next call is made. The
 * activity built by setup is the one whose shadow later reports the intents that the OAuth and
 * cross-sell calls start.
 */
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.android.vending.billing.MarketBillingService;
import com.drasano.SWOverlayListener;
import com.drasano.XSellPage;
import com.nordevex.activity.Smartron5UnityActivity;
import com.nordevex.tools.EscBilling;
import com.nordevex.tools.EscNotification;
import com.nordevex.tools.EscSpriteText;
import com.nordevex.tools.EscSupport;
import com.nordevex.tools.SimpleOAuth;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Plays the part of Unity's C# scripts: Robolectric starts the app from its manifest
 * (Smartron5Application, then the launcher activity), and the script calls go to the classes that
 * Unity calls, printing what each returns. The Unity stand-in prints every UnitySendMessage.
 * Not a test: it asserts nothing. Run it with: mvn -q test -Dtest=Smartron5Example
 */
@RunWith(RobolectricTestRunner.class)
public class Smartron5Example {
	/**
	 * Runs the tasks queued so far on the main looper, so that work the app posted has happened
	 * before the next step reads its output.
	 */
	private static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void run() {
		// Binds Play's stand-in where the app looks for Google Play's billing service
		Application app = RuntimeEnvironment.getApplication();
		// Registered before the activity is built, so any bind made for this action and package
		// while the activity starts gets this binder instead of failing.
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
				new Intent("com.android.vending.billing.MarketBillingService.BIND").setPackage("com.android.vending"),
				new ComponentName("com.android.vending", "MarketBillingService"), new MarketBillingService(app));
		// setup() carries the activity through create, start and resume; the returned instance is
		// the one later shadow checks read started intents from.
		Activity activity = Robolectric.buildActivity(Smartron5UnityActivity.class).setup().get();
		idle();

		EscSupport support = new EscSupport();
		System.out.println("EscSupport: timezone " + support.getTimezoneName() + ", seconds from GMT "
				+ support.getSecondsFromGMT() + ", package " + support.getPackageName() + ", version "
				+ support.getVersionName());

		EscBilling billing = new EscBilling();
		System.out.println("EscBilling.GetBillingType: " + billing.GetBillingType());
		System.out.println("EscBilling.IsSupported: " + billing.IsSupported());
		// The returned boolean only says the request went out; the answer comes through callbacks
		// posted on a Handler, hence the idle() call right after.
		System.out.println("EscBilling.BuyItem(gem): " + billing.BuyItem("gem"));
		idle();
		// Product ids are passed as one comma-separated string.
		System.out.println("EscBilling.RequestProductData(gem, coin): " + billing.RequestProductData("gem, coin"));

		EscNotification notification = new EscNotification();
		// The first is scheduled with delay 0 and the second with 3600; only the second is
		// cancelled by its id before everything is cancelled.
		notification.scheduleLocalNotification("now", 0, "Your energy is full", 1, "");
		notification.scheduleLocalNotification("later", 3600, "Come back", 2, "");
		notification.cancelLocalNotifications("later");
		notification.cancelAllLocalNotifications();
		System.out.println("EscNotification: shown, scheduled, cancelled by id, all cancelled");

		EscSpriteText spriteText = new EscSpriteText();
		EscSpriteText.EscSpriteTextInfo info = new EscSpriteText.EscSpriteTextInfo();
		info.spriteText = "Hello from Unity";
		info.fontName = "sans-serif";
		info.fontSize = 24;
		info.clipping = 1;
		info.maxLineWidth = 100;
		info.alignment = 1;
		// The chained assignment sets all four channels to 255, which is opaque white.
		info.textColor.a = info.textColor.r = info.textColor.g = info.textColor.b = 255;
		// calculateRect runs before renderString, and the stringRect and imageRaw printed below
		// are read only after both calls.
		spriteText.calculateRect(info);
		spriteText.renderString(info);
		System.out.println("EscSpriteText: " + info.stringRect + ", " + info.imageRaw.length + " bytes");

		SimpleOAuth oauth = new SimpleOAuth();
		oauth.Open("https://example.com/");
		// getNextStartedActivity removes and returns the oldest intent not yet read, so each print
		// shows what the call just before it started, or null.
		System.out.println("SimpleOAuth.Open: " + shadowOf(activity).getNextStartedActivity());
		oauth.Authorise("https://example.com/login", "myapp");
		System.out.println("SimpleOAuth.Authorise: " + shadowOf(activity).getNextStartedActivity()
				+ ", IsCompleted " + oauth.IsCompleted());

		// The listener only prints; the intent that display starts is printed after the call.
		XSellPage.display(activity, new SWOverlayListener() {
			@Override
			public void onFinished() {
				System.out.println("SWOverlayListener.onFinished");
			}

			@Override
			public void onDismissed() {
				System.out.println("SWOverlayListener.onDismissed");
			}
		});
		System.out.println("XSellPage.display: " + shadowOf(activity).getNextStartedActivity());
	}
}
