/*
 * A product that can be bought: its store identifier and whether it is a subscription.
 */
package com.soldelin.core.frontend.payment.data;

import java.util.Arrays;

/**
 * Plain holder whose public fields are set directly; equality and hashing below cover both fields.
 */
public class PaymentProduct {
	public String ProductIdentifier;
	public boolean Subscription;

	public boolean isSubscription() {
		return Subscription;
	}

	@Override
	public String toString() {
		return "PaymentProduct{" + "ProductIdentifier=" + ProductIdentifier + ", Subscription=" + Subscription + '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PaymentProduct that = (PaymentProduct) o;
		// Equal only when the flag and the identifier both match; the private two-argument equals
		// treats two null identifiers as equal and never calls equals on null.
		return Subscription == that.Subscription && equals(ProductIdentifier, that.ProductIdentifier);
	}

	@Override
	public int hashCode() {
		// Hashes the same two fields that equals compares, so equal products hash alike.
		return Arrays.hashCode(new Object[]{ProductIdentifier, Subscription});
	}

	private boolean equals(Object a, Object b) {
		return (a == b) || (a != null && a.equals(b));
	}
}
