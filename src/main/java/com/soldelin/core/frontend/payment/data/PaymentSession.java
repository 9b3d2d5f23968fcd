/*
 * The payment session a purchase belongs to, known by its id.
 */
package com.soldelin.core.frontend.payment.data;

import java.util.Arrays;

public class PaymentSession {
	public String Id;

	@Override
	public String toString() {
		return "PaymentSession{" + "Id=" + Id + '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		PaymentSession that = (PaymentSession) o;
		// Sessions with equal ids are equal, and so are two sessions whose ids are both null.
		return equals(Id, that.Id);
	}

	@Override
	public int hashCode() {
		// Hashes only Id, matching equals; a null Id gives 31 (31 * 1 + 0) rather than failing.
		return Arrays.hashCode(new Object[]{Id});
	}

	private boolean equals(Object a, Object b) {
		return (a == b) || (a != null && a.equals(b));
	}
}
