/*
 * Holds a purchase that is awaiting handling: an optional product, the receipt from the store
 * provider, the payment session and the raw purchase data. The product identifier comes from the
 * attached product when one is set, otherwise from the value given to the constructor. Receipt
 * validation checks the receipt fields for presence only.
 */
package com.soldelin.core.frontend.payment.data;

import java.util.Arrays;

public class PendingPurchase {
	/**
	 * equals compares this field but hashCode leaves it out; because hashCode uses a subset of the
	 * compared fields, equal objects still share a hash code.
	 */
	public String ProviderPurchaseData;
	protected String productIdentifier;

	public ProviderReceipt ProviderReceipt;
	public PaymentProduct Product;
	public PaymentSession Session;

	/**
	 * Package-private constructor that leaves every field null, so getProductIdentifier returns
	 * null until a product or identifier is set.
	 */
	PendingPurchase() {
	}

	public PendingPurchase(String productIdentifier, ProviderReceipt providerReceipt) {
		ProviderReceipt = providerReceipt;
		this.productIdentifier = productIdentifier;
	}

	public String getProductIdentifier() {
		// Prefers the attached product's identifier and falls back to the constructor value when
		// there is no product or its identifier is empty.
		if (Product != null && !Product.ProductIdentifier.isEmpty()) {
			return Product.ProductIdentifier;
		}
		return productIdentifier;
	}

	public boolean isSubscription() {
		if (Product != null) {
			return Product.isSubscription();
		}
		return false;
	}

	/**
	 * The receipt id is always required; the token and signature are required only when their flag
	 * is set. For example, with Id "a", Token null and verifyToken false, the result is true.
	 */
	public boolean isReceiptValid(boolean verifyToken, boolean verifySignature) {
		if (ProviderReceipt == null) {
			return false;
		}
		boolean result = true;
		result &= ProviderReceipt.Id != null && !ProviderReceipt.Id.isEmpty();
		result &= !verifyToken || ProviderReceipt.Token != null && !ProviderReceipt.Token.isEmpty();
		result &= !verifySignature || ProviderReceipt.Signature != null && !ProviderReceipt.Signature.isEmpty();

		return result;
	}

	@Override
	public String toString() {
		return "PendingPurchase{" + "\nProduct=" + Product + ",\nProductIdentifier=" + productIdentifier + ",\nProviderReceipt=" + ProviderReceipt + ",\nSession=" + Session +
		   '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PendingPurchase that = (PendingPurchase) o;
		return equals(Product, that.Product) && equals(ProviderReceipt, that.ProviderReceipt) && equals(Session, that.Session) && equals(ProviderPurchaseData, that.ProviderPurchaseData) && equals(productIdentifier, that.productIdentifier);
	}

	@Override
	public int hashCode() {
		return Arrays.hashCode(
		   new Object[]{Product, ProviderReceipt, Session, productIdentifier});
	}

	/**
	 * Null-tolerant comparison: two nulls are equal, and null never equals a non-null value.
	 */
	private boolean equals(Object a, Object b) {
		return (a == b) || (a != null && a.equals(b));
	}
}
