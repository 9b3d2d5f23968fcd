/*
 * Lists the payment error codes, each with a fixed integer that the Gson type adapter interface
 * exposes. Related codes share a block of tens, for example 20–25 for store connection errors and
 * 100–121 for provider errors. A static map built once at class load turns an integer back into
 * its constant.
 */
package com.soldelin.core.frontend.payment.enums;

import com.soldelin.core.frontend.payment.json.IEnumGsonTypeAdapter;

import java.util.HashMap;
import java.util.Map;

public enum ErrorCodes implements IEnumGsonTypeAdapter {
	PaymentUnknownError(0),

	PaymentConfigurationInvalidError(10),

	PaymentStoreNotReachableError(20),
	PaymentStoreAlreadyConnectedError(21),
	PaymentStoreNotConnectedError(22),
	PaymentStoreUnavailableError(23),
	PaymentStoreConnectionRequestInProgressError(24),
	PaymentStoreAccountNotFoundError(25),

	PaymentProductNotCachedError(30),
	PaymentProductUnavailableError(31),
	PaymentProductInvalidError(32),
	PaymentPurchaseAlreadyInProgressError(33),

	PaymentWalletCreateSessionError(40),
	PaymentWalletReceiptValidationError(41),
	PaymentWalletUpdateSessionError(42),
	PaymentWalletGetSessionError(43),

	PaymentProductRequestError(50),
	PaymentProductRequestInProgressError(51),

	PaymentJsonSerializationError(60),

	PaymentPendingPurchaseRequestInProgressError(70),

	PaymentProviderActivityError(100),
	PaymentProviderDeveloperError(110),
	PaymentProviderApiNotSupportedError(111),
	PaymentProviderFeatureNotSupportedError(112),
	PaymentProviderUserCancelledError(113),
	PaymentProviderItemAlreadyOwnedError(120),
	PaymentProviderItemNotOwnedError(121),

	PaymentAmazonPurchaseFailedOrUserCancelledError(131),

	PaymentHuaweiInvalidFingerprint(140),

	PaymentSamsungPurchaseResponseError(150);

	/**
	 * Filled by the static block below, which runs after all constants are constructed; that is
	 * why values() is complete at that point.
	 */
	private static final Map<Integer, ErrorCodes> map = new HashMap<Integer, ErrorCodes>();

	private int value;

	private ErrorCodes(int value) {
		setValue(value);
	}

	@Override
	public int getValue() {
		return value;
	}

	@Override
	public void setValue(int value) {
		this.value = value;
	}

	/**
	 * This is an instance method, so it needs a constant to be called on; it returns null for an
	 * integer with no constant, such as 5.
	 */
	@Override
	public ErrorCodes valueOf(int errorCode) { return map.get(errorCode); }

	static {
		// Every value here is distinct, so each integer maps back to exactly one constant; a
		// repeated value would leave only the later constant in the map.
		for (ErrorCodes errorCode : ErrorCodes.values()) {
			map.put(errorCode.getValue(), errorCode);
		}
	}
}
