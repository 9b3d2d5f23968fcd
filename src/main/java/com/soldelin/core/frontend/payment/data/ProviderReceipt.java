/*
 * The receipt a store provider returns for a purchase: its id, token and signature.
 */
package com.soldelin.core.frontend.payment.data;

import java.util.Arrays;

public class ProviderReceipt {
	public String Id;
	public String Token;
	public String Signature;

	@Override
	public String toString() {
		return "ProviderReceipt{" + "Id=" + Id + ", Token=" + Token + ", Signature=" + Signature + '}';
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		ProviderReceipt that = (ProviderReceipt) o;
		// All three strings must match, each compared null-safely by the private equals below, so
		// two receipts with every field null are equal.
		return equals(Id, that.Id) && equals(Token, that.Token) && equals(Signature, that.Signature);
	}

	@Override
	public int hashCode() {
		// Hashes the same three fields that equals compares, so equal receipts hash alike.
		return Arrays.hashCode(new Object[]{Id, Token, Signature});
	}

	/**
	 * Differs from Object.equals only in arity, so the two-argument calls above resolve here and
	 * not to the override.
	 */
	private boolean equals(Object a, Object b) {
		return (a == b) || (a != null && a.equals(b));
	}
}
