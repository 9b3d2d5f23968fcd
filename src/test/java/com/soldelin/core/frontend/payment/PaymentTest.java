/*
 * Tests PendingPurchase, ErrorCodes and GoogleLifecycleObserver under Robolectric. The helpers
 * build a purchase from a fixed receipt plus a product and session, so two calls with the same
 * arguments give equal purchases. The lifecycle test, like CoreLoggerTest, reads Unity messages
 * from System.out, and restoreOut puts stdout back after every test, since that test redirects it.
 */
package com.soldelin.core.frontend.payment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.soldelin.core.corelogger.CoreLogger;
import com.soldelin.core.frontend.payment.data.PaymentProduct;
import com.soldelin.core.frontend.payment.data.PaymentSession;
import com.soldelin.core.frontend.payment.data.PendingPurchase;
import com.soldelin.core.frontend.payment.data.ProviderReceipt;
import com.soldelin.core.frontend.payment.enums.ErrorCodes;
import com.soldelin.core.frontend.payment.provider.google.fragment.GoogleLifecycleObserver;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	private final PrintStream stdout = System.out;

	@After
	public void restoreOut() {
		System.setOut(stdout);
	}

	private static ProviderReceipt receipt(String id, String token, String signature) {
		ProviderReceipt receipt = new ProviderReceipt();
		receipt.Id = id;
		receipt.Token = token;
		receipt.Signature = signature;
		return receipt;
	}

	private static PendingPurchase purchase(String productIdentifier, boolean subscription) {
		// The constructor's "gems" is what getProductIdentifier returns when the product
		// identifier is empty or no Product is set, as
		// productIdentifierFallsBackToConstructorValue shows.
		PendingPurchase purchase = new PendingPurchase("gems", receipt("r1", "t", "s"));
		purchase.Product = new PaymentProduct();
		purchase.Product.ProductIdentifier = productIdentifier;
		purchase.Product.Subscription = subscription;
		purchase.Session = new PaymentSession();
		purchase.Session.Id = "s1";
		return purchase;
	}

	@Test
	public void pendingPurchaseAnswersFromItsParts() {
		PendingPurchase purchase = purchase("vip", true);

		assertEquals("vip", purchase.getProductIdentifier());
		assertTrue(purchase.isSubscription());
		// Receipt r1 with token t and signature s passes with both checks switched on.
		assertTrue(purchase.isReceiptValid(true, true));
		// Equality covers the product, so equal builder arguments give equal objects and hashes,
		// while a different subscription flag breaks equality.
		assertEquals(purchase("vip", true), purchase);
		assertEquals(purchase("vip", true).hashCode(), purchase.hashCode());
		assertNotEquals(purchase("vip", false), purchase);
		assertTrue(purchase.toString().contains("r1"));
	}

	@Test
	public void productIdentifierFallsBackToConstructorValue() {
		assertEquals("gems", purchase("", true).getProductIdentifier());
		PendingPurchase withoutProduct = new PendingPurchase("gems", null);
		assertEquals("gems", withoutProduct.getProductIdentifier());
		// With no Product, isSubscription answers false instead of failing.
		assertFalse(withoutProduct.isSubscription());
	}

	@Test
	public void receiptValidationChecksOnlyFlaggedParts() {
		// A missing receipt or an empty receipt id fails even with no check flagged; a null token
		// and empty signature pass with both flags off but fail when either flag is on.
		assertFalse(new PendingPurchase("gems", null).isReceiptValid(false, false));
		assertFalse(new PendingPurchase("gems", receipt("", "t", "s")).isReceiptValid(false, false));
		PendingPurchase unsigned = new PendingPurchase("gems", receipt("r1", null, ""));
		assertTrue(unsigned.isReceiptValid(false, false));
		assertFalse(unsigned.isReceiptValid(true, false));
		assertFalse(unsigned.isReceiptValid(false, true));
	}

	@Test
	public void errorCodesMapToIntegersAndBack() {
		assertEquals(120, ErrorCodes.PaymentProviderItemAlreadyOwnedError.getValue());
		// valueOf is an instance method, so any constant can look up another: 120 maps back to
		// PaymentProviderItemAlreadyOwnedError and an unknown 5 gives null.
		assertEquals(ErrorCodes.PaymentProviderItemAlreadyOwnedError, ErrorCodes.PaymentUnknownError.valueOf(120));
		assertNull(ErrorCodes.PaymentUnknownError.valueOf(5));
	}

	@Test
	public void lifecycleObserverLogsAndPassesResumes() {
		ByteArrayOutputStream unity = new ByteArrayOutputStream();
		System.setOut(new PrintStream(unity, true));
		CoreLogger.SetListener("Log");
		// A one-slot array so the lambda can count, since a lambda captures only effectively final
		// locals.
		final int[] resumes = {0};
		ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();

		GoogleLifecycleObserver observer = new GoogleLifecycleObserver();
		observer.initialize(controller.get(), () -> resumes[0]++);
		// Runs queued main-thread work so the fragment tagged SOLDELIN_PAYMENT_GOOGLE exists
		// before the pause and resume below.
		shadowOf(Looper.getMainLooper()).idle();
		controller.pause().resume();
		observer.onActivityResult(7, Activity.RESULT_OK, null);

		assertNotNull(controller.get().getFragmentManager().findFragmentByTag("SOLDELIN_PAYMENT_GOOGLE"));
		// Two resumes: one when the fragment first reaches the already-resumed activity and one
		// from the pause and resume.
		assertEquals(2, resumes[0]);
		String tag = "UnitySendMessage Log Native_CoreLogger_Log {\"unityEnumType\":\"Com.Soldelin.Core.Frontend.Payment.Log.LoggerTag\",\"tag\":\"Provider\",\"message\":";
		assertTrue(unity.toString().contains(tag + "\"onCreate\"}"));
		assertTrue(unity.toString().contains(tag + "\"onResume\"}"));
		// Activity.RESULT_OK is -1, which is why the logged result reads -1.
		assertTrue(unity.toString().contains(tag + "\"onActivityResult request: 7 result: -1\"}"));
	}
}
